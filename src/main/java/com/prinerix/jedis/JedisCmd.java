package com.prinerix.jedis;

import redis.clients.jedis.ShardedJedis;

/**
 * jedis操作命令接口
 * 
 *
 * @param <T>
 */
public interface JedisCmd<T> {

	/**
	 * run:执行命令接口
	 * @param jedis
	 * @return
	 */
	T run(ShardedJedis jedis);
}
