/*
 * Feeds a list view with device rows keyed by MAC address. addDevUp merges incoming beans into an
 * ordered MAC list and a MAC-to-bean map. getCount and getItem read through that list into the
 * map, and getView fills a recycled row and sends its click and long-click to the caller's
 * BINdCallback. The list fixes display order and holds each MAC once, while the map holds the
 * newest bean for each MAC. This class only adds entries, so rows build up across calls.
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
import com.zaldatra.cn.activity.bean.BindDeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindDeviceAdapter extends BaseAdapter {
    /**
     * Public, so outside code can read or change beans here; a key put here without also entering
     * mDevices is never shown as a row.
     */
    public Map<String, BindDeviceBean> mDeviceInfoMap = new HashMap<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Display order of MACs; each list-view position is an index into this list.
     */
    private List<String> mDevices = new ArrayList<>();
    private BINdCallback call;

    public BindDeviceAdapter(Context context, BINdCallback back) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        call = back;
    }

    /**
     * Merges rather than replaces: a MAC already present keeps its position, but its bean is
     * overwritten. Example: with rows [A, B], input [B', C] gives rows [A, B', C].
     */
    public void addDevUp(List<BindDeviceBean> uBind) {
        for (int i = 0; i < uBind.size(); i++) {
            String mac = uBind.get(i).getDevice_mac();
            if (!mDevices.contains(mac)) {
                mDevices.add(mac);
            }
            mDeviceInfoMap.put(mac, uBind.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        // Two-step lookup, from position to MAC to bean; it gives null if the map has no bean for
        // that MAC.
        return mDeviceInfoMap.get(mDevices.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView carries its holder in the tag, so findViewById runs only once per
        // inflated row.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_copinfo, null);
            holder = new ViewHolder();
            holder.re_item_type2 = (RelativeLayout) convertView.findViewById(R.id.re_item_type2);
            holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.tv_devnamemac = (TextView) convertView.findViewById(R.id.tv_devnamemac);
            holder.tv_devasset = (TextView) convertView.findViewById(R.id.tv_devasset);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BindDeviceBean unBind = (BindDeviceBean) getItem(position);
        holder.tv_shopname.setText("设备 " + unBind.getDevice_name());
        holder.tv_devnamemac.setText(unBind.getDevice_mac());
        holder.tv_devasset.setText(unBind.getAsset_code());
        // Listeners are set again on every bind because a recycled row may have shown another
        // position; each closure captures this call's position and bean.
        holder.re_item_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.onItemClick(position, unBind);
            }
        });
        holder.re_item_type2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                call.onItemLongClick(position, unBind);
                // Returning true consumes the long press, so a plain click is not also delivered
                // when the finger lifts.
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
     * Receiver for row taps; getView passes the row's position and the bean shown in it.
     */
    public interface BINdCallback {
        void onItemClick(int position, BindDeviceBean rspBean);

        void onItemLongClick(int position, BindDeviceBean rspBean);
    }
}
