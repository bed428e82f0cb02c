/*
 * Response with an Integer status code and a result; toString serializes the whole object to JSON.
 */
package com.prinerix.rest.resp;

import com.alibaba.fastjson.JSON;

/**
 * D2T,返回的状态码为数字类型
 *
 */
public class IntegerResp<T> extends CodeResp<Integer> {
    public T result;

    @Override
    public String toString(){
        return JSON.toJSONString(this);
    }
}
