/*
 * Puts BusinessBean items into the shared search list: the merchant name is both the shown text
 * and the match key, and each filter result goes to FilterListener2.
 */
package com.zaldatra.cn.activity.adapter;

import android.content.Context;

import com.zaldatra.cn.activity.bean.BusinessBean;
import com.zaldatra.cn.activity.http.FilterListener2;

import java.util.List;

/**
 * 可按商户名称搜索的商户列表
 */
public class Business2Adapter extends SearchFilterAdapter<BusinessBean> {
    private final FilterListener2 listener;

    public Business2Adapter(List<BusinessBean> list, Context context, FilterListener2 filterListener) {
        super(list, context);
        listener = filterListener;
    }

    @Override
    protected String getText(BusinessBean item) {
        return item.getName();
    }

    @Override
    protected String getInfo(BusinessBean item) {
        // Returning null makes SearchFilterAdapter hide the second text line for every row.
        return null;
    }

    @Override
    protected void onFiltered(List<BusinessBean> list) {
        listener.getFilterData(list);
    }
}
