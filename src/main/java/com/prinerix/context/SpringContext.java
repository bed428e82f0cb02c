/*
 * Keeps the Spring ApplicationContext statically, so code outside Spring can look up beans and
 * messages. Lookups answer null when there is no context or no such bean, and messages fall back
 * to the code itself.
 */
package com.prinerix.context;

import java.util.Locale;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Spring上下文
 */
public class SpringContext implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public static Object getBean(String name) {
		try {
			return applicationContext == null ? null : applicationContext.getBean(name);
		} catch (BeansException e) {
			return null;
		}
	}

	public static <T> T getBean(Class<T> cls) {
		try {
			return applicationContext == null ? null : applicationContext.getBean(cls);
		} catch (BeansException e) {
			return null;
		}
	}

	/**
	 * 取国际化信息, 没有时返回code本身
	 */
	public static String getMessage(String code, Object... args) {
		if (applicationContext == null) {
			return code;
		}
		return applicationContext.getMessage(code, args, code, Locale.getDefault());
	}
}
