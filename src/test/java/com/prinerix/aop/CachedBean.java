package com.prinerix.aop;

import com.prinerix.annotation.CacheAnn;
import com.prinerix.annotation.CacheType;

/**
 * A bean whose cached methods count how often their bodies run.
 */
public class CachedBean {

	public static class Item {
		public String name;
		public int n;
	}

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

	@CacheAnn(cacheKey = "CacheAopTest.fixed")
	public String fixed(String a) {
		return a + (++calls);
	}
}
