package com.prinerix.auth;

import com.prinerix.annotation.RestAnn;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求鉴权接口
 */
public interface Auth {

    /**
     * 校验请求是否有权访问
     * @param request 请求
     * @param restAnn 服务注解, permission 为资源码
     * @param isTry 是否仅尝试
     * @return 是否通过
     */
    boolean checkAuth(HttpServletRequest request, RestAnn restAnn, boolean isTry);
}
