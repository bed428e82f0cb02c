/*
 * Shared base for the paging dialects. It holds the patterns used to find FROM and ORDER BY, and
 * it rebuilds MyBatis statements around rewritten SQL. Subclasses supply the count and page SQL
 * text. That text is wrapped by createNewBoundSql, turned into a SqlSource by getSqlSource, and
 * then copied into a new MappedStatement that keeps the original's id, result maps, cache and key
 * settings. properties is only stored here, for subclasses to read.
 */
package com.prinerix.mybatis;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.SqlSource;

/**
 * 抽象数据库分页方言基类
 * 
 * 
 */
public abstract class AbstractDialect implements Dialect {

	/**
	 * Needs whitespace on both sides and ignores case. A FROM at the very start of the string, or
	 * a name such as from_date, is therefore not matched.
	 */
	protected static Pattern fromPattern = Pattern.compile("\\s+from\\s+",
			Pattern.CASE_INSENSITIVE);

	protected static Pattern orderByPattern = Pattern.compile("\\s+order\\s+by\\s+",
			Pattern.CASE_INSENSITIVE);

	protected Properties properties;

	/**
	 * 在生成分页SQL和COUNT SQL前被调用。将插件中的一些参数传递给方言的具体实现类
	 * <p>
	 * Title: setProperties
	 * </p>
	 * <p>
	 * Description:
	 * </p>
	 * 
	 * @param properties
	 * @see com.prinerix.mybatis.Dialect#setProperties(java.util.Properties)
	 */
	@Override
	public void setProperties(Properties properties) {

		this.properties = properties;
	}

	/**
	 * 创建BoundSql对象
	 */
	@Override
	public BoundSql createNewBoundSql(MappedStatement ms, BoundSql boundSql,
			String pageSql) {

		// Reuses the original parameter mappings and parameter object, so the placeholders in the
		// new SQL must keep their original order.
		BoundSql newBoundSql = new BoundSql(ms.getConfiguration(), pageSql, boundSql.getParameterMappings(), boundSql.getParameterObject());

		// The constructor does not carry additional parameters, so each one named by a mapping is
		// copied across.
		for (ParameterMapping mapping : boundSql.getParameterMappings()) {
			String prop = mapping.getProperty();
			if (boundSql.hasAdditionalParameter(prop)) {
				newBoundSql.setAdditionalParameter(prop, boundSql.getAdditionalParameter(prop));
			}
		}

		return newBoundSql;
	}

	/**
	 * 抽象出创建MappedStatement的方法
	 */
	@Override
	public MappedStatement createNewMappedStatement(MappedStatement ms, BoundSql boundSql, String pageSql) {
		
		return createNewMappedStatement(ms, getSqlSource(createNewBoundSql(ms, boundSql, pageSql)));
	}

	/**
	 * 创建mybatis查询SQL对象
	 * 
	 * @param ms
	 * @param newSqlSource
	 * @return
	 */
	@Override
	public MappedStatement createNewMappedStatement(MappedStatement ms, SqlSource newSqlSource) {
		MappedStatement.Builder builder = new MappedStatement.Builder(ms.getConfiguration(), ms.getId(), newSqlSource, ms.getSqlCommandType());

		builder.resource(ms.getResource());
		builder.fetchSize(ms.getFetchSize());
		builder.statementType(ms.getStatementType());
		builder.keyGenerator(ms.getKeyGenerator());

		if (ms.getKeyProperties() != null && ms.getKeyProperties().length != 0) {
			StringBuilder keyProperties = new StringBuilder();
			for (String keyProperty : ms.getKeyProperties()) {
				keyProperties.append(keyProperty).append(",");
			}
			// Removes the trailing comma, so keys id and code become "id,code".
			keyProperties.delete(keyProperties.length() - 1, keyProperties.length());

			builder.keyProperty(keyProperties.toString());
		}

		builder.timeout(ms.getTimeout());

		builder.parameterMap(ms.getParameterMap());
		builder.resultMaps(ms.getResultMaps());
		builder.resultSetType(ms.getResultSetType());
		builder.cache(ms.getCache());
		builder.flushCacheRequired(ms.isFlushCacheRequired());
		builder.useCache(ms.isUseCache());

		return builder.build();
	}

	/**
	 * 求SQL的主体部分（即from之后的部分）
	 * 
	 * @param pageSql
	 * @return
	 */
	@Override
	public String getSqlBody(String pageSql) {
		// 求SQL的主体部分（即from之后的部分）
		int fromIndx = 0;
		Matcher m = fromPattern.matcher(pageSql);
		if (m.find()) {
			// With no whitespace-surrounded FROM, the offset stays 0 and the whole string is
			// returned. For example, "select a from t where x=1" gives "t where x=1".
			fromIndx = m.end();
		}

		pageSql = pageSql.substring(fromIndx);

		return pageSql;
	}

	/**
	 * 默认的SqlSource的实现
	 */
	@Override
	public SqlSource getSqlSource(BoundSql boundSql) {

		// The returned source ignores its argument and always hands back the same prepared
		// BoundSql.
		return new SqlSource() {
			public BoundSql getBoundSql(Object parameterObject) {
				return boundSql;
			}
		};
	}
}
