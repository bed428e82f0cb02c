/*
 * Serializable login user: a uid and the permission strings that WebContext.currentPermissions
 * returns. Both start null until their setters run.
 */
package com.prinerix.session;

import java.io.Serializable;
import java.util.List;

/**
 * 会话用户
 */
public class SessionUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long uid;

    private List<String> permissions;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
