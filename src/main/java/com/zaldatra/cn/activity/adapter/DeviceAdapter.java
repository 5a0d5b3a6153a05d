/*
 * Shows unbound devices keyed by MAC. addDevUp rebuilds the ordered MAC list from the input and
 * writes each bean into a MAC-to-bean map. removeDevUp drops one MAC from both collections.
 * getView binds the bean it finds through the position and sends click and long-click to Callback.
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
import com.zaldatra.cn.activity.bean.HomeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceAdapter extends BaseAdapter {
    /**
     * Public MAC-to-bean store; rows only show beans whose MAC is also in mDevices.
     */
    public Map<String, HomeBean.RspBean.UnbindBean> mDeviceInfoMap = new HashMap<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<String> mDevices = new ArrayList<>();
    private Callback call;

    public DeviceAdapter(Context context, Callback back) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        call = back;
    }

    public void addDevUp(List<HomeBean.RspBean.UnbindBean> uBind) {
        // Only the list is cleared, not the map, so beans from earlier calls stay stored but stay
        // hidden unless their MAC comes in again. A MAC repeated in the input gives two rows that
        // both show its last bean: input [A, B, A'] gives rows A', B, A'.
        mDevices.clear();
        for (int i = 0; i < uBind.size(); i++) {
            String mac = uBind.get(i).getDevice_mac();
            mDevices.add(mac);
            mDeviceInfoMap.put(mac, uBind.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * List.remove(Object) drops only the first matching MAC. With a duplicate MAC, one row stays
     * while its map entry is gone, so getItem returns null for that row.
     */
    public void removeDevUp(String rmac) {
        mDevices.remove(rmac);
        mDeviceInfoMap.remove(rmac);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        // From position to MAC to bean; null if the map has no entry for that MAC.
        return mDeviceInfoMap.get(mDevices.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is kept in the view tag, so recycled rows skip findViewById.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_itemdevinfo, null);
            holder = new ViewHolder();
            holder.re_item_type2 = (RelativeLayout) convertView.findViewById(R.id.re_item_type2);
            holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.tv_devnamemac = (TextView) convertView.findViewById(R.id.tv_devnamemac);
            holder.tv_devasset = (TextView) convertView.findViewById(R.id.tv_devasset);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HomeBean.RspBean.UnbindBean unBind = (HomeBean.RspBean.UnbindBean) getItem(position);
        holder.tv_shopname.setText("设备 " + unBind.getDevice_name());
        holder.tv_devnamemac.setText(unBind.getDevice_mac());
        holder.tv_devasset.setText(unBind.getAsset_code());
        // Set again on every bind because convertView may have shown a different device before.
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
                // True consumes the long press, so the click listener does not also run.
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
     * Receives the tapped row's position and unbound-device bean.
     */
    public interface Callback {
        void onItemClick(int position, HomeBean.RspBean.UnbindBean rspBean);

        void onItemLongClick(int position, HomeBean.RspBean.UnbindBean rspBean);
    }
}
