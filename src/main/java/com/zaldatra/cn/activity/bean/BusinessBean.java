/*
 * Merchant entry built in code from a name, a numeric id and an area; only the name can be read,
 * and Business2Adapter uses it as both shown text and search key.
 */
package com.zaldatra.cn.activity.bean;

/**
 * 商户：名称、编号、地区
 */
public class BusinessBean {
    private String name;
    private int id;
    private String area;

    public BusinessBean(String name, int id, String area) {
        this.name = name;
        this.id = id;
        this.area = area;
    }

    public String getName() {
        return name;
    }
}
