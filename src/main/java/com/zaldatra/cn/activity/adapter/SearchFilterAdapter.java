/*
 * Base class for the searchable lists: subclasses say which text to match and show, which second
 * line to show, and where filter results go. getFilter builds a Filter that runs performFiltering
 * over the full list and then publishResults, which swaps the shown list, refreshes the rows and
 * calls onFiltered. getView draws rows from whichever list is shown at the moment.
 */
package com.zaldatra.cn.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zaldatra.cn.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可搜索列表的公共部分：过滤出包含输入文字的条目（输入为空时全部），显示并交给监听
 * 未过滤时显示的就是传入的那个集合
 */
public abstract class SearchFilterAdapter<T> extends BaseAdapter implements Filterable {
    /**
     * The caller's own list, never replaced, so items the caller adds or removes are what the next
     * search looks through.
     */
    private final List<T> mAllList;
    /**
     * Either the same object as mAllList (no filter, or an empty query) or a new ArrayList holding
     * the matches of the last query.
     */
    private List<T> mShowList;
    private final Context mContext;

    protected SearchFilterAdapter(List<T> list, Context context) {
        mAllList = list;
        mShowList = list;
        mContext = context;
    }

    //用来匹配输入的文字
    protected abstract String getText(T item);

    //第二行显示的内容
    protected abstract String getInfo(T item);

    //把过滤结果交给监听
    protected abstract void onFiltered(List<T> list);

    @Override
    public int getCount() {
        return mShowList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position in the shown list, so it changes as the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when there is no recycled view; a recycled row gets both text
            // views set again, so nothing from its old item is left.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_search, parent, false);
        }
        T item = mShowList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getText(item));
        TextView info = (TextView) convertView.findViewById(R.id.tv_info);
        info.setText(getInfo(item));
        // The info line is hidden rather than shown empty when getInfo gives null, so single-line
        // adapters keep compact rows.
        info.setVisibility(getInfo(item) == null ? View.GONE : View.VISIBLE);
        return convertView;
    }

    //列表有删除时，过滤后显示的也去掉
    @Override
    public void notifyDataSetChanged() {
        // Example: while a query shows a copy [A, C], removing C from the caller's list and
        // calling this drops C from the copy too; with no filter, both fields are the same list,
        // so this does nothing.
        mShowList.retainAll(mAllList);
        super.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty or null query keeps the full list object itself, not a copy, so the
                // unfiltered view tracks the caller's list directly.
                List<T> result = mAllList;
                if (constraint != null && constraint.length() > 0) {
                    result = new ArrayList<>();
                    for (T item : mAllList) {
                        // The match is case-sensitive and on a substring: the query "店" matches
                        // "门店插座", and "abc" does not match "ABC".
                        if (getText(item).contains(constraint)) {
                            result.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result replaces the shown list before the refresh, so getCount and getView
                // already use it, and listeners get the same list that is shown.
                mShowList = (List<T>) results.values;
                notifyDataSetChanged();
                onFiltered(mShowList);
            }
        };
    }
}
