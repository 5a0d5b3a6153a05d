/*
 * Base for the Robolectric app tests: before each test it takes the application, starts a fresh
 * StubEnvironment and points the app at it, and after each test it stops that environment, so no
 * server state carries between tests. Tests seed the stub server by calling its action handler
 * directly through call, loggedIn, newDevice and newMerchant. They then drive views with type,
 * click and row. Because the app's answers arrive on other threads, tests synchronise through
 * waitFor, which idles the main looper until a condition holds.
 */
package com.zaldatra.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaldatra.cn.activity.utils.BaseUtils;
import com.zaldatra.cn.stubs.StubEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test gets fresh stand-ins (stubs/) on loopback, the app pointed at them by its settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Created anew in startStubs for every test; tests read its api maps to check what the app
     * sent.
     */
    protected StubEnvironment stubs;
    protected Application app;

    @Before
    public void startStubs() throws Exception {
        // The application must be fetched first, because pointApp writes the stub addresses into
        // its settings.
        app = RuntimeEnvironment.getApplication();
        stubs = new StubEnvironment();
        stubs.pointApp(app);
    }

    @After
    public void stopStubs() {
        stubs.stop();
    }

    /** Runs the main looper until the condition holds (answers arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second budget; a condition that never holds fails the test with "timed out" instead
        // of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs work posted to the main thread, such as callbacks that network threads hand
            // back to the UI.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short pause lets background threads make progress between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds, so work queued along with the awaited answer
        // has also run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent waitForStarted(Activity activity, Class<?> screen) {
        // A one-element array lets the lambda hand the matching intent back out.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes intents from the queue, so starts of other screens
            // seen while polling are discarded.
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null
                    && screen.getName().equals(started[0].getComponent().getClassName());
        });
        return started[0];
    }

    /** Calls the server stand-in's action directly, to set up its state. */
    protected Map<String, Object> call(String action, Object... keysAndValues) {
        Map<String, Object> form = new LinkedHashMap<>();
        // Arguments are read as key/value pairs, and every value is turned into a string:
        // ("userid", 5) puts "userid" → "5". An odd count fails on keysAndValues[i + 1].
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        Map<String, Object> answer = stubs.api.answer(action, form);
        // Any nonzero errCode fails the setup step, with the whole answer as the message.
        assertEquals(answer.toString(), 0, answer.get("errCode"));
        return answer;
    }

    /** A registered user whose id the app has stored, as after logging in. */
    protected int loggedIn(String phone) {
        call("User/register", "username", phone, "password", "pw123");
        int userid = (Integer) call("User/signin", "username", phone, "password", "pw123").get("userid");
        // Stored under "userid" in the app's settings, as a real login would leave it.
        BaseUtils.saveString(app, "userid", String.valueOf(userid));
        return userid;
    }

    protected int newDevice(int userid, String mac, String name) {
        // The asset code is derived from the MAC: "AABBCCDDEE21" gives "AAABBCCDDEE21".
        return (Integer) call("Dev/add", "userid", userid, "device_mac", mac, "device_name", name, "asset_code", "A" + mac).get("device_id");
    }

    protected int newMerchant(int userid, String name) {
        // The form is built by hand because the cover must stay a byte array, which call would
        // turn into a string; this path also skips the errCode check.
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("userid", String.valueOf(userid));
        form.put("merchant_name", name);
        form.put("contact_name", "联系人" + name);
        form.put("cate_id", "1");
        form.put("cover", new byte[]{1});
        return (Integer) stubs.api.answer("Merchant/add", form).get("merchant_id");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // performClick returns true only when a click listener is set, so this also fails on a
        // view that ignores clicks.
        assertTrue(activity.findViewById(id).performClick());
    }

    protected PopupWindow latestPopup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /** Lays the list out so that its rows exist, and returns row i. */
    protected static View row(ListView list, int i) {
        // A fixed 1000×4000 size gives the list room to create its rows; a fresh layout starts at
        // the top, so i counts rows from the first item.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(i);
    }
}
