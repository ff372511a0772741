/*
 * Formats and parses timestamps in the device's default time zone and computes day, week and month
 * boundaries. Most formatters create a SimpleDateFormat per call; getDateTimeStr,
 * getDateStr(long), getFormatDate(Date) and getTimestamp(String) share the two static formats.
 * Week boundaries and getDateBetween rely on getDayStartTime and getDayEndTime, which rebuild a
 * date from year, month and day to drop or fill in the time of day.
 */
package com.belrofen.module_core.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * DAY_TIME_MILLIS and DAY hold the same value, 86,400,000 ms.
     */
    public final static long DAY_TIME_MILLIS = DateUtils.DAY_IN_MILLIS;
    //Constant value
    public static final  long DAY            = 24 * 60 * 60 * 1000L;

    /**
     * Shared by several methods and bound to the default time zone; getTimestamp(String) picks
     * between them by input length.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat FULL_DATE_FORMAT    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static String getDateTimeStr(long time) {
        try {
            Date date = new Date(time);
            return FULL_DATE_FORMAT.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDateStr(long time) {
        try {
            Date date = new Date(time);
            return DEFAULT_DATE_FORMAT.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getMMdd(long time) {
        try {
            Date           date      = new Date(time);
            // Two-digit month and day with no separator, for example month 3 day 5 gives "0305".
            SimpleDateFormat df        = new SimpleDateFormat("MMdd", Locale.CHINA);
            return df.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将时间转换为字符串格式
     *
     * @param time
     * @param format 目标格式 "yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static String getDateStr(long time, String format) {
        try {
            Date           date      = new Date(time);
            // The pattern is caller-supplied; an invalid pattern throws IllegalArgumentException,
            // which the catch here does not handle.
            SimpleDateFormat df        = new SimpleDateFormat(format, Locale.CHINA);
            return df.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getHHmm(long time) {
        try {

            Date           date      = new Date(time);
            SimpleDateFormat df        = new SimpleDateFormat("HH:mm", Locale.CHINA);
            return df.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getHHmm() {
        return getHHmm(getTimestamp());
    }

    public static String getDateCN(long time) {
        try {
            Date           date      = new Date(time);
            // Single M and d, so month and day are not zero-padded, for example month 3 day 5
            // gives "3月5日".
            SimpleDateFormat df        = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
            return df.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param time
     * @param format yyyy-MM-dd HH:mm:ss...
     * @return
     */
    public static String getFormatDate(long time, String format) {
        try {
            Date           date      = new Date(time);
            SimpleDateFormat df        = new SimpleDateFormat(format, Locale.CHINA);

            return df.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * @param date
     * @param format yyyy-MM-dd HH:mm:ss...
     * @return
     */
    public static String getFormatDate(Date date, String format) {
        try {
            SimpleDateFormat df        = new SimpleDateFormat(format, Locale.CHINA);
            return df.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getFormatDate(Date date) {
        try {
            return FULL_DATE_FORMAT.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static long getTimestamp(String date) {
        if (date == null) {
            return 0;
        }

        try {
            // Text longer than 10 characters is parsed as "yyyy-MM-dd HH:mm:ss", shorter text as
            // "yyyy-MM-dd"; unparseable text returns 0, as null does.
            if (date.length() > 10) {
                return FULL_DATE_FORMAT.parse(date).getTime();
            } else {
                return DEFAULT_DATE_FORMAT.parse(date).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 计算时间戳
     *
     * @param count
     *            增加或减少的天数
     * @return
     */
    public static long getTimestamp(int count) {
        // DAY is a long, so count * DAY is computed in long without int overflow; a negative count
        // goes back, for example -1 gives now minus 86,400,000.
        return getTimestamp() + count * DAY;
    }
    /**
     * 获取上周一时间戳
     * @return
     */
    public static Date getBeginDayOfLastWeek() {
        Date dateLastTime = null;
        Date      date = new Date();
        Calendar cal  = Calendar.getInstance();
        cal.setTime(date);
        int dayofweek = cal.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday). Sunday is remapped to 8 so that a week runs
        // Monday to Sunday. Then 2 - dayofweek - 7 moves to last week's Monday: Wednesday (4)
        // gives -9 days, and Sunday (8) gives -13.
        dayofweek = dayofweek == 1 ? 7 + dayofweek : dayofweek;
        //  2 - (当前周几)   表示当前 转换到上周指定天差
        cal.add(Calendar.DATE, 2 - dayofweek - 7);
        dateLastTime = getDayStartTime(cal.getTimeInMillis());

        return dateLastTime;
    }

    /**
     * 获取本周一时间戳
     * @return
     */
    public static Date getBeginDayOfWeek() {
        Date dateLastTime = null;
        Date      date = new Date();
        Calendar cal  = Calendar.getInstance();
        cal.setTime(date);
        int dayofweek = cal.get(Calendar.DAY_OF_WEEK);

        // Same Sunday remapping; 2 - dayofweek reaches this week's Monday, for example Wednesday
        // (4) gives -2 and Sunday (8) gives -6.
        dayofweek = dayofweek == 1 ? 7 + dayofweek : dayofweek;
        // 2 - (当前周几)   表示当前 转换到周一差
        cal.add(Calendar.DATE, 2 - dayofweek);
        dateLastTime = getDayStartTime(cal.getTimeInMillis());

        return dateLastTime;
    }

    /**
     * 获取本周日时间戳
     * @return
     */
    public static Date getEndDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getBeginDayOfWeek());
        // Monday at midnight plus six days is Sunday, which is then pushed to 23:59:59.999.
        cal.add(Calendar.DAY_OF_WEEK, 6);
        return getDayEndTime(cal.getTimeInMillis());
    }


    public static long getTimestampOfMonthStart() {
        Calendar calendar = Calendar.getInstance();
        Date     da       = new Date(System.currentTimeMillis());
        calendar.setTime(da);

        // Clearing the day and time fields yields local midnight on the first day of the current
        // month.
        calendar.set(Calendar.DATE, 1);//设置为1号,当前日期既为本月第一天
        calendar.set(Calendar.HOUR_OF_DAY, 0); //将小时至0
        calendar.set(Calendar.MINUTE, 0);    //将分钟至0
        calendar.set(Calendar.SECOND, 0);    //将秒至0
        calendar.set(Calendar.MILLISECOND, 0);//将毫秒至0
        return calendar.getTimeInMillis();
    }

    public static long getTimestampOfMonthStart(String month) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM",Locale.CHINESE);
        // Unlike the other methods, this one parses in GMT+8 whatever the device zone; "yyyy-MM"
        // text gives midnight on the first day of that month there, and bad text returns 0.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        try {
            return formatter.parse(month).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }


    public static int getYear(long mills) {
        try {
            Date           date      = new Date(mills);
            SimpleDateFormat df        = new SimpleDateFormat("yyyy", Locale.CHINA);
            return Integer.parseInt(df.format(date));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 1900;
    }

    public static int getMonth(long mills) {
        try {
            Date           date      = new Date(mills);
            SimpleDateFormat df        = new SimpleDateFormat("MM", Locale.CHINA);
            // MM is the 1-based month, so the result runs from 1 to 12.
            return Integer.parseInt(df.format(date));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static String getDateStr(String format) {
        try {
            Date           date      = new Date();
            // Formats the current moment with the given pattern.
            SimpleDateFormat df        = new SimpleDateFormat(format, Locale.CHINA);
            return df.format(date);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "1900-01-01";
    }

    public static long getDateBetween(long start, long end) {
        long startTime, endTime, gap;
        // Both ends are snapped to local midnight first, so calendar days are counted: 23:00 one
        // day to 01:00 the next gives 1, and an end before the start gives a negative count.
        startTime = DateUtil.getDayStartTime(start).getTime();
        endTime = DateUtil.getDayStartTime(end).getTime();
        gap = endTime - startTime;
        return gap / DateUtils.DAY_IN_MILLIS;
    }

    /**
     * 获取指定时间毫秒开始的date对象,(时分秒0秒),如:2008-08-08 00:00:00.0
     *
     * @param millis
     * @return
     */
    public static java.util.Date getDayStartTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // The Date constructor takes the year minus 1900 and a zero-based month, matching
        // Calendar.MONTH; the result is local midnight.
        Date startOfDay = new Date(calendar.get(Calendar.YEAR)
                - 1900, calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        startOfDay.setTime(startOfDay.getTime());
        Calendar c = Calendar.getInstance();
        c.setTime(startOfDay);
        c.set(Calendar.MILLISECOND, 000);
        return c.getTime();
    }

    /**
     * 获取指定时间毫秒结束的date对象,(时分秒999秒),如:2008-08-08 23:59:59.999
     *
     * @param millis
     * @return
     */
    public static java.util.Date getDayEndTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        Date endOfDay = new Date(calendar.get(Calendar.YEAR)
                - 1900, calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        endOfDay.setTime(endOfDay.getTime());
        Calendar c = Calendar.getInstance();
        c.setTime(endOfDay);
        // Milliseconds are set to 999 so the value covers the whole final second of the day.
        c.set(Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    /**
     * 获取给定日期是星期几
     * @param millis
     * @return
     */
    public static int getWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Shifts Calendar's 1..7 range, with Sunday as 1, to 0..6 with Sunday as 0; getWeekCN's
        // switch relies on this indexing.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static String getWeekCN(long millis) {
        // Style 3 selects the long "星期" prefix; any style other than 2 does the same.
        return getWeekCN(millis, 3);
    }
    /**
     * @param style 2: 周x, 其他: 星期x
     * @return
     */
    public static String getWeekCN(long millis, int style) {
        int    week = getWeek(millis);
        // Style 2 gives the short form, for example "周一"; otherwise "星期一". Since getWeek only
        // returns 0 to 6, post is always set.
        String pre  = style == 2 ? "周" : "星期";
        String post = "";
        switch (week) {
            case 0:
                post = "日";
                break;
            case 1:
                post = "一";
                break;
            case 2:
                post = "二";
                break;
            case 3:
                post = "三";
                break;
            case 4:
                post = "四";
                break;
            case 5:
                post = "五";
                break;
            case 6:
                post = "六";
                break;

        }

        return pre + post;
    }
}
