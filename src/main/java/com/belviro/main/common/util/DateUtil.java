/*
 * Converts yyyy-MM-dd date strings into whole-day differences and into ages written as years and
 * months, and turns a Date into a Chinese weekday name. Each parsing method builds its own
 * SimpleDateFormat and parses the dates. It divides the millisecond gap by 86,400,000 and takes
 * the absolute value, so the order of the two dates does not matter. The age methods convert days
 * with fixed 365-day years and 30-day months rather than calendar arithmetic. Null or empty input
 * yields an empty string or 0.
 */
package com.belviro.main.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * 根据出生时间，获取年龄岁数和年龄月数，格式为xx岁xx个月
     *
     * @param bir 出生时间，格式yyyy-MM-dd
     * @return
     */
    public static String getAgeByBirthday(String bir) {
        // Stays empty for null or empty input. An unparseable date gives 0 days from
        // getBornDayByBirthday, so the result then becomes 0岁0个月.
        String ret = "";
        if (bir != null && !bir.equals("")) {
            long day = getBornDayByBirthday(bir);
            // Example: 800 days gives year 2, then (800 − 730) / 30 = 2 months, so the text is
            // 2岁2个月.
            long year = day / 365;
            long month = (day - year * 365) / 30;
            ret = year + "岁" + month + "个月";
        }
        return ret;
    }

    /**
     * 根据出生时间和某一天，获取年龄岁数和年龄月数，格式为xx岁xx个月
     *
     * @param bir 出生时间，格式yyyy-MM-dd
     * @return
     */
    public static String getAgeByBirthdayAndDate(String bir, String date) {
        String ret = "";
        // A parse failure is swallowed and leaves ret empty, unlike getAgeByBirthday, which yields
        // 0岁0个月.
        if (bir != null && !bir.equals("") && date != null && !date.equals("")) {
            SimpleDateFormat myFormatter = new SimpleDateFormat(
                    "yyyy-MM-dd");
            try {
                Date birthdate = myFormatter.parse(bir);
                Date todaydate = myFormatter.parse(date);
                long day = (todaydate.getTime() - birthdate.getTime())
                        / (24 * 60 * 60 * 1000);
                day = Math.abs(day);

                long year = day / 365;
                long month = (day - year * 365) / 30;
                ret = year + "岁" + month + "个月";
            } catch (Exception e) {
            }

        }
        return ret;
    }

    /**
     * 根据出生时间获取出生多少天，即相差多少天
     *
     * @param bir 出生时间，格式yyyy-MM-dd
     * @return
     */
    public static long getBornDayByBirthday(String bir) {
        long day = 0;

        if (bir != null && !bir.equals("")) {
            SimpleDateFormat myFormatter = new SimpleDateFormat(
                    "yyyy-MM-dd");
            try {
                Date birthdate = myFormatter.parse(bir);
                Date todaydate = new Date();
                // Integer division drops any partial day. A birth date in the future still gives a
                // positive count after abs.
                day = (todaydate.getTime() - birthdate.getTime())
                        / (24 * 60 * 60 * 1000);
                day = Math.abs(day);
            } catch (Exception e) {
            }

        }
        return day;
    }

    /**
     * 根据出生时间和某天获取出生多少天，即相差多少天
     *
     * @param bir 出生时间，格式yyyy-MM-dd
     * @return
     */
    public static long getBornDayByBirthdayAndDate(String bir, String date) {
        long day = 0;

        if (bir != null && !bir.equals("") && date != null && !date.equals("")) {
            SimpleDateFormat myFormatter = new SimpleDateFormat(
                    "yyyy-MM-dd");
            try {
                Date birthdate = myFormatter.parse(bir);
                Date todaydate = myFormatter.parse(date);
                day = (todaydate.getTime() - birthdate.getTime())
                        / (24 * 60 * 60 * 1000);
                day = Math.abs(day);
            } catch (Exception e) {
            }

        }
        return day;
    }

    /**
     * 根据一个日期，返回是星期几的字符串
     *
     * @param date
     * @return
     */
    public static String getWeekDayString(Date date) {
        String wday = "星期一";
        Calendar calDate = Calendar.getInstance();
        calDate.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 maps Sunday to
        // case 0 and Saturday to case 6.
        switch (calDate.get(Calendar.DAY_OF_WEEK) - 1) {
            case 0:
                wday = "星期日";
                break;
            case 1:
                wday = "星期一";
                break;
            case 2:
                wday = "星期二";
                break;
            case 3:
                wday = "星期三";
                break;
            case 4:
                wday = "星期四";
                break;
            case 5:
                wday = "星期五";
                break;
            case 6:
                wday = "星期六";
                break;
            default:
                wday = "星期一";
                break;
        }
        return wday;
    }
}
