/*
 * Response that wraps a plain text string returned by a controller method.
 */
package com.prinerix.rest.resp;

/**
 * 文本响应
 *
 */
public class TextResp implements JsmResp {
    public String text;
}
