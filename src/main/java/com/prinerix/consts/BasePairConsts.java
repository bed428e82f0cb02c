/*
 * Shared constants: two string keys for session and API statistics, and code-and-message Pairs for
 * common results. Codes group by prefix: 10xx general outcomes, 11xx authentication and
 * parameters, 12xx login and permission.
 */
package com.prinerix.consts;

import com.prinerix.pair.Pair;

/**
 * 系统常量，包括普遍返回状态等Pair
 */
public class BasePairConsts {

	public static final String SESSION_KEY 				= "jedis_session_key";
	public static final String API_STAT_KEY				= "api_stat_key";
	/*************************** 普遍返回状态 *****************************/
	/**
	 * 成功
	 */
	public static final Pair<String> OK = new Pair<String>("1001", "成功!");

	/**
	 * 失败
	 */
	public static final Pair<String> FAIL = new Pair<String>("1002", "失败!");

	/**
	 * 出错
	 */
	public static final Pair<String> ERROR = new Pair<String>("1003", "出错啦!");

	/**
	 * 鉴权失败
	 */
	public static final Pair<String> AUTH_FAIL = new Pair<String>("1101", "鉴权失败!");

	/**
	 * 参数错误
	 */
	public static final Pair<String> PARAMS_ERROR = new Pair<String>("1102", "参数错误!");

	/**
	 * 请登录
	 */
	public static final Pair<String> NO_LOGIN = new Pair<String>("1201", "需要登录");

	/**
	 * 无权限
	 */
	public static final Pair<String> NO_PERMISSION = new Pair<String>("1202", "无权限");

}
