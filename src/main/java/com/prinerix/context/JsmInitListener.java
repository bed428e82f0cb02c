/*
 * Servlet context listener that brings up the framework when the web app starts and runs shutdown
 * hooks when it stops. Start-up fills WebContext, runs ProjectContext.init, calls the optional
 * JsmAppListenerService from Spring, then calls the subclass hook. Shutdown only calls that
 * service's close.
 */
package com.prinerix.context;

import com.prinerix.service.JsmAppListenerService;
import com.prinerix.utils.LogUtil;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;

/** 
 * app上下文初始化监听,触发初始化动作
 * 
 */
public class JsmInitListener implements ServletContextListener {

	private static Logger logger = LogUtil.log(JsmInitListener.class);

	/* 
	 * 介绍: 上下文结束
	 * @see javax.servlet.ServletContextListener#contextDestroyed(javax.servlet.ServletContextEvent)
	 */
	public void contextDestroyed(ServletContextEvent event) {
		// A null bean skips the close call; the completion log still runs.
		JsmAppListenerService jsmAppListenerService = SpringContext.getBean(JsmAppListenerService.class);
		if (jsmAppListenerService != null) {
			jsmAppListenerService.close(event);
		}
		logger.info("app close complete!");
	}

	/* 
	 * 介绍: 上下文初始化
	 * @see javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
	 */
	public void contextInitialized(ServletContextEvent event) {
		// The context path and the real disk path are stored before ProjectContext.init runs.
		WebContext.setContextPath(event.getServletContext().getContextPath());
		WebContext.setRealPath(event.getServletContext().getRealPath("/"));
		System.setProperty("file.encoding", "utf-8");
		
		ProjectContext.init();
		logger.info("jsm-frame init complete!");

		// The service is looked up only after framework init, and is skipped when getBean yields
		// null.
		JsmAppListenerService jsmAppListenerService = SpringContext.getBean(JsmAppListenerService.class);
		if (jsmAppListenerService != null) {
			jsmAppListenerService.init(event);
		}

		appContextInitialized(event);
		logger.info("app init complete!");
	}

	/**
	 * 子类实现,填充自定义初始化动作
	 * @param event
	 */
	protected void appContextInitialized(ServletContextEvent event) {

	}

}
