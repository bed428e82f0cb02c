/*
 * MySQL paging dialect that uses the base SqlSource. concatCountSql replaces the select list with
 * count(*) and drops an ORDER BY that comes after the last ')'. concatPageSql appends a LIMIT
 * clause to the query unchanged.
 */
package com.prinerix.mybatis;

import java.util.regex.Matcher;

/**
 * Mysql数据库分页方言实现类
 * 
 * 
 */
public class MysqlDialect extends AbstractDialect {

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
		// find(orderByIndx) searches only from the last ')' onward, so an ordering inside a
		// subquery is left in place.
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
		StringBuffer buffer = new StringBuffer();
		buffer.append(sql);
		// MySQL reads the two numbers as offset, then row count. With offset 20 and limit 10, this
		// produces " limit 20 , 10", which returns rows 21 to 30.
		buffer.append(" limit ").append(offset).append(" , ").append(limit);
		
		return buffer.toString();
	}
}
