/*
 * Callback that gets one result of type T, which may be null.
 */
package com.youku.dynamic.mtop;

public interface ResultCallback<T> {
    void onResult(T response);
}
