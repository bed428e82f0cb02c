/*
 * Code and message are set only by the constructor, and there are no setters.
 */
package com.prinerix.pair;

/**
 * 状态码和信息
 * @param <T> 状态码类型
 */
public class Pair<T> {

	private T code;

	private String message;

	public Pair(T code, String message) {
		this.code = code;
		this.message = message;
	}

	public T getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
