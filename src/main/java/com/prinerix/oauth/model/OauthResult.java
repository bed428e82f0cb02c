/*
 * Holds the access token, the refresh token and expireIn seconds.
 */
package com.prinerix.oauth.model;

/**
    获取或刷新token的结果
 */
public class OauthResult {

    public String accessToken;

    public String refreshToken;

    /** 有效期(秒) */
    public Integer expireIn;
}
