/*
 * Draws the crop overlay: translucent black over everything except a centered box, then a 2px
 * white outline around the box. The box is the width less mHorizontalPadding on each side, and its
 * height is mHeight capped to the view, centered vertically.
 */
package common.views.crop_pictuer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁剪框: 框外画半透明遮罩, 框为白色边线。框左右距边mHorizontalPadding, 高度mHeight, 竖直居中
 */
public class ClipImageBorderView extends View {

    private int mHorizontalPadding;
    private int mHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipImageBorderView(Context context) {
        super(context);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        invalidate();
    }

    public void setHeight(int height) {
        mHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // If mHeight exceeds the view, the box fills the full height and top becomes 0.
        int boxHeight = Math.min(mHeight, h);
        // Example: h = 1000 and mHeight = 600 give top = 200, so the box spans 200 to 800.
        int top = (h - boxHeight) / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xAA000000);
        // Four separate strips (top, bottom, left, right) leave the box interior unshaded without
        // painting any area twice.
        canvas.drawRect(0, 0, w, top, mPaint);
        canvas.drawRect(0, top + boxHeight, w, h, mPaint);
        canvas.drawRect(0, top, mHorizontalPadding, top + boxHeight, mPaint);
        canvas.drawRect(w - mHorizontalPadding, top, w, top + boxHeight, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is in pixels, not dp.
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(mHorizontalPadding, top, w - mHorizontalPadding, top + boxHeight, mPaint);
    }
}
