/*
 * Holds the settings of classpath project.properties, read as UTF-8 through the thread's context
 * class loader. init runs from JsmInitListener, and a read before it loads the file once.
 */
package com.prinerix.context;

import com.prinerix.utils.LogUtil;
import com.prinerix.utils.StringUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;

/**
 * 项目配置上下文
 */
public class ProjectContext {

	private static Logger logger = LogUtil.log(ProjectContext.class);

	public static final String PROJECT_PROPERTIES = "project.properties";

	private static Properties properties;

	/**
	 * 加载 project.properties
	 */
	public static void init() {
		Properties props = new Properties();
		try (InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(PROJECT_PROPERTIES)) {
			if (is == null) {
				logger.warn("{} not found in classpath", PROJECT_PROPERTIES);
			} else {
				props.load(new InputStreamReader(is, StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			logger.error("load " + PROJECT_PROPERTIES + " error!", e);
		}
		properties = props;
	}

	public static String get(String key) {
		if (properties == null) {
			init();
		}
		return properties.getProperty(key);
	}

	public static Integer getAsInteger(String key) {
		return StringUtil.toInteger(get(key));
	}

	/**
	 * session.jedis=true 时会话存在jedis中, 否则存在HttpSession中
	 */
	public static boolean isJedisSession() {
		return "true".equals(StringUtil.trim(get("session.jedis")));
	}
}
