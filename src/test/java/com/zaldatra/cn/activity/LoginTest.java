/*
 * Tests LoginActivity against the stub server. A correct login starts MainActivity, finishes the
 * login screen and stores the server's user id; a later login screen prefills the phone but not
 * the password. A wrong password toasts the server's message and stores nothing. Field,
 * phone-format and network checks must toast before any request is sent. A missing fine-location
 * permission is requested, and the registration button opens RegisterActivity.
 */
package com.zaldatra.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;

import com.zaldatra.cn.activity.ui.LoginActivity;
import com.zaldatra.cn.activity.ui.RegisterActivity;
import com.zaldatra.cn.activity.utils.BaseUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

    @Test
    public void logsInStoresUseridAndFillsThePhoneButNotThePasswordAgain() {
        // Registration goes straight to the stub, so only the login passes through the UI.
        call("User/register", "username", "13800000001", "password", "secret");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        type(login, R.id.edit_phone, "13800000001");
        type(login, R.id.edit_pwd, "secret");
        click(login, R.id.re_btn_login);
        waitForStarted(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // The stored id must equal the id the stub server gave that user.
        assertEquals(String.valueOf(stubs.api.users.get("13800000001").id), BaseUtils.getString(app, "userid", ""));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((android.widget.EditText) again.findViewById(R.id.edit_phone)).getText().toString());
        assertEquals("", ((android.widget.EditText) again.findViewById(R.id.edit_pwd)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersReason() {
        call("User/register", "username", "13800000002", "password", "secret");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, "13800000002");
        type(login, R.id.edit_pwd, "wrong");
        click(login, R.id.re_btn_login);
        waitForToast("密码错误");
        // An empty default shows that no user id was saved.
        assertEquals("", BaseUtils.getString(app, "userid", ""));
    }

    @Test
    public void checksFieldsPhoneNumberAndNetworkBeforeAsking() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case is {phone, password, expected toast}; "23800000003" is refused as "账号错误".
        String[][] cases = {{"", "", "账号密码不能为空"}, {"13800000003", "", "密码不能为空"}, {"", "pw", "账号不能为空"},
                {"23800000003", "pw", "账号错误"}};
        for (String[] c : cases) {
            type(login, R.id.edit_phone, c[0]);
            type(login, R.id.edit_pwd, c[1]);
            click(login, R.id.re_btn_login);
            // Read without waiting: these checks are synchronous and run before any request.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the screen report offline; the password "pw" is left from the
        // last case, so only the network check can fail.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(login, R.id.edit_phone, "13800000003");
        click(login, R.id.re_btn_login);
        assertEquals("请手动打开wifi配置,否则不能正常操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForMissingFineLocationAndOpensRegistration() {
        // Every permission but fine location is granted, so the request made during setup must
        // include that one.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        click(login, R.id.btn_login);
        waitForStarted(login, RegisterActivity.class);
    }
}
