/*
 * Response that carries a POI Workbook and the file name to download it under.
 */
package com.prinerix.rest.resp;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Excel响应
 *
 */
public class ExcelResp implements JsmResp {
    public Workbook workbook;
    public String fileName;
}
