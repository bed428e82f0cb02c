/*
 * Spring integration tests for the caching aspect on CachedBean, using CachedBean.calls to count
 * how often the real method body runs. Before each test, three named caches are removed and the
 * counter is reset. The cases cover per-argument keys (including equal hash codes and null), the
 * eternal ehcache, jedis JSON storage with and without expiry, a method reached through an
 * interface, and eviction of a fixed key.
 */
package com.prinerix.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.prinerix.jedis.JedisService;
import com.prinerix.utils.CacheUtil;

import java.util.function.Function;

import net.sf.ehcache.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:test-context.xml")
public class CacheAopTest {

	@Autowired
	private CachedBean bean;

	@Autowired
	private JedisService jedisService;

	@Autowired
	@Qualifier("ehEnternalCache")
	private Cache eternalCache;

	@Before
	public void clear() {
		CacheUtil.removeCache("CacheAopTest.jedis");
		CacheUtil.removeCache("CacheAopTest.fixed");
		CacheUtil.removeCache("CacheAopTest.lasting");
		CachedBean.calls = 0;
	}

	@Test
	public void queryCacheRunsOncePerArguments() {
		String first = bean.query("q");
		assertEquals(first, bean.query("q"));
		assertEquals(1, CachedBean.calls);
		bean.query("other");
		assertEquals(2, CachedBean.calls);
		// "Aa" and "BB" have the same hash code
		assertEquals("Aa3", bean.query("Aa"));
		assertEquals("BB4", bean.query("BB"));
		// A null argument must still give a repeatable cache key.
		assertEquals(bean.query(null), bean.query(null));
	}

	@Test
	public void eternalMethodUsesTheEternalCache() {
		String value = bean.eternal("e");
		assertEquals(value, bean.eternal("e"));
		assertEquals(1, CachedBean.calls);
		boolean found = false;
		for (Object key : eternalCache.getKeys()) {
			found |= key.toString().contains("eternal") && value.equals(eternalCache.get(key).getObjectValue());
		}
		assertTrue(found);
	}

	@Test
	public void jedisMethodKeepsJsonUntilExpiry() throws Exception {
		CachedBean.Item item = bean.jedis("j");
		CachedBean.Item cached = bean.jedis("j");
		assertEquals(1, CachedBean.calls);
		assertEquals("j", cached.name);
		assertEquals(1, cached.n);
		assertEquals(item.n, JSON.parseObject(jedisService.get("CacheAopTest.jedis"), CachedBean.Item.class).n);
		// The test expects the cached entry to have expired within this wait, so the next call
		// runs again and n becomes 2.
		Thread.sleep(1500);
		assertEquals(2, bean.jedis("j").n);
	}

	@Test
	public void jedisMethodWithDefaultLifetimeKeepsTheValue() {
		assertEquals("l1", bean.lasting("l"));
		assertEquals("l1", bean.lasting("l"));
		// A TTL of -1 means the key exists with no expiry.
		assertEquals(-1L, (long) jedisService.execute(jedis -> jedis.ttl("CacheAopTest.lasting")));
	}

	@Test
	public void methodOfAnInterfaceIsCached() {
		Function<String, String> function = bean;
		assertEquals("i1", function.apply("i"));
		assertEquals("i1", function.apply("i"));
	}

	@Test
	public void removeCacheEvictsAFixedKey() {
		bean.fixed("a");
		bean.fixed("b");
		// The second argument still hits the first call's entry, so the key does not depend on the
		// argument.
		assertEquals(1, CachedBean.calls);
		assertTrue(CacheUtil.removeCache("CacheAopTest.fixed"));
		// A second removal reports false because the key is already gone.
		assertFalse(CacheUtil.removeCache("CacheAopTest.fixed"));
		bean.fixed("a");
		assertEquals(2, CachedBean.calls);
	}
}
