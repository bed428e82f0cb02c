/*
 * Returns an SLF4J logger named after the given class.
 */
package com.prinerix.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志工具类
 */
public class LogUtil {

    public static Logger log(Class<?> clazz) {
        return LoggerFactory.getLogger(clazz);
    }
}
