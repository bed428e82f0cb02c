/*
 * Runtime-readable rules attached to model fields for checking and escaping: presence, value type,
 * pattern, message, length bounds, plus el and cb strings. Every attribute has a default, so a
 * bare annotation is valid.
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
public @interface FieldAnn {

	boolean required() default true;

	FieldType type() default FieldType.ALL;

	String regex() default "";

	String message() default "";

	String el() default "";

	String cb() default "";

	int minLen() default -1;

	int maxLen() default -1;

	EscapeType escape() default EscapeType.ALL;

}
