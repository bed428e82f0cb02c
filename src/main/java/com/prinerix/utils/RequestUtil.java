package com.prinerix.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求工具类
 */
public class RequestUtil {

    /**
     * 取请求头, 没有时取请求参数
     * @param request 请求
     * @param name 名称
     * @return 值, 都没有时为null
     */
    public static String get(HttpServletRequest request, String name) {
        String value = request.getHeader(name);
        return value != null ? value : request.getParameter(name);
    }
}
