/*
 * Drives JsmInitListener through a servlet start and stop using a mock servlet context rooted at
 * the target directory with context path /app. The first test checks that WebContext picks up the
 * path and real path, that project settings are loaded, and that the app listener bean sees init
 * then close. The second swaps in an empty Spring context to show the listener still completes
 * without that bean. After each test the autowired context is put back into SpringContext.
 */
package com.prinerix.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import javax.servlet.ServletContextEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.StaticApplicationContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:test-context.xml")
public class JsmInitListenerTest {

	@Autowired
	private ApplicationContext context;

	@Autowired
	private TestAppListener appListener;

	@After
	public void restoreContext() {
		// SpringContext holds the context for static lookups, so without restoring it the empty
		// context from completesWithoutTheService would stay in place for later tests.
		new SpringContext().setApplicationContext(context);
	}

	private ServletContextEvent event() {
		String base = new File("target").getAbsolutePath();
		MockServletContext servletContext = new MockServletContext("file:" + base, null);
		servletContext.setContextPath("/app");
		return new ServletContextEvent(servletContext);
	}

	@Test
	public void startAndStopCallTheApplicationService() {
		// The autowired bean keeps its list between tests, so it is cleared before recording.
		appListener.calls.clear();
		JsmInitListener listener = new JsmInitListener();
		listener.contextInitialized(event());
		assertEquals("/app", WebContext.getContextPath());
		assertEquals(new File("target").getAbsolutePath(), new File(WebContext.getRealPath()).getAbsolutePath());
		// Starting the listener is expected to load project settings in which session.timeout is
		// 60.
		assertEquals(Integer.valueOf(60), ProjectContext.getAsInteger("session.timeout"));
		listener.contextDestroyed(event());
		assertEquals("[init, close]", appListener.calls.toString());
	}

	@Test
	public void completesWithoutTheService() {
		new SpringContext().setApplicationContext(new StaticApplicationContext());
		assertNull(SpringContext.getBean(TestAppListener.class));
		JsmInitListener listener = new JsmInitListener();
		listener.contextInitialized(event());
		listener.contextDestroyed(event());
		assertEquals("/app", WebContext.getContextPath());
	}
}
