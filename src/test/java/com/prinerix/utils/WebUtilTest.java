package com.prinerix.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.prinerix.consts.BasePermissionConsts;
import com.prinerix.context.WebContext;
import com.prinerix.session.Session;
import com.prinerix.session.SessionUser;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:test-context.xml")
public class WebUtilTest {

	@After
	public void unbind() {
		RequestContextHolder.resetRequestAttributes();
	}

	private void login(String... permissions) {
		String token = WebUtil.genToken("u");
		if (permissions.length > 0) {
			SessionUser user = new SessionUser();
			user.setUid(9100L);
			user.setPermissions(Arrays.asList(permissions));
			Session.create(token).setSessionUser(user);
		} else {
			Session.create(token);
		}
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader(WebContext.JSM_TOKEN, token);
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	@Test
	public void expressionsCombinePermissions() {
		login("A");
		assertTrue(WebUtil.hasPermissions("A|B"));
		assertFalse(WebUtil.hasPermissions("A&B"));
		assertTrue(WebUtil.hasPermissions("A||B"));
		assertFalse(WebUtil.hasPermissions("A&&B"));
		assertTrue(WebUtil.hasPermissions("(B|A)&A"));
		assertFalse(WebUtil.hasPermissions("A|("));
	}

	@Test
	public void superAdminPassesAndNoUserFails() {
		login(BasePermissionConsts.SUPER_ADMIN);
		assertTrue(WebUtil.hasPermissions("X&Y"));
		login();
		assertFalse(WebUtil.hasPermissions("A"));
	}

	@Test
	public void tokensDifferForOneId() {
		assertNotEquals(WebUtil.genToken("1"), WebUtil.genToken("1"));
	}
}
