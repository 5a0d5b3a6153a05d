/*
 * Runs as a Robolectric test. It starts the stub servers, points the application at them and
 * prints their ports. It then builds LoginActivity through create, start and resume, and prints
 * every visible TextView below the content root with its id name, text and hint.
 */
package com.zaldatra.cn.start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldatra.cn.activity.ui.LoginActivity;
import com.zaldatra.cn.stubs.StubEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the stand-ins of stubs/, points the app at them, launches
 * the manifest's launcher activity under Robolectric and prints the texts of the screen's views.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubEnvironment stubs = new StubEnvironment();
        // The app is pointed at the stubs before the activity is built, so the screen starts
        // against them.
        stubs.pointApp(RuntimeEnvironment.getApplication());
        System.out.println("API stand-in (HTTPS) on 127.0.0.1:" + stubs.api.port() + " through the proxy on 127.0.0.1:" + stubs.proxy.port() + " (https.proxyHost/https.proxyPort), device stand-in on udp 127.0.0.1:" + stubs.device.port());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.findViewById(android.R.id.content), activity);
    }

    private static void print(View view, LoginActivity activity) {
        // A view that is INVISIBLE or GONE skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so they print as well; a view that is both a
        // TextView and a ViewGroup prints and then recurses.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A view without an id prints an empty id; any other prints only its entry name,
            // without package or type.
            String id = view.getId() == View.NO_ID ? "" : activity.getResources().getResourceEntryName(view.getId());
            System.out.println(view.getClass().getSimpleName() + " " + id + ": " + text.getText()
                    + (text.getHint() == null ? "" : " [" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
