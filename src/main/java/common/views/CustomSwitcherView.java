/*
 * Draws a switch-style track with a white round knob. The colors and the knob's side depend only
 * on mChecked. The view handles no touches itself, so callers change the state through setChecked,
 * which triggers a redraw.
 */
package common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关样式的视图: 只显示开/关状态, 状态由调用者通过setChecked设置
 */
public class CustomSwitcherView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;

    public CustomSwitcherView(Context context) {
        super(context);
    }

    public CustomSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 50 × 30 dp, and resolveSize lets an exact or at-most parent constraint override
        // that.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 开关宽高比5:3, 靠左画在视图内
        float h = getHeight(), w = Math.min(getWidth(), h * 5 / 3), r = h / 2;
        // 底色: 开为绿色, 关为灰色
        mPaint.setColor(mChecked ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xDD, 0xDD, 0xDD));
        // Only the left w pixels are used: a 100 × 30 view gets w = 50.
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // 圆形滑块: 开在右, 关在左
        mPaint.setColor(Color.WHITE);
        // The knob center sits r from either end so the knob touches the track ends. Radius r - 2
        // leaves a 2 px rim.
        canvas.drawCircle(mChecked ? w - r : r, r, r - 2, mPaint);
    }
}
