/*
 * Lets the user pick a merchant from a searchable list and bind the device id passed in the intent
 * to that merchant. onCreate reads the stored user id and access token, wires the list adapter and
 * search box, and loads the first page of merchants with an empty keyword. Typed text is kept in
 * editInfo and sent as the keyword when the search box reports a search action. Tapping a row
 * stores its sid in mCompanyID and opens a centered confirm popup. Confirming, or pressing
 * btn_bind, posts userid, devid and mCompanyID with the token header, and a zero errCode
 * broadcasts an EventUtil("1") and opens MainActivity.
 */
package com.zaldatra.cn.activity.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldatra.cn.activity.MainActivity;
import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.adapter.BusineAdapter;
import com.zaldatra.cn.activity.bean.BusBindDevBind;
import com.zaldatra.cn.activity.http.X3HttpUtils;
import com.zaldatra.cn.activity.utils.BaseUtils;
import com.zaldatra.cn.activity.utils.EventUtil;
import com.zaldatra.cn.activity.view.SearchEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ComBindDevActivity  extends AppCompatActivity implements View.OnClickListener, SearchEditText.OnSearchClickListener, TextWatcher {
    private TextView mTitle;
    private RelativeLayout m_back;//返回按钮
    private ListView lv_list;//商家列表
    private BusineAdapter mdapter;//商家列表适配器
    private Button btn_bind;//绑定按钮
    private SearchEditText edit_serect;//搜索框
    /**
     * Filled from the "devid" intent extra in onCreate and sent as the device id in every bind
     * request.
     */
    String devid = "";//设备编号
    String userId = "";//用户编号
    private PopupWindow mCenterPopShow;
    /**
     * Holds the sid of the last tapped row; until a row is tapped it keeps the int default 0, and
     * btn_bind sends whatever value is here at that moment.
     */
    int mCompanyID;//选中的商家编号
    private View parent;
    private int merchant_id=5;
    private String name="上海";
    private String headname;
    /**
     * Refreshed on every text change in onTextChanged and read only when the search action fires,
     * so a search always uses the latest typed text.
     */
    String editInfo="";//editText的值
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_bind_dev);
        // A second inflation of the same layout, used only as the anchor view passed to
        // showAtLocation when the confirm popup opens.
        parent = LayoutInflater.from(ComBindDevActivity.this).inflate(R.layout.activity_com_bind_dev, null);
        // Defaults to the string "0" when no user id is stored; sent as userid in both the search
        // and the bind requests.
        userId= BaseUtils.getString(this,"userid","0");
        devid=getIntent().getStringExtra("devid");
        Log.i("NNN",devid);
        // Sent as the header value in both requests; an empty string when no token has been saved.
        headname = BaseUtils.getString(this, "access_token", "");
        initviews();
        // Only single taps act; the long-press callback below is left empty, so long presses do
        // nothing.
        mdapter=new BusineAdapter(this, new BusineAdapter.Callback() {
            @Override
            public void onItemClick(int position, BusBindDevBind.RspBean rspBean) {
                int merchant_id = rspBean.getSid();
                Log.i("NNN",merchant_id+" ");
                mCompanyID=merchant_id;
                //显示布局
                showCenterWindow();
            }

            @Override
            public void onItemLongClick(int position, BusBindDevBind.RspBean rspBean) {

            }
        });
        lv_list.setAdapter(mdapter);
        // Listeners are attached after the adapter is set, so the first text change or search can
        // already update the list.
        edit_serect = (SearchEditText) findViewById(R.id.edit_serect);
        edit_serect.setOnSearchClickListener(this);
        edit_serect.addTextChangedListener(this);
        // Initial load: an empty keyword and page 1, the same request a search with an empty box
        // would send.
        setComSerch("");
    }

    private void initviews() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("商家绑定设备界面");
        m_back = (RelativeLayout) findViewById(R.id.m_back);
        m_back.setOnClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        btn_bind = (Button) findViewById(R.id.btn_bind);
        btn_bind.setOnClickListener(this);
    }
    //绑定确认弹窗
    private void showCenterWindow() {
        View view = LayoutInflater.from(ComBindDevActivity.this).inflate(R.layout.andy_dev_bind_pop,null);
        Button btn_sure= (Button) view.findViewById(R.id.btn_sure);//确定按钮
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing after starting the request runs the dismiss listener, which restores
                // full window opacity while the bind is still pending.
                mCompanyBindDevInfo(devid,mCompanyID);
                mCenterPopShow.dismiss();
            }
        });
        Button btn_cancle= (Button) view.findViewById(R.id.btn_cancle);
         //取消按钮
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCenterPopShow.dismiss();
            }
        });
        // Width is 300dp in pixels, e.g. 600px at density 2.0; height wraps the popup content.
        mCenterPopShow = new PopupWindow(view,dip2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        mCenterPopShow.setFocusable(true);
        mCenterPopShow.setOutsideTouchable(true);
        // The background drawable is set together with focusable and outside-touchable so a tap
        // outside the popup closes it, which also triggers the opacity reset below.
        mCenterPopShow.setBackgroundDrawable(new ColorDrawable());
        mCenterPopShow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Dims the activity to 70% opacity while the popup is shown; the dismiss listener sets it
        // back to 1.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.7f;
        this.getWindow().setAttributes(lp);
        mCenterPopShow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ComBindDevActivity.this.getWindow().getAttributes();
                lp.alpha = 1f;
                ComBindDevActivity.this.getWindow().setAttributes(lp);
            }
        });
    }
    //dp与px的转换，返回为px
    private int dip2px(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 301dp at density 1.5
        // gives 451.5 + 0.5 = 452.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
            case R.id.btn_bind:
                // Unlike a row tap, this sends the bind request directly without showing the
                // confirm popup.
                mCompanyBindDevInfo(devid,mCompanyID);
                break;
        }
    }
    /*
        商家绑定设备
         */
    private void mCompanyBindDevInfo(String devi_id, int merchant_id) {
        Map<String, String > mapsComBindDEV = new HashMap<>();
        Log.i("NNN",userId+" "+devi_id+" "+merchant_id);
        mapsComBindDEV.put("userid", String.valueOf(userId));
        mapsComBindDEV.put("devid", String.valueOf(devi_id));
        mapsComBindDEV.put("merchantid", String.valueOf(merchant_id));
        X3HttpUtils.getInstance().postJsonAddHeaders("https://api.example/index.php?g=Api&m=Dev&a=bind",mapsComBindDEV,headname, new X3HttpUtils.X3HttpCallBack() {
            @Override
            public void onSucess(String result) {
                Log.i("NNN",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // A missing errCode or errDesc makes getInt or getString throw JSONException,
                    // which lands in the catch block and shows the same "binding failed" toast as
                    // a non-zero code.
                    int errCode = jsonObject.getInt("errCode");
                    String errDesc = jsonObject.getString("errDesc");
                    if (errCode==0){
                        // Posts "1" on the default EventBus so any subscriber for EventUtil is
                        // told the bind succeeded, before MainActivity is opened.
                        EventBus.getDefault().post(new EventUtil("1"));
                        // This activity is not finished, so it stays on the back stack under the
                        // newly opened MainActivity.
                        startActivity(new Intent(ComBindDevActivity.this, MainActivity.class));
                    }else {
                        BaseUtils.showShortToast(ComBindDevActivity.this,"绑定失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BaseUtils.showShortToast(ComBindDevActivity.this,"绑定失败");
                }

            }
            @Override
            public void onFail(String result) {
                Log.i("NNN",result);
                BaseUtils.showShortToast(ComBindDevActivity.this,"绑定失败");
            }
        });
    }

    //商家搜索
    public void setComSerch(String name) {
        Map<String, String> mapsSearchCompany = new HashMap<>();
        mapsSearchCompany.put("userid", userId);
        mapsSearchCompany.put("keyWord", name);
        // Only page 1 is ever requested; no later pages are loaded.
        mapsSearchCompany.put("page",  "1");
        X3HttpUtils.getInstance().postJsonAddHeaderBusiName("https://api.example/index.php?g=Api&m=Merchant&a=findAll", mapsSearchCompany, headname,new X3HttpUtils.X3HttpCallBackBusine() {
            @Override
            public void onSucess(BusBindDevBind data) {
                int errCode = data.getErrCode();
                String errDesc = data.getErrDesc();
                int total = data.getTotal();
                Log.i("NNN",errCode+" "+errDesc+" "+total);
                if (errCode == 0) {
                    // When nothing matches, only a "no such merchant, please re-enter" toast is
                    // shown and the adapter is not called, so the previous results stay on screen.
                    if (total==0){
                        Log.i("NNN","亲！没有该商家，请重新输入");
                        BaseUtils.showShortToast(ComBindDevActivity.this,"亲！没有该商家，请重新输入");
                    }else {
                        List<BusBindDevBind.RspBean> rsp = data.getRsp();
                        // The returned rows are handed to the adapter's addDevUp; each row's sid
                        // becomes mCompanyID when tapped.
                        mdapter.addDevUp(rsp);
                        Log.i("NNN","fdsafasdfa");
                    }
                } else {
                    // A non-zero errCode shows a "search failed" toast and leaves the list as it
                    // was.
                    BaseUtils.showShortToast(ComBindDevActivity.this,"搜索失败");
                }
            }

            @Override
            public void onFail(String result) {

            }
        });
    }

    @Override
    public void onSearchClick(View view) {//搜索接口的回调
        Log.i("NNN","点击 ");
        // Uses the cached editInfo rather than reading the box here; it matches the box because
        // onTextChanged updates it on every edit.
        setComSerch(editInfo);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole box text instead of using s; both hold the same text after a change.
        editInfo = edit_serect.getText().toString();
        Log.i("NNN", s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
