/*
 * Posts a Message carrying a Bundle to a Handler, so handleMessage later runs on that Handler's
 * looper thread and reads the data with getData.
 */
package com.zaldatra.cn.activity.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 向 Handler 发送带数据的消息
 */
public class HandlerUtil {
    public static void handleMsg(Handler handler, int what, Bundle data) {
        // obtainMessage takes a pooled Message whose target is already this handler.
        Message msg = handler.obtainMessage(what);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
