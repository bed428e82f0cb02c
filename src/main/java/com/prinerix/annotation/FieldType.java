/*
 * Field-validation value types, each holding the Chinese type name that t() returns for use in
 * hint messages.
 */
package com.prinerix.annotation;

/**
 * 字段值类型, t() 为校验提示中的类型名称
 */
public enum FieldType {
	ALL("任意"), NUMBER("数字"), EN_NUMBER("字母或数字"), CHINESE("中文"), DATE("日期"), DATE_TIME("日期时间"),
	EMAIL("邮箱"), ID_CARD("身份证号"), IPV4("IP地址"), MOB_NO("手机号"), TEL_NO("电话号码"), MONEY("金额"),
	URL("网址"), BANK_CARD("银行卡号");

	private final String name;

	FieldType(String name) {
		this.name = name;
	}

	public String t() {
		return name;
	}
}
