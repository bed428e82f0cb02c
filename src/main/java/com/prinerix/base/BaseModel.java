/*
 * Abstract base for serialisable models. It carries a public id and a logger named after the
 * runtime subclass, and renders itself as JSON with null fields written out.
 */
package com.prinerix.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.prinerix.utils.LogUtil;

import java.io.Serializable;

import org.slf4j.Logger;

public abstract class BaseModel implements ValidateModel, Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	protected Logger log = LogUtil.log(getClass());

	public Long id;

	public String toJSONString() {
		return JSON.toJSONString(this, SerializerFeature.WriteMapNullValue);
	}

}
