// Stand-in for the picker library's time-wheel type (not served by any registry): which wheels
// TimePickerView shows.
package com.aituling.uipickview.view;

public enum WheelTimeType {
    /** 年、月、日、时、分 */
    ALL,
    /** 年、月、日，选中的时间为当天 0 点 */
    YEAR_MONTH_DAY
}
