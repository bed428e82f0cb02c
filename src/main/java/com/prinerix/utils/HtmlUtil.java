/*
 * Text filters applied to request values: HTML escaping, removal of script elements, javascript:
 * URLs and event attributes, and removal of style elements and CSS expressions.
 */
package com.prinerix.utils;

import java.util.regex.Pattern;

/**
 * HTML过滤工具类
 */
public class HtmlUtil {

    /**
     * Matches a whole script element, lazily up to the first closing tag, or a lone opening tag.
     * DOTALL lets the body span several lines.
     */
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>.*?</script\\s*>|<script[^>]*>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern JS_URL = Pattern.compile("javascript\\s*:", Pattern.CASE_INSENSITIVE);
    /**
     * An on-prefixed attribute together with its leading whitespace and its double-quoted,
     * single-quoted or bare value.
     */
    private static final Pattern EVENT = Pattern.compile("\\s+on\\w+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]*)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern STYLE = Pattern.compile("<style[^>]*>.*?</style\\s*>|<style[^>]*>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern EXPRESSION = Pattern.compile("expression\\s*\\([^)]*\\)", Pattern.CASE_INSENSITIVE);

    /** 转义 & < > " ' */
    public static String htmlFilter(String str) {
        // & is replaced first; doing it later would turn the & of each new entity into &amp;.
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /** 去掉script元素, javascript:和on事件属性 */
    public static String jsFilter(String str) {
        str = SCRIPT.matcher(str).replaceAll("");
        str = JS_URL.matcher(str).replaceAll("");
        return EVENT.matcher(str).replaceAll("");
    }

    /** 去掉style元素和css表达式 */
    public static String cssFilter(String str) {
        str = STYLE.matcher(str).replaceAll("");
        return EXPRESSION.matcher(str).replaceAll("");
    }

    public static String filter(String str) {
        // CSS and script removal run before escaping, because escaped tags would no longer match
        // their patterns.
        return htmlFilter(jsFilter(cssFilter(str)));
    }
}
