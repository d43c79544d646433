/*
 * Draws evenly spaced vertical tick marks over a SeekBar's track area, colouring ticks already
 * reached by the progress differently. init builds two anti-aliased stroke paints from the colour
 * and width fields, and onDraw draws the ticks before the bar so the track and thumb paint over
 * them. The paints copy colour and width once in init, which every constructor runs, so later
 * colour or width setters do not change the paints unless new ones come through setFirstPaint or
 * setSecondPaint. Count, height and offset are read on every draw, and no setter calls invalidate.
 */
package common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class RatingSeekBar extends SeekBar {

    private final String TAG = "RatingSeekBar";

    //分割线的个数
    private final int DEFAULT_DIVIDE_COUNT = 5;
    //分割线的宽度
    private final int DEFAULT_DIVIDE_WIDTH = 4;
    //分割线的高度
    private final int DEFAULT_DIVIDE_HEIGHT = 20;

    //分割线的个数
    private int dividerCount = DEFAULT_DIVIDE_COUNT;
    //分割线的宽度
    private int dividerWidth = DEFAULT_DIVIDE_WIDTH;
    //分割线的高度
    private int dividerHeight = DEFAULT_DIVIDE_HEIGHT;

    private final int DEFAULT_DIVIDER_FIRST_COLOR = 0xFFBBBBBB;
    private final int DEFAULT_SECOND_FIRST_COLOR = 0xFF45C4D4;

    //第一部分画笔的颜色
    private int dividerFirstColor = DEFAULT_DIVIDER_FIRST_COLOR;
    //第二部分画笔的颜色
    private int dividerSecondColor = DEFAULT_SECOND_FIRST_COLOR;

    //第一部分画笔
    private Paint firstPaint;
    //第二部分画笔
    private Paint secondPaint;

    /**
     * Used only for the first tick, which sits this many pixels right of the left padding instead
     * of at it.
     */
    private int dividerOffset = 6;//分隔线偏移量

    public RatingSeekBar(Context context) {
        super(context);
        init();
    }

    public RatingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getDividerCount() {
        return dividerCount;
    }

    public void setDividerCount(int dividerCount) {
        this.dividerCount = dividerCount;
    }

    public int getDividerWidth() {
        return dividerWidth;
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    public Paint getFirstPaint() {
        return firstPaint;
    }

    public void setFirstPaint(Paint firstPaint) {
        this.firstPaint = firstPaint;
    }

    public Paint getSecondPaint() {
        return secondPaint;
    }

    public void setSecondPaint(Paint secondPaint) {
        this.secondPaint = secondPaint;
    }

    public int getDividerFirstColor() {
        return dividerFirstColor;
    }

    public void setDividerFirstColor(int dividerFirstColor) {
        this.dividerFirstColor = dividerFirstColor;
    }

    public int getDividerSecondColor() {
        return dividerSecondColor;
    }

    public void setDividerSecondColor(int dividerSecondColor) {
        this.dividerSecondColor = dividerSecondColor;
    }

    public int getDividerOffset() {
        return dividerOffset;
    }

    public void setDividerOffset(int dividerOffset) {
        this.dividerOffset = dividerOffset;
    }

    public void init() {
        firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        firstPaint.setColor(dividerFirstColor);
        firstPaint.setStrokeWidth(dividerWidth);
        firstPaint.setStyle(Paint.Style.STROKE);

        secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondPaint.setColor(dividerSecondColor);
        secondPaint.setStrokeWidth(dividerWidth);
        secondPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawGraduation(canvas);
        super.onDraw(canvas);
    }

    private void drawGraduation(Canvas canvas) {
        //当前viewd的宽度
        int width = this.getWidth();
        //当前viewd的高度
        int height = this.getHeight();
        //可画图的长度
        int length = width - this.getPaddingLeft() - this.getPaddingRight();

        //分隔线之间的间隔
        float dividerSpace = (float)(length - (dividerCount + 1) * dividerWidth) / dividerCount;

        // Ticks run from half the height minus dividerHeight down to the vertical centre: height
        // 60 and dividerHeight 20 give 10 to 30, with integer division.
        float startX;
        float stopX;
        float startY = (height / 2 - dividerHeight);
        float stopY = startY + dividerHeight;

        // dividerCount + 1 ticks, so the default 5 gives 6. Each tick sits at paddingLeft +
        // i*(space + width) - width/2: length 400, width 4 gives space (400-24)/5 = 75.2, so with
        // padding 20 tick 2 is at 176.4 and tick 5 at 414.
        for (int i = 0; i < dividerCount + 1; i++) {
            if (i == 0) {
                startX = this.getPaddingLeft() + i * dividerSpace + dividerOffset - dividerWidth/2.0f;
                stopX = startX;
            } else if (i == dividerCount) {
                startX = this.getPaddingLeft() + i * dividerSpace + dividerWidth * i - dividerWidth/2.0f;
                stopX = startX;
            } else {
                startX = this.getPaddingLeft() + i * dividerSpace + dividerWidth * i - dividerWidth/2.0f;
                stopX = startX;
            }

            //根据当前的进度来确定画笔的颜色, 1代表向下取整
            //仅供内部使用, 用来表明此线的分段情况
            int pos = this.getProgress() * dividerCount / this.getMax() + 1;
            // pos = progress*count/max + 1 in integer maths, and ticks below pos use the second
            // paint: max 100, progress 50, count 5 gives 3, so ticks 0 to 2 are coloured. getMax()
            // must not be 0.
            Paint paint = firstPaint;
            if (i < pos) {
                paint = secondPaint;
            }

            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }

}
