/*
 * Plain holder of an app's authorization result: key, access and refresh tokens, granted resources
 * and expiry values.
 */
package com.prinerix.oauth.model;

import java.util.List;

/**
    认证信息
 */
public class OauthInfo {

    public String appKey;

    public String accessToken;

    public String refreshToken;

    public List<AppResourceCode> authorizedResources;

    public Integer atExpireTime;

    public Integer rtExpireTime;

    /** 认证类型 */
    public Integer authType;

}
