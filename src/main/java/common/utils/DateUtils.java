/*
 * Converts epoch milliseconds, Date objects and pattern strings to text in the default time zone
 * with Locale.CHINA, and builds relative-time phrases such as countdowns and chat or activity
 * timestamps. The relative methods measure spans with MINUTE, HOUR and DAY and find day boundaries
 * through getZeroTimeMillis, so "today" and "yesterday" follow local midnight. The countdown HTML
 * wraps each number with highlight, which colors it with NUMBER_COLOR.
 */
package common.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式化工具类
 */
public class DateUtils {

    /**
     * These spans are in milliseconds. DAY is an exact multiple of HOUR, which lets the
     * remaining-time code take remaining % HOUR directly to get minutes.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** 剩余时间中数字的颜色 */
    private static final String NUMBER_COLOR = "#ff5d5d";

    /**
     * 毫秒时间转为"yyyy-MM-dd"
     * @param milliseconds
     * @return
     */
    public static String getDateToString(long milliseconds) {
        return getDateToString(milliseconds, "yyyy-MM-dd");
    }

    /**
     * 毫秒时间按指定格式转为字符串
     * @param milliseconds
     * @param pattern
     * @return
     */
    public static String getDateToString(long milliseconds, String pattern) {
        // A fresh SimpleDateFormat is made per call, so no instance of this non-thread-safe class
        // is shared between callers.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(milliseconds));
    }

    /**
     * 毫秒时间按指定格式转为字符串
     * @param milliseconds
     * @param pattern
     * @return
     */
    public static String getDateToString1(long milliseconds, String pattern) {
        return getDateToString(milliseconds, pattern);
    }

    /**
     * 毫秒时间转为"yyyy-MM-dd HH:mm"
     * @param milliseconds
     * @return
     */
    public static String getDateToString2(long milliseconds) {
        return getDateToString(milliseconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * 日期按指定格式转为字符串
     * @param date
     * @param pattern
     * @return
     */
    public static String Date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 字符串按指定格式转为日期
     * @param str
     * @param pattern
     * @return 无法解析时为null
     */
    public static Date getString2Date(String str, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 指定时间当天零点的毫秒时间
     * @param milliseconds
     * @return
     */
    public static long getZeroTimeMillis(long milliseconds) {
        // Calendar uses the default time zone, so the result is local midnight of that day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 距开课的剩余时间(html)，天、小时、分钟的数字高亮
     * @param startTime 开课时间(秒)
     * @param nowTime   服务器当前时间(秒)
     * @return 时间无法解析时为""
     */
    public static String getRemainingTime(String startTime, String nowTime) {
        long remaining;
        try {
            // Both values are in seconds, and the difference is scaled to milliseconds. A null or
            // non-numeric value fails parsing and yields an empty string.
            remaining = (Long.parseLong(startTime) - Long.parseLong(nowTime)) * 1000L;
        } catch (Exception e) {
            return "";
        }
        if (remaining <= 0) {
            return "即将开课";
        }
        // Leftover seconds are dropped. For example, start 1000000 and now 900000 give 100000 s,
        // or 100000000 ms. That is 1 day with 13600000 ms left, which is 3 hours with 2800000 ms
        // left, which is 46 minutes.
        long days = remaining / DAY;
        long hours = remaining % DAY / HOUR;
        long minutes = remaining % HOUR / MINUTE;
        return "距开课还有" + highlight(days) + "天" + highlight(hours) + "小时" + highlight(minutes) + "分";
    }

    /**
     * 剩余时间，为0的天、小时不显示，例如"2小时5分钟"
     * @param milliseconds
     * @return
     */
    public static String getRemainingTimeNoZero(long milliseconds) {
        // Negative spans are clamped to zero, so they print as "0分钟".
        if (milliseconds < 0) {
            milliseconds = 0;
        }
        long days = milliseconds / DAY;
        long hours = milliseconds % DAY / HOUR;
        long minutes = milliseconds % HOUR / MINUTE;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        // Minutes are written when nonzero or when nothing else was written. So 0 ms gives "0分钟",
        // and 90000000 ms (1 day, 1 hour, 0 minutes) gives "1天1小时".
        if (minutes > 0 || sb.length() == 0) {
            sb.append(minutes).append("分钟");
        }
        return sb.toString();
    }

    /**
     * 聊天列表的时间：今天显示"HH:mm"，昨天显示"昨天 HH:mm"，今年显示"M月d日 HH:mm"，更早显示完整日期
     * @param date
     * @return
     */
    public static String getTimestampString(Date date) {
        long time = date.getTime();
        long todayZero = getZeroTimeMillis(System.currentTimeMillis());
        // Times after today's local midnight, including future times, show only the clock.
        if (time >= todayZero) {
            return Date2String(date, "HH:mm");
        } else if (time >= todayZero - DAY) {
            return "昨天 " + Date2String(date, "HH:mm");
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // For older dates, the calendar years are compared to decide whether the year is shown.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return Date2String(date, "M月d日 HH:mm");
        }
        return Date2String(date, "yyyy年M月d日 HH:mm");
    }

    /**
     * 操作时间距现在的描述：刚刚、N分钟前、N小时前、昨天，更早显示日期
     * @param context
     * @param milliseconds
     * @return
     */
    public static String getFormatOperationTime(Context context, long milliseconds) {
        long now = System.currentTimeMillis();
        long diff = now - milliseconds;
        // A future time makes diff negative and also gives "刚刚".
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (milliseconds >= getZeroTimeMillis(now)) {
            return diff / HOUR + "小时前";
        } else if (milliseconds >= getZeroTimeMillis(now) - DAY) {
            return "昨天";
        }
        return getDateToString(milliseconds, "yyyy-MM-dd");
    }

    /**
     * Wraps the number in an HTML font tag, so the color only appears where the text is rendered
     * as HTML.
     */
    private static String highlight(long number) {
        return "<font color='" + NUMBER_COLOR + "'>" + number + "</font>";
    }
}
