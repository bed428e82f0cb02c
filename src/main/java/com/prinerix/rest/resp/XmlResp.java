/*
 * Response that wraps an XML string returned by a controller method.
 */
package com.prinerix.rest.resp;

/**
 * XML响应
 *
 */
public class XmlResp implements JsmResp {
    public String xml;
}
