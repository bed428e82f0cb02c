/*
 * Unchecked exception for a missing permission. Its text reaches both getMessage and getMsg
 * through the base constructor.
 */
package com.prinerix.exception;

/**
 * 没有权限异常
 * 
 *
 */
public class NoPermissionException extends BaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param msg
	 */
	public NoPermissionException(String msg) {
		super(msg);
	}
}
