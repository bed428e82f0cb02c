/*
 * MyBatis plugin that pages a query whose parameter object is a Page. It picks the dialect from
 * the Page's dbDialect or from the plugin's dialect property, hands the plugin's properties to it,
 * counts the rows with the dialect's count SQL on the same connection and parameters, then runs
 * the dialect's page SQL and puts the rows into the Page. Other queries pass through untouched.
 */
package com.prinerix.mybatis;

import com.prinerix.dao.model.Page;
import com.prinerix.exception.BaseException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * 分页插件, 参数为Page时按方言分页
 * 
 */
@Intercepts({ @Signature(type = Executor.class, method = "query", args = { MappedStatement.class, Object.class,
		RowBounds.class, ResultHandler.class }) })
public class PageInterceptor implements Interceptor {

	private static final Map<String, Class<? extends Dialect>> DIALECTS = new HashMap<String, Class<? extends Dialect>>();

	static {
		DIALECTS.put("mysql", MysqlDialect.class);
		DIALECTS.put("oracle", OracleDialect.class);
		DIALECTS.put("db2", Db2Dialect.class);
		DIALECTS.put("sqlserver", SqlServerDialect.class);
		DIALECTS.put("sqlserver2012", SqlServer2012Dialect.class);
	}

	private Properties properties = new Properties();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		Object[] args = invocation.getArgs();
		if (!(args[1] instanceof Page)) {
			return invocation.proceed();
		}
		MappedStatement ms = (MappedStatement) args[0];
		Page page = (Page) args[1];
		String dialectName = page.getDbDialect() != null ? page.getDbDialect() : properties.getProperty("dialect");
		Class<? extends Dialect> dialectClass = dialectName == null ? null : DIALECTS.get(dialectName.toLowerCase());
		if (dialectClass == null) {
			throw new BaseException("unknown page dialect:" + dialectName);
		}
		Dialect dialect = dialectClass.newInstance();
		dialect.setProperties(properties);

		BoundSql boundSql = ms.getBoundSql(page);
		String sql = boundSql.getSql();
		// 计数
		BoundSql countSql = dialect.createNewBoundSql(ms, boundSql, dialect.concatCountSql(sql));
		Executor executor = (Executor) invocation.getTarget();
		try (PreparedStatement ps = executor.getTransaction().getConnection().prepareStatement(countSql.getSql())) {
			new DefaultParameterHandler(ms, page, countSql).setParameters(ps);
			try (ResultSet rs = ps.executeQuery()) {
				page.setTotalCount(rs.next() ? rs.getLong(1) : 0);
			}
		}
		// 分页查询
		args[0] = dialect.createNewMappedStatement(ms, boundSql,
				dialect.concatPageSql(sql, page.getBeginIndex(), page.getPageSize()));
		List list = (List) invocation.proceed();
		page.setList(list);
		return list;
	}

	@Override
	public void setProperties(Properties properties) {
		this.properties = properties;
	}
}
