/*
 * Draws one dot per real image of a ViewFlow and a brighter dot at the current position. ViewFlow
 * feeds the position either as a fractional scroll offset through onScrolled or as a whole page
 * through onSwitched, and onDraw wraps it into the dot range.
 */
package common.views.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的圆点指示器: 圆点数为ViewFlow的实际图片数, 当前页的圆点为实心高亮
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewFlow viewFlow;
    private float radius;
    /** 当前位置(可带小数, 随滑动变化) */
    private float currentPosition;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * context.getResources().getDisplayMetrics().density;
        mPaintInactive.setColor(0x88FFFFFF);
        mPaintActive.setColor(Color.WHITE);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        requestLayout();
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        if (viewFlow != null && viewFlow.getWidth() > 0) {
            // Converts the pixel offset to a page value. For example, an offset of 1500 in a
            // 1000px-wide flow gives 1.5.
            currentPosition = h / (float) viewFlow.getWidth();
            invalidate();
        }
    }

    @Override
    public void onSwitched(View view, int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = viewFlow != null ? viewFlow.getViewsCount() : 0;
        // Each dot gets a slot of four radii: the dot's two and two more of spacing.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 4 * radius);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewFlow != null ? viewFlow.getViewsCount() : 0;
        if (count <= 0) return;
        float step = 4 * radius;
        // Centres the row of dots. With 3 dots of radius 6, the step is 24; in a 200px view the
        // first centre is (200 - 72) / 2 + 12 = 76.
        float left = (getWidth() - count * step) / 2 + step / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, mPaintInactive);
        }
        // Wraps the position into range, so page 4 of 3 images lands on dot 1.
        float active = currentPosition % count;
        // Between the last and first dot, the dot stays on the last one until halfway and then
        // jumps to the first. With 3 dots, 2.3 stays at 2 and 2.7 moves to 0.
        if (active > count - 1) {
            // 从最后一个滑向第一个时直接落在第一个
            active = active - (count - 1) < 0.5f ? count - 1 : 0;
        }
        canvas.drawCircle(left + active * step, cy, radius, mPaintActive);
    }
}
