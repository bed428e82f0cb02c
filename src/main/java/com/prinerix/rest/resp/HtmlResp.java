/*
 * Response that wraps an HTML string returned by a controller method.
 */
package com.prinerix.rest.resp;

/**
 * HTML响应
 */
public class HtmlResp implements JsmResp {
    public String html;
}
