/*
 * Writes raw string content, with the content type defaulting to UTF-8 HTML.
 */
package com.prinerix.rest.resp;

/**
 * 直接打印字符串响应
 *
 */
public class FreeResp implements JsmResp {
    public String content;
    public String contentType = "text/html;charset=UTF-8";
}
