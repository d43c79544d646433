/*
 * WebView that reports a downward swipe begun at the top of the page. ACTION_DOWN records the
 * finger's y, ACTION_UP compares the finger's y with it, and if the page is scrolled less than 5px
 * and the finger moved down more than 10px, OnPulldownListener.onPulldown fires. Every event still
 * reaches the WebView's own handling.
 */
package common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import common.utils.LogUtil;

public class FSDetailWebView extends WebView {
    private final String TAG = "FSDetailWebView";
    private OnPulldownListener onPulldownListener;
    private int downY = 0;

    public OnPulldownListener getOnPulldownListener() {
        return onPulldownListener;
    }

    public void setOnPulldownListener(OnPulldownListener onPulldownListener) {
        this.onPulldownListener = onPulldownListener;
    }

    public FSDetailWebView(Context context) {
        super(context);
    }

    public FSDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录你按下的坐标
                downY = (int) ev.getY();
                break;
            // Only the down and up points are compared, and the moves in between are ignored. A
            // press at y=100 released at y=130 gives 30, which is above 10.
            case MotionEvent.ACTION_UP://手指抬起
                int moveY = (int) ev.getY();//获取当前手指的坐标
                int moveDistance = moveY - downY;//获取滑动的距离
                LogUtil.d(TAG, "moveDistance:" + moveDistance);
                // If no listener is set, the check is skipped.
                if (isTop() && moveDistance > 10 && onPulldownListener != null) {
                    onPulldownListener.onPulldown();
                }
                break;
            default:
                break;
        }
        // super always runs, so normal page scrolling and taps still work whether or not the
        // pulldown fired.
        return super.onTouchEvent(ev);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isTop() {
        // 获取滑动距离
        int sy = getScrollY();
        // The 5px margin counts a nearly top position as the top.
        boolean isTop =  sy< 5;
        LogUtil.d(TAG, "isTop, sy:" + sy + ", isTop:" + isTop);
        return isTop;
    }

    public interface OnPulldownListener {
        public void onPulldown();
    }

}
