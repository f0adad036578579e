// Stand-in for the host's server result: a {"data": ...} document.
package com.youku.uikit.model.entity;

import com.alibaba.fastjson.JSON;
import com.youku.raptor.foundation.xjson.impl.TypeGetter;

public class EResult<T> {
    public T data;

    public static <T> T deserializeResult(String json, TypeGetter<EResult<T>> typeGetter) {
        EResult<T> result = JSON.parseObject(json, typeGetter.getType());
        return result == null ? null : result.data;
    }
}
