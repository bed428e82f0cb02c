/*
 * Checks the REST response types: a new RestResp reports success until a failure pair sets its
 * code and message, and its toString is JSON with code, message and result. IntegerResp keeps a
 * numeric code, and OptLog writes null fields into its JSON.
 */
package com.prinerix.rest.resp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.prinerix.consts.BasePairConsts;
import com.prinerix.dao.model.OptLog;

import org.junit.Test;

public class RespTest {

	@Test
	public void newResponseIsOkUntilAFailurePairIsSet() {
		RestResp<String> resp = new RestResp<String>();
		assertTrue(resp.isOK());
		assertEquals("成功!", resp.message);
		resp.setPair(BasePairConsts.FAIL);
		assertFalse(resp.isOK());
		resp.result = "r";
		assertEquals("{\"code\":\"1002\",\"message\":\"失败!\",\"result\":\"r\"}", resp.toString());
	}

	@Test
	public void integerRespAndModelJson() {
		IntegerResp<String> resp = new IntegerResp<String>();
		resp.code = 7;
		assertEquals(7, JSON.parseObject(resp.toString()).getIntValue("code"));
		assertTrue(new OptLog().toJSONString().contains("\"id\":null"));
	}
}
