// Stand-in for the host's JSON facade: parses a document into the given type with fastjson.
package com.youku.raptor.foundation.xjson.impl;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

public class XJson {
    private static final XJson sInstance = new XJson();

    public static XJson getGlobalInstance() {
        return sInstance;
    }

    public Object fromJson(String json, Type type) {
        return JSON.parseObject(json, type);
    }
}
