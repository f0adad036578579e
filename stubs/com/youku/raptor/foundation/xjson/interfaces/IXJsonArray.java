// Stand-in for the host's JSON array interface.
package com.youku.raptor.foundation.xjson.interfaces;

public interface IXJsonArray {
    int length();

    IXJsonObject optJSONObject(int index);

    String toJsonString();
}
