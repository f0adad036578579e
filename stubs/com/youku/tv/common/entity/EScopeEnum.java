// Stand-in for the host's content scopes.
package com.youku.tv.common.entity;

public enum EScopeEnum {
    SCOPE_YINGSHI(1),
    SCOPE_DESKTOP(2);

    private final int mValue;

    EScopeEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
