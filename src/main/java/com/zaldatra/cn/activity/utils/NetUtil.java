/*
 * Reports the active network: -1 when none is connected, otherwise ConnectivityManager's type
 * constant for it.
 */
package com.zaldatra.cn.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：没有可用网络返回 -1，否则返回网络类型
 */
public class NetUtil {
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected, for example while still connecting, counts
        // as none.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // TYPE_MOBILE is 0, so callers must test for -1 rather than treat 0 as offline.
        return info.getType();
    }
}
