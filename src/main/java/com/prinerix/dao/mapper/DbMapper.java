/*
 * MyBatis mapper that lists table names and fetches one table's create info, bound as tableName.
 */
package com.prinerix.dao.mapper;

import com.prinerix.dao.model.CreateTableInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DbMapper {

	List<String> showTables();

	List<CreateTableInfo> showCreateTable(@Param("tableName") String tableName);

}
