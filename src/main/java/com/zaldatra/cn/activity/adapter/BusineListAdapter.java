/*
 * Lists category text. addDevUp copies BusTypeListBan beans into the adapter's own list, and
 * getView shows each bean's getSellcate value in a recycled row. A tap on the row reports the
 * position and bean through Callback.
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
import com.zaldatra.cn.activity.bean.BusTypeListBan;

import java.util.ArrayList;

public class BusineListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private Callback call;
    /**
     * Backing rows; getCount, getItem and getView all read from it.
     */
    private ArrayList<BusTypeListBan> mRrsp = new ArrayList<>();

    public BusineListAdapter(Context context, Callback callback) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        call = callback;
    }

    /**
     * Clear then copy: each call replaces every row, and the caller's list is not kept.
     */
    public void addDevUp(ArrayList<BusTypeListBan> rsp) {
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
        // The tag holds the holder once the row is inflated, so recycled rows skip the view
        // lookups.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_bus_bind_list, null);
            holder = new ViewHolder();
            holder.re_item_type2 = (RelativeLayout) convertView.findViewById(R.id.re_item_type2);
            holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String sellcate = mRrsp.get(position).getSellcate();
        holder.tv_line.setText(sellcate);
        holder.re_item_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read from mRrsp when the tap happens, not captured at bind time. If
                // addDevUp replaced the rows in between, the tap reports whatever now sits at that
                // position, and if the list has shrunk below it, get throws
                // IndexOutOfBoundsException.
                call.onItemClick(position, mRrsp.get(position));
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout re_item_type2;
        private TextView tv_line;

    }

    /**
     * Single-method receiver for row taps.
     */
    public interface Callback {
        void onItemClick(int position, BusTypeListBan rspBean);
    }
}
