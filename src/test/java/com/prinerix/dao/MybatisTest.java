/*
 * Builds a MyBatis session from mybatis-config.xml once per class, creates a page_row table with
 * 40 rows, and checks schema statements and Page-driven paged queries against it. One session is
 * shared by every test and closed after the class.
 */
package com.prinerix.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinerix.dao.mapper.DbMapper;
import com.prinerix.dao.model.CreateTableInfo;
import com.prinerix.dao.model.Page;

import java.io.InputStream;
import java.sql.Statement;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MybatisTest {

	private static SqlSessionFactory factory;

	private static SqlSession session;

	@BeforeClass
	public static void createTable() throws Exception {
		try (InputStream in = MybatisTest.class.getResourceAsStream("/mybatis-config.xml")) {
			factory = new SqlSessionFactoryBuilder().build(in);
		}
		// true turns on auto-commit, so the inserts below are visible without an explicit commit.
		session = factory.openSession(true);
		try (Statement st = session.getConnection().createStatement()) {
			// Dropping first lets the class run again against a database that still has the table.
			st.execute("drop table if exists page_row");
			st.execute("create table page_row (id int primary key, name varchar(20))");
			for (int i = 1; i <= 40; i++) {
				// Rows 1 to 31 get name x and 32 to 40 get y, so a query for x matches 31 rows,
				// which at 15 per page gives pages of 15, 15 and 1.
				st.execute("insert into page_row values (" + i + ", '" + (i <= 31 ? "x" : "y") + "')");
			}
		}
	}

	@AfterClass
	public static void close() {
		session.close();
	}

	@Test
	public void schemaStatements() {
		DbMapper mapper = session.getMapper(DbMapper.class);
		assertTrue(mapper.showTables().contains("page_row"));
		CreateTableInfo info = mapper.showCreateTable("page_row").get(0);
		assertEquals("page_row", info.Table);
		assertTrue(info.CreateTable.startsWith("CREATE TABLE `page_row`"));
	}

	@Test
	public void pageQueryIsCountedAndLimited() {
		PageRowMapper mapper = session.getMapper(PageRowMapper.class);
		Page<Integer> page = new Page<Integer>(15);
		page.setQueryString("name=x");
		// mapper.page is expected to fill the passed page in place: the total of all matches and
		// only the rows of the current page, filtered by queryMap.name taken from the query
		// string.
		mapper.page(page);
		assertEquals(31, page.getTotalCount());
		assertEquals(3, page.getTotalPage());
		assertEquals(15, page.getList().size());
		assertEquals(Integer.valueOf(1), page.getList().get(0));
		assertEquals(Integer.valueOf(15), page.getList().get(14));

		Page<Integer> third = new Page<Integer>(15);
		third.setQueryString("name=x");
		third.setPageNo(3);
		// Page 3 begins at index 30, so only id 31 remains, both in the returned list and in the
		// page.
		List<Integer> rows = mapper.page(third);
		assertEquals(1, rows.size());
		assertEquals(Integer.valueOf(31), third.getList().get(0));

		// A query without a Page argument returns all 31 matches unpaged.
		assertEquals(31, mapper.byName("x").size());
	}
}
