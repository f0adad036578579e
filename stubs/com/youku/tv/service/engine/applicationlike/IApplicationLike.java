// Stand-in for the host's module entry point.
package com.youku.tv.service.engine.applicationlike;

public interface IApplicationLike {
    void onCreate();

    void onStop();
}
