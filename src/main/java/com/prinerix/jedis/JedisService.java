/*
 * Runs Redis commands on a ShardedJedisPool: execute borrows a connection, runs one JedisCmd and
 * gives the connection back, and the named methods are the commands the framework uses.
 */
package com.prinerix.jedis;

import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

/**
 * jedis服务
 */
public class JedisService {

	/**
	 * Shared by every call; each command borrows one connection from this pool.
	 */
	private ShardedJedisPool shardedJedisPool;

	public JedisService(ShardedJedisPool shardedJedisPool) {
		this.shardedJedisPool = shardedJedisPool;
	}

	/**
	 * 执行命令, 用完归还连接
	 */
	public <T> T execute(JedisCmd<T> cmd) {
		// try-with-resources closes the ShardedJedis, which hands it back to the pool even when
		// cmd throws, and the exception still reaches the caller.
		try (ShardedJedis jedis = shardedJedisPool.getResource()) {
			return cmd.run(jedis);
		}
	}

	public String get(final String key) {
		return execute(jedis -> jedis.get(key));
	}

	public String set(final String key, final String value) {
		return execute(jedis -> jedis.set(key, value));
	}

	public String setex(final String key, final int seconds, final String value) {
		// A non-positive lifetime stores the value with no expiry: seconds 0 runs SET, seconds 60
		// runs SETEX.
		return execute(jedis -> seconds > 0 ? jedis.setex(key, seconds, value) : jedis.set(key, value));
	}

	public Long hset(final String key, final String field, final String value) {
		return execute(jedis -> jedis.hset(key, field, value));
	}

	public String hget(final String key, final String field) {
		return execute(jedis -> jedis.hget(key, field));
	}

	public Long hdel(final String key, final String... fields) {
		// Removes all listed fields in one HDEL and returns how many of them existed.
		return execute(jedis -> jedis.hdel(key, fields));
	}

	public Long expire(final String key, final int seconds) {
		return execute(jedis -> jedis.expire(key, seconds));
	}

	public boolean exists(final String key) {
		return execute(jedis -> jedis.exists(key));
	}

	public Long del(final String key) {
		return execute(jedis -> jedis.del(key));
	}
}
