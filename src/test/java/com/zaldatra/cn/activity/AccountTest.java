/*
 * Robolectric tests for the account screens, driven through the helpers of AppTestCase (type,
 * click, waitForStarted, waitForToast, loggedIn, call) against the stub API in stubs.api. They
 * check that registration stores the user and saves the login name, that a taken name shows the
 * server's message, and that a password change updates the server, clears the saved password and
 * finishes the main screen.
 */
package com.zaldatra.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldatra.cn.activity.ui.ForgetActivity;
import com.zaldatra.cn.activity.ui.LoginActivity;
import com.zaldatra.cn.activity.ui.RegisterActivity;
import com.zaldatra.cn.activity.utils.BaseUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

    @Test
    public void registersAndGoesToLogin() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.res_edit_name, "13500000001");
        type(register, R.id.res_edit_pwd, "pw1");
        click(register, R.id.re_res);
        waitForStarted(register, LoginActivity.class);
        // The stub server's user table shows what the app actually sent, not just what it
        // displayed.
        assertEquals("pw1", stubs.api.users.get("13500000001").password);
        // After registering, the phone number is kept as the saved login name and the saved
        // password is empty, so the login screen asks for it again.
        assertEquals("13500000001", BaseUtils.getString(app, "userKey", ""));
        assertEquals("", BaseUtils.getString(app, "userValue", ""));
    }

    @Test
    public void takenNameShowsTheServersReason() {
        // Registers the name straight through the API first, so the screen's request meets an
        // existing user.
        call("User/register", "username", "13500000002", "password", "pw");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.res_edit_name, "13500000002");
        type(register, R.id.res_edit_pwd, "other");
        click(register, R.id.re_res);
        // The toast comes after an asynchronous reply, so it is awaited rather than read at once.
        waitForToast("用户名已存在");
    }

    @Test
    public void changesPasswordAndLeavesTheMainScreen() {
        loggedIn("13600000001");
        // A main screen is created first so the test can check that a successful password change
        // finishes it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        // With empty fields the toast is read directly, with no waiting, which shows the check
        // happens locally before any request.
        click(forget, R.id.btn_submit);
        assertEquals("信息不全，请重新填写", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.edit_for_phone, "13600000001");
        type(forget, R.id.edit_for_pwd, "newpw");
        click(forget, R.id.btn_submit);
        waitForStarted(forget, LoginActivity.class);
        assertEquals("恭喜你,修改成功", ShadowToast.getTextOfLatestToast());
        // Besides opening the login screen, a successful change must close the main screen already
        // running.
        assertTrue(main.isFinishing());
        assertEquals("newpw", stubs.api.users.get("13600000001").password);
        assertEquals("", BaseUtils.getString(app, "userValue", ""));
    }
}
