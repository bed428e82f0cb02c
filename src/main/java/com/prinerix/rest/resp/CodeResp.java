/*
 * Generic base response that carries a status code of type C and a message.
 */
package com.prinerix.rest.resp;

/**
 * 带有状态码的响应
 *
 */
public class CodeResp<C> implements JsmResp {
    public C code;
    public String message;
}
