/*
 * Cell-text cleanup choices read from ExcelField.trimType, which defaults to NONE.
 */
package com.prinerix.excel;

/**
 * 导出时单元格文本的去空白方式
 */
public enum TrimType {
	NONE, SPACE, CRLF, TAB, ALL
}
