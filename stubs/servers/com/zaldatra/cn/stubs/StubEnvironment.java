/*
 * Starts the stand-ins of stubs/ on loopback and points the app at them through settings only:
 * the JVM's http.proxyHost / http.proxyPort (http.nonProxyHosts cleared) lead every API host to the
 * ApiServer, and the app's settings deviceHost / devicePort lead the provisioning message to the
 * DeviceResponder. Used by the start command and the tests.
 */
package com.zaldatra.cn.stubs;

import android.content.Context;

import com.zaldatra.cn.activity.utils.BaseUtils;

public class StubEnvironment {
    public static final String DEVICE_MAC = "5CCF7F0A1B2C";

    public final ApiServer api;
    public final DeviceResponder device;

    public StubEnvironment() throws Exception {
        api = ApiServer.startHttp(0);
        device = new DeviceResponder(DEVICE_MAC);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    public void stop() {
        api.stop();
        device.stop();
    }

    /** The settings that send the provisioning message to the device stand-in. */
    public void pointApp(Context context) {
        BaseUtils.saveString(context, "deviceHost", "127.0.0.1");
        BaseUtils.saveString(context, "devicePort", String.valueOf(device.port()));
    }
}
