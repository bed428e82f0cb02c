/*
 * Gives every service subclass a logger named after its runtime class.
 */
package com.prinerix.base;

import com.prinerix.utils.LogUtil;

import org.slf4j.Logger;

public class BaseService {

	protected Logger logger = LogUtil.log(this.getClass());

}
