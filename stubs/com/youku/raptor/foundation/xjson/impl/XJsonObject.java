// Stand-in for the host's JSON object: wraps a fastjson JSONObject.
package com.youku.raptor.foundation.xjson.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.raptor.foundation.xjson.interfaces.IXJsonArray;
import com.youku.raptor.foundation.xjson.interfaces.IXJsonObject;

public class XJsonObject implements IXJsonObject {
    private final JSONObject mObject;

    public XJsonObject(JSONObject object) {
        mObject = object;
    }

    @Override
    public String optString(String key) {
        String value = mObject.getString(key);
        return value == null ? "" : value;
    }

    @Override
    public IXJsonArray optJSONArray(String key) {
        Object value = mObject.get(key);
        return value instanceof JSONArray ? new XJsonArray((JSONArray) value) : null;
    }

    @Override
    public int length() {
        return mObject.size();
    }

    @Override
    public Object getObjectImpl() {
        return mObject;
    }

    @Override
    public <T> T fromJson(Class<T> clazz) {
        try {
            return mObject.toJavaObject(clazz);
        } catch (com.alibaba.fastjson2.JSONException e) {
            throw new com.alibaba.fastjson.JSONException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return mObject.toJSONString();
    }
}
