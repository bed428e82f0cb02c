/*
 * Exercises HttpClientUtil's static calls against TestHttpServer. It checks the method, body and
 * Content-Type of GET, form POST, JSON POST, PUT and DELETE; null for a port nothing listens on;
 * forwarding of headers from the bound servlet request; file and image download; multipart upload;
 * and a response processor.
 */
package com.prinerix.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinerix.context.WebContext;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class HttpClientUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public TestHttpServer server = new TestHttpServer();

	@After
	public void unbind() {
		RequestContextHolder.resetRequestAttributes();
	}

	@Test
	public void callsCarryMethodBodyAndContentType() {
		assertEquals("GET ", HttpClientUtil.get(server.url("/g")));

		// The space in "x y" is form-encoded as +, and the server echoes the raw body.
		assertEquals("POST a=1&b=x+y", HttpClientUtil.post(server.url("/f"),
				Arrays.<NameValuePair>asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "x y"))));
		assertTrue(server.header("Content-Type").startsWith("application/x-www-form-urlencoded"));

		// A String body is sent as it is with Content-Type application/json, while an Object body
		// goes out serialised as JSON.
		assertEquals("POST {raw}", HttpClientUtil.post(server.url("/s"), "{raw}"));
		assertEquals("application/json", server.header("Content-Type"));
		assertEquals("POST {\"a\":1}", HttpClientUtil.post(server.url("/o"), (Object) Collections.singletonMap("a", 1)));

		assertEquals("PUT {\"b\":2}", HttpClientUtil.put(server.url("/p"), Collections.singletonMap("b", 2)));
		assertEquals("DELETE ", HttpClientUtil.delete(server.url("/d")));
		assertEquals("DELETE", server.last.getRequestMethod());
	}

	@Test
	public void unreachablePortGivesNull() throws Exception {
		// Binding to port 0 and then closing the socket yields a port with no listener, so the
		// call fails and getN answers null.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		assertNull(HttpClientUtil.getN("http://127.0.0.1:" + port + "/", 1));
	}

	@Test
	public void requestHeadersArePassedOn() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader(WebContext.JSM_REQ_ID, "rid");
		request.addHeader(WebContext.JSM_AT, "at");
		request.addHeader(WebContext.JSM_HT, "ht");
		request.addHeader(WebContext.JSM_TOKEN, "tok");
		// Binding the request makes it the current one. The server must then see its four values
		// as jsm-req-id, jsm-at, jsm-ht and jsm-token on the outgoing call.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		HttpClientUtil.post(server.url("/h"), "x");
		assertEquals("rid", server.header("jsm-req-id"));
		assertEquals("at", server.header("jsm-at"));
		assertEquals("ht", server.header("jsm-ht"));
		assertEquals("tok", server.header("jsm-token"));
		// DELETE passes the token on as well.
		HttpClientUtil.delete(server.url("/h"));
		assertEquals("tok", server.header("jsm-token"));
	}

	@Test
	public void filesDownloadAndUpload() throws Exception {
		String file = tmp.getRoot() + "/f.bin";
		assertEquals(file, HttpClientUtil.getFile(server.url("/bytes"), file));
		assertArrayEquals(TestHttpServer.BYTES, Files.readAllBytes(new File(file).toPath()));
		String image = tmp.getRoot() + "/i.png";
		// The header list given to getImage goes out with the request, as the X-A check shows.
		HttpClientUtil.getImage(server.url("/bytes"), image, Arrays.asList(new BasicHeader("X-A", "1")));
		assertEquals("1", server.header("X-A"));
		assertArrayEquals(TestHttpServer.BYTES, Files.readAllBytes(new File(image).toPath()));

		File upload = tmp.newFile("up.txt");
		Files.write(upload.toPath(), "content-of-file".getBytes());
		String answer = HttpClientUtil.postFile(server.url("/up"), upload.getPath());
		// The upload is multipart, with the file in a part named file; the server echoes it back
		// together with the file's content.
		assertTrue(answer.contains("name=\"file\""));
		assertTrue(answer.contains("content-of-file"));
	}

	@Test
	public void processorGetsTheResponse() {
		final AtomicInteger status = new AtomicInteger();
		// The lambda receives the response itself, here with status 200.
		HttpClientUtil.get(server.url("/x"), null, response -> status.set(response.getStatusLine().getStatusCode()));
		assertEquals(200, status.get());
	}
}
