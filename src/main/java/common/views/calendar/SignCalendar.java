/*
 * Draws one month as a grid. The top row holds weekday names starting with Sunday, and day numbers
 * fill seven columns from the weekday of the 1st. Days are matched as "yyyy-MM-dd" strings: a day
 * in marks gets a filled circle with a white number, and today, if unmarked, gets a ring.
 * showMonth is kept on the 1st; setThisday, lastMonth and nextMonth move it, redraw, and report
 * the year and 1-based month to the listener.
 */
package common.views.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 签到日历: 按月显示日期, 标记的日期("yyyy-MM-dd")画实心圆, 今天画圆圈; 可切换上/下一个月
 */
public class SignCalendar extends View {

    /**
     * Sunday comes first to match onDraw, which counts columns from Calendar.SUNDAY.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 显示的月份(当月1号) */
    private final Calendar showMonth = Calendar.getInstance();
    /**
     * Defaults to the device date at construction; setThisday replaces it.
     */
    private String thisday = format.format(new Date());
    /** 标记的日期 -> 标记类型 */
    private final Map<String, Integer> marks = new HashMap<>();
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public SignCalendar(Context context) {
        this(context, null);
    }

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        // Pinning to the 1st keeps month steps exact: from day 1, adding a month always lands on
        // day 1, and onDraw reads the weekday of the 1st from this calendar.
        showMonth.set(Calendar.DAY_OF_MONTH, 1);
    }

    public interface OnCalendarDateChangedListener {
        /** month从1开始 */
        void onCalendarDateChanged(int year, int month);
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        this.onCalendarDateChangedListener = listener;
    }

    /** 设置今天, 并显示今天所在的月份 */
    public void setThisday(Date date) {
        thisday = format.format(date);
        showMonth.setTime(date);
        // setTime copies the whole date, so the day is reset to the 1st again.
        showMonth.set(Calendar.DAY_OF_MONTH, 1);
        monthChanged();
    }

    public void lastMonth() {
        showMonth.add(Calendar.MONTH, -1);
        monthChanged();
    }

    public void nextMonth() {
        showMonth.add(Calendar.MONTH, 1);
        monthChanged();
    }

    private void monthChanged() {
        invalidate();
        if (onCalendarDateChangedListener != null) {
            // Calendar.MONTH counts from 0, so January is reported as 1.
            onCalendarDateChangedListener.onCalendarDateChanged(showMonth.get(Calendar.YEAR), showMonth.get(Calendar.MONTH) + 1);
        }
    }

    /** 标记日期, 日期格式为"yyyy-MM-dd" */
    public void addMarks(List<String> dates, int id) {
        for (String date : dates) {
            // Keys must equal SimpleDateFormat output exactly, so month and day need two digits;
            // otherwise no day ever matches.
            marks.put(date, id);
        }
        invalidate();
    }

    public void removeAllMarks() {
        marks.clear();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // width / 7 * 7 rounds down to a multiple of 7: a width of 1000 requests a height of 994,
        // giving seven rows about as tall as the columns are wide, unless the parent's spec
        // overrides it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 星期一行 + 6行日期, 每格为正方形
        setMeasuredDimension(width, resolveSize(width / 7 * 7, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Seven columns and seven rows: the weekday header plus up to six weeks.
        float cell = getWidth() / 7f;
        float rowHeight = getHeight() / 7f;
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline until the text is centered on the given y.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        textPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cell * i + cell / 2, rowHeight / 2 - textOffset, textPaint);
        }
        // Cloned so that stepping through the days does not move showMonth.
        Calendar day = (Calendar) showMonth.clone();
        // DAY_OF_WEEK gives Sunday as 1, so this yields columns 0 to 6 with Sunday at 0.
        int firstColumn = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        float radius = Math.min(cell, rowHeight) * 0.4f;
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            String key = format.format(day.getTime());
            // Example: if the 1st is a Wednesday, firstColumn is 3, and day 10 has index 12,
            // giving column 5 and row 12 / 7 + 1 = 2 (row 0 is the header). The largest index, 6 +
            // 31 - 1 = 36, lands in row 6.
            int index = firstColumn + d - 1;
            float cx = cell * (index % 7) + cell / 2;
            float cy = rowHeight * (index / 7 + 1) + rowHeight / 2;
            boolean marked = marks.containsKey(key);
            // A mark takes precedence over today's ring.
            if (marked) {
                markPaint.setStyle(Paint.Style.FILL);
                markPaint.setColor(Color.rgb(0xF9, 0x3F, 0x25));
                canvas.drawCircle(cx, cy, radius, markPaint);
            } else if (key.equals(thisday)) {
                markPaint.setStyle(Paint.Style.STROKE);
                markPaint.setColor(Color.rgb(0xF9, 0x3F, 0x25));
                canvas.drawCircle(cx, cy, radius, markPaint);
            }
            textPaint.setColor(marked ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
            canvas.drawText(String.valueOf(d), cx, cy - textOffset, textPaint);
        }
    }
}
