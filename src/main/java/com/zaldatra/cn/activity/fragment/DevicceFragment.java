/*
 * Lists the stored user's unbound devices and lets a long press delete one. setData posts the user
 * id with page "1" and the stored token, passes the devices to adapter.addDevUp, and stops the
 * refresh spinner. It runs from onRefresh and after a successful delete, not directly from
 * onCreateView. A "devtype" broadcast turns refreshing on. Load-more only closes its own spinner
 * after 200 ms. A long press stores the device's position, id and MAC before opening a
 * confirmation popup, and its confirm button deletes by the stored id.
 */
package com.zaldatra.cn.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.adapter.DeviceAdapter;
import com.zaldatra.cn.activity.bean.HomeBean;
import com.zaldatra.cn.activity.http.X3HttpUtils;
import com.zaldatra.cn.activity.ui.ComBindDevActivity;
import com.zaldatra.cn.activity.utils.BaseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicceFragment extends Fragment implements OnRefreshListener {
    ListView lv_list;
    SwipeToLoadLayout swipeToLoadLayout;
    private String headname;
    /**
     * Parsed from the stored "userid" string, or from "0" when absent; a non-numeric stored value
     * throws during view creation.
     */
    private int userind;
    private DeviceAdapter adapter;
    private PopupWindow mCenterPopShow;
    private  View parent;
    /**
     * Id from the most recent long press; the confirm button in the delete popup sends this value.
     */
    private int mLongDevid;
    private String mDevMac;
    int mLongPostion;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewTab_1  = inflater.inflate(R.layout.tab_1, container, false);
        // Extra inflation of tab_1 without a parent, used only as the popup anchor for
        // showAtLocation.
        parent = LayoutInflater.from(getActivity()).inflate(R.layout.tab_1, null);
        Log.i("MMM",  "onCreateView");
        getActivity().registerReceiver(refreshReceiver, refreshIntentFilter());
        headname = BaseUtils.getString(getActivity(),"access_token","");
        userind = Integer.parseInt(BaseUtils.getString(getActivity(),"userid","0"));
        swipeToLoadLayout= (SwipeToLoadLayout) viewTab_1.findViewById(R.id.swipe_toload);
        lv_list=(ListView) viewTab_1.findViewById(R.id.swipe_target);

         adapter = new DeviceAdapter(getActivity(), new DeviceAdapter.Callback() {
            @Override
            public void onItemClick(int position, HomeBean.RspBean.UnbindBean unBind) {

                // Parsed to int and then turned back into a String extra, so a non-numeric device
                // id throws before navigation.
                int device_id = Integer.parseInt(unBind.getDevice_id());
                Log.i("NNN",device_id+ "  ------device_id  挑转 ");

                Intent intent=new Intent();
                intent.putExtra("devid",String.valueOf(device_id));
                intent.setClass(getActivity(), ComBindDevActivity.class);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(int position, HomeBean.RspBean.UnbindBean unBind) {
                // All three fields are set before the popup opens, so the confirm button always
                // sees this press's device.
                mLongPostion = position;
                mLongDevid = Integer.parseInt(unBind.getDevice_id());
                mDevMac = unBind.getDevice_mac();
                showCenterWindow();
            }
        });

        // Shows the spinner at creation; setData's callbacks are what turn it off.
        swipeToLoadLayout.setRefreshing(true);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No request is made for more devices; the spinner just closes after 200 ms.
                swipeToLoadLayout .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                }, 200);
            }
        });
        lv_list.setAdapter(adapter);
        return viewTab_1;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i("MMM",  "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        Log.i("NNN", "onRefresh-----------" );
        // Always requests page "1"; there is no page counter in this fragment.
        setData(userind,headname,"1");
    }

    /**
     * Hands each returned page to adapter.addDevUp and clears the refresh spinner on both success
     * and failure.
     */
    public void setData(int userind, String headname,String page) {
        Map<String, String> mapsHome = new HashMap<>();
        mapsHome.put("userid",String.valueOf(userind));
        mapsHome.put("page",page);
        X3HttpUtils.getInstance().postJsonAddHeadersBackBeanDEv("https://api.example/index.php?g=Api&m=List&a=home", mapsHome, headname, new X3HttpUtils.X3HttpBeanCallBackDEV() {
            @Override
            public void onSucess(List<HomeBean.RspBean.UnbindBean> unbind) {
                   adapter.addDevUp(unbind);
                swipeToLoadLayout.setRefreshing(false);
                Log.i("NNN", "结束--" );

            }

            @Override
            public void onFail(String result) {

                swipeToLoadLayout.setRefreshing(false);

            }
        });
    }
    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration made in onCreateView.
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("devtype".equals(action)) {
                Log.i("MMM", "接收广播开------------------------");
                    // The isRefreshing check keeps a repeated broadcast from re-entering refresh
                    // while one is in progress.
                    if(!swipeToLoadLayout.isRefreshing())swipeToLoadLayout.setRefreshing(true);
            } else if ("comtype".equals(action)) {

            }
        }
    };

    private static IntentFilter refreshIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("comtype");
        intentFilter.addAction("devtype");
        return intentFilter;
    }
    /**
     * Builds the delete confirmation popup, dims the window to 0.7 alpha, and restores alpha 1 on
     * dismiss.
     */
    private void showCenterWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.andy_dev_delete_pop, null);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is asynchronous, so the popup closes right after it is sent and the
                // result arrives later as a toast.
                mDeleteDeV(mLongDevid);

                mCenterPopShow.dismiss();
            }
        });
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCenterPopShow.dismiss();
            }
        });
        //显示  宽  高  PopupWindow 参数代表宽  高 //
        mCenterPopShow = new PopupWindow(view, dip2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        mCenterPopShow.setFocusable(true);
        mCenterPopShow.setOutsideTouchable(true);
        mCenterPopShow.setBackgroundDrawable(new ColorDrawable());
        mCenterPopShow.showAtLocation(parent, Gravity.CENTER, 0, 0);// 将PopupWindow显示在中间位置的一个透明布局上
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);
        mCenterPopShow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }
    /**
     * Rounds dp to pixels; 300 dp at density 3.0 gives 900.5, which truncates to 900.
     */
    private int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
/**
 * Posts the user id and device id to the delete endpoint; on errCode 0 it shows a toast and
 * reloads page 1 instead of removing the row locally.
 */
private void mDeleteDeV(int devi_id){
    Map<String, String> mapsDeleteDEV = new HashMap<>();
    mapsDeleteDEV.put("userid",String.valueOf(userind));
    mapsDeleteDEV.put("devid",String.valueOf(devi_id));
    X3HttpUtils.getInstance().postJsonAddHeaders("https://api.example/index.php?g=Api&m=Dev&a=delete", mapsDeleteDEV, headname, new X3HttpUtils.X3HttpCallBack() {
        @Override
        public void onSucess(String result) {
            Log.i("NNN",result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int errCode = jsonObject.getInt("errCode");
                // The value is discarded, but a reply without errDesc throws here, so even errCode
                // 0 then shows no toast and triggers no reload.
                jsonObject.getString("errDesc");
                if(errCode==0){
                    BaseUtils.showShortToast(getActivity(), "恭喜你,删除成功");
                    setData(userind,headname,"1");
                }else{
                    BaseUtils.showShortToast(getActivity(), "删除失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFail(String result) {
            // A transport failure is only logged; the user sees no toast.
            Log.i("NNN",result);

        }
    });

}
}
