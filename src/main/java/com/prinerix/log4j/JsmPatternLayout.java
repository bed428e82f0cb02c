/*
 * Log4j pattern layout that hands pattern parsing to JsmPatternParser, so its patterns can use the
 * extra %z conversion alongside the standard ones. Both the no-argument constructor and a null
 * pattern fall back to %m%n, which is the message followed by a line separator.
 */
package com.prinerix.log4j;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.PatternParser;

/**
 * @ClassName: JsmPatternLayout
 * @Description:JsmPatternLayout
 *
 */
public class JsmPatternLayout extends PatternLayout {
	
	/**
	 * @Title:JsmPatternLayout
	 * @Description:构造函数
	 * @param pattern
	 */
	public JsmPatternLayout(String pattern) {
		super(pattern);
	}
	
	/**
	 * @Title:JsmPatternLayout
	 * @Description:构造函数
	 */
	public JsmPatternLayout() {
		this("%m%n");
	}

	/**
	 * (非 Javadoc) 
	 * <p>Title: createPatternParser</p> 
	 * <p>Description: </p> 
	 * @param pattern
	 * @return 
	 * @see org.apache.log4j.PatternLayout#createPatternParser(java.lang.String)
	 */
	protected PatternParser createPatternParser(String pattern) {
		// The PatternLayout constructor calls this while it parses the pattern, so the null check
		// also covers a null passed to the one-argument constructor.
		return new JsmPatternParser(pattern == null ? "%m%n" : pattern);
	}
}
