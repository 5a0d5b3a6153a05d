/*
 * Shows one merchant's devices, passed in as the "merchantid" extra, in a searchable ListView and
 * lets the user rename or unbind each one. setListData loads the first page from the server and
 * installs a Business3Adapter. setListeners then wires the search box to the adapter's filter and
 * item taps to a centred action popup. Taps record deVID and currentPostion, an index into the
 * full list. The unbind and rename callbacks later use that index to remove or edit the entry in
 * place before refreshing the adapter. Both popups dim the window to 0.7 alpha and restore it on
 * dismiss.
 */
package com.zaldatra.cn.activity.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.adapter.Business3Adapter;
import com.zaldatra.cn.activity.bean.BusiDevListBean;
import com.zaldatra.cn.activity.http.FilterListener3;
import com.zaldatra.cn.activity.http.X3HttpUtils;
import com.zaldatra.cn.activity.utils.BaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家设备列表界面
 */

public class BusDispayActivity extends AppCompatActivity implements View.OnClickListener {
    private SwipeRefreshLayout swipe;
    private ListView recycler;
    private RelativeLayout m_back;
    private TextView mTitle;
    private String headname;
    private int userind;
    //记录是当前的位置
    int currentPostion;
    /**
     * Device id of the most recently tapped row, read when the popup buttons are pressed.
     */
    private int deVID;
    //声明一个集合，将json信息做成的bean对象添加到集合中
    private List<BusiDevListBean.RspBean> list = new ArrayList<>();
    private Business3Adapter mDevListAdapter;
    private int merchant_id;
    private PopupWindow mCenterPopShow;
    private LinearLayout ll_alter_name;
    private LinearLayout ll_delete;
    /**
     * A second, separately inflated copy of the activity layout, used only as the anchor for
     * showAtLocation in both popups.
     */
    private View parents;
    private EditText edit_search;
    private PopupWindow mCenterNamePopShow;
    private EditText mEditName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headname = BaseUtils.getString(BusDispayActivity.this, "access_token", "");
        userind = Integer.parseInt(BaseUtils.getString(BusDispayActivity.this, "userid", "0"));
        //传入的商家ID
        merchant_id = getIntent().getIntExtra("merchantid", 0);
        setContentView(R.layout.activity_bus_dispay);
        parents = LayoutInflater.from(BusDispayActivity.this).inflate(R.layout.activity_bus_dispay, null);
        Log.i("NNN", merchant_id + " ");
        initviews();
        // initviews must run first: the request callbacks call swipe.setRefreshing and
        // recycler.setAdapter, and both fields are assigned there.
        setListData();
    }


    /**
     * Binds item clicks to the full list and forwards every text change in the search box to the
     * adapter's filter; called after each successful non-empty load.
     */
    private void setListeners() {
        setItemClick(list);

        // 添加edit的文本变化监听
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mDevListAdapter != null) {
                    // The null guard covers typing before any data has loaded or when the server
                    // returned no devices.
                    mDevListAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void setListData() {
        // 先从服务端获取集合数据
        Map<String, String> mapsDevList = new HashMap<String, String>();
        mapsDevList.put("userid", String.valueOf(userind));
        mapsDevList.put("merchant_id", String.valueOf(merchant_id));
        // Only page 1 is requested, with up to 100 entries; no later pages are fetched.
        mapsDevList.put("page", "1");
        mapsDevList.put("pageSize", "100");
        X3HttpUtils.getInstance().postJsonAddHeaderBusiDevList("https://api.example/index.php?g=Api&m=Merchant&a=devicelist", mapsDevList, headname, new X3HttpUtils.X3HttpCallBackBusineDevList() {
            @Override
            public void onSucess(BusiDevListBean mBusiDevListBean) {
                swipe.setRefreshing(false);
                int errCode = mBusiDevListBean.getErrCode();
                // 返回提示语
                String errDesc = mBusiDevListBean.getErrDesc();
                //  返回的设备数据
                list = mBusiDevListBean.getRsp();
                int total = mBusiDevListBean.getTotal();
                Log.i("NNN", errDesc + " " + errCode + " " + total + " " + list.size());
                if (errCode == 0) {
                    // 获取成功
                    Log.i("MMM", "errDesc  oKKKKKKK");
                    // The adapter and listeners are installed only when total > 0; otherwise only
                    // a toast is shown and taps do nothing.
                    if (total > 0) {
                        // After each filter pass the adapter hands back the filtered list, and
                        // click handling is rebound to it so tapped positions match the visible
                        // rows.
                        mDevListAdapter = new Business3Adapter(list, BusDispayActivity.this, new FilterListener3() {
                            @Override
                            public void getFilterData(List<BusiDevListBean.RspBean> list) {
                                //过滤之后重新设置点击事件,否则就是之前的无效
                                setItemClick(list);
                            }
                        });
                        recycler.setAdapter(mDevListAdapter);
                        setListeners();
                    } else {
                        // 这里是没有数据的
                        BaseUtils.showShortToast(BusDispayActivity.this, "服务器暂时没有数据");
                    }
                } else {
                    Log.i("NNN", errDesc);
                    BaseUtils.showShortToast(BusDispayActivity.this, errDesc);
                }
            }

            @Override
            public void onFail(String t) {
                Log.i("NNN", t+"     00000");
                swipe.setRefreshing(false);
            }
        });

    }

    /**
     * The parameter is the list the rows currently show, full or filtered; the outer field is
     * still the full list. Example: full [A, B, C], filter shows [C]; tapping position 0 gives
     * list.get(0) = C, and indexOf in the full list gives currentPostion = 2.
     */
    protected void setItemClick(final List<BusiDevListBean.RspBean> list) {
        // 设置这个listview的点击效果
        recycler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup opens before the fields are set, but its buttons read deVID and
                // currentPostion only when pressed, by which time both are assigned.
                showCenterWindow();
                //记录在完整列表中的位置（过滤时点击的是过滤后的列表）
                 currentPostion = BusDispayActivity.this.list.indexOf(list.get(position));
                 deVID = list.get(position).getDevice_id();
                Log.i("NNN", "点击事件" + currentPostion + " " + deVID);


            }
        });
    }

    private void initviews() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("商家设备列表");
        m_back = (RelativeLayout) findViewById(R.id.m_back);
        m_back.setOnClickListener(this);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        // Spinner shown for the first load; both request callbacks turn it off.
        swipe.setRefreshing(true);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //  停止刷新
                swipe.setRefreshing(false);
            }
        });
        // 商家设备的列表
        recycler = (ListView) findViewById(R.id.recycler);
        // edit自定义搜索
        edit_search = (EditText) findViewById(R.id.edit_search);
    }

    // 点击事件，只有返回按钮需要反馈
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back:
                finish();

                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh action popup on every tap. "Alter name" closes it and opens the rename popup;
     * "delete" sends the unbind request for the current deVID and merchant.
     */
    private void showCenterWindow() {
        // 加载弹出菜单布局
        View view = LayoutInflater.from(this).inflate(R.layout.andy_cmpamy_center_pop, null);
        ll_alter_name = (LinearLayout) view.findViewById(R.id.ll_alter_name);
        ll_alter_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击修改名字
                mCenterPopShow.dismiss();
                // 弹出修改名字的popwindow
                showCenterNameWindow();
            }
        });
        ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("NNN", "nnn2");
                // 点击删除商家设备
                mCompanyUnBindDevInfo(deVID, merchant_id);

                mCenterPopShow.dismiss();// 关闭
            }
        });


        // 创建弹窗布局并设置样式
        mCenterPopShow = new PopupWindow(view, dip2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        mCenterPopShow.setFocusable(true);
        mCenterPopShow.setOutsideTouchable(true);
        // Focusable, outside-touchable, with a background drawable set, so a touch outside the
        // popup or the back key closes it and fires the dismiss listener.
        mCenterPopShow.setBackgroundDrawable(new ColorDrawable());

        //在父视图的正中心弹出
        mCenterPopShow.showAtLocation(parents, Gravity.CENTER, 0, 0);
        //设置背景
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window while the popup is up; the dismiss listener below sets
        // alpha back to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        //设置pop关闭监听，用于改变背景透明度
        mCenterPopShow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * Converts dp to pixels using screen density, adding 0.5 so the int cast rounds instead of
     * truncating. Example: 300dp at density 1.5 gives 450.5, which becomes 450; at density 2.0 it
     * gives 600.
     */
    private int dip2px(float dpValue) {
        //获取屏幕密度
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Sends the unbind request for the device and merchant. On errCode 0 it removes the entry at
     * currentPostion from the full list, so the row disappears without reloading from the server.
     */
    private void mCompanyUnBindDevInfo(int devi_id, int merchant_id) {
        Map<String, String> mapsComunBindDEV = new HashMap<String, String>();
        mapsComunBindDEV.put("userid", String.valueOf(userind));
        mapsComunBindDEV.put("devid", String.valueOf(devi_id));
        mapsComunBindDEV.put("merchantid", String.valueOf(merchant_id));

        X3HttpUtils.getInstance().postJsonAddHeaders("https://api.example/index.php?g=Api&m=Dev&a=unbind"
                , mapsComunBindDEV, headname, new X3HttpUtils.X3HttpCallBack() {
                    @Override
                    public void onSucess(String result) {
                        Log.i("NNN", "结果 " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int errCode = jsonObject.getInt("errCode");
                            String errDesc = jsonObject.getString("errDesc");
                            if (errCode == 0) {
                                // 删除成功
                                BaseUtils.showShortToast(BusDispayActivity.this, "恭喜你,删除成功");

                                // 将列表中的对应的数据项移除
                                list.remove(currentPostion);

                                // The adapter holds the same list object, so notifying is enough
                                // to redraw without the removed row.
                                mDevListAdapter.notifyDataSetChanged();

                            } else {
                                BaseUtils.showShortToast(BusDispayActivity.this, "出错提示--> " + errDesc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String t) {
                        // Failures are only logged; the list is left unchanged and no toast is
                        // shown.
                        Log.i("NNN", t);
                    }
                });
    }


    /**
     * Builds the rename popup. On confirm with a non-blank name, it closes the popup and posts the
     * new name for deVID. On errCode 0 it updates the entry at currentPostion locally instead of
     * reloading the list.
     */
    private void showCenterNameWindow() {

        // 加载弹出菜单布局
        View view = LayoutInflater.from(this).inflate(R.layout.andy_com_dev_pop, null);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        mEditName = (EditText) view.findViewById(R.id.tv_content2);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击确定按钮

                final String name = mEditName.getText().toString().trim();


                boolean emptyDis = BaseUtils.getEmptyDis(name);
                // A blank name keeps the popup open and only shows a toast; no request is sent.
                if (emptyDis) {
                    mCenterNamePopShow.dismiss();// 关闭

                    // 调取修改网络服务端
                    Map<String, String> mapsRenameDev = new HashMap<String, String>();
                    mapsRenameDev.put("userid", String.valueOf(userind));
                    mapsRenameDev.put("devid", String.valueOf(deVID));
                    mapsRenameDev.put("device_name", name);
                    X3HttpUtils.getInstance().postJsonAddHeaders("https://api.example/index.php?g=Api&m=Dev&a=rename"
                            , mapsRenameDev, headname, new X3HttpUtils.X3HttpCallBack() {
                                @Override
                                public void onSucess(String result) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        int errCode = jsonObject.getInt("errCode");
                                        String errDesc = jsonObject.getString("errDesc");
                                        Log.i("NNN", "errCode " + errCode + " errDesc " + errDesc);


                                        if (errCode == 0) {
                                            // 修改成功
                                            BaseUtils.showShortToast(BusDispayActivity.this, "恭喜你,修改成功");
                                            // 这里拿到集合项进行数据的修改
                                            BusiDevListBean.RspBean rspBean = list.get(currentPostion);
                                            rspBean.setDevice_name(name);

                                            mDevListAdapter.notifyDataSetChanged();

                                        } else {
                                            BaseUtils.showShortToast(BusDispayActivity.this, "修改失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFail(String t) {
                                    // A transport failure shows the same toast as a server-side
                                    // rejection.
                                    BaseUtils.showShortToast(BusDispayActivity.this, "修改失败");
                                }
                            });
                } else {
                    BaseUtils.showShortToast(BusDispayActivity.this, "商家名称不能为空");

                }
            }
        });

        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击取消按钮
                mCenterNamePopShow.dismiss();// 关闭
            }
        });

        // 创建弹窗布局并设置样式
        mCenterNamePopShow = new PopupWindow(view, dip2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same window settings as the action popup: outside touches or back close it, and the
        // dismiss listener restores the window alpha.
        mCenterNamePopShow.setFocusable(true);
        mCenterNamePopShow.setOutsideTouchable(true);
        mCenterNamePopShow.setBackgroundDrawable(new ColorDrawable());


        //在父视图的正中心弹出
        mCenterNamePopShow.showAtLocation(parents, Gravity.CENTER, 0, 0);
        //设置背景
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        //设置pop关闭监听，用于改变背景透明度
        mCenterNamePopShow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }
}
