/*
 * Extends ScrollView to turn a long vertical swipe at either scroll edge into a callback.
 * onScrollChanged keeps two flags that say whether the view sits at its top or bottom.
 * onTouchEvent records Y on ACTION_DOWN and, on ACTION_UP, compares the travel with a 120-pixel
 * threshold and those flags. ACTION_DOWN and any release that fires a callback are kept from
 * ScrollView; moves and other releases go to it.
 */
package common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import common.utils.LogUtil;

/**
 * 自定义滑动ScrollView,处理上拉下拉事件
 *
 */
public class MyScrollView extends ScrollView {

    private final String TAG = "MyScrollView";
    //最小移动距离
    private final int SLID_MIN_DISTANCE = 120;
    //记录DOWN状态时候触屏的Y值
    private int downY = 0;

    /**
     * Either listener may be null; the gesture is then still consumed when its conditions hold.
     */
    private OnScrolledBottomListener onScrolledBottomListener;
    private OnScrolledTopListener onScrolledTopListener;

    /**
     * 是否已经滑动到底端标记
     */
    private boolean isScrolledEnd = false;
    /**
     * 是否已经滑动到顶端标记
     */
    private boolean isScrolledTop = true;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnScrolledTopListener getOnScrolledTopListener() {
        return onScrolledTopListener;
    }

    public void setOnScrolledTopListener(OnScrolledTopListener l) {
        this.onScrolledTopListener = l;
    }

    public OnScrolledBottomListener getOnScrolledBottomListener() {
        return onScrolledBottomListener;
    }

    public void setOnScrolledBottomListener(OnScrolledBottomListener l) {
        this.onScrolledBottomListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returns true without calling super, so ScrollView never sees the press itself.
                downY = (int) ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                int upY = (int) ev.getY();
                // Positive means the finger moved up: down 600, up 400 gives 200, over 120, so at
                // the bottom the bottom callback fires; down 300, up 500 gives -200 and fires the
                // top callback at the top.
                int distance = downY - upY;
                LogUtil.d(TAG, "scroll distance:" + distance + ", downY:" + downY + ", upY:" + upY);
                if (distance > SLID_MIN_DISTANCE && this.isScrolledEnd) {
                    LogUtil.d(TAG, "scroll end, event happened.");
                    if (onScrolledBottomListener != null) {
                        onScrolledBottomListener.onScrolledBottom();
                    }
                } else if (distance < -SLID_MIN_DISTANCE && this.isScrolledTop) {
                    LogUtil.d(TAG, "scroll Top, event happened.");
                    if (onScrolledTopListener != null) {
                        onScrolledTopListener.onScrolledTop();
                    }
                } else {
                    result = super.onTouchEvent(ev);
                }
                break;

            default:
                result = super.onTouchEvent(ev);
                break;
        }

        return result;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Needs at least one child; the flags only change when a scroll happens, so content too
        // short to scroll keeps isScrolledEnd false and isScrolledTop at its initial true.
        View view = getChildAt(getChildCount() - 1);
        int d = view.getBottom();
        // d is how far the child's bottom lies below the visible bottom: child bottom 2000, height
        // 800, scrollY 1195 gives 5, under 10, so counts as the end.
        d -= (getHeight() + getScrollY());
        if (d < 10) {
            this.isScrolledEnd = true;
        } else {
            this.isScrolledEnd = false;
        }

        int sy = getScrollY();
        // Within 5 pixels of the top counts as the top.
        if (sy < 5) {
            this.isScrolledTop = true;
        } else {
            this.isScrolledTop = false;
        }

        LogUtil.d(TAG, "onScrollChanged, d:" + d + ", sy:" + sy + ", isScrolledEnd:" + isScrolledEnd + ", isScrolledTop:" + isScrolledTop);

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnScrolledBottomListener {
        void onScrolledBottom();
    }

    public interface OnScrolledTopListener {
        void onScrolledTop();
    }

}
