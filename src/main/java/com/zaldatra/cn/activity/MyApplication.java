/*
 * Application subclass whose only startup step initialises xUtils, which every x.http() request in
 * X3HttpUtils relies on.
 */
package com.zaldatra.cn.activity;

import android.app.Application;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils，x.http() 之前必须完成
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
