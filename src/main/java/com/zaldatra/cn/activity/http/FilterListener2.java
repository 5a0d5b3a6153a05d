/*
 * Callback receiving the business bean list produced by a filter.
 */
package com.zaldatra.cn.activity.http;

import com.zaldatra.cn.activity.bean.BusinessBean;

import java.util.List;

public interface FilterListener2 {
    public void getFilterData(List<BusinessBean> list);
}
