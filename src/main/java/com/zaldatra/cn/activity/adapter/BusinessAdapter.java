/*
 * Adapts a plain list of strings to the shared search list: each string is matched and shown as it
 * is, and each filter result goes to FilterListener.
 */
package com.zaldatra.cn.activity.adapter;

import android.content.Context;

import com.zaldatra.cn.activity.http.FilterListener;

import java.util.List;

/**
 * 可搜索的文字列表
 */
public class BusinessAdapter extends SearchFilterAdapter<String> {
    private final FilterListener listener;

    public BusinessAdapter(List<String> list, Context context, FilterListener filterListener) {
        super(list, context);
        listener = filterListener;
    }

    @Override
    protected String getText(String item) {
        return item;
    }

    @Override
    protected String getInfo(String item) {
        // With no second line, each row shows only the string itself.
        return null;
    }

    @Override
    protected void onFiltered(List<String> list) {
        listener.getFilterData(list);
    }
}
