/*
 * Colors the status bar area by laying a full-width view, one status bar high, over the top of the
 * window's decor view. The constructor creates the view hidden. setStatusBarTintEnabled shows or
 * hides it, and setStatusBarTintResource paints it only while enabled, so enabling must come
 * before setting the color.
 */
package common.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 半透明状态栏(API 19+)的着色：在窗口顶部状态栏的位置放一个着色的View
 */
public class SystemBarTintManager {

    private final View mStatusBarTintView;
    private boolean mStatusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        // The height comes from ScreenUtils and is 0 when the platform gives no status bar
        // dimension.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setVisibility(View.GONE);
        // Added last, so it is drawn above the existing content of the decor view.
        decorView.addView(mStatusBarTintView);
    }

    /**
     * 是否显示状态栏着色
     * @param enabled
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置状态栏颜色
     * @param res 颜色或图片资源id
     */
    public void setStatusBarTintResource(int res) {
        if (mStatusBarTintEnabled) {
            // Calls made while disabled are dropped, not stored for later.
            mStatusBarTintView.setBackgroundResource(res);
        }
    }
}
