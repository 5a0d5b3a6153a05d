/*
 * Callback receiving filtered RspBean entries from a BusiDevListBean response list.
 */
package com.zaldatra.cn.activity.http;

import com.zaldatra.cn.activity.bean.BusiDevListBean;

import java.util.List;

public interface FilterListener3 {
    public void getFilterData(List<BusiDevListBean.RspBean> list);
}
