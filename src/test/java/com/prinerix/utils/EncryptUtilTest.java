/*
 * Checks EncryptUtil's digests of "abc" against fixed outputs and its encodings in both
 * directions. md5 and lappMd5 return upper-case hex while sha1 and sha return lower case, with sha
 * giving the same value as sha1.
 */
package com.prinerix.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncryptUtilTest {

	@Test
	public void digestsMatchKnownValues() {
		assertEquals("900150983CD24FB0D6963F7D28E17F72", EncryptUtil.md5("abc"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptUtil.sha1("abc"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptUtil.sha("abc"));
		assertEquals("11A061D536208DA4CA2937AEE968B8EC", EncryptUtil.lappMd5("abc"));
	}

	@Test
	public void encodingsRoundTrip() {
		assertEquals("YWJj", EncryptUtil.base64Encode("abc"));
		assertEquals("abc", EncryptUtil.base64Decode("YWJj"));
		// urlEncode writes a space as + and escapes & and =, in form style.
		assertEquals("a+b%26c%3D", EncryptUtil.urlEncode("a b&c="));
		assertEquals("a b&c=", EncryptUtil.urlDecode("a+b%26c%3D"));
		assertEquals("PQ==", EncryptUtil.soeEncode("A"));
		assertEquals("hello soe", EncryptUtil.soeDecode(EncryptUtil.soeEncode("hello soe")));
	}
}
