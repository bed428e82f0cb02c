/*
 * Checks Page on its own: parsing a query string into the query map, converting map values to
 * typed values, and page arithmetic with its guards for bad input.
 */
package com.prinerix.dao.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinerix.utils.DateUtil;

import java.util.Date;

import org.junit.Test;

public class PageTest {

	@Test
	public void parsesQueryStringAndDropsEmptyValues() {
		Page<Object> page = new Page<Object>();
		// c= has an empty value and is dropped, and %20 decodes to a space, so the map holds two
		// entries.
		page.setQueryString("a=1&b=x%20y&c=");
		assertEquals(2, page.getQueryMap().size());
		assertEquals("1", page.getQueryMap().get("a"));
		assertEquals("x y", page.getQueryMap().get("b"));
	}

	@Test
	public void convertsParamsToTypes() {
		Page<Object> page = new Page<Object>();
		page.setQueryString("i=12&l=99&f=1.5&bad=x&d=2024-03-05&b=2024-03-05 10:20:30&e=2024-03-05");
		page.convertParamToInteger("i");
		page.convertParamToLong("l");
		page.convertParamToFloat("f");
		// x is not an integer, so the entry ends up null instead of throwing.
		page.convertParamToInteger("bad");
		page.convertParamToDate("d");
		page.convertParamToDateOfBegin("b");
		// Begin-of-day conversion yields midnight even though the value carries 10:20:30, while
		// end-of-day yields 23:59:59.999 of the given date.
		page.convertParamToDateOfEnd("e");
		assertEquals(12, page.getQueryMap().get("i"));
		assertEquals(99L, page.getQueryMap().get("l"));
		assertEquals(1.5f, page.getQueryMap().get("f"));
		assertNull(page.getQueryMap().get("bad"));
		assertEquals(DateUtil.parse("2024-03-05", "yyyy-MM-dd"), page.getQueryMap().get("d"));
		assertEquals(DateUtil.parse("2024-03-05 00:00:00"), page.getQueryMap().get("b"));
		Date end = (Date) page.getQueryMap().get("e");
		assertEquals("2024-03-05 23:59:59.999", DateUtil.format(end, "yyyy-MM-dd HH:mm:ss.SSS"));
	}

	@Test
	public void computesPagesAndGuardsBadInput() {
		Page<Object> page = new Page<Object>();
		// Zero page number and size fall back to 1 and 15; with no total set the page count is
		// still 1.
		page.setPageNo(0);
		page.setPageSize(0);
		assertEquals(1, page.getPageNo());
		assertEquals(15, page.getPageSize());
		assertEquals(1, page.getTotalPage());

		// 31 rows at 15 per page round up to 3 pages; on page 1 there is no previous page and the
		// next is 2.
		page.setTotalCount(31);
		assertEquals(3, page.getTotalPage());
		assertFalse(page.isHasPrevPage());
		assertEquals(2, page.getNextPage());
		// Page 3 starts at (3 - 1) * 15 = 30; on the last page the next page stays 3 and the
		// previous is 2.
		page.setPageNo(3);
		assertEquals(30, page.getBeginIndex());
		assertEquals(2, page.getPrevPage());
		assertFalse(page.isHasNextPage());
		assertEquals(3, page.getNextPage());
		assertTrue(page.isHasPrevPage());
	}
}
