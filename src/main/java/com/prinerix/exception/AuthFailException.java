/*
 * Unchecked exception for a failed authentication, carrying BasePairConsts.AUTH_FAIL's message.
 */
package com.prinerix.exception;

import com.prinerix.consts.BasePairConsts;

/**
 * 鉴权失败异常
 */
public class AuthFailException extends BaseException {

	private static final long serialVersionUID = 1L;

	public AuthFailException() {
		super(BasePairConsts.AUTH_FAIL.getMessage());
	}
}
