/*
 * JUnit rule that starts the server before each test and stops it after. Each request runs through
 * handle, which records the exchange and body for the test to inspect and answers by path.
 */
package com.prinerix.utils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.rules.ExternalResource;

/**
 * A test rule: an HTTP server on a free port of 127.0.0.1 that keeps the last request it saw. /redirect
 * answers 302, /cookie sets a cookie, /bytes answers fixed bytes, /missing answers 404, and every
 * other path echoes the method and body.
 */
public class TestHttpServer extends ExternalResource {

	public static final byte[] BYTES = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, 3 };

	private HttpServer server;

	/**
	 * Set on the server's handler thread and read on the test thread, hence volatile. header reads
	 * from it, so a request must have arrived first.
	 */
	public volatile HttpExchange last;

	public volatile String body;

	@Override
	protected void before() throws IOException {
		// Port 0 lets the system pick a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public String header(String name) {
		return last.getRequestHeaders().getFirst(name);
	}

	private void handle(HttpExchange exchange) throws IOException {
		last = exchange;
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		// The whole body is read before answering, so it can be echoed and kept in body.
		try (InputStream is = exchange.getRequestBody()) {
			byte[] buf = new byte[1024];
			for (int n; (n = is.read(buf)) != -1;) {
				in.write(buf, 0, n);
			}
		}
		body = new String(in.toByteArray(), "UTF-8");
		String path = exchange.getRequestURI().getPath();
		// The default answer is the method, a space and the body, for example POST a=1.
		byte[] answer = (exchange.getRequestMethod() + " " + body).getBytes("UTF-8");
		int status = 200;
		if (path.equals("/redirect")) {
			exchange.getResponseHeaders().add("Location", "/target");
			status = 302;
		} else if (path.equals("/cookie")) {
			exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
		} else if (path.equals("/bytes")) {
			answer = BYTES;
		} else if (path.equals("/missing")) {
			status = 404;
		}
		exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
		// The exact byte count is passed, so the client reads a fixed-length body. A 302 or 404
		// still carries the echo.
		exchange.sendResponseHeaders(status, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	@Override
	protected void after() {
		// Delay 0 stops the server at once.
		server.stop(0);
	}
}
