/*
 * Oracle paging dialect. The count SQL keeps only the part after FROM, without a trailing ORDER
 * BY. The page SQL nests the query twice so that ROWNUM can bound both ends of the window.
 * getSqlSource returns a named source class that always hands back the prepared BoundSql.
 */
package com.prinerix.mybatis;

import java.util.regex.Matcher;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.SqlSource;

/**
 * ORACLE 数据库分页方言实现类
 * 
 * 
 */
public class OracleDialect extends AbstractDialect {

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
			fromIndx = m.end();
		}

		// 求SQL的Order By部分
		int orderByIndx = sql.lastIndexOf(")");
		Matcher m1 = orderByPattern.matcher(sql);
		// lastIndexOf gives -1 when the query has no ')', and then the search starts at 0.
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
	public String concatPageSql(String sql,int offset,int limit) {
		StringBuilder buffer = new StringBuilder(sql.length() + 120);
		buffer.append("SELECT * FROM ( ");
		buffer.append(" SELECT TMP_PAGE.*, ROWNUM ROW_ID FROM ( ");
		buffer.append(sql);
		buffer.append(" ) TMP_PAGE WHERE ROWNUM <= ");
		// ROWNUM caps the inner level at offset + limit rows, and the outer filter on the saved
		// ROW_ID drops the first offset rows. With offset 20 and limit 10, ROW_ID 21 to 30 are
		// kept.
		buffer.append(offset + limit);
		buffer.append(" ) WHERE ROW_ID > ");
		buffer.append(offset);
		
		return buffer.toString();
	}

	@Override
	public SqlSource getSqlSource(BoundSql boundSql) {
		
		return new MySqlSource(boundSql);
	}
	
	public class MySqlSource implements SqlSource{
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
