/*
 * Shows merchants keyed by merchant id. addDevUp merges beans into an ordered id list and an
 * id-to-bean map, deleteDev removes one id from both, and updataComName edits the stored bean's
 * name in place. getCount and getItem resolve a position through the list into the map. getView
 * binds the bean and forwards click and long-click to Callback. Ids are held as strings, so each
 * method converts the int id with String.valueOf before it looks anything up.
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

public class ComayAdapter extends BaseAdapter {
    /**
     * Key is String.valueOf of the merchant id; for example, id 42 is stored under "42".
     */
    public Map<String, HomeBean.RspBean.MerchantBean> mBusInfoMap = new HashMap<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Display order of merchant ids; each position indexes into this list.
     */
    private List<String> mBusid = new ArrayList<>();
    private Callback call;

    public ComayAdapter(Context context, Callback back) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        call = back;
    }


    /**
     * An id already present keeps its position and only its bean is replaced; new ids are appended
     * at the end.
     */
    public void addDevUp(List<HomeBean.RspBean.MerchantBean> merchant) {
        for (int i = 0; i < merchant.size(); i++) {
            String merId = String.valueOf(merchant.get(i).getMerchant_id());
            if (!mBusid.contains(merId)) {
                mBusid.add(merId);
            }
            mBusInfoMap.put(merId, merchant.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * merId is a String, so List.remove(Object) runs and removes by equality rather than by index.
     * An unknown id leaves both collections unchanged but still refreshes the view.
     */
    public void deleteDev(int shopId) {
        String merId = String.valueOf(shopId);
        mBusid.remove(merId);
        mBusInfoMap.remove(merId);
        notifyDataSetChanged();
    }

    /**
     * Changes the stored bean itself, so any other holder of the same object sees the new name. An
     * id not in the map yields null, and setMerchant_name then throws NullPointerException.
     */
    public void updataComName(int shopID, String name) {
        String merId = String.valueOf(shopID);
        HomeBean.RspBean.MerchantBean merchantBean = mBusInfoMap.get(merId);
        merchantBean.setMerchant_name(name);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBusid.size();
    }

    @Override
    public Object getItem(int position) {
        return mBusInfoMap.get(mBusid.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is cached in the row's tag, so a recycled row reuses its looked-up views.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_businfo, null);
            holder = new ViewHolder();
            holder.re_item_type2 = (RelativeLayout) convertView.findViewById(R.id.re_item_type2);
            holder.tv_shopname = (TextView) convertView.findViewById(R.id.tv_shopname);
            holder.tv_busname = (TextView) convertView.findViewById(R.id.tv_busname);
            holder.tv_connname = (TextView) convertView.findViewById(R.id.tv_connname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HomeBean.RspBean.MerchantBean merchantBean = (HomeBean.RspBean.MerchantBean) getItem(position);
        // The name fills both the labelled header and the second text view; the third shows the
        // mobile number.
        holder.tv_shopname.setText("商家名称: " + merchantBean.getMerchant_name());
        holder.tv_busname.setText(merchantBean.getMerchant_name());
        holder.tv_connname.setText(merchantBean.getMerchant_mobile());
        // Rebound on every getView so a recycled row reports this position and bean.
        holder.re_item_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.onItemClick(position, merchantBean);
            }
        });
        holder.re_item_type2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                call.onItemLongClick(position, merchantBean);
                // True consumes the long press, so no click follows it.
                return true;
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout re_item_type2;
        private TextView tv_shopname;
        private TextView tv_busname;
        private TextView tv_connname;

    }

    /**
     * Receives the tapped row's position and merchant bean, for both tap and long press.
     */
    public interface Callback {
        void onItemClick(int position, HomeBean.RspBean.MerchantBean merchantBean);

        void onItemLongClick(int position, HomeBean.RspBean.MerchantBean merchantBean);
    }
}
