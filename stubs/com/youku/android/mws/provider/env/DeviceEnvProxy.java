// Stand-in for the host's device environment: a device id kept in the host app's
// SharedPreferences, and the device model.
package com.youku.android.mws.provider.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.youku.android.mws.provider.OneService;

import java.util.UUID;

public class DeviceEnvProxy {
    private static final DeviceEnvProxy sProxy = new DeviceEnvProxy();

    public static DeviceEnvProxy getProxy() {
        return sProxy;
    }

    public synchronized String getUUID() {
        SharedPreferences prefs = OneService.getApplication().getSharedPreferences("standin_device", Context.MODE_PRIVATE);
        String id = prefs.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uuid", id).commit();
        }
        return id;
    }

    public String getUtdid() {
        return getUUID();
    }

    public String getDeviceName() {
        return Build.MODEL;
    }
}
