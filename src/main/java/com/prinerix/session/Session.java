/*
 * Wraps one login session behind a token and keeps its fields in one of two places: the store
 * reached through JedisService when ProjectContext.isJedisSession() is true, or the current
 * request's HttpSession otherwise. Every accessor checks that flag on each call. In Jedis mode two
 * entries belong together: fields stored under the token, and a SESSION_USER_KEY_PREFIX plus uid
 * key that holds the token, so the static expire and isLogon work from a user id alone. live()
 * renews the timeout on both entries, and once invalid is set it stops live and flush and makes
 * isExpire true.
 */
package com.prinerix.session;

import com.alibaba.fastjson.JSON;
import com.prinerix.context.ProjectContext;
import com.prinerix.context.SpringContext;
import com.prinerix.context.WebContext;
import com.prinerix.jedis.JedisService;
import com.prinerix.utils.StringUtil;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Session {
    private static Logger logger = LoggerFactory.getLogger(Session.class);
    private String token;
    private JedisService jedisService;
    private SessionUser sessionUser;
    private HttpSession session;
    private boolean invalid = false;
    private static String SESSION_ID = "sid";
    private static String SESSION_USER = "SESSION_USER";
    /**
     * Prefix of the uid-to-token key; appending a uid such as 42 gives the key that expire(42) and
     * isLogon(42) look up.
     */
    private static String SESSION_USER_KEY_PREFIX = "SESSION_USER_KEY_PFRFIX_";

    /**
     * The sid field is written before live() so the token entry exists when its timeout is set;
     * the user key is left alone because no user is attached yet.
     */
    public static Session create(String token){
        Session session = new Session(token);
        session.set(SESSION_ID, token);
        session.live();
        return session;
    }

    /**
     * In HttpSession mode the token is kept but not used for storage: fields go into the session
     * of the request WebContext holds, and getSession() creates one if needed, so a current
     * request must exist.
     */
    public Session(String token) {
        this.token = token;
        if(ProjectContext.isJedisSession()){
            jedisService = SpringContext.getBean(JedisService.class);
        }else{
            session = WebContext.getRequest().getSession();
        }
    }

    public void set(String field, String value){
        if(ProjectContext.isJedisSession()){
            jedisService.hset(token, field, value);
        }else{
            session.setAttribute(field, value);
        }
    }

    public Object get(String field){
        if(ProjectContext.isJedisSession()){
            return jedisService.hget(token, field);
        }else{
            return session.getAttribute(field);
        }
    }

    public void del(String field){
        if(ProjectContext.isJedisSession()){
            jedisService.hdel(token, field);
        }else{
            session.removeAttribute(field);
        }
    }

    /**
     * 延长会话有效期
     */
    public void live(){
        logger.debug("live check!");
        // Does nothing in HttpSession mode, where the servlet container handles the timeout, or
        // after invalid(); the timeout is read again from session.timeout on every call.
        if(ProjectContext.isJedisSession() && !invalid){
            logger.debug("live");
            Integer timeout = ProjectContext.getAsInteger("session.timeout");
            jedisService.expire(token, timeout);
            // The user key is renewed only if a user is already cached in this object;
            // getSessionUser() is not called here, so with no user loaded that key keeps its old
            // timeout.
            if(sessionUser != null){
                String ukey = SESSION_USER_KEY_PREFIX + sessionUser.getUid();
                jedisService.expire(ukey, timeout);
            }
        }
    }

    public String getToken() {
        return token;
    }

    /**
     * Loaded on first use and then cached for the life of this object, so changes another Session
     * makes in the store are not seen; a missing or empty JSON value leaves it null, and the next
     * call reads again.
     */
    public SessionUser getSessionUser() {
        if(sessionUser == null){
            if(ProjectContext.isJedisSession()){
                String userJson = (String) get(SESSION_USER);
                if(!StringUtil.isEmpty(userJson)){
                    sessionUser = JSON.parseObject(userJson, SessionUser.class);
                }
            }else{
                sessionUser = (SessionUser) session.getAttribute(SESSION_USER);
            }
        }

        return sessionUser;
    }

    /**
     * In Jedis mode the user is stored as JSON, the uid key is pointed at this token, and live()
     * then sets one timeout on both entries; sessionUser must be non-null there because getUid()
     * is called on it.
     */
    public void setSessionUser(SessionUser sessionUser) {
        this.sessionUser = sessionUser;
        if(ProjectContext.isJedisSession()){
            set(SESSION_USER, JSON.toJSONString(sessionUser));
            // Each uid has one key, so a second login by the same uid overwrites it with the newer
            // token, and expire and isLogon then follow only the latest session.
            String ukey = SESSION_USER_KEY_PREFIX + this.sessionUser.getUid();
            jedisService.set(ukey, token);
            logger.debug("setSessionUser ukey:{} , token:{}", ukey, token);
            live();
        }else{
            session.setAttribute(SESSION_USER, sessionUser);
        }
    }

    /**
     * In HttpSession mode this is false unless invalid() was called on this object; in Jedis mode
     * it is also true once the token entry is gone, for example after expire(uid) deleted it.
     */
    public boolean isExpire(){
        if(invalid){
            return true;
        }
        if(ProjectContext.isJedisSession()){
            return !jedisService.exists(token);
        }
        return false;
    }

    public void flush(){
        if(!invalid){
            setSessionUser(getSessionUser());
        }
    }

    public void invalid(){
        // The flag is set first so that later live and flush calls do nothing; in HttpSession mode
        // nothing else is removed.
        invalid = true;
        if(ProjectContext.isJedisSession()){
            String ukey = "";
            if(getSessionUser() != null){
                ukey = SESSION_USER_KEY_PREFIX + getSessionUser().getUid();
                jedisService.del(ukey);
            }
            jedisService.del(token);
            logger.debug("invalid ukey:{} , token:{}", ukey, token);
        }
    }

    /**
     * Ends a user's session from the uid alone: the uid key gives the token, both entries are
     * deleted, and true is returned in every case, including HttpSession mode, where nothing is
     * done.
     */
    public static boolean expire(Long uid){
        if(ProjectContext.isJedisSession()){
            JedisService jedisService = SpringContext.getBean(JedisService.class);
            String ukey = SESSION_USER_KEY_PREFIX + uid;
            String token = jedisService.get(ukey);
            jedisService.del(ukey);
            if(!StringUtil.isEmpty(token)){
                jedisService.del(token);
            }
            logger.debug("expire ukey:{} , token:{}", ukey, token);
        }
        return true;
    }

    /**
     * True only in Jedis mode while the uid key still exists; HttpSession mode always answers
     * false.
     */
    public static boolean isLogon(Long uid){
        if(ProjectContext.isJedisSession()){
            JedisService jedisService = SpringContext.getBean(JedisService.class);
            String ukey = SESSION_USER_KEY_PREFIX + uid;
            boolean b = jedisService.exists(ukey);
            logger.debug("uid:{}, isLogon:{}", uid, b);
            return b;
        }
        return false;
    }
}
