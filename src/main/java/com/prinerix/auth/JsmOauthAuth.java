/*
 * Authenticates a request by taking the bearer token from the JSM authorization header and
 * checking it, together with the endpoint's permission code from RestAnn, against a remote
 * verify-token service. verifyOauthToken first looks in the JedisService cache under a key built
 * from token and permission, and only on a miss calls getVerifyOauthTokenResult to post both to
 * the configured URL. A successful reply's result becomes the current thread's app info in
 * OauthClient. Every other outcome makes checkAuth throw AuthFailException.
 */
package com.prinerix.auth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.prinerix.annotation.RestAnn;
import com.prinerix.context.ProjectContext;
import com.prinerix.context.SpringContext;
import com.prinerix.context.WebContext;
import com.prinerix.exception.AuthFailException;
import com.prinerix.jedis.JedisService;
import com.prinerix.oauth.jsm.OauthClient;
import com.prinerix.oauth.model.VerifyTokenReq;
import com.prinerix.rest.resp.RestResp;
import com.prinerix.utils.HttpClientUtil;
import com.prinerix.utils.LogUtil;
import com.prinerix.utils.RequestUtil;
import com.prinerix.utils.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class JsmOauthAuth implements Auth{

    private Logger logger= LogUtil.log(JsmOauthAuth.class);

    @Override
    public boolean checkAuth(HttpServletRequest request, RestAnn restAnn, boolean isTry) {

        String authorization = RequestUtil.get(request, WebContext.JSM_AUTHORIZATION);
        // replace drops every "Bearer" in the header, not only a leading one, and trim then
        // removes the space, so "Bearer abc" becomes "abc".
        String token=authorization.replace("Bearer","").trim();
        String resourceCode=restAnn.permission();

        boolean res=verifyOauthToken(token,resourceCode);
        // checkAuth never returns false; a rejected token always surfaces as AuthFailException.
        if(!res) {
            throw new AuthFailException();
        }
        return true;
    }

    private String getVerifyOauthTokenResult(String accessToken,String resourceCode) {

        // Returns null when the URL is not configured or the post throws, and verifyOauthToken
        // then ends with false.
        String authUrl=ProjectContext.get("oauth.verifyToken.url");
        try {
            if(StringUtil.isEmpty(authUrl)) {
                logger.error("oauth.verifyToken.url not found, in ProjectContext!");
                return null;
            }
            VerifyTokenReq verifyTokenReq=new VerifyTokenReq();
            verifyTokenReq.accessToken=accessToken;
            verifyTokenReq.resourceCode=resourceCode;
            String res=HttpClientUtil.post(authUrl, verifyTokenReq);
            logger.debug("res:{}",res);
            return res;
        }catch (Exception e) {
            logger.error("getVerifyOauthTokenResult error:" + authUrl,e);
        }
        return null;
    }

    private boolean verifyOauthToken(String token,String resourceCode) {
        try {
            JedisService jedisService = SpringContext.getBean(JedisService.class);
            // Token "abc" with permission "order.read" gives key "abc_order.read", so one token is
            // verified and cached separately for each permission.
            String cacheKey=token+"_"+resourceCode;
            String res=jedisService.get(cacheKey);
            if(StringUtil.isEmpty(res)) {
                res=getVerifyOauthTokenResult(token,resourceCode);
                // The value is passed to setex as the cache lifetime, with 5 as the default.
                Integer expireTime= ProjectContext.getAsInteger("oauth.verifyToken.expireIn");
                if(expireTime==null){
                    expireTime=5;
                    logger.warn("oauth.verifyToken.expireIn not config, use default:{}",expireTime);
                }
                // A failed verify call (null) is not cached, so the next request asks again.
                if(res!=null){
                    jedisService.setex(cacheKey,expireTime, res);
                }
            }

            // The body parsed here may come from the cache or from the fresh call; its result
            // field carries the app info string.
            RestResp<String> resp= JSON.parseObject(res, new TypeReference<RestResp<String>>(){});

            // A non-null reply is cached whether or not it reports OK, so a rejected token stays
            // rejected until the entry expires, without further remote calls.
            if(resp.isOK()){
                OauthClient.setCurrentAppInfo(resp.result);
                return true;
            }
            logger.error("verifyOauthToken failed, resourceCode:{}",resourceCode);
            return false;
        }catch (Exception e) {
            logger.error("verifyOauthToken error!",e);
            return false;
        }
    }
}
