/*
 * Checks the count, page and body SQL that each Dialect builds, using one query with both a nested
 * and a trailing order by.
 */
package com.prinerix.mybatis;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DialectSqlTest {

	/**
	 * The inner order by sits in the subquery and must survive; only the trailing one after the
	 * where is dropped when counting.
	 */
	private static final String SQL = "select a, b from (select a, b from t order by a) x where b = ? order by b";

	private static final String COUNT = "select count(*) from (select a, b from t order by a) x where b = ?";

	@Test
	public void countDropsOnlyTheTrailingOrderBy() {
		for (Dialect d : new Dialect[] { new MysqlDialect(), new OracleDialect(), new Db2Dialect(),
				new SqlServerDialect(), new SqlServer2012Dialect() }) {
			assertEquals(d.getClass().getSimpleName(), COUNT, d.concatCountSql(SQL));
			assertEquals(d.getClass().getSimpleName(), "select count(*) from t", d.concatCountSql("select a from t order by a"));
		}
	}

	@Test
	public void pageSqlOfEachDialect() {
		// Each case asks for offset 30 and 15 rows, page 3 at 15 per page: Oracle keeps ROWNUM <=
		// 45 then ROW_ID > 30, DB2 uses the inclusive range 31 to 45.
		assertEquals(SQL + " limit 30 , 15", new MysqlDialect().concatPageSql(SQL, 30, 15));
		assertEquals("SELECT * FROM (  SELECT TMP_PAGE.*, ROWNUM ROW_ID FROM ( " + SQL
				+ " ) TMP_PAGE WHERE ROWNUM <= 45 ) WHERE ROW_ID > 30", new OracleDialect().concatPageSql(SQL, 30, 15));
		assertEquals("SELECT * FROM (SELECT TMP_PAGE.*,ROWNUMBER() OVER() AS ROW_ID FROM ( " + SQL
				+ " ) AS TMP_PAGE) TMP_PAGE WHERE ROW_ID BETWEEN 31 AND 45", new Db2Dialect().concatPageSql(SQL, 30, 15));
		assertEquals(SQL + " OFFSET 30 ROWS FETCH NEXT 15 ROWS ONLY", new SqlServer2012Dialect().concatPageSql(SQL, 30, 15));
	}

	@Test
	public void sqlBodyIsTheTextAfterTheFirstFrom() {
		assertEquals("t where x=1", new MysqlDialect().getSqlBody("select a from t where x=1"));
		// With no from, the whole statement is returned as the body.
		assertEquals("select 1", new MysqlDialect().getSqlBody("select 1"));
	}
}
