/*
 * Renders one mixed list of HomeAllData in which rows of type "1" use the device layout and every
 * other row uses the merchant layout, each with a section title. setData takes the caller's list
 * by reference. setDownData copies the given list and sets two title flags, which getView then
 * reads and updates: once a flag is true, rows of that kind hide their title. Taps on the device
 * row container or on the merchant name text go to Callback with the position, type string and
 * bean.
 */
package com.zaldatra.cn.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.bean.HomeAllData;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {

    /**
     * Returned by getItemViewType: "1" maps to TYPE2, and anything else, including a null type,
     * maps to TYPE3.
     */
    private final int TYPE2 = 1;
    private final int TYPE3 = 2;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private Callback call;
    /**
     * While false, the next device row bound by getView shows the "设备列表" title and sets this to
     * true; after that, device rows hide the title. Which row shows it depends on the order
     * getView binds rows, which scrolling can change.
     */
    private boolean isDevAddHead = false;
    private boolean isComAddHead = false;
    private ArrayList<HomeAllData> allDatas = new ArrayList<>();

    public HomeAdapter(Context context, Callback callback) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.call = callback;
    }


    @Override
    public int getCount() {
        return allDatas.size();
    }


    /**
     * Keeps the caller's list object itself, so the caller's later edits appear on the next
     * refresh; the title flags are left as they were.
     */
    public void setData(ArrayList<HomeAllData> alldata) {
        this.allDatas = alldata;
        notifyDataSetChanged();
    }

    public void setDownData(ArrayList<HomeAllData> alldata, boolean isDevAddHead, boolean isComAddHead) {
        // The current list is emptied before a new one is made. If alldata is that same object, it
        // is emptied first and the adapter ends up with no rows. Otherwise the rows are copied, so
        // the caller's later edits do not reach the adapter.
        allDatas.removeAll(allDatas);
        allDatas = new ArrayList<>();
        allDatas.addAll(alldata);
        this.isDevAddHead = isDevAddHead;
        Log.i("NNN", isDevAddHead + "-------------------------------");
        this.isComAddHead = isComAddHead;
        Log.i("NNN", isComAddHead + "-------------------------------");
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        String devType = this.allDatas.get(position).getType();
        return "1".equals(devType) ? TYPE2 : TYPE3;
    }

    // View types are 1 and 2, so the count must exceed the largest type
    @Override
    public int getViewTypeCount() {
        return 3;
    }


    @Override
    public Object getItem(int position) {
        return allDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder that matches mServiceType is set; the other stays null and is not
        // touched further down.
        ViewHolder holderDev = null;
        ViewHolderBTN holderComapy = null;
        final int mServiceType = getItemViewType(position);
        if (convertView == null) {
            switch (mServiceType) {
                case TYPE2:
                    holderDev = new ViewHolder();
                    convertView = mLayoutInflater.inflate(R.layout.lv_item_type2, null);
                    holderDev.mDevTilte = (TextView) convertView.findViewById(R.id.tv_title);
                    holderDev.mDevname = (TextView) convertView.findViewById(R.id.tv_dev_content);
                    holderDev.mReTYpe2 = (RelativeLayout) convertView.findViewById(R.id.re_item_type2);
                    holderDev.mDevMac = (TextView) convertView.findViewById(R.id.tv_dev_mac);
                    convertView.setTag(holderDev);
                    break;
                case TYPE3:
                    holderComapy = new ViewHolderBTN();
                    convertView = mLayoutInflater.inflate(R.layout.lv_item_type3, null);
                    holderComapy.mCompayTilte = (TextView) convertView.findViewById(R.id.tv_compay_title);
                    holderComapy.mCompayName = (TextView) convertView.findViewById(R.id.tv_compay_content);
                    convertView.setTag(holderComapy);
                    break;
                default:
                    break;
            }
        } else {
            // ListView hands back only a convertView of the same view type, so the tag cast
            // matches the holder created for that type.
            switch (mServiceType) {
                case TYPE2:
                    holderDev = (ViewHolder) convertView.getTag();
                    break;
                case TYPE3:
                    holderComapy = (ViewHolderBTN) convertView.getTag();
                    break;
                default:
                    break;
            }
        }
        final HomeAllData homeAllData = allDatas.get(position);
        final String type = homeAllData.getType();
        switch (mServiceType) {
            case TYPE2:
                Log.i("NNN", isDevAddHead + "---开始----------isDevAddHead--------" + isDevAddHead);
                // Read and written during binding, so the title state comes from earlier getView
                // calls, not from the row's position in the list.
                if (isDevAddHead) {
                    holderDev.mDevTilte.setVisibility(View.GONE);
                    Log.i("NNN", isDevAddHead + "---消失---" + isDevAddHead);
                } else {
                    Log.i("NNN", isDevAddHead + "---显示---" + isDevAddHead);
                    // From here on, device rows hide the title until setDownData passes false
                    // again.
                    isDevAddHead = true;
                    holderDev.mDevTilte.setVisibility(View.VISIBLE);
                    holderDev.mDevTilte.setText("设备列表");
                }
                // MAC and name are prefixed with fixed labels; the bean values are added as they
                // are.
                holderDev.mDevMac.setText("设备MAC：" + homeAllData.getDevice_mac());
                holderDev.mDevname.setText("设备名称：" + homeAllData.getDevice_name());
                holderDev.mReTYpe2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call.onItemClick(position, type, homeAllData);
                    }
                });
                break;
            case TYPE3:
                Log.i("NNN", isComAddHead + "---开始-----isComAddHead-------------" + isComAddHead);
                if (isComAddHead) {
                    Log.i("NNN", isComAddHead + "---消失--------" + isComAddHead);
                    holderComapy.mCompayTilte.setVisibility(View.GONE);
                } else {
                    Log.i("NNN", isComAddHead + "---显示--------" + isComAddHead);
                    // Same rule as for device rows: the first merchant row bound while the flag is
                    // false shows "商家列表", and later ones hide it.
                    isComAddHead = true;
                    holderComapy.mCompayTilte.setVisibility(View.VISIBLE);
                    holderComapy.mCompayTilte.setText("商家列表");
                }
                holderComapy.mCompayName.setText(homeAllData.getMerchant_name());
                // Merchant taps are caught on the name TextView, not on a row container as for
                // device rows.
                holderComapy.mCompayName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call.onItemClick(position, type, homeAllData);
                    }
                });
                break;
            default:
                break;

        }
        return convertView;
    }

    private class ViewHolder {
        private TextView mDevTilte;
        private TextView mDevname;
        private TextView mDevMac;
        private RelativeLayout mReTYpe2;
    }

    private class ViewHolderBTN {
        private TextView mCompayTilte;
        private TextView mCompayName;
    }

    public interface Callback {
        void onItemClick(int position, String type, HomeAllData hall);
    }


}
