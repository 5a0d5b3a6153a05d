/*
 * Shows merchant rows from a list of BusBindDevBind.RspBean. addDevUp replaces the backing list
 * with the given beans and refreshes. getView binds each bean's name and contact name into a
 * recycled row and forwards click and long-click to the Callback. Row order and duplicates come
 * straight from the input list, with no key-based merging.
 */
package com.zaldatra.cn.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.bean.BusBindDevBind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusineAdapter extends BaseAdapter {
    public Map<String, BusBindDevBind.RspBean> mDeviceInfoMap = new HashMap<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<String> mDevices = new ArrayList<>();
    /**
     * The only source of rows; getCount, getItem and getView all index into it.
     */
    private List<BusBindDevBind.RspBean> mRrsp = new ArrayList<>();
    private Callback call;

    public BusineAdapter(Context context, Callback callback) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        call = callback;
    }

    /**
     * Clears, then copies, so each call fully replaces the rows, and an empty argument empties the
     * view. The argument list itself is not kept, so later changes to it show only after another
     * addDevUp.
     */
    public void addDevUp(List<BusBindDevBind.RspBean> rsp) {
        mRrsp.clear();
        for (int i = 0; i < rsp.size(); i++) {
            mRrsp.add(rsp.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRrsp.size();
    }

    @Override
    public Object getItem(int position) {
        return mRrsp.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row's holder comes back from its tag, which avoids repeating findViewById.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_bind_show, null);
            holder = new ViewHolder();
            holder.re_item_type2 = (RelativeLayout) convertView.findViewById(R.id.re_item_type2);
            holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.tv_devnamemac = (TextView) convertView.findViewById(R.id.tv_devnamemac);
            holder.tv_devasset = (TextView) convertView.findViewById(R.id.tv_devasset);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BusBindDevBind.RspBean rspBean = mRrsp.get(position);
        // The first text is a fixed label; only the second and third fields change per bean.
        holder.tv_shopname.setText("商家信息");
        holder.tv_devnamemac.setText(rspBean.getName());
        holder.tv_devasset.setText(rspBean.getContact_name());
        // Set on every bind so a recycled row reports its current position and bean, not those of
        // the row it showed before.
        holder.re_item_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.onItemClick(position, rspBean);
            }
        });
        holder.re_item_type2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                call.onItemLongClick(position, rspBean);
                // True consumes the long press, so the click listener does not also fire.
                return true;
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout re_item_type2;
        private TextView tv_shopname;
        private TextView tv_devnamemac;
        private TextView tv_devasset;

    }

    /**
     * Implemented by the screen that owns the list; it receives the tapped row's position and
     * bean.
     */
    public interface Callback {
        void onItemClick(int position, BusBindDevBind.RspBean rspBean);

        void onItemLongClick(int position, BusBindDevBind.RspBean rspBean);
    }
}
