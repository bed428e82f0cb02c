/*
 * SQL Server 2000/2005 paging dialect, for servers that use TOP instead of OFFSET. concatCountSql
 * counts over the FROM part and removes an ORDER BY that follows the last ')'. concatPageSql nests
 * TOP queries, reusing getSqlBody from the base for the inner level. getSqlSource returns a named
 * source class that always returns the prepared BoundSql.
 */
package com.prinerix.mybatis;

import java.util.regex.Matcher;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.SqlSource;

/**
 * SqlServer2000/2005 数据库分页方言实现类
 * 
 * 
 */
public class SqlServerDialect extends AbstractDialect {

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
		// When the query contains no ')', the search starts at the beginning of the text.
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
		StringBuilder builder = new StringBuilder(sql.length() + 200);
		// 内层查询使用SQL的主体部分（即from之后的部分）
		builder.append("SELECT * FROM ( SELECT TOP ").append(limit).append(" * ").append(sql);
		// The inner level takes TOP offset rows over the text after the first FROM. getSqlBody
		// returns the whole query when no FROM surrounded by whitespace is found.
		builder.append(" FROM (SELECT TOP ").append(offset).append(" * ").append(getSqlBody(sql));
		// The aliases f and s name the inner and outer derived tables, which SQL Server requires
		// for subqueries in FROM.
		builder.append(") f").append(") s");
		
		return builder.toString();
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
