/*
 * Runs Session with session.jedis set to false and a mock request bound to the thread, showing
 * that fields and the user are kept as attributes of the HTTP session. Settings and the binding
 * are undone after each test.
 */
package com.prinerix.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.prinerix.TestSettings;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SessionHttpModeTest {

	private final MockHttpServletRequest request = new MockHttpServletRequest();

	@Before
	public void httpMode() throws Exception {
		TestSettings.use(Collections.singletonMap("session.jedis", "false"));
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	@After
	public void restore() {
		RequestContextHolder.resetRequestAttributes();
		TestSettings.reset();
	}

	@Test
	public void fieldsAndUserLiveInTheHttpSession() {
		// create stores the token under the sid attribute of the HTTP session.
		Session session = Session.create("t");
		assertEquals("t", request.getSession().getAttribute("sid"));
		session.set("f", "v");
		assertEquals("v", request.getSession().getAttribute("f"));
		session.del("f");
		assertNull(session.get("f"));

		SessionUser user = SessionRedisTest.user(7L, "A");
		session.setSessionUser(user);
		// A new Session on the same token returns the very same user object, since both read the
		// one HTTP session.
		assertSame(user, new Session("t").getSessionUser());
		// Logon lookup by uid stays false in this mode even after the user is set.
		assertFalse(Session.isLogon(7L));
		assertFalse(session.isExpire());
	}
}
