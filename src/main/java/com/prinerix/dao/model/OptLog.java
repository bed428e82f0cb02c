/*
 * Operation-log model with no fields of its own beyond BaseModel.
 */
package com.prinerix.dao.model;

import com.prinerix.base.BaseModel;

/**
 * 操作日志
 */
public class OptLog extends BaseModel {

	private static final long serialVersionUID = 1L;

}
