/*
 * Static helpers used across screens: string get and put on one private preferences file, toasts,
 * phone-number and empty-text checks, the API-level permission check, and the Wi-Fi provisioning
 * packet with a background UDP send.
 */
package com.zaldatra.cn.activity.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具：本地存储、提示、校验、配网报文
 */
public class BaseUtils {
    /**
     * All keys, such as userKey, userValue, noteMac and asset_code, share this one preferences
     * file.
     */
    private static final String PREFS = "config";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk in the background, but the in-memory value can be read at once by
        // getString.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    //内容不为空时返回 true
    public static boolean getEmptyDis(String text) {
        // Both null and "" give false; any other text, even spaces, gives true.
        return !TextUtils.isEmpty(text);
    }

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    //大陆 11 位手机号
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit: "13500000001" passes (1, then 3, then nine
        // digits), "12345678901" fails on its second digit, and 12 digits fail on length.
        return mobile.matches("1[3-9]\\d{9}");
    }

    //6.0 及以上需要动态申请权限
    public static boolean isNeedPerssion() {
        // Runtime permissions exist from API 23 (Android 6.0), so below that the permissions in
        // the manifest are enough.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    //配网报文：设备读取其中的 wifi 名称和密码
    public static String getUDPSendData(String wifiName, String wifiPwd) {
        try {
            // Builds one JSON object with the keys ssid and password, e.g. MyWifi and 12345678
            // give an object with ssid "MyWifi" and password "12345678".
            return new JSONObject().put("ssid", wifiName).put("password", wifiPwd).toString();
        } catch (JSONException e) {
            // The checked JSONException is rethrown as an unchecked exception so callers need no
            // try block.
            throw new IllegalArgumentException(e);
        }
    }

    //在子线程发送 UDP 数据
    public static void sendUdpData(final String data, final String host, final int port, final DatagramSocket socket) {
        // Android forbids network I/O on the main thread, so each call starts its own thread; the
        // caller keeps ownership of the socket and must close it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = data.getBytes("UTF-8");
                    socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(host), port));
                } catch (Exception e) {
                    // Errors are only logged, so the caller never learns whether the packet left.
                    Log.i("NNN", "UDP 发送失败 " + e);
                }
            }
        }).start();
    }
}
