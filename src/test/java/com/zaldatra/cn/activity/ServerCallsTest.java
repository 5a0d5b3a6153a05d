/*
 * Drives TestMethodActivity's buttons against the API stub server that the base class provides,
 * waiting after each click until the server's state shows the request, then checks that the
 * activity stops locating once it is destroyed. A second test calls X3HttpsUtils directly against
 * its own HTTPS stub server: it registers a user and asks for a list page, then removes the BC
 * security provider to check that a failed SSL setup comes back through the callback. Answer
 * collects the result text of each call.
 */
package com.zaldatra.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.zaldatra.cn.activity.http.X3HttpsUtils;
import com.zaldatra.cn.activity.ui.TestMethodActivity;
import com.zaldatra.cn.stubs.ApiServer;

import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The device vendor's calls of TestMethodActivity, and X3HttpsUtils over mutual TLS.
 */
public class ServerCallsTest extends AppTestCase {

    @Test
    public void testButtonsBindRenameUnbindAndDeleteDevice34OfMerchant5() {
        int userid = loggedIn("13900000031");
        int merchant = 0;
        // newMerchant returns the new id, and the loop adds merchants until an id of 5 or more
        // comes back; the later wait for merchantId 5 relies on this. Each name carries the
        // previous id, so the first one is 店0.
        while (merchant < 5) {
            merchant = newMerchant(userid, "店" + merchant);
        }
        int device = 0;
        // Each address is built from the previous id, so every call gets a different one:
        // AABBCC000000 first, then AABBCC000012 after id 12.
        while (device < 34) {
            device = newDevice(userid, String.format("AABBCC%06d", device), "插座");
        }
        // This is granted before setup so the activity can register a LocationManager listener;
        // without it, the final assertion would hold without testing anything.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<TestMethodActivity> controller = Robolectric.buildActivity(TestMethodActivity.class).setup();
        TestMethodActivity screen = controller.get();
        // The object is held once because the server changes it in place. The delete is checked on
        // the map, since this object stays alive.
        ApiServer.Device device34 = stubs.api.devices.get(34);
        // Each click waits for its effect before the next, which keeps the bind, rename, unbind
        // and delete requests in that order.
        click(screen, R.id.btn1);
        waitFor(() -> device34.merchantId == 5);
        click(screen, R.id.btn4);
        waitFor(() -> "战斗机".equals(device34.name));
        click(screen, R.id.btn2);
        waitFor(() -> device34.merchantId == 0);
        click(screen, R.id.btn3);
        waitFor(() -> !stubs.api.devices.containsKey(34));
        controller.pause().stop().destroy();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue("left before a fix, still locating", shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());
    }

    /** The answer of an X3HttpsUtils call. */
    private static class Answer implements X3HttpsUtils.X3HttpsCallBack {
        /**
         * The field is volatile because the callback may set it on another thread than the one
         * polling it in waitFor.
         */
        volatile String text;

        @Override
        public void onSucess(String result) {
            text = result;
        }

        @Override
        public void onFail(String ex) {
            text = "fail " + ex;
        }

        void assertOk() throws Exception {
            waitFor(() -> text != null);
            // The raw text is the failure message. A "fail ..." text is not JSON, so the parse
            // throws and the test errors out.
            assertEquals(text, 0, new JSONObject(text).getInt("errCode"));
        }
    }

    @Test
    public void httpsPostsJsonWithTheClientCertificate() throws Exception {
        ApiServer https = ApiServer.startHttps(0, "stubs/servers", true);
        try {
            String api = "https://localhost:" + https.port() + "/index.php?g=Api&a=";
            Map<String, String> params = new HashMap<>();
            params.put("username", "13900000032");
            params.put("password", "tls");
            Answer registered = new Answer();
            X3HttpsUtils.postJson(app, api + "register&m=User", params, registered);
            registered.assertOk();
            // This checks that the server stored the posted password, not only that it answered.
            assertEquals("tls", https.users.get("13900000032").password);

            Map<String, Object> numbers = new HashMap<>();
            numbers.put("userid", https.users.get("13900000032").id);
            numbers.put("page", 1);
            Answer home = new Answer();
            X3HttpsUtils.postJsonAddHeader2(app, api + "home&m=List", numbers, "", home);
            home.assertOk();

            Provider bks = Security.getProvider("BC");
            // The text is read without waiting, so the SSL failure must reach onFail before
            // postJson returns.
            Security.removeProvider("BC");
            try {
                Answer noKeyStore = new Answer();
                X3HttpsUtils.postJson(app, api + "register&m=User", params, noKeyStore);
                assertEquals("fail SSL 初始化失败", noKeyStore.text);
            } finally {
                // The provider is restored even if the assertion fails, so later tests in the same
                // JVM still find it.
                Security.addProvider(bks);
            }
        } finally {
            https.stop();
        }
    }
}
