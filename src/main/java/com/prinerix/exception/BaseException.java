/*
 * Unchecked exception that keeps its text both as the standard message and in a separate msg
 * field. toString returns only the message, without the class name.
 */
package com.prinerix.exception;

/**
 * 基本异常类
 * 
 *
 */
public class BaseException extends RuntimeException {

	private static final long serialVersionUID = -2656643850256885602L;

	/**
	 * msg:异常信息
	 */
	private String msg;

	public BaseException(String msg) {
		super(msg);
		setMsg(msg);
	}

	public BaseException(String msg, Throwable cause) {
		// With this constructor, getMessage and toString report the cause's text, while msg is
		// still held separately for getMsg.
		super(cause);
		setMsg(msg);
	}

	@Override
	public String toString() {
		return getMessage();
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
