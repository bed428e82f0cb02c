package com.prinerix.utils;

import com.prinerix.base.ValidateCallback;
import com.prinerix.base.ValidateModel;

/**
 * A validation callback, found through validator.package: the value must be an even number.
 */
public class EvenCallback implements ValidateCallback {

	public String exe(Object fieldValue, ValidateModel obj) {
		return Integer.parseInt(fieldValue.toString()) % 2 == 0 ? null : "必须为偶数";
	}
}
