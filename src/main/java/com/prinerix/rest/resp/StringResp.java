/*
 * Response with a String status code and a result, serialized to JSON by toString; setPair copies
 * both code and message from a Pair.
 */
package com.prinerix.rest.resp;

import com.alibaba.fastjson.JSON;
import com.prinerix.consts.BasePairConsts;
import com.prinerix.pair.Pair;

/**
 * D2T,返回的状态码为字符串类型
 *
 */
public class StringResp<T> extends CodeResp<String> {
    public T result;

    /**
     * Every new response starts as BasePairConsts.OK, so a caller that never calls setPair returns
     * success.
     */
    public StringResp() {
        setPair(BasePairConsts.OK);
    }

    public void setPair(Pair<String> pair){
        this.code = pair.getCode();
        this.message = pair.getMessage();
    }

    @Override
    public String toString(){
        return JSON.toJSONString(this);
    }
}
