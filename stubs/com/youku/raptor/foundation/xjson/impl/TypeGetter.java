// Stand-in for the host's type capture: an anonymous subclass gives its type argument.
package com.youku.raptor.foundation.xjson.impl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeGetter<T> {

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
