/*
 * Describes one API request: interface name, parameter string, version, and the response JSON
 * field that holds the resource.
 */
package com.youku.business.decider.entity;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.youku.raptor.framework.model.entity.BaseEntity;

/**
 * API 接口 参数信息
 */
@Keep
public final class ERuleApiInfo extends BaseEntity {

    /** API 请求的接口名 */
    public String api;

    /** API 请求的参数 */
    public String params;

    /** API 版本号 */
    public String version;

    /** 响应JSON中资源所在容器的字段名 */
    public String propertyKey;

    /**
     * params and propertyKey may be empty; only the interface name and the version are required.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(api) && !TextUtils.isEmpty(version);
    }

    @Override
    public String toString() {
        return "ERuleApiInfo{" + "api=" + api + ", params=" + params + ", propertyKey=" + propertyKey
                + ", version=" + version + "}";
    }

}
