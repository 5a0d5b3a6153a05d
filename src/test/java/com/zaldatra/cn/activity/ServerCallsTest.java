package com.zaldatra.cn.activity;

import static org.junit.Assert.assertEquals;

import com.zaldatra.cn.activity.http.X3HttpsUtils;
import com.zaldatra.cn.activity.ui.TestMethodActivity;
import com.zaldatra.cn.stubs.ApiServer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The device vendor's calls of TestMethodActivity, and X3HttpsUtils over mutual TLS.
 */
public class ServerCallsTest extends AppTestCase {

    @Test
    public void testButtonsRenameUnbindAndDeleteDevice34OfMerchant5() {
        int userid = loggedIn("13900000031");
        int merchant = 0;
        while (merchant < 5) {
            merchant = newMerchant(userid, "店" + merchant);
        }
        int device = 0;
        while (device < 34) {
            device = newDevice(userid, String.format("AABBCC%06d", device), "插座");
        }
        call("Dev/bind", "userid", userid, "devid", 34, "merchantid", 5);
        TestMethodActivity screen = Robolectric.buildActivity(TestMethodActivity.class).setup().get();
        ApiServer.Device device34 = stubs.api.devices.get(34);
        click(screen, R.id.btn4);
        waitFor(() -> "战斗机".equals(device34.name));
        click(screen, R.id.btn2);
        waitFor(() -> device34.merchantId == 0);
        click(screen, R.id.btn3);
        waitFor(() -> !stubs.api.devices.containsKey(34));
    }

    @Test
    public void httpsPostsJsonWithTheClientCertificate() throws Exception {
        ApiServer https = ApiServer.startHttps(0, "stubs/servers");
        try {
            Map<String, String> params = new HashMap<>();
            params.put("username", "13900000032");
            params.put("password", "tls");
            String[] answer = new String[1];
            X3HttpsUtils.postJson(app, "https://localhost:" + https.port() + "/index.php?g=Api&m=User&a=register", params,
                    new X3HttpsUtils.X3HttpsCallBack() {
                        @Override
                        public void onSucess(String result) {
                            answer[0] = result;
                        }

                        @Override
                        public void onFail(String ex) {
                            answer[0] = "fail " + ex;
                        }
                    });
            waitFor(() -> answer[0] != null);
            assertEquals(answer[0], 0, new JSONObject(answer[0]).getInt("errCode"));
            assertEquals("tls", https.users.get("13900000032").password);
        } finally {
            https.stop();
        }
    }
}
