/*
 * Callback receiving the list of strings chosen in a filter.
 */
package com.zaldatra.cn.activity.http;

import java.util.List;

public interface FilterListener {
    //用来获取筛选中的数据
    public void getFilterData(List<String> list);
}
