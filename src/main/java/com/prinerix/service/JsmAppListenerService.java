package com.prinerix.service;

import javax.servlet.ServletContextEvent;

/**
 * 系统初始化监听后续自定义方法
 *
 */
public interface JsmAppListenerService {
    /**
     * 系统启动后数据初始化方法
     * @param event 监听对象
     */
    void init(ServletContextEvent event);

    /**
     * 系统关闭是数据保存等
     * @param event 监听对象
     */
    void close(ServletContextEvent event);
}
