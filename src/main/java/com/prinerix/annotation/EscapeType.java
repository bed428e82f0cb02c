package com.prinerix.annotation;

/**
 * 字段转义方式, NONE 不转义
 */
public enum EscapeType {
	ALL, CSS, JS, HTML, NONE
}
