/*
 * Reply from a merchant search as Gson reads it: an error code and description, a total, and a
 * list of merchants with id, name and contact name. Fields missing from the JSON keep their
 * default values, 0 or null.
 */
package com.zaldatra.cn.activity.bean;

import java.util.List;

/**
 * 商家搜索结果（Gson 按字段名解析）
 */
public class BusBindDevBind {
    private int errCode;
    private String errDesc;
    private int total;
    private List<RspBean> rsp;

    public int getErrCode() {
        return errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    public int getTotal() {
        return total;
    }

    public List<RspBean> getRsp() {
        return rsp;
    }

    /**
     * One merchant in rsp; sid is a number here, while HomeBean keeps merchant ids as strings.
     */
    public static class RspBean {
        private int sid;
        private String name;
        private String contact_name;

        public int getSid() {
            return sid;
        }

        public String getName() {
            return name;
        }

        public String getContact_name() {
            return contact_name;
        }
    }
}
