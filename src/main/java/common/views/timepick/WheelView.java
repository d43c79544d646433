/*
 * Draws three text rows (previous, current, next) and changes the current index as the finger
 * drags vertically. setCurrentItem is the single point where the index changes, and it notifies
 * the change listeners only for a real, in-range change. Scroll listeners hear a touch begin and
 * end, without regard to how far it moved.
 */
package common.views.timepick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 显示当前项及上下各一项, 上下拖动切换当前项;
 * 当前项改变时通知OnWheelChangedListener, 拖动开始/结束时通知OnWheelScrollListener
 */
public class WheelView extends View {

    private WheelAdapter adapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Pulls an index that is now out of range back to the last item. For example, index 10
        // with a new 5-item adapter becomes 4. With an empty adapter, setCurrentItem rejects 0 and
        // the index is left unchanged.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            setCurrentItem(Math.max(0, adapter.getItemsCount() - 1));
        }
        invalidate();
    }

    public void setCurrentItem(int index) {
        // Does nothing without an adapter, for an out-of-range index, or for the current index, so
        // listeners only hear real changes.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private float itemHeight() {
        // Each of the three visible rows gets one third of the height; a 300px view gives 100px
        // rows.
        return getHeight() / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                // Returning true on DOWN is what delivers the following MOVE and UP events to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Counts whole rows dragged, with an upward drag increasing the index. With 100px
                // rows, dragging up 250px gives 2 steps, because the cast truncates toward zero.
                int steps = (int) ((lastY - event.getY()) / itemHeight());
                if (steps != 0) {
                    setCurrentItem(Math.max(0, Math.min(adapter == null ? 0 : adapter.getItemsCount() - 1, currentItem + steps)));
                    // Only the distance used up is removed from lastY, so the leftover 50px of
                    // that example counts toward the next step. This happens even when the index
                    // is clamped at either end.
                    lastY -= steps * itemHeight();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) return;
        float h = itemHeight();
        for (int i = -1; i <= 1; i++) {
            int index = currentItem + i;
            // Neighbours past either end, and null items, are left blank.
            if (index < 0 || index >= adapter.getItemsCount() || adapter.getItem(index) == null) continue;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // The row centre is h*(i+1)+h/2, so with 100px rows the top row centres at 50.
            // Subtracting half of descent plus ascent (ascent is negative) puts the text's visual
            // middle on that centre.
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, h * (i + 1) + h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
