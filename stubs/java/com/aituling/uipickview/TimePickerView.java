// Stand-in for the picker library's TimePickerView (not served by any registry): wheels for year,
// month and day (and hour and minute for WheelTimeType.ALL); 确定 hands the chosen time to
// OnTimeSelectListener.
package com.aituling.uipickview;

import android.content.Context;
import android.widget.NumberPicker;

import com.aituling.uipickview.view.WheelTimeType;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private NumberPicker hour;
    private NumberPicker minute;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, WheelTimeType type) {
        super(context);
        year = wheel(1900, 2100);
        month = wheel(1, 12);
        day = wheel(1, 31);
        if (type == WheelTimeType.ALL) {
            hour = wheel(0, 23);
            minute = wheel(0, 59);
        }
        NumberPicker.OnValueChangeListener updateDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        year.setOnValueChangedListener(updateDays);
        month.setOnValueChangedListener(updateDays);
        setTime(null);
    }

    private NumberPicker wheel(int min, int max) {
        NumberPicker wheel = addWheel();
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        return wheel;
    }

    /** 日的范围随年月变化，如 2016 年 2 月为 1-29 */
    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** 滚轮停在此时间，null 为当前时间 */
    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        year.setValue(c.get(Calendar.YEAR));
        month.setValue(c.get(Calendar.MONTH) + 1);
        updateDayRange();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
        if (hour != null) {
            hour.setValue(c.get(Calendar.HOUR_OF_DAY));
            minute.setValue(c.get(Calendar.MINUTE));
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        timeSelectListener = listener;
    }

    @Override
    protected void onSubmit() {
        if (timeSelectListener == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue(),
                hour != null ? hour.getValue() : 0, minute != null ? minute.getValue() : 0, 0);
        timeSelectListener.onTimeSelect(c.getTime());
    }
}
