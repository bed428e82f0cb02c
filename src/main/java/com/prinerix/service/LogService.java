/*
 * Contract for storing one operation log and returning its id, and for filling a Page with logs.
 */
package com.prinerix.service;

import com.prinerix.dao.model.OptLog;
import com.prinerix.dao.model.Page;

public interface LogService {
    /**
     * 添加日志
     * @param optLog 日志
     * @return 日志id
     */
    Long addLog(OptLog optLog);

    /**
     * 分页获取日志
     * @param page 分页对象
     */
    void pageList(Page<OptLog> page);
}
