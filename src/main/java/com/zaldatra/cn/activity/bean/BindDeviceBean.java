/*
 * Holds one bound device as read by Gson: its MAC, name and asset code, each null when missing
 * from the JSON.
 */
package com.zaldatra.cn.activity.bean;

/**
 * 已绑定设备（Gson 按字段名解析）
 */
public class BindDeviceBean {
    private String device_mac;
    private String device_name;
    private String asset_code;

    public String getDevice_mac() {
        return device_mac;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getAsset_code() {
        return asset_code;
    }
}
