/*
 * Checks that the %z conversion of JsmPatternLayout prints the JSM_REQ_ID header of the request
 * bound to the current thread, and prints nothing when no request is bound. The binding is cleared
 * after each test so it cannot leak into the other.
 */
package com.prinerix.log4j;

import static org.junit.Assert.assertEquals;

import com.prinerix.context.WebContext;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class JsmPatternLayoutTest {

	private final LoggingEvent event = new LoggingEvent("x", Logger.getLogger("x"), Level.INFO, "hello", null);

	@After
	public void unbind() {
		RequestContextHolder.resetRequestAttributes();
	}

	@Test
	public void writesTheRequestIdOfTheCurrentRequest() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader(WebContext.JSM_REQ_ID, "rid-1");
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
		assertEquals("rid-1 hello" + Layout.LINE_SEP, new JsmPatternLayout("%z %m%n").format(event));
	}

	@Test
	public void writesNothingOutsideARequest() {
		// With no request bound, %z yields an empty string, so the line starts with the separating
		// space.
		assertEquals(" hello" + Layout.LINE_SEP, new JsmPatternLayout("%z %m%n").format(event));
	}
}
