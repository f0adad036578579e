// Stand-in for the host's JSON object interface.
package com.youku.raptor.foundation.xjson.interfaces;

public interface IXJsonObject {
    String optString(String key);

    IXJsonArray optJSONArray(String key);

    int length();

    Object getObjectImpl();

    /** Maps the object onto the class's public fields; throws fastjson's JSONException when it can't. */
    <T> T fromJson(Class<T> clazz);
}
