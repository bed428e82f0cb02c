/*
 * Attaches a description and a group name to a field, as BasePermissionConsts does for its
 * permission codes. Both default to empty and stay readable at runtime.
 */
package com.prinerix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface PermissionAnn {

	/**
	 * 权限描述
	 * @return
	 */
	String description() default "";

	/**
	 * 权限分组
	 * @return
	 */
	String groupName() default "";

}
