/*
 * Download response that holds an arbitrary output object and its file name.
 */
package com.prinerix.rest.resp;

/**
 * 文件下载响应
 *
 */
public class FileResp implements JsmResp {
    public Object outputObject;
    public String fileName;
}
