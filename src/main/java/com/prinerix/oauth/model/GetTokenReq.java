/*
 * Request body carrying an app's key and secret to obtain a token.
 */
package com.prinerix.oauth.model;

import com.prinerix.base.BaseReq;

/**
    获取token请求
 */
public class GetTokenReq extends BaseReq {

    public String appKey;

    public String appSecret;
}
