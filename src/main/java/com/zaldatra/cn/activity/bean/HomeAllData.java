/*
 * One row of a mixed home list as Gson reads it, with every field a string: a type, device MAC and
 * name, and a merchant name.
 */
package com.zaldatra.cn.activity.bean;

/**
 * 首页混合列表的一行：type 为 "1" 是设备，其它是商家（Gson 按字段名解析）
 */
public class HomeAllData {
    private String type;
    private String device_mac;
    private String device_name;
    private String merchant_name;

    public String getType() {
        return type;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getMerchant_name() {
        return merchant_name;
    }
}
