package com.prinerix.utils;

import com.prinerix.exception.BaseException;

/**
 * 异常工具类
 */
public class ExceptionUtil {

    /**
     * 抛出BaseException, 不会返回
     * @param msg 异常信息
     */
    public static void failed(String msg) {
        throw new BaseException(msg);
    }
}
