/*
 * Request pairing an access token with a resource code to verify.
 */
package com.prinerix.oauth.model;

import com.prinerix.base.BaseReq;

/**
    校验token请求
 */
public class VerifyTokenReq extends BaseReq {

    public String accessToken;

    /** 资源识别码 */
    public String resourceCode;
}
