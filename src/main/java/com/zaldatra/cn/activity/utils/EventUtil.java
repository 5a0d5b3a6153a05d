package com.zaldatra.cn.activity.utils;

/**
 * EventBus 事件："1" 设备有变化，"2" 商家有变化，由 MainActivity 转成广播
 */
public class EventUtil {
    private final String msg;

    public EventUtil(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
