/*
 * Puts merchant device entries into the shared search list, matching on the device name and
 * showing the MAC on the second line; each filter result goes to FilterListener3.
 */
package com.zaldatra.cn.activity.adapter;

import android.content.Context;

import com.zaldatra.cn.activity.bean.BusiDevListBean;
import com.zaldatra.cn.activity.http.FilterListener3;

import java.util.List;

/**
 * 商家设备列表，可按设备名称搜索，每行显示名称和 MAC
 */
public class Business3Adapter extends SearchFilterAdapter<BusiDevListBean.RspBean> {
    private final FilterListener3 listener;

    public Business3Adapter(List<BusiDevListBean.RspBean> list, Context context, FilterListener3 filterListener) {
        super(list, context);
        listener = filterListener;
    }

    @Override
    protected String getText(BusiDevListBean.RspBean item) {
        return item.getDevice_name();
    }

    @Override
    protected String getInfo(BusiDevListBean.RspBean item) {
        // The MAC is display only: filtering in SearchFilterAdapter looks at getText alone, so
        // typing part of a MAC matches nothing.
        return item.getDevice_mac();
    }

    @Override
    protected void onFiltered(List<BusiDevListBean.RspBean> list) {
        listener.getFilterData(list);
    }
}
