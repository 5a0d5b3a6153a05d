/*
 * Reply listing a merchant's devices as Gson reads it: an error code and description, a total, and
 * rsp entries with a numeric id, a name and a MAC. X3HttpUtils parses into this type for
 * postJsonAddHeaderBusiDevList, and Business3Adapter searches the entries.
 */
package com.zaldatra.cn.activity.bean;

import java.util.List;

/**
 * 商家设备列表（Gson 按字段名解析）
 */
public class BusiDevListBean {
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
     * Element type of the list that Business3Adapter shows and filters.
     */
    public static class RspBean {
        private int device_id;
        private String device_name;
        private String device_mac;

        public int getDevice_id() {
            return device_id;
        }

        public String getDevice_name() {
            return device_name;
        }

        /**
         * The name is the only field with a setter; since Business3Adapter matches on it, a change
         * shows up in the next search.
         */
        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public String getDevice_mac() {
            return device_mac;
        }
    }
}
