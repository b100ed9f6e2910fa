package com.zendatec.housekeeping.util;

import com.zendatec.housekeeping.bean.SelectDateBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 常用校验与日期工具
 */
public class MyUtils {

    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19. Surrounding spaces are ignored.
     */
    public static boolean isValidPhoneNumber(String phone) {
        return phone != null && phone.trim().matches("1[3-9]\\d{9}");
    }

    /**
     * 密码规则: 6 to 16 letters and digits, with at least one letter and one digit.
     */
    public static boolean getZzFol(String password) {
        return password != null && password.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,16}");
    }

    /**
     * 手机号脱敏: 13812345678 gives 138****5678. Anything that is not 11 digits is returned as is.
     */
    public static String desensitizedPhoneNumber(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * The 14 days from today (index 0). Each has datename "M月d日", the day's start as date, and
     * weekname "周一".."周日".
     */
    public static List<SelectDateBean> getTwoWeekTime() {
        List<SelectDateBean> days = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 14; i++) {
            Date date = calendar.getTime();
            days.add(new SelectDateBean(sdf.format(date), date,
                    WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1]));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * Clock slots "HH:mm" from start to end, both included, every step hours (the callers' unit is
     * always "H"). An end before the start gives an empty list; for example 08:00 to 11:00 gives
     * 08:00, 09:00, 10:00, 11:00.
     */
    public static List<String> findDates(String unit, Date start, Date end, int step) throws Exception {
        List<String> slots = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        while (!calendar.getTime().after(end)) {
            slots.add(sdf.format(calendar.getTime()));
            calendar.add(Calendar.HOUR_OF_DAY, step);
        }
        return slots;
    }
}
