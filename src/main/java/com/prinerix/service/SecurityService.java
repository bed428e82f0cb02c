package com.prinerix.service;

import java.util.List;

/**
 * SpringSecurity安全认证接口
 *
 */
public interface SecurityService {

    /**
     * 判断用户是否有该角色权限
     * @param roleId 角色id
     * @return true or false
     */
    boolean hasRole(Long roleId);

    /**
     * 判断用户是否有这些角色中的任何角色
     * @param roleIds 角色集合
     * @return true or false
     */
    boolean hasAnyRole(List<Long> roleIds);

    /**
     * 判断用户是否有该权限
     * @param uri 权限对应的请求路径
     * @return true or false
     */
    boolean hasPermission(String uri);

    /**
     * 判断用户是否有这些权限中的任何权限
     * @param uris 权限对应的请求路径集合
     * @return true or false
     */
    boolean hasAnyPermission(List<String> uris);
}
