package com.prinerix.base;

/** 
 * 验证回调方法
 * 
 */
public interface ValidateCallback {

	/**
	 * 执行验证回调方法
	 * @param 	fieldValue	字段值
	 * @param 	obj			验证的model
	 * @return
	 */
	String exe(Object fieldValue, ValidateModel obj);

}
