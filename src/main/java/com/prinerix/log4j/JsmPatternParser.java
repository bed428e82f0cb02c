/*
 * Extends log4j's pattern parser with a %z conversion that writes the request identifier from
 * WebContext into each log line. As the superclass scans a pattern, it calls finalizeConverter for
 * each conversion character. The character 'z' registers the inner converter, and every other
 * character gets the standard handling.
 */
package com.prinerix.log4j;

import com.prinerix.context.WebContext;

import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

/**
 * @ClassName: JsmPatternParser
 * @Description:JsmPatternParser
 *
 */
public class JsmPatternParser extends PatternParser {

	/**
	 * @Title:JsmPatternParser
	 * @Description:构造函数
	 * @param pattern
	 */
	public JsmPatternParser(String pattern) {
		super(pattern);
	}
	
	/**
	 * 日志输出格式
	 * <p>Title: finalizeConverter</p> 
	 * <p>Description: </p> 
	 * @param c 
	 * @see org.apache.log4j.helpers.PatternParser#finalizeConverter(char)
	 */
	protected void finalizeConverter(char c) {
        switch (c) {
        case 'z':
            //请求唯一标识ID：%z
            addConverter(new JsmRidPatternConverter(formattingInfo));
            // Clears the buffered conversion text, as the built-in cases do, so that it is not
            // later output as literal text next to the new converter.
            currentLiteral.setLength(0);
            break;
        default:
            // Any other character, such as m or n, keeps log4j's built-in meaning.
            super.finalizeConverter(c);
        }
    }
	
	/**
	 * @ClassName: JsmRidPatternConverter
	 * @Description:JsmRidPatternConverter
	 *
	 */
	private class JsmRidPatternConverter extends PatternConverter {

		/**
		 * @Title:JsmRidPatternConverter
		 * @Description:构造函数
		 * @param formattingInfo 
		 */
		JsmRidPatternConverter(FormattingInfo formattingInfo) {
            super(formattingInfo);
            init();
        }
		
		private void init() {
		}
		
		/**
		 * 日志数据转换
		 * <p>Title: convert</p> 
		 * <p>Description: </p> 
		 * @param event
		 * @return 
		 * @see org.apache.log4j.helpers.PatternConverter#convert(org.apache.log4j.spi.LoggingEvent)
		 */
		public String convert(LoggingEvent event) {
            // Runs for every logging event and writes whatever WebContext.getRequestId returns at
            // that moment. Width and alignment from the pattern, as in %-10z, are applied by the
            // inherited format method.
            return WebContext.getRequestId();
        }
    }
}
