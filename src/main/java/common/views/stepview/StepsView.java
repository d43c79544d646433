/*
 * Draws a row of steps spread evenly across the width: each label gets a column with a dot at its
 * center, a line to the next dot, and the label underneath. Dots up to mCompletedPosition use the
 * progress color, and their labels use the label color. A line segment uses the progress color
 * only if its step is before mCompletedPosition. The setters chain and only store values; drawView
 * requests layout and a redraw to apply them.
 */
package common.views.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 步骤进度条: 横线上每个步骤一个圆点, 已完成(到completedPosition为止)的圆点和线段用进度色, 步骤名写在圆点下方
 */
public class StepsView extends View {

    private String[] mLabels = new String[0];
    /**
     * Index of the last completed step. With 4 labels and a value of 1, dots 0 and 1 and the line
     * from 0 to 1 use the progress color, and the rest use the bar color.
     */
    private int mCompletedPosition;
    private int mBarColor = 0xFF999999;
    private int mProgressColor = 0xFFF93F25;
    private int mLabelColor = 0xFF333333;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public StepsView(Context context) {
        this(context, null);
    }

    public StepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public StepsView setCompletedPosition(int completedPosition) {
        mCompletedPosition = completedPosition;
        return this;
    }

    public StepsView setLabels(String[] labels) {
        mLabels = labels;
        return this;
    }

    public StepsView setBarColorIndicator(int barColor) {
        mBarColor = barColor;
        return this;
    }

    public StepsView setProgressColorIndicator(int progressColor) {
        mProgressColor = progressColor;
        return this;
    }

    public StepsView setLabelColorIndicator(int labelColor) {
        mLabelColor = labelColor;
        return this;
    }

    public void drawView() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full given width and defaults to a height of 50dp unless the parent's spec
        // overrides it.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize((int) (50 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mLabels.length;
        if (count == 0) return;
        // Example: width 400 with 4 labels gives step 100 and dot centers at 50, 150, 250 and 350.
        float step = getWidth() / (float) count;
        float barY = 15 * density;
        float radius = 6 * density;
        mPaint.setStrokeWidth(2 * density);
        for (int i = 0; i < count; i++) {
            float cx = step * i + step / 2;
            if (i < count - 1) {
                // Each segment runs from this dot's center to the next one's, so the last dot has
                // no segment.
                mPaint.setColor(i < mCompletedPosition ? mProgressColor : mBarColor);
                canvas.drawLine(cx, barY, cx + step, barY, mPaint);
            }
            mPaint.setColor(i <= mCompletedPosition ? mProgressColor : mBarColor);
            // Paint's default style is FILL, so dots are solid; drawing the dot after the line
            // covers the line's ends.
            canvas.drawCircle(cx, barY, radius, mPaint);
            mPaint.setColor(i <= mCompletedPosition ? mLabelColor : mBarColor);
            // The label baseline sits 18dp below the bottom of the dot.
            canvas.drawText(mLabels[i], cx, barY + radius + 18 * density, mPaint);
        }
    }
}
