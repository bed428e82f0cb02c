package com.prinerix.base;

/**
 * 介绍: model中字段验证
 * 
 */
public interface ValidateModel {

}
