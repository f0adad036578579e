/*
 * API-call rule carrying the request description plus which container and card type to refresh
 * afterwards and a refresh-type flag.
 */
package com.youku.business.decider.entity;

import android.support.annotation.Keep;

/**
 * API 接口 规则
 */
@Keep
public final class ERuleApi extends ERule {

    // API 请求参数信息
    public ERuleApiInfo apiInfo;

    // 执行成功后 刷新的容器
    public String afterExcContentId;

    // 执行成功后 刷新的卡片类型
    public String afterExcContentType;

    // 区分请求API后是否有刷新操作
    public int afterExcRefreshType;

    /**
     * Valid only when the base fields are set and apiInfo exists with api and version; the refresh
     * fields are not checked.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && apiInfo != null && apiInfo.isValid();
    }

    @Override
    public String toString() {
        return "ERuleApi{" + "apiInfo=" + apiInfo + ", id=" + id + ", actionType=" + actionType + ", trigger=" + trigger
                + ", exception=" + exception + ", afterExcRefreshType=" + afterExcRefreshType + ", afterExcContentType="
                + afterExcContentType + ", afterExcContentId=" + afterExcContentId + "}";
    }

}
