package com.prinerix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prinerix.annotation.EscapeType;
import com.prinerix.annotation.FieldAnn;
import com.prinerix.annotation.FieldType;
import com.prinerix.base.ValidateModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:test-context.xml")
public class ValidateUtilTest {

	public static class Address implements ValidateModel {
		@FieldAnn(minLen = 3)
		public String city = "Xian";
	}

	public static class User implements ValidateModel {
		@FieldAnn
		public String name = "<b>Tom</b>";
		@FieldAnn(required = false, type = FieldType.MOB_NO)
		public String mobile = "13800138000";
		@FieldAnn(required = false, regex = "[a-z]+", message = "只能是小写字母")
		public String code = "abc";
		@FieldAnn(required = false, minLen = 2, maxLen = 4, escape = EscapeType.NONE)
		public String nick = "<a>";
		@FieldAnn(required = false)
		public String pwd = "p1";
		@FieldAnn(required = false, el = "'#{pwd}' == '#{pwd2}'", message = "两次密码不一致")
		public String pwd2 = "p1";
		@FieldAnn(required = false, cb = "EvenCallback")
		public String even = "4";
		@FieldAnn
		public Address address = new Address();
		@FieldAnn
		public List<Address> items = new ArrayList<Address>(Collections.singletonList(new Address()));
	}

	public static class Account implements ValidateModel {
		@FieldAnn
		private String name = "<i>Ann</i>";
	}

	@Test
	public void privateFieldsAreCheckedAndEscaped() {
		Account account = new Account();
		assertNull(ValidateUtil.validate(account));
		assertEquals("&lt;i&gt;Ann&lt;/i&gt;", account.name);
	}

	@Test
	public void passingModelIsEscapedAfterTheChecks() {
		User user = new User();
		assertNull(ValidateUtil.validate(user));
		assertEquals("&lt;b&gt;Tom&lt;/b&gt;", user.name);
		assertEquals("<a>", user.nick);
	}

	@Test
	public void eachRuleReportsItsMessage() {
		User user = new User();
		user.name = " ";
		assertEquals("name不能为空", ValidateUtil.validate(user));
		user = new User();
		user.mobile = "12345";
		assertEquals("mobile必须为手机号", ValidateUtil.validate(user));
		user = new User();
		user.code = "ABC";
		assertEquals("code只能是小写字母", ValidateUtil.validate(user));
		user = new User();
		user.nick = "a";
		assertEquals("nick长度不能小于2", ValidateUtil.validate(user));
		user.nick = "abcde";
		assertEquals("nick长度不能大于4", ValidateUtil.validate(user));
		user = new User();
		user.pwd2 = "p2";
		assertEquals("pwd2两次密码不一致", ValidateUtil.validate(user));
		user = new User();
		user.even = "3";
		assertEquals("even必须为偶数", ValidateUtil.validate(user));
	}

	@Test
	public void nestedModelsAndLists() {
		User user = new User();
		user.address.city = "X";
		assertEquals("address.city长度不能小于3", ValidateUtil.validate(user));
		user = new User();
		user.items.get(0).city = null;
		assertEquals("items.city不能为空", ValidateUtil.validate(user));
		user = new User();
		user.items.clear();
		assertEquals("items不能为空", ValidateUtil.validate(user));
	}
}
