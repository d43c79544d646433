/*
 * ListView that measures itself to the full height of its rows and never consumes touch events
 * itself, which lets an enclosing scrolling container show every row and handle the scrolling.
 */
package common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import common.utils.LogUtil;

public class FSDetailListView extends ListView {
    private final String TAG = "FSDetailWebView";
    private OnPulldownListener onPulldownListener;
    private int downY = 0;

    public OnPulldownListener getOnPulldownListener() {
        return onPulldownListener;
    }

    public void setOnPulldownListener(OnPulldownListener onPulldownListener) {
        this.onPulldownListener = onPulldownListener;
    }

    public FSDetailListView(Context context) {
        super(context);
    }

    public FSDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**作用：测量这个listview的高度，使其完整展开*/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by 2 to
        // fit; with AT_MOST the list then asks for as much height as all its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @SuppressLint("ClickableViewAccessibility") @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super means the list never scrolls or consumes a gesture
        // itself, and the touch goes back up to its parent.
        return false;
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
        boolean isTop =  sy< 5;
        LogUtil.d(TAG, "isTop, sy:" + sy + ", isTop:" + isTop);
        return isTop;
    }

    public interface OnPulldownListener {
        public void onPulldown();
    }

}
