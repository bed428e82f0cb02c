/*
 * Login result with server time, token and dev_token; it does not implement JsmResp.
 */
package com.prinerix.rest.resp;

/**
 * 登录结果转义
 *
 */
public class LoginResp {
    public Long serverTime;
    public String token;
    public String dev_token;
}
