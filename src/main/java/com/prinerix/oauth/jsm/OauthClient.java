/*
 * Obtains and renews the access token this application presents to the OAuth service, and holds
 * per-thread app info set during request authentication. When no token is held or it has expired,
 * getAccessToken fetches one with getAuthInfo, which posts the app key and secret. If under 300
 * units of lifetime then remain, it swaps the token through getRefreshAuthInfo, which posts the
 * current access and refresh tokens. Both helpers return null on missing configuration or an empty
 * or non-OK reply, and getAccessToken reports that through ExceptionUtil.failed.
 */
package com.prinerix.oauth.jsm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.prinerix.context.ProjectContext;
import com.prinerix.oauth.model.GetTokenReq;
import com.prinerix.oauth.model.OauthResult;
import com.prinerix.oauth.model.RefreshTokenReq;
import com.prinerix.rest.resp.RestResp;
import com.prinerix.utils.DateUtil;
import com.prinerix.utils.ExceptionUtil;
import com.prinerix.utils.HttpClientUtil;
import com.prinerix.utils.LogUtil;
import com.prinerix.utils.StringUtil;

import java.util.Date;

import org.slf4j.Logger;

/**
 * Keeps one access token per process in static fields shared by all threads, which getAccessToken
 * reads and renews under the class lock. Per-request app info lives in a ThreadLocal.
 */
public class OauthClient {
    private static Logger logger= LogUtil.log(OauthClient.class);
    private static OauthResult oauthInfo = null;
    private static Date expireTime = new Date();
    /**
     * Set by the auth check for the thread handling a request and read back on that same thread;
     * nothing in this class removes it.
     */
    private static ThreadLocal<String> currentAppInfoTl=new ThreadLocal<>();

    public static synchronized String getAccessToken(){
        // Compares expireTime minus now, measured in 1000 ms units, against zero, so an expired
        // token is replaced by a full fetch rather than a refresh.
        if (oauthInfo == null || DateUtil.reduce(expireTime, DateUtil.currentDate(), 1000L) < 0){
            oauthInfo = getAuthInfo();
            if (oauthInfo == null) ExceptionUtil.failed("getAccessToken failed.");
            // expireIn is added to the current time, so expireIn 7200 sets the expiry 7200 seconds
            // from now.
            expireTime = DateUtil.addSecond(DateUtil.currentDate(), oauthInfo.expireIn);
        }
        //如果系统时间在到期前5分钟，就换取新的oauth
        if(DateUtil.reduce(expireTime, DateUtil.currentDate(), 1000L) < 300) {
            // The first block guarantees oauthInfo is non-null here, which getRefreshAuthInfo
            // needs to read the old access and refresh tokens.
            oauthInfo = getRefreshAuthInfo();
            if (oauthInfo == null) ExceptionUtil.failed("getRefreshAuthInfo failed.");
            expireTime = DateUtil.addSecond(DateUtil.currentDate(), oauthInfo.expireIn);
        }
        return oauthInfo.accessToken;
    }

    /**
     * 刷新AccessToken
     */
    private static OauthResult getRefreshAuthInfo(){
        RefreshTokenReq refreshTokenReq=new RefreshTokenReq();
        refreshTokenReq.appKey= ProjectContext.get("oauth.appKey");
        // Reads the shared token being replaced, relying on the caller holding the class lock.
        refreshTokenReq.accessToken=oauthInfo.accessToken;
        refreshTokenReq.refreshToken=oauthInfo.refreshToken;

        String refreshTokenUrl=ProjectContext.get("oauth.refreshToken.url");
        if(StringUtil.isEmpty(refreshTokenUrl)){
            logger.error("oauth.refreshToken.url is not config in ProjectContext.");
            return null;
        }
        String res = HttpClientUtil.post(refreshTokenUrl, refreshTokenReq);
        logger.info("refresh oauth res received.");
        if (!StringUtil.isEmpty(res)) {
            RestResp<OauthResult> resp= JSON.parseObject(res, new TypeReference<RestResp<OauthResult>>(){});
            if (resp.isOK()) {
                return resp.result;
            } else {
                logger.error("refresh oauth failed.");
            }
        } else {
            logger.error("getRefreshAuthInfo error!,oauth.refreshToken.url {}",refreshTokenUrl);
        }
        return null;
    }

    /**
     * 获取oauth资源
     */
    private static OauthResult getAuthInfo(){
        GetTokenReq app=new GetTokenReq();
        app.appKey= ProjectContext.get("oauth.appKey");
        app.appSecret= ProjectContext.get("oauth.appSecret");
        // appKey is checked before appSecret, and both before the URL, so the first missing
        // setting is the one logged.
        if(StringUtil.isEmpty(app.appKey)){
            logger.error("oauth.appKey is not config in ProjectContext.");
            return null;
        }
        if(StringUtil.isEmpty(app.appSecret)){
            logger.error("oauth.appSecret is not config in ProjectContext.");
            return null;
        }

        String getTokenUrl = ProjectContext.get("oauth.getToken.url");
        if (StringUtil.isEmpty(getTokenUrl)) {
            logger.error("oauth.getToken.url is not config in ProjectContext.");
            return null;
        }

        String res = HttpClientUtil.post(getTokenUrl, StringUtil.toJson(app));
        logger.info("get oauth res received.");
        if (!StringUtil.isEmpty(res)) {
            RestResp<OauthResult> resp = JSON.parseObject(res, new TypeReference<RestResp<OauthResult>>(){});
            if (resp.isOK()) {
                return resp.result;
            } else {
                logger.error("get oauth failed.");
            }
        } else {
            logger.error("getAuthInfo error!,oauth.getToken.url {}",getTokenUrl);
        }
        return null;
    }


    /**
     * Called with the result of a successful token verification.
     */
    public static void setCurrentAppInfo(String appResourceCode) {
        currentAppInfoTl.set(appResourceCode);
    }

    public static String getCurrentAppInfo(){
        return currentAppInfoTl.get();
    }

}
