package com.prinerix.annotation;

/**
 * 缓存类型: EHCACHE 本地缓存, JEDIS 走 jedisService
 */
public enum CacheType {
	EHCACHE, JEDIS
}
