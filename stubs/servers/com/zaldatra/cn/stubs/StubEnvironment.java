/*
 * Starts the stand-ins of stubs/ on loopback and points the app at them through settings only:
 * the JVM's https.proxyHost / https.proxyPort (http.nonProxyHosts: localhost only) lead every API
 * host through the ConnectProxy to the ApiServer, javax.net.ssl.trustStore trusts its certificate
 * (server.p12), and the app's settings deviceHost / devicePort lead the provisioning message to the
 * DeviceResponder. Used by the start command and the tests.
 */
package com.zaldatra.cn.stubs;

import android.content.Context;

import com.zaldatra.cn.activity.utils.BaseUtils;

public class StubEnvironment {
    public static final String DEVICE_MAC = "5CCF7F0A1B2C";

    public final ApiServer api;
    public final ConnectProxy proxy;
    public final DeviceResponder device;

    public StubEnvironment() throws Exception {
        api = ApiServer.startHttps(0, "stubs/servers", false);
        proxy = new ConnectProxy(api.port());
        device = new DeviceResponder(DEVICE_MAC);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.port()));
        System.setProperty("http.nonProxyHosts", "localhost");
        System.setProperty("javax.net.ssl.trustStore", "stubs/servers/server.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public void stop() {
        proxy.stop();
        api.stop();
        device.stop();
    }

    /** The settings that send the provisioning message to the device stand-in. */
    public void pointApp(Context context) {
        BaseUtils.saveString(context, "deviceHost", "127.0.0.1");
        BaseUtils.saveString(context, "devicePort", String.valueOf(device.port()));
    }
}
