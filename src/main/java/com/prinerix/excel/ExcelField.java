package com.prinerix.excel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.apache.poi.ss.usermodel.CellType;

/**
 * Excel 列配置, 用在 public 字段上; 用在类上时作为未注解字段的默认配置
 */
@Target({ ElementType.FIELD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelField {

	/** 表头名称, 为空时用字段名 */
	String name() default "";

	/** 忽略此字段 */
	boolean ignore() default false;

	/** 列宽(字符数) */
	int width() default 0;

	/** 日期或数字格式 */
	String format() default "";

	CellType cellType() default CellType.STRING;

	TrimType trimType() default TrimType.NONE;

	/** 行高 */
	int height() default 0;

	/** 值替换规则, 如 "1|男;2|女" */
	String replaceRule() default "";
}
