/*
 * Turns a post time, given as a Date or as epoch milliseconds, into a short label measured against
 * the device clock and local time zone. Both public methods run the same cascade: another year
 * gives the full yyyy-MM-dd HH:mm date; today and under 60 minutes gives a minute count or the
 * just-now text; later today gives HH:mm; yesterday gives the yesterday prefix plus HH:mm;
 * anything else this year gives the full date. Each private check reads the clock afresh and
 * compares Date fields one by one.
 */
package com.zendatec.housekeeping.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发表时间工具类
 */
public class TimeUtils {
    /**
     * 发表时间格式化
     */
    public static String DateformatTime(Date date) {
        //先取得发表时间
        long time = date.getTime();

        if (isThisYear(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            //判断是否是今天
            if (isToday(date)) {
                // Whole minutes elapsed, rounded down: a post 30.5 minutes old gives 30 and
                // "30分钟前", one 90 seconds old gives 1 and the just-now text.
                int m = minutesAgo(time);//返回结果为m分钟前
                if(m<60) {
                    // Future times later today also land here, since minutesAgo returns 0 or less
                    // for them.
                    if (m<=1) return "刚刚";
                    return m + "分钟前";
                }else {
                    return sdf.format(date);
                }
            }
            // Only a day of month one below today's, in the same month, counts; the 31st seen on
            // the 1st of the next month has a different month and takes the full-date branch.
            if (isYestYesterday(date)) {
                return "昨天"+" "+sdf.format(date);
            } else{

                return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);

            }

        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }
    /**
     * 发表时间格式化
     */
    public static String LongFormatTime(long Time) {
        //先取得发表时间
        Date date = new Date();
        // From here on, the steps match DateformatTime exactly, starting from epoch milliseconds
        // instead of a Date.
        date.setTime(Time);
        if (isThisYear(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            //判断是否是今天
            if (isToday(date)) {
                int m = minutesAgo(Time);//返回结果为m分钟前
                if(m<60) {
                    if (m<=1) return "刚刚";
                    return m + "分钟前";
                }else {
                    return sdf.format(date);
                }
            }
            if (isYestYesterday(date)) {
                return "昨天"+" "+sdf.format(date);
            } else{

                return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);

            }

        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     *
     * 返回几分钟前发表的
     *
     */
    private static int minutesAgo(long millis) {
        long elapsedMillis = System.currentTimeMillis()- millis;
        // Integer division truncates toward zero: 179,999 ms gives 2, and -30,000 ms gives 0.
        int m = (int) (elapsedMillis / (60 * 1000));
        return m;
    }


    /**
     *
     * 判断是否是今天发送的信息
     *
     */
    private static boolean isToday(Date date) {
        Date nowdate = new Date();
        // getYear, getMonth and getDate read local-time fields, so "today" follows the device time
        // zone; all three must match.
        if (date.getYear() != nowdate.getYear())
            return false;
        if (date.getMonth() != nowdate.getMonth())
            return false;
        if (date.getDate() != nowdate.getDate())
            return false;
        return true;
    }
    /**
     *
     * 判断是否是昨天发送的信息
     *
     */
    private static boolean isYestYesterday(Date date) {
        Date nowdate = new Date();
        if (date.getYear() != nowdate.getYear())
            return false;
        if (date.getMonth() != nowdate.getMonth())
            return false;
        if (date.getDate()+1 != nowdate.getDate())
            return false;
        return true;
    }
    /**
     *
     * 判断是否是本周发送的信息
     *
     */
    private static boolean isThisWeek(Date date) {
        Date nowdate = new Date();
        if (date.getYear() != nowdate.getYear())
            return false;
        if (date.getMonth() != nowdate.getMonth())
            return false;
        if (nowdate.getDay()-date.getDay() >= nowdate.getDay())
            return false;
        if (nowdate.getDate()-date.getDate() <= 0)
            return false;
        if (nowdate.getDate()-date.getDate() >= 7)
            return false;
        return true;
    }
    /**
     *
     * 判断是否是本年发送的信息
     *
     */
    private static boolean isThisYear(Date date) {
        // Same calendar year is the gate for every relative label; a Date from any other year,
        // past or future, gets the full date.
        Date nowdate = new Date();
        if (date.getYear() != nowdate.getYear())
            return false;
        return true;
    }
}
