/*
 * Home-page reply as Gson reads it: the rsp object holds a merchant list and a list of unbound
 * devices. X3HttpUtils never passes the whole bean on: postJsonAddHeadersBackBeanCom hands on only
 * getRsp().getMerchant(), and postJsonAddHeadersBackBeanDEv only getRsp().getUnbind().
 */
package com.zaldatra.cn.activity.bean;

import java.util.List;

/**
 * 首页数据：商家列表和未绑定设备列表（Gson 按字段名解析）
 */
public class HomeBean {
    private int errCode;
    private String errDesc;
    private RspBean rsp;

    public RspBean getRsp() {
        return rsp;
    }

    /**
     * Holds both lists, so one reply serves both tabs; each caller picks the list it needs.
     */
    public static class RspBean {
        private List<MerchantBean> merchant;
        private List<UnbindBean> unbind;

        public List<MerchantBean> getMerchant() {
            return merchant;
        }

        public List<UnbindBean> getUnbind() {
            return unbind;
        }

        /**
         * One merchant; id, name and mobile are all strings here, unlike the numeric ids in
         * BusBindDevBind.
         */
        public static class MerchantBean {
            private String merchant_id;
            private String merchant_name;
            private String merchant_mobile;

            public String getMerchant_id() {
                return merchant_id;
            }

            public String getMerchant_name() {
                return merchant_name;
            }

            /**
             * The only setter in HomeBean, so the merchant name is the one field callers can
             * change after parsing.
             */
            public void setMerchant_name(String merchant_name) {
                this.merchant_name = merchant_name;
            }

            public String getMerchant_mobile() {
                return merchant_mobile;
            }
        }

        /**
         * One device not yet bound: its id, MAC, name and asset code, all strings.
         */
        public static class UnbindBean {
            private String device_id;
            private String device_mac;
            private String device_name;
            private String asset_code;

            public String getDevice_id() {
                return device_id;
            }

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
    }
}
