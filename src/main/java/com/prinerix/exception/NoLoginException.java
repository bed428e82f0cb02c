/*
 * Unchecked exception for a missing login. Its text reaches both getMessage and getMsg through the
 * base constructor.
 */
package com.prinerix.exception;

/**
 * 未登录异常
 * 
 *
 */
public class NoLoginException extends BaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param msg
	 */
	public NoLoginException(String msg) {
		super(msg);
	}
	
}
