// Stand-in for the host's JSON array: wraps a fastjson JSONArray.
package com.youku.raptor.foundation.xjson.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.raptor.foundation.xjson.interfaces.IXJsonArray;
import com.youku.raptor.foundation.xjson.interfaces.IXJsonObject;

public class XJsonArray implements IXJsonArray {
    private final JSONArray mArray;

    public XJsonArray(JSONArray array) {
        mArray = array;
    }

    @Override
    public int length() {
        return mArray.size();
    }

    @Override
    public IXJsonObject optJSONObject(int index) {
        Object value = index < mArray.size() ? mArray.get(index) : null;
        return value instanceof JSONObject ? new XJsonObject((JSONObject) value) : null;
    }

    @Override
    public String toJsonString() {
        return mArray.toJSONString();
    }
}
