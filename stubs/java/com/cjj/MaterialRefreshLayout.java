// Stand-in for MaterialRefreshLayout (not served by any registry): a FrameLayout around its content
// (the first child from the layout). Dragging down while the content is at its top moves the
// content down; released past the bar height it stays there, calls
// MaterialRefreshListener.onRefresh, and finishRefresh moves it back.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener refreshListener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private final int touchSlop;
    private final float barHeight;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                context.getResources().getDisplayMetrics());
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        refreshListener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        moveContent(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (refreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                pulling = ev.getY() - downY > touchSlop && !content.canScrollVertically(-1);
                return pulling;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || getChildAt(0) == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    pulling = ev.getY() - downY > touchSlop && !getChildAt(0).canScrollVertically(-1);
                }
                if (pulling) {
                    // 阻尼：内容只移动手指距离的一半
                    moveContent(Math.max(0, (ev.getY() - downY) / 2));
                }
                return pulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling && getChildAt(0).getTranslationY() >= barHeight) {
                    refreshing = true;
                    moveContent(barHeight);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    moveContent(0);
                }
                pulling = false;
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the content is moved, and the gap above it stays empty, whereas MaterialRefreshLayout
     * itself draws its wave and progress header there.
     */
    private void moveContent(float y) {
        if (getChildAt(0) != null) {
            getChildAt(0).setTranslationY(y);
        }
    }
}
