/*
 * Model pairing an app name with a resource code that the app may access.
 */
package com.prinerix.oauth.model;

import com.prinerix.base.BaseModel;

/**
    app可访问资源
 */
public class AppResourceCode extends BaseModel {

    private static final long serialVersionUID = 1L;

    public String appName;

    /** 资源识别码 */
    public String resourceCode;
}
