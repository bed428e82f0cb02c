/*
 * Runs HttpBrowser against TestHttpServer. It covers cookies kept between calls on one opened
 * browser, a POST that stops at a redirect, PUT and DELETE echoes, image download and upload, and
 * an HTTPS server whose certificate the client must refuse.
 */
package com.prinerix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpBrowserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public TestHttpServer server = new TestHttpServer();

	@Test
	public void cookiesAreSentBack() {
		HttpBrowser browser = HttpBrowser.open();
		browser.get(server.url("/cookie"));
		// The second request must carry the sid cookie that /cookie set on the first, so the
		// browser keeps cookies between its own calls.
		browser.get(server.url("/next"));
		assertEquals("sid=abc", server.header("Cookie"));
		browser.addCookie("extra", "1", "127.0.0.1", "/");
		browser.get(server.url("/next"));
		assertTrue(server.header("Cookie").contains("extra=1"));
	}

	@Test
	public void redirectPutAndDelete() {
		HttpBrowser browser = HttpBrowser.open();
		String location = browser.post(server.url("/redirect"),
				Collections.<NameValuePair>singletonList(new BasicNameValuePair("a", "1")));
		// The 302 from /redirect is not followed: post answers the Location header's value.
		assertEquals("/target", location);
		assertEquals("PUT {\"x\":1}", browser.put(server.url("/p"), "{\"x\":1}"));
		// The server echoes the method, a space and the body, so an empty body leaves a trailing
		// space.
		assertEquals("DELETE ", browser.delete(server.url("/d")));
	}

	@Test
	public void imagesDownloadAndUpload() throws Exception {
		HttpBrowser browser = HttpBrowser.open();
		String path = tmp.getRoot() + "/img.png";
		assertEquals(path, browser.getImage(server.url("/bytes"), path));
		assertArrayEquals(TestHttpServer.BYTES, Files.readAllBytes(new File(path).toPath()));
		String answer = browser.postImage(server.url("/up"), path);
		assertTrue(answer.contains("name=\"media\""));
		// /missing answers 404, so getImage returns null and leaves no file at the target path.
		assertNull(browser.getImage(server.url("/missing"), tmp.getRoot() + "/missing.png"));
		assertFalse(new File(tmp.getRoot(), "missing.png").exists());
	}

	@Test
	public void certificateThatNoTrustedAuthoritySignedIsRefused() throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(getClass().getResourceAsStream("/self-signed.p12"), pass);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// Port 0 lets the system pick a free port. The server presents the key loaded from the
		// test keystore, and the client is expected to answer null instead of the body ok.
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		https.start();
		try {
			assertNull(HttpBrowser.open().get("https://127.0.0.1:" + https.getAddress().getPort() + "/"));
		} finally {
			https.stop(0);
		}
	}
}
