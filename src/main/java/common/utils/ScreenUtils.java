/*
 * Reads the status bar height in pixels from the platform's status_bar_height dimension.
 */
package common.utils;

import android.content.Context;

/**
 * 屏幕相关工具类
 */
public class ScreenUtils {

    /**
     * 获取状态栏高度(px)，系统没有提供时为0
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, and the method then returns 0.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
