/*
 * Removes one key from the two named Ehcache beans and from the Redis service looked up from the
 * Spring context. It reports whether any of them held the key.
 */
package com.prinerix.utils;

import com.prinerix.context.SpringContext;
import com.prinerix.jedis.JedisService;

import net.sf.ehcache.Cache;

public class CacheUtil {
    /**
     * 按key清除 CacheAnn 的缓存: ehQueryCache, ehEnternalCache 和 jedis
     * @param key 缓存key, 如 CacheAnn 的 cacheKey
     * @return 任一缓存中有此key时为true
     */
    public static boolean removeCache(String key) {
        boolean removed = false;
        // Both caches are tried even after one reports a removal, so the key is cleared
        // everywhere, and a null bean is skipped.
        for (String name : new String[] { "ehQueryCache", "ehEnternalCache" }) {
            Cache cache = (Cache) SpringContext.getBean(name);
            if (cache != null && cache.remove(key)) {
                removed = true;
            }
        }
        JedisService jedisService = (JedisService) SpringContext.getBean("jedisService");
        // del returns a count of deleted keys, and any positive count marks the key as removed.
        if (jedisService != null && jedisService.del(key) > 0) {
            removed = true;
        }
        return removed;
    }
}
