package com.prinerix.rest.resp;

/**
 * JSM-Frame自身支持的所有响应类型,所有Controller方法返回值必须为其子类
 */
public interface JsmResp {
}
