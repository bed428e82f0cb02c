/*
 * Refresh request fields: app key, current access token and refresh token.
 */
package com.prinerix.oauth.model;

import com.prinerix.base.BaseReq;

/**
    刷新token请求
 */
public class RefreshTokenReq extends BaseReq {

    public String appKey;

    public String accessToken;

    public String refreshToken;
}
