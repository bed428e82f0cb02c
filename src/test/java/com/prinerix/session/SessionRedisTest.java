/*
 * Exercises Session against Redis through the autowired JedisService: storing fields and the user
 * under a token, marking the uid as logged on, extending lifetimes with live, and ending a session
 * by token or by uid. Each test uses its own token and uid, so the tests do not touch each other's
 * keys.
 */
package com.prinerix.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinerix.jedis.JedisService;
import com.prinerix.utils.WebUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:test-context.xml")
public class SessionRedisTest {

	@Autowired
	private JedisService jedisService;

	/**
	 * Also used by SessionHttpModeTest to build a user with a uid and permission list.
	 */
	static SessionUser user(long uid, String... permissions) {
		SessionUser user = new SessionUser();
		user.setUid(uid);
		user.setPermissions(Arrays.asList(permissions));
		return user;
	}

	/**
	 * Reads the remaining lifetime of a key in seconds through a raw Jedis call.
	 */
	private long ttl(final String key) {
		return jedisService.execute(jedis -> jedis.ttl(key));
	}

	@Test
	public void fieldsAndUserLiveInRedis() {
		String token = WebUtil.genToken("1");
		Session session = Session.create(token);
		session.set("f", "v");
		assertEquals("v", session.get("f"));
		session.del("f");
		assertNull(session.get("f"));

		session.setSessionUser(user(9001L, "A"));
		assertTrue(Session.isLogon(9001L));
		assertEquals(Long.valueOf(9001L), new Session(token).getSessionUser().getUid());
		assertEquals(Arrays.asList("A"), new Session(token).getSessionUser().getPermissions());

		// Shrinking the token's lifetime to 5 first makes the check meaningful: live must push
		// both the token key and the per-uid key back above 5 seconds.
		jedisService.expire(token, 5);
		session.live();
		assertTrue(ttl(token) > 5);
		assertTrue(ttl("SESSION_USER_KEY_PFRFIX_9001") > 5);

		session.invalid();
		assertTrue(session.isExpire());
		assertFalse(jedisService.exists(token));
		assertFalse(Session.isLogon(9001L));
	}

	@Test
	public void invalidOnANewSessionObjectLogsTheUserOff() {
		String token = WebUtil.genToken("3");
		Session.create(token).setSessionUser(user(9003L));
		// A fresh Session object for the token, not the one that set the user, must still find the
		// user to log it off and remove the token key.
		new Session(token).invalid();
		assertFalse(Session.isLogon(9003L));
		assertFalse(jedisService.exists(token));
	}

	@Test
	public void flushOnANewSessionObjectKeepsTheUser() {
		String token = WebUtil.genToken("4");
		Session.create(token).setSessionUser(user(9004L));
		// flush on a fresh object must keep the stored user and the logon mark.
		new Session(token).flush();
		assertEquals(Long.valueOf(9004L), new Session(token).getSessionUser().getUid());
		assertTrue(Session.isLogon(9004L));
	}

	@Test
	public void expireEndsTheSessionFromTheUid() {
		String token = WebUtil.genToken("2");
		Session session = Session.create(token);
		session.setSessionUser(user(9002L));
		assertFalse(session.isExpire());
		// Ending by uid returns true, clears the logon mark, and also makes the token's session
		// report expired.
		assertTrue(Session.expire(9002L));
		assertFalse(Session.isLogon(9002L));
		assertTrue(new Session(token).isExpire());
	}
}
