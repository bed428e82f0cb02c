/*
 * Marks a method for result caching by CacheAop, choosing Ehcache or the Jedis service. It also
 * sets an expiry for the Jedis path, an eternal-versus-query cache split for Ehcache, and an
 * optional fixed key.
 */
package com.prinerix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface CacheAnn {

	/**
	 * 缓存类型
	 * @return
	 */
	CacheType cacheType() default CacheType.EHCACHE;

	/**
	 * 过期时间
	 * @return
	 */
	int expireSeconds() default 0;

	/**
	 * 永久缓存,true时用 ehEnternalCache 否则用 ehQueryCache
	 * @return
	 */
	boolean eternal() default false;

	/**
	 * 缓存的key
	 * @return
	 */
	String cacheKey() default "";

}
