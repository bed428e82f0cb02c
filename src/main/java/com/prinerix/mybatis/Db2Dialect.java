/*
 * DB2 paging dialect. concatCountSql turns a query into a count over its FROM part, and
 * concatPageSql wraps the query so that ROWNUMBER() OVER() numbers the rows from 1 and keeps one
 * window of them. getSqlSource returns a named source class that always returns the prepared
 * BoundSql.
 */
package com.prinerix.mybatis;

import java.util.regex.Matcher;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.SqlSource;

/**
 * DB2分页方言实现类
 * 
 * 
 */
public class Db2Dialect extends AbstractDialect {

	/**
	 * 拼接分页计数sql
	 * <p>Title: concatCountSql</p> 
	 * <p>Description: </p> 
	 * @param sql
	 * @return 
	 * @see com.prinerix.mybatis.Dialect#concatCountSql(java.lang.String)
	 */
	@Override
	public String concatCountSql(String sql) {
		StringBuffer countSql = new StringBuffer();
		countSql.append("select count(*) from ");

		// 求SQL的主体部分（即from部分及后面的所有之后，去掉排序和进行后的SQL）
		int fromIndx = 0;
		Matcher m = fromPattern.matcher(sql);
		if (m.find()) {
			// The count keeps the text after the first FROM and replaces the select list. For
			// example, "select a,b from t where x=1" becomes "select count(*) from t where x=1".
			fromIndx = m.end();
		}

		// 求SQL的Order By部分
		int orderByIndx = sql.lastIndexOf(")");
		Matcher m1 = orderByPattern.matcher(sql);
		// ORDER BY is cut only when it comes after the last ')', or anywhere when the query has
		// no ')', such as "select a from t order by a".
		if (m1.find(Math.max(orderByIndx, 0))) {
			countSql.append(sql.substring(fromIndx, m1.start()));
		} else {
			countSql.append(sql.substring(fromIndx));
		}

		return countSql.toString();
	}

	/**
	 * 拼接分页查询sql
	 * <p>Title: concatPageSql</p> 
	 * <p>Description: </p> 
	 * @param sql
	 * @param offset
	 * @param limit
	 * @return 
	 * @see com.prinerix.mybatis.Dialect#concatPageSql(java.lang.String, int, int)
	 */
	@Override
	public String concatPageSql(String sql, int offset, int limit) {
		// DB2 uses [ROWNUMBER() OVER()] for pagination; ROW_ID starts at 1
		StringBuilder dbpageSql = new StringBuilder(sql.length() + 140);
		dbpageSql.append("SELECT * FROM (SELECT TMP_PAGE.*,ROWNUMBER() OVER() AS ROW_ID FROM ( ");
		dbpageSql.append(sql);
		// Row numbers start at 1, hence offset + 1. With offset 20 and limit 10, rows with ROW_ID
		// 21 to 30 are returned.
		dbpageSql.append(" ) AS TMP_PAGE) TMP_PAGE WHERE ROW_ID BETWEEN ").append(offset + 1).append(" AND ").append((offset + limit));

		return dbpageSql.toString();
	}

	@Override
	public SqlSource getSqlSource(BoundSql boundSql) {

		return new MySqlSource(boundSql);
	}

	public class MySqlSource implements SqlSource {
		BoundSql boundSql;

		public MySqlSource(BoundSql boundSql) {
			super();
			this.boundSql = boundSql;
		}

		public BoundSql getBoundSql(Object parameterObject) {
			return boundSql;
		}
	}
}
