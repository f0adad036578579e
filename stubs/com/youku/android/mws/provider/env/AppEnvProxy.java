// Stand-in for the host's app environment: the host application's package name and version code.
package com.youku.android.mws.provider.env;

import android.app.Application;
import android.content.pm.PackageManager;

import com.youku.android.mws.provider.OneService;

public class AppEnvProxy {
    private static final AppEnvProxy sProxy = new AppEnvProxy();

    public static AppEnvProxy getProxy() {
        return sProxy;
    }

    public String getPackageName() {
        return OneService.getApplication().getPackageName();
    }

    public int getVersionCode() {
        Application app = OneService.getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
