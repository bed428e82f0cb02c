/*
 * Base for request objects, marking them as validatable and rendering them as JSON that keeps null
 * fields.
 */
package com.prinerix.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.prinerix.utils.LogUtil;

import org.slf4j.Logger;

public class BaseReq implements ValidateModel {

	protected Logger logger = LogUtil.log(this.getClass());

	/**
	 * 转为JSON字符串
	 */
	public String toJSONString() {
		return JSON.toJSONString(this, SerializerFeature.WriteMapNullValue);
	}

}
