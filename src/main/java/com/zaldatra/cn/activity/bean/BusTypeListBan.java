/*
 * Merchant category built from four strings in code rather than by Gson; only the id and the
 * sellcate name can be read back.
 */
package com.zaldatra.cn.activity.bean;

/**
 * 商家种类
 */
public class BusTypeListBan {
    private String cate_id;
    private String sellcate;
    private String parentcate;
    private String remark;

    /**
     * Arguments are stored as given, with no check for null or empty values.
     */
    public BusTypeListBan(String cate_id, String sellcate, String parentcate, String remark) {
        this.cate_id = cate_id;
        this.sellcate = sellcate;
        this.parentcate = parentcate;
        this.remark = remark;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getSellcate() {
        return sellcate;
    }
}
