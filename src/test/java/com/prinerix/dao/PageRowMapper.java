package com.prinerix.dao;

import com.prinerix.dao.model.Page;

import java.util.List;

import org.apache.ibatis.annotations.Select;

/**
 * A mapper whose query takes a Page, and one that takes a plain value.
 */
public interface PageRowMapper {

	@Select("select id from page_row where name = #{queryMap.name} order by id")
	List<Integer> page(Page<Integer> page);

	@Select("select id from page_row where name = #{name} order by id")
	List<Integer> byName(String name);
}
