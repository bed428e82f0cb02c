/*
 * Request permission-check modes; NONE is the only one declared.
 */
package com.prinerix.annotation;

/**
 * 权限验证方式
 */
public enum AuthType {
	NONE
}
