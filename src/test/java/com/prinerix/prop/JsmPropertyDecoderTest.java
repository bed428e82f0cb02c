/*
 * Loads the test Spring context and checks that a bean built from an encrypted property arrives as
 * plain text, while an unencrypted property passes through unchanged.
 */
package com.prinerix.prop;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:test-context.xml")
public class JsmPropertyDecoderTest {

	@Autowired
	private ApplicationContext context;

	@Test
	public void encryptedValueArrivesDecrypted() {
		assertEquals("secret-value", context.getBean("decoded"));
		assertEquals("plain-value", context.getBean("plain"));
	}
}
