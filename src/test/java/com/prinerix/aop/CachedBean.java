/*
 * Gives cache tests a bean whose every method appends a shared counter to its result, so an
 * unchanged number shows a cached answer and a new one shows the body ran. Each method carries a
 * different CacheAnn setting: default, eternal, JEDIS with a one-second expiry, JEDIS with a fixed
 * key, a fixed key alone, and an interface method.
 */
package com.prinerix.aop;

import com.prinerix.annotation.CacheAnn;
import com.prinerix.annotation.CacheType;

import java.util.function.Function;

/**
 * A bean whose cached methods count how often their bodies run.
 */
public class CachedBean implements Function<String, String> {

	public static class Item {
		public String name;
		public int n;
	}

	/**
	 * Static and never reset in this class; each body increments it before use, so the first call
	 * anywhere yields a suffix of 1.
	 */
	public static int calls;

	@CacheAnn
	public String query(String a) {
		return a + (++calls);
	}

	@CacheAnn(eternal = true)
	public String eternal(String a) {
		return a + (++calls);
	}

	@CacheAnn(cacheType = CacheType.JEDIS, expireSeconds = 1, cacheKey = "CacheAopTest.jedis")
	public Item jedis(String a) {
		Item item = new Item();
		item.name = a;
		item.n = ++calls;
		return item;
	}

	@CacheAnn(cacheType = CacheType.JEDIS, cacheKey = "CacheAopTest.lasting")
	public String lasting(String a) {
		return a + (++calls);
	}

	@CacheAnn
	@Override
	public String apply(String a) {
		return a + (++calls);
	}

	@CacheAnn(cacheKey = "CacheAopTest.fixed")
	public String fixed(String a) {
		return a + (++calls);
	}
}
