/*
 * Around advice that caches a method's return value in Ehcache or the Jedis service, as the
 * method's CacheAnn selects. intercept serialises the call on its Method object and hands off to
 * ehcache or jedisCache. Each of those builds a key and returns a hit, or on a miss runs the
 * target and stores the result.
 */
package com.prinerix.aop;

import com.alibaba.fastjson.JSON;
import com.prinerix.annotation.CacheAnn;
import com.prinerix.annotation.CacheType;
import com.prinerix.context.SpringContext;
import com.prinerix.jedis.JedisService;
import com.prinerix.utils.LogUtil;
import com.prinerix.utils.StringUtil;

import java.lang.reflect.Method;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;

/**
 * 介绍: 缓存 切面
 * 
 */
public class CacheAop {

	private static Logger logger = LogUtil.log(CacheAop.class);

	private Cache ehQueryCache;

	private Cache ehEnternalCache;

	private JedisService jedisService;

	public Object intercept(ProceedingJoinPoint point) throws Throwable {
		Object result = null;
		MethodSignature ms = (MethodSignature) point.getSignature();
		Method method = ms.getMethod();
		CacheAnn aop = method.getAnnotation(CacheAnn.class);
		// Methods without CacheAnn run straight through, with no lock and no caching.
		if (aop == null) {
			return point.proceed();
		}
		// The lock spans lookup, target call and store, so concurrent misses on one Method object
		// run the target once while other callers wait.
		synchronized (method) {
			if (aop.cacheType().equals(CacheType.EHCACHE)) {
				result = ehcache(point, aop);
			} else {
				result = jedisCache(point, aop);
			}
		}
		return result;
	}
	
	/**
	 * jedis缓存
	 * @param point
	 * @param aop
	 * @return
	 * @throws Throwable 
	 */
	private Object jedisCache(ProceedingJoinPoint point, CacheAnn aop) throws Throwable {
			// An empty cacheKey falls back to getKey; a fixed key makes every argument combination
			// share one entry.
			String key = aop.cacheKey();
			if(StringUtil.isEmpty(key)){
				key = getKey(point);
			}
			int expireSeconds = aop.expireSeconds();
			String value = getJedisService().get(key);
			Object result = null;
			if (value == null) {
				result = point.proceed();
				// The value is kept as JSON with expireSeconds as its lifetime (none when 0); the eternal flag
				// plays no part on this path.
				getJedisService().setex(key, expireSeconds, JSON.toJSONString(result));
				logger.debug("update jedis key: " + key);
			} else {
				// Parsing uses the raw declared return class, so type arguments such as a List's
				// element type are not restored.
				result = JSON.parseObject(value, ((MethodSignature) point.getSignature()).getMethod().getReturnType());
			}
			return result;
	}

	/**
	 * ecache缓存
	 * @param point
	 * @param aop
	 * @return
	 * @throws Throwable
	 */
	private Object ehcache(ProceedingJoinPoint point, CacheAnn aop) throws Throwable {
		String key = aop.cacheKey();
		if(StringUtil.isEmpty(key)){
			key = getKey(point);
		}
		Object result = null;
		// 永久缓存
		if (aop.eternal()) {
			Element e = getEhEnternalCache().get(key);
			if (e == null) {
				result = point.proceed();
				// expireSeconds is never read on the Ehcache path.
				getEhEnternalCache().put(new Element(key, result));
				logger.debug("update eternalCache key: " + key);
			} else {
				result = e.getObjectValue();
			}
		} else {
			// 非永久缓存
			Element e = getEhQueryCache().get(key);
			if (e == null) {
				result = point.proceed();
				getEhQueryCache().put(new Element(key, result));
				logger.debug("update cache key: " + key);
			} else {
				result = e.getObjectValue();
			}
		}
		return result;
	}

	/**
	 * The key is the join point's text plus each argument as JSON, so args ("a", 5) give "<join
	 * point>|"a"|5" and a null argument gives null.
	 */
	private String getKey(ProceedingJoinPoint point) {
		StringBuilder key = new StringBuilder();
		key.append(point.toString());
		for (Object o : point.getArgs()) {
			key.append("|").append(JSON.toJSONString(o));
		}
		return key.toString();
	}

	/**
	 * The bean is fetched by name only while the field is null, then reused.
	 */
	public Cache getEhQueryCache() {
		if (ehQueryCache == null) {
			ehQueryCache = (Cache) SpringContext.getBean("ehQueryCache");
		}
		return ehQueryCache;
	}

	public Cache getEhEnternalCache() {
		if (ehEnternalCache == null) {
			ehEnternalCache = (Cache) SpringContext.getBean("ehEnternalCache");
		}
		return ehEnternalCache;
	}

	public JedisService getJedisService() {
		if(jedisService == null){
			jedisService = (JedisService) SpringContext.getBean("jedisService");
		}
		return jedisService;
	}
	

}
