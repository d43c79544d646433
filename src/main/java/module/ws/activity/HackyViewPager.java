/*
 * Extends ViewPager so that an IllegalArgumentException thrown while it decides whether to
 * intercept a touch is swallowed instead of crashing the app.
 */
package module.ws.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的ViewPager: 多点缩放时ViewPager可能抛出IllegalArgumentException(pointerIndex out of range), 这里忽略该异常
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event to the child view, such as a zoomable image, as if
            // the pager had declined to intercept it.
            return false;
        }
    }
}
