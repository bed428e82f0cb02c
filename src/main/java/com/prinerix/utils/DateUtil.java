/*
 * Date helpers: lenient-free parsing that yields null instead of throwing, formatting, the first
 * and last instant of a day, and differences and offsets in the units callers pass.
 */
package com.prinerix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * 按 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd 解析, 都不符合时为null
     */
    public static Date parse(String str) {
        Date date = parse(str, "yyyy-MM-dd HH:mm:ss");
        return date != null ? date : parse(str, "yyyy-MM-dd");
    }

    public static Date parse(String str, String pattern) {
        if (StringUtil.isEmpty(str)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setLenient(false);
        try {
            return sdf.parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** 当天 00:00:00.000 */
    public static Date dayOfBegin(Date date) {
        return dayOf(date, 0, 0, 0, 0);
    }

    /** 当天 23:59:59.999 */
    public static Date dayOfEnd(Date date) {
        return dayOf(date, 23, 59, 59, 999);
    }

    private static Date dayOf(Date date, int hour, int minute, int second, int milli) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, milli);
        return c.getTime();
    }

    /**
     * (a - b) 的毫秒数除以 unit, 如 unit 为 1000L 时为秒数
     */
    public static long reduce(Date a, Date b, long unit) {
        return (a.getTime() - b.getTime()) / unit;
    }

    public static Date currentDate() {
        return new Date();
    }

    public static Date addSecond(Date date, int seconds) {
        return new Date(date.getTime() + seconds * 1000L);
    }
}
