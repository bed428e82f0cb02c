/*
 * Implements the application start and stop service by appending "init" or "close" to a public
 * list, which the listener test reads as "[init, close]".
 */
package com.prinerix.context;

import com.prinerix.service.JsmAppListenerService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContextEvent;

/**
 * An application's start and stop hooks, recording the calls.
 */
public class TestAppListener implements JsmAppListenerService {

	public final List<String> calls = new ArrayList<String>();

	public void init(ServletContextEvent event) {
		calls.add("init");
	}

	public void close(ServletContextEvent event) {
		calls.add("close");
	}
}
