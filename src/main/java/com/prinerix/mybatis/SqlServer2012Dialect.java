/*
 * SQL Server 2012 paging dialect. concatCountSql counts over the FROM part and drops an ORDER BY
 * that follows the last ')'. concatPageSql appends OFFSET and FETCH to the query unchanged.
 * getSqlSource returns a named source class that always returns the prepared BoundSql.
 */
package com.prinerix.mybatis;

import java.util.regex.Matcher;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.SqlSource;

/**
 * SqlServer2012 数据库分页方言实现类
 * 
 * 
 */
public class SqlServer2012Dialect extends AbstractDialect {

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
		// The ORDER BY search starts at the last ')'. In "select * from (select a from t order by
		// a) x order by b", only the final ORDER BY is removed.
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
		StringBuilder builder = new StringBuilder(sql.length() + 64);
		builder.append(sql);
		// SQL Server accepts OFFSET ... FETCH only after an ORDER BY, so the incoming query must
		// already end with one. With offset 20 and limit 10, rows 21 to 30 are returned.
		builder.append(" OFFSET ").append(offset).append(" ROWS FETCH NEXT ").append(limit).append(" ROWS ONLY");
		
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
