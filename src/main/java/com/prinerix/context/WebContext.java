/*
 * Request-scoped access for the framework: the web app's paths, the header names it passes on,
 * the current thread's request from Spring's RequestContextHolder, and the login session and
 * permissions of that request.
 */
package com.prinerix.context;

import com.prinerix.session.Session;
import com.prinerix.session.SessionUser;
import com.prinerix.utils.StringUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Web上下文
 */
public class WebContext {

	/**
	 * Header names that getRequestId, getRequestAt, getRequestHt and getRequestToken read from the
	 * current request.
	 */
	public static final String JSM_REQ_ID = "jsm-req-id";
	public static final String JSM_AT = "jsm-at";
	public static final String JSM_HT = "jsm-ht";
	public static final String JSM_TOKEN = "jsm-token";
	public static final String JSM_AUTHORIZATION = "Authorization";

	/**
	 * Static and shared by every thread; null until setContextPath is called.
	 */
	private static String contextPath;

	/**
	 * Static and shared by every thread; null until setRealPath is called.
	 */
	private static String realPath;

	public static String getContextPath() {
		return contextPath;
	}

	public static void setContextPath(String contextPath) {
		WebContext.contextPath = contextPath;
	}

	public static String getRealPath() {
		return realPath;
	}

	public static void setRealPath(String realPath) {
		WebContext.realPath = realPath;
	}

	/**
	 * 当前线程的请求, 不在请求中时为null
	 */
	public static HttpServletRequest getRequest() {
		// Holder attributes are bound per thread, so with no binding, or a binding that is not
		// servlet-based, the check below fails and null is returned.
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		if (attributes instanceof ServletRequestAttributes) {
			return ((ServletRequestAttributes) attributes).getRequest();
		}
		return null;
	}

	private static String getHeader(String name) {
		HttpServletRequest request = getRequest();
		// Null when there is no current request or the header is absent.
		return request == null ? null : request.getHeader(name);
	}

	public static String getRequestId() {
		return getHeader(JSM_REQ_ID);
	}

	public static String getRequestAt() {
		return getHeader(JSM_AT);
	}

	public static String getRequestHt() {
		return getHeader(JSM_HT);
	}

	public static String getRequestToken() {
		return getHeader(JSM_TOKEN);
	}

	/**
	 * 当前请求的会话, token为jsm-token请求头; jedis模式下没有token时为null
	 */
	public static Session currentSession() {
		// Outside a request there is no header to read a token from.
		if (getRequest() == null) {
			return null;
		}
		String token = getRequestToken();
		// In jedis mode a blank token means no session. Otherwise a Session is built even when the
		// token is null or blank.
		if (ProjectContext.isJedisSession() && StringUtil.isEmpty(token)) {
			return null;
		}
		return new Session(token);
	}

	/**
	 * 当前会话用户的权限, 没有时为null
	 */
	public static List<String> currentPermissions() {
		// Each step yields null if the one before it did, so no request, no session and no user
		// all give null.
		Session session = currentSession();
		SessionUser user = session == null ? null : session.getSessionUser();
		return user == null ? null : user.getPermissions();
	}
}
