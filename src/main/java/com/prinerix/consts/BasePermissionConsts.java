/*
 * Holds permission codes; the annotation labels SUPER_ADMIN with a description and group.
 */
package com.prinerix.consts;

import com.prinerix.annotation.PermissionAnn;

public class BasePermissionConsts {

	/**
	 * 超级管理员权限
	 */
	@PermissionAnn(description = "超级管理", groupName = "系统")
	public static final String SUPER_ADMIN = "SUPER_ADMIN";

}
