/*
 * Null-safe string helpers: emptiness, trimming, number parsing that yields null instead of
 * throwing, JSON through fastjson, and the format checks that ValidateUtil runs for each
 * FieldType.
 */
package com.prinerix.utils;

import com.alibaba.fastjson.JSON;

import java.util.function.Function;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * null或空白字符串
     */
    public static boolean isEmpty(Object obj) {
        // Uses toString, so any object can be passed: "  " is empty, but 0 is not.
        return obj == null || obj.toString().trim().isEmpty();
    }

    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    /** 去掉回车换行 */
    public static String trimCRLF(String str) {
        // Carriage returns and line feeds are removed one by one, so both CRLF pairs and lone LFs
        // disappear.
        return str == null ? null : str.replaceAll("[\r\n]", "");
    }

    /** 去掉制表符 */
    public static String trimTab(String str) {
        return str == null ? null : str.replace("\t", "");
    }

    /** 去掉所有空白字符 */
    public static String trimAll(String str) {
        // \s covers spaces, tabs and line breaks, so this also does what trimCRLF and trimTab do.
        return str == null ? null : str.replaceAll("\\s", "");
    }

    public static String toString(Object obj) {
        return obj == null ? null : obj.toString();
    }

    public static Integer toInteger(String str) {
        return parse(str, Integer::valueOf);
    }

    public static Long toLong(String str) {
        return parse(str, Long::valueOf);
    }

    public static Float toFloat(String str) {
        return parse(str, Float::valueOf);
    }

    public static Double toDouble(String str) {
        return parse(str, Double::valueOf);
    }

    /**
     * 空或无法解析时为null
     */
    private static <T> T parse(String str, Function<String, T> parser) {
        // Blank text gives null before the parser runs. Trimming makes " 42 " give 42, while "4.2"
        // passed to toInteger throws NumberFormatException and gives null.
        try {
            return isEmpty(str) ? null : parser.apply(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    /** 数字,可带负号和小数 */
    public static boolean isNumber(String str) {
        // matches requires the whole string to fit, and these format checks throw on null, unlike
        // the helpers above. "-1.5" passes; ".5" and "1." fail.
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    /** 字母或数字 */
    public static boolean isEnNum(String str) {
        return str.matches("[0-9a-zA-Z]+");
    }

    public static boolean isChinese(String str) {
        return str.matches("[\\u4e00-\\u9fa5]+");
    }

    /** yyyy-MM-dd, 且为真实日期 */
    public static boolean isDate(String str) {
        // The regex fixes the shape, and the non-lenient parse rejects impossible values such as
        // month 13 or February 30.
        return str.matches("\\d{4}-\\d{2}-\\d{2}") && DateUtil.parse(str, "yyyy-MM-dd") != null;
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static boolean isDateTime(String str) {
        return str.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") && DateUtil.parse(str, "yyyy-MM-dd HH:mm:ss") != null;
    }

    public static boolean isEmail(String str) {
        return str.matches("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[a-zA-Z]{2,}");
    }

    /** 身份证号: 15位数字, 或17位数字加数字或X */
    public static boolean isIdcard(String str) {
        // Only the length and a trailing X are checked; no check digit is computed.
        return str.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    public static boolean isIpv4(String str) {
        // Each of the four parts must be 0 to 255 with no leading zero, so a part of 256 or 01
        // fails.
        return str.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    /** 手机号: 1开头的11位数字 */
    public static boolean isMobNo(String str) {
        return str.matches("1\\d{10}");
    }

    /** 固定电话, 区号可选 */
    public static boolean isTelNo(String str) {
        // An optional area code (0 plus two or three digits, then an optional hyphen), followed by
        // seven or eight digits.
        return str.matches("(0\\d{2,3}-?)?\\d{7,8}");
    }

    /** 金额, 最多两位小数 */
    public static boolean isMoney(String str) {
        // Like isNumber, but with at most two decimals, so "3.456" fails.
        return str.matches("-?\\d+(\\.\\d{1,2})?");
    }

    public static boolean isUrl(String str) {
        return str.matches("https?://[^\\s/?#]+[^\\s]*");
    }

    /** 银行卡号: 16到19位数字 */
    public static boolean isBankCard(String str) {
        return str.matches("\\d{16,19}");
    }
}
