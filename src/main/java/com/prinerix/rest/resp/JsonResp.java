/*
 * Response that wraps a ready-made JSON string returned by a controller method.
 */
package com.prinerix.rest.resp;

/**
 * JSON响应
 *
 */
public class JsonResp implements JsmResp {
    public String jsonStr;
}
