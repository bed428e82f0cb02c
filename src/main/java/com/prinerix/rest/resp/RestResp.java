/*
 * StringResp whose isOK is true when code equals BasePairConsts.OK's code; the JSONField setting
 * keeps isOK out of the serialized JSON.
 */
package com.prinerix.rest.resp;

import com.alibaba.fastjson.annotation.JSONField;
import com.prinerix.consts.BasePairConsts;

/**
 * 服务方返回的对象
 *
 */
public class RestResp<T> extends StringResp<T> {

    @JSONField(serialize = false)
    public boolean isOK() {
        return code.equals(BasePairConsts.OK.getCode());
    }
}
