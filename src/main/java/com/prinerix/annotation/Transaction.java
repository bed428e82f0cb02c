/*
 * Transaction kinds for annotated methods; WRITE is the only one declared.
 */
package com.prinerix.annotation;

/**
 * 事务类型
 */
public enum Transaction {
	WRITE
}
