/*
 * Tests the OAuth client and the JsmOauthAuth token check against a local stub server. Before each
 * test a stub is built from a properties file, the client's endpoints and credentials are pointed
 * at it through TestSettings, and the client's static token is cleared by reflection. After each
 * test the stub is closed and the settings are reset. Tests count stub calls per endpoint to show
 * that a token is fetched once while valid, a short grant is refreshed at once, concurrent callers
 * share one fetch, and token checks are cached.
 */
package com.prinerix.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.prinerix.TestSettings;
import com.prinerix.annotation.RestAnn;
import com.prinerix.exception.AuthFailException;
import com.prinerix.exception.BaseException;
import com.prinerix.oauth.jsm.OauthClient;
import com.prinerix.stub.OauthStubServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:test-context.xml")
public class OauthTest {

	@Autowired
	private JsmOauthAuth auth;

	private OauthStubServer stub;

	@Before
	public void start() throws Exception {
		Properties settings = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/oauth-stub.properties"),
				StandardCharsets.UTF_8)) {
			settings.load(in);
		}
		stub = new OauthStubServer(0, settings);
		// useSecret reads stub.url, so the stub must exist before this call.
		useSecret("demo-secret");
		// the client keeps its token in static fields: every test starts without one
		Field held = OauthClient.class.getDeclaredField("oauthInfo");
		held.setAccessible(true);
		// Null works as the target because the field is static; without clearing it, a token left
		// by an earlier test would satisfy getAccessToken and the GET_TOKEN count would read 0.
		held.set(null, null);
	}

	/**
	 * Points all three client endpoints at the stub and sets the app credentials; a test can call
	 * it again to swap the secret, as refusedKeyThrows does with a wrong one.
	 */
	private void useSecret(String secret) throws Exception {
		Map<String, String> props = new HashMap<String, String>();
		props.put("oauth.getToken.url", stub.url(OauthStubServer.GET_TOKEN));
		props.put("oauth.refreshToken.url", stub.url(OauthStubServer.REFRESH_TOKEN));
		props.put("oauth.verifyToken.url", stub.url(OauthStubServer.VERIFY_TOKEN));
		props.put("oauth.appKey", "demo-key");
		props.put("oauth.appSecret", secret);
		TestSettings.use(props);
	}

	@After
	public void stop() {
		stub.close();
		TestSettings.reset();
	}

	private int calls(String path) {
		// A path with no entry in the stub's call map counts as zero calls, so the lookup does not
		// fail on an untouched endpoint.
		return stub.calls.containsKey(path) ? stub.calls.get(path).get() : 0;
	}

	/**
	 * These two empty methods only carry RestAnn permissions, which check finds by method name.
	 */
	@RestAnn(permission = "ORDER_READ")
	private void orders() {
	}

	@RestAnn(permission = "USER_ADMIN")
	private void users() {
	}

	/**
	 * Builds a request with a Bearer Authorization header and checks it against the permission on
	 * the named method's RestAnn, with false as the third argument.
	 */
	private boolean check(String token, String method) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("Authorization", "Bearer " + token);
		return auth.checkAuth(request, OauthTest.class.getDeclaredMethod(method).getAnnotation(RestAnn.class), false);
	}

	@Test
	public void clientTokenIsAskedOnceWhileValid() {
		String token = OauthClient.getAccessToken();
		assertEquals(stub.lastAccessToken, token);
		assertEquals(token, OauthClient.getAccessToken());
		assertEquals(1, calls(OauthStubServer.GET_TOKEN));
		assertEquals(0, calls(OauthStubServer.REFRESH_TOKEN));
	}

	@Test
	public void shortGrantIsRefreshedAtOnce() {
		// Changing the live stub settings shortens the grant; the test expects one GET_TOKEN
		// followed at once by one REFRESH_TOKEN, and the refreshed token to be the one returned.
		stub.settings.setProperty("expireIn", "100");
		String token = OauthClient.getAccessToken();
		assertEquals(1, calls(OauthStubServer.GET_TOKEN));
		assertEquals(1, calls(OauthStubServer.REFRESH_TOKEN));
		assertEquals(stub.lastAccessToken, token);
	}

	@Test
	public void threadsAskingAtOnceShareOneToken() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		// The latch holds all four tasks until countDown so they ask for the token together; the
		// test expects all four to get the stub's last token from a single GET_TOKEN call.
		CountDownLatch start = new CountDownLatch(1);
		List<Future<String>> tokens = new ArrayList<Future<String>>();
		for (int i = 0; i < 4; i++) {
			tokens.add(pool.submit(() -> {
				start.await();
				return OauthClient.getAccessToken();
			}));
		}
		start.countDown();
		for (Future<String> token : tokens) {
			String got = token.get();
			assertEquals(stub.lastAccessToken, got);
		}
		pool.shutdown();
		assertEquals(1, calls(OauthStubServer.GET_TOKEN));
	}

	@Test(expected = BaseException.class)
	public void refusedKeyThrows() throws Exception {
		useSecret("wrong");
		OauthClient.getAccessToken();
	}

	@Test
	public void tokenCheckIsAnsweredAndCached() throws Exception {
		String token = OauthClient.getAccessToken();
		assertTrue(check(token, "orders"));
		// After a successful check the client is expected to report the app info the stub returned
		// for the token.
		assertEquals("demo-app", OauthClient.getCurrentAppInfo());
		assertEquals(1, calls(OauthStubServer.VERIFY_TOKEN));
		// A second check of the same token must not reach VERIFY_TOKEN again, so the count stays
		// at 1.
		assertTrue(check(token, "orders"));
		assertEquals(1, calls(OauthStubServer.VERIFY_TOKEN));
	}

	@Test
	public void missingResourceOrUnknownTokenFails() throws Exception {
		String token = OauthClient.getAccessToken();
		int failures = 0;
		// check must throw AuthFailException both for a permission the token does not carry and
		// for a token the stub does not know; a false return would leave failures below 2.
		try {
			check(token, "users");
		} catch (AuthFailException e) {
			failures++;
		}
		try {
			check("unknown" + token, "orders");
		} catch (AuthFailException e) {
			failures++;
		}
		assertEquals(2, failures);
		assertNotEquals(0, calls(OauthStubServer.VERIFY_TOKEN));
	}
}
