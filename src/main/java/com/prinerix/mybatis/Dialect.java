package com.prinerix.mybatis;

import java.util.Properties;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;

/**
 * 数据库分页方言接口
 * 
 * 
 */
public interface Dialect {

	/**
	 * 在生成分页SQL和COUNT SQL前被调用。将插件中的一些参数传递给方言的具体实现类
	 * @param properties
	 */
	public void setProperties(Properties properties);
	
	/**
	 * 抽象出创建MappedStatement的方法
	 * @param ms
	 * @param newSqlSource
	 * @return
	 */
	public MappedStatement createNewMappedStatement(MappedStatement ms, SqlSource newSqlSource);
	
	/**
	 * 创建mybatis查询SQL对象
	 * @param ms
	 * @param boundSql
	 * @param pageSql
	 * @return
	 */
	public MappedStatement createNewMappedStatement(MappedStatement ms, BoundSql boundSql, String pageSql);
	
	/**
	 * 创建BoundSql对象
	 * @param ms
	 * @param boundSql
	 * @param pageSql
	 * @return
	 */
	public BoundSql createNewBoundSql(MappedStatement ms, BoundSql boundSql, String pageSql);
	
	/**
	 * 拼接分页计数sql
	 * @param sql
	 * @return
	 */
	public String concatCountSql(String sql);
	
	/**
	 * 拼接分页查询sql
	 * @param sql
	 * @param offset
	 * @param limit
	 * @return
	 */
	public String concatPageSql(String sql,int offset,int limit);
	
	/**
	 * 求SQL的主体部分（即from之后的部分）
	 * @param pageSql
	 * @return
	 */
	public String getSqlBody(String pageSql);
	
	/**
	 * 根据查询SQL获取数据库查询对象
	 * @param boundSql
	 * @return
	 */
	public SqlSource getSqlSource(BoundSql boundSql);
}
