/*
 * Result row pairing a table name with its create statement text.
 */
package com.prinerix.dao.model;

/**
 * 介绍:创建表返回
 * 
 */
public class CreateTableInfo {

	public String Table;
	public String CreateTable;
}
