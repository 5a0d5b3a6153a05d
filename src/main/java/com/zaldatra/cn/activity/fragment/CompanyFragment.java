/*
 * Shows the stored user's merchants in a paged list and lets a long press rename or delete one.
 * Each page is a POST of the user id and a page number, with the stored access token sent as the
 * header value. onCreateView requests page 0 through setData, which passes the rows to the adapter
 * and stops the refresh spinner. Each load-more swipe raises pageData and calls setData2, which
 * stops the load-more spinner instead. A long press saves the merchant id in mMerchantid and opens
 * a centered action popup; the rename and delete requests both read that field. A "comtype"
 * broadcast puts the layout into load-more mode.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.adapter.ComayAdapter;
import com.zaldatra.cn.activity.bean.HomeBean;
import com.zaldatra.cn.activity.http.X3HttpUtils;
import com.zaldatra.cn.activity.ui.BusDispayActivity;
import com.zaldatra.cn.activity.utils.BaseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyFragment extends Fragment implements OnRefreshListener ,OnLoadMoreListener,View.OnClickListener{
    ListView lv_list;
    SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Access token read from preferences in onCreateView and passed as the header value on every
     * request.
     */
    private String headname;
    /**
     * Parsed from the stored "userid" string, or from "0" when the key is absent; a non-numeric
     * stored value makes parseInt throw while the view is created.
     */
    private int userind;
    private ComayAdapter adapter;
    /**
     * Index of the last page requested; starts at 0 and rises by one per load-more.
     */
    int pageData=0;
    private PopupWindow mCenterPopShow,mCenterNamePopShow;
    /**
     * A second inflation of tab_2 made without a parent; both popups use it only as the anchor for
     * showAtLocation.
     */
    private  View parent;
    private LinearLayout ll_alter_name,ll_delete;
    private EditText mEditName;
    /**
     * Id from the most recent long press; rename, delete and the adapter updates that follow them
     * all use this one value.
     */
    private int mMerchantid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewTab_2  = inflater.inflate(R.layout.tab_2, container, false);
        // Registered here and unregistered in onDestroy, so broadcasts reach the fragment from
        // view creation until it is destroyed.
        getActivity().registerReceiver(refreshReceiver, refreshIntentFilter());
        parent = LayoutInflater.from(getActivity()).inflate(R.layout.tab_2, null);
        headname = BaseUtils.getString(getActivity(),"access_token","");
        userind = Integer.parseInt(BaseUtils.getString(getActivity(),"userid","0"));
        swipeToLoadLayout= (SwipeToLoadLayout) viewTab_2.findViewById(R.id.swipe_toload);
        lv_list=(ListView) viewTab_2.findViewById(R.id.swipe_target);

        swipeToLoadLayout = (SwipeToLoadLayout)viewTab_2. findViewById(R.id.swipe_toload);
         adapter = new ComayAdapter(getActivity(), new ComayAdapter.Callback() {
            @Override
            public void onItemClick(int position,HomeBean.RspBean.MerchantBean merCom) {
                Intent intent=new Intent();
                String merchant_id = merCom.getMerchant_id();
                // The id arrives as a string and is sent as an int extra; a non-numeric id throws
                // before the activity starts.
                intent.putExtra("merchantid",Integer.parseInt(merchant_id));
                Log.i("NNN","fsdfsad-------"+merchant_id );
                intent.setClass(getActivity(), BusDispayActivity.class);
                startActivity(intent);
                Log.i("NNN","点击事件1"+position+" "+merCom.getMerchant_name() );
            }

            @Override
            public void onItemLongClick(int position, HomeBean.RspBean.MerchantBean merCom) {
                // The popup opens first and the id is stored right after in the same callback, so
                // it is set before any popup button can be tapped.
                showCenterWindow();
                mMerchantid = Integer.parseInt(merCom.getMerchant_id());
                Log.i("NNN","点击事件2"+position+" "+merCom.getMerchant_name()+" "+mMerchantid);
            }
        });
        // Shows the refresh spinner at once; setData's callbacks turn it off when the first page
        // arrives or fails.
        swipeToLoadLayout.setRefreshing(true);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        lv_list.setAdapter(adapter);
        // Initial load uses pageData as it stands, which is 0 on a new fragment.
        setData(userind,headname,pageData);
        return viewTab_2;
    }

    /**
     * Load-more fetch: same endpoint and parameters as setData, but it resets the load-more
     * spinner and, on failure, rolls pageData back by one.
     */
    private void setData2(int userind, String headname,int pager) {
        Map<String, String> mapsHome = new HashMap<>();
        mapsHome.put("userid",String.valueOf(userind));
        mapsHome.put("page",String.valueOf(pager));
        X3HttpUtils.getInstance().postJsonAddHeadersBackBeanCom("https://api.example/index.php?g=Api&m=List&a=home", mapsHome, headname, new X3HttpUtils.X3HttpBeanCallBackCom() {
            @Override
            public void onSucess(List<HomeBean.RspBean.MerchantBean> merchant) {
                Log.i("NNN",merchant.size()+"----LLL---------");
                adapter.addDevUp(merchant);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onFail(String result) {
                //这一页没有取到，下次加载更多时重新取
                pageData--;
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    /**
     * First-page fetch: hands the returned merchants to adapter.addDevUp and, on success or
     * failure, turns off the refresh spinner started in onCreateView.
     */
    private void setData(int userind, String headname,int pager) {
        Map<String, String> mapsHome = new HashMap<>();
        mapsHome.put("userid",String.valueOf(userind));
        mapsHome.put("page",String.valueOf(pager));
        X3HttpUtils.getInstance().postJsonAddHeadersBackBeanCom("https://api.example/index.php?g=Api&m=List&a=home", mapsHome, headname, new X3HttpUtils.X3HttpBeanCallBackCom() {
            @Override
            public void onSucess(List<HomeBean.RspBean.MerchantBean> merchant) {

                Log.i("NNN",merchant.size()+"----------------kkkkkkkkkkkkk---------------------------------------------");
                adapter.addDevUp(merchant);
                swipeToLoadLayout.setRefreshing(false);

            }

            @Override
            public void onFail(String result) {

                swipeToLoadLayout.setRefreshing(false);

            }
        });
    }


    @Override
    public void onRefresh() {
        // A pull-to-refresh sends no request here; it only hides the spinner after 200 ms, leaving
        // pageData and the list unchanged.
        swipeToLoadLayout .postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        Log.i("NNN", pageData+"-----开始--pageData--------");
        // Incremented before the request, so from 0 the first swipe asks for page 1; if that
        // fails, setData2 sets pageData back to 0 and the next swipe asks for page 1 again.
        pageData++;
        Log.i("NNN", pageData+"----结束---pageData--------");
        setData2(userind,headname,pageData);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while getActivity() still returns the host used at
        // registration.
        getActivity().unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Both actions pass the filter, but only "comtype" changes state here; "devtype" is handled by
     * the device list.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("devtype".equals(action)) {

            } else if ("comtype".equals(action)) {

                Log.i("NNN","进来fdfsd----------------------------");
                    // The isLoadingMore check keeps a second broadcast from re-entering load-more
                    // mode while a load is already running.
                    if(!swipeToLoadLayout.isLoadingMore())swipeToLoadLayout.setLoadingMore(true);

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
     * Builds the long-press action popup with a rename row and a delete row, dims the activity
     * window to 0.7 alpha while it shows, and restores full alpha when it is dismissed.
     */
    private void showCenterWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.andy_bus_center_pop, null);
        ll_alter_name = (LinearLayout) view.findViewById(R.id.ll_alter_name);
        ll_alter_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first runs this popup's dismiss listener, which resets alpha to 1;
                // the rename popup then dims the window again. In the reverse order, this listener
                // would undo the rename popup's dimming.
                mCenterPopShow.dismiss();
                showCenterNameWindow();
            }
        });
        ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("NNN", "nnn2");
                mCenterPopShow.dismiss();
                Log.i("NNN", mMerchantid+ " 删除  id  ----- ");
                deleteCompanyMethods();

            }
        });
        //显示  宽  高  PopupWindow 参数代表宽  高 //
        mCenterPopShow = new PopupWindow(view, dip2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a non-null background, so a tap outside or the back
        // key dismisses the popup and runs its dismiss listener.
        mCenterPopShow.setFocusable(true);
        mCenterPopShow.setOutsideTouchable(true);
        mCenterPopShow.setBackgroundDrawable(new ColorDrawable());
        mCenterPopShow.showAtLocation(parent, Gravity.CENTER, 0, 0);// 将PopupWindow显示在中间位置的一个透明布局上
        // Dims the whole activity behind the popup; the dismiss listener below sets alpha back to
        // 1.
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
     * Converts dp to pixels with rounding: 300 dp at density 2.0 gives 600.5, which truncates to
     * 600; at density 1.5 it gives exactly 450.5, which truncates to 450.
     */
    private int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Only logs the view id; the popup rows get their own anonymous listeners in
        // showCenterWindow.
        switch (v.getId()){
            case R.id.ll_alter_name:
                Log.i("NNN", "nnn1");
                break;
            case R.id.ll_delete:
                Log.i("NNN", "nnn2");
                break;
        }
    }
    /**
     * Posts the user id and mMerchantid to the delete endpoint. When errCode is 0, the row with
     * that id is removed from the adapter. Any other code, or a transport failure, shows a failure
     * toast.
     */
    public   void deleteCompanyMethods(){
        Log.i("NNN", "进来");
        Map<String, String> mapsDeleteCommany = new HashMap<>();
        mapsDeleteCommany.put("userid",String.valueOf(userind));
        mapsDeleteCommany.put("merchant_id",String.valueOf(mMerchantid));
        X3HttpUtils.getInstance().postJsonAddHeaders("https://api.example/index.php?g=Api&m=Merchant&a=delete", mapsDeleteCommany, headname, new X3HttpUtils.X3HttpCallBack() {
            @Override
            public void onSucess(String result) {
              Log.i("NNN", result+" 删除结果  ------ ");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errCode = jsonObject.getInt("errCode");
                    // getString throws JSONException when errDesc is absent, so a reply that lacks
                    // it skips the adapter removal even when errCode is 0; the catch only prints
                    // the trace.
                    String errDesc = jsonObject.getString("errDesc");
                    Log.i("NNN", "errCode "+errCode+" errDesc "+errDesc);
                    if(errCode==0){
                        BaseUtils.showShortToast(getActivity(), "恭喜你,删除成功");
                          adapter.deleteDev(mMerchantid);

                    }else{
                        BaseUtils.showShortToast(getActivity(), "删除失败");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String result) {
                BaseUtils.showShortToast(getActivity(), "删除失败");
            }
        });

    }
    /**
     * Builds the rename popup with an input field and confirm and cancel buttons, dimmed and
     * undimmed the same way as the action popup.
     */
    private void showCenterNameWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.andy_com_name_pop, null);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        mEditName  = (EditText)view. findViewById(R.id.tv_content2);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String name = mEditName.getText().toString().trim();
                // The request is sent only when BaseUtils.getEmptyDis returns true for the trimmed
                // text; otherwise a toast is shown and the popup stays open for another try.
                boolean emptyDis = BaseUtils.getEmptyDis(name);
                    if(emptyDis) {
                        // Closed before the request is sent, so the result toast appears after the
                        // popup is gone.
                        mCenterNamePopShow.dismiss();


                        Map<String, String> mapsEditCompany = new HashMap<>();
                        mapsEditCompany.put("userid", String.valueOf(userind));
                        mapsEditCompany.put("merchant_id", String.valueOf(mMerchantid));
                        // The trimmed name sent here is the same final value later written into
                        // the adapter row on success.
                        mapsEditCompany.put("merchant_name", name);
                        X3HttpUtils.getInstance().postJsonAddHeaders("https://api.example/index.php?g=Api&m=Merchant&a=edit", mapsEditCompany, headname, new X3HttpUtils.X3HttpCallBack() {
                            @Override
                            public void onSucess(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int errCode = jsonObject.getInt("errCode");
                                    String errDesc = jsonObject.getString("errDesc");
                                    Log.i("NNN", "errCode " + errCode + " errDesc " + errDesc);
                                    if (errCode == 0) {
                                        BaseUtils.showShortToast(getActivity(), "恭喜你,修改成功");
                                        // Updates the matching row in place by mMerchantid instead
                                        // of refetching the list.
                                        adapter.updataComName(mMerchantid, name);
                                    } else {
                                        BaseUtils.showShortToast(getActivity(), "修改失败");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFail(String result) {
                                BaseUtils.showShortToast(getActivity(), "修改失败");
                            }
                        });
                    }else{
                        BaseUtils.showShortToast(getActivity(),"商家名称不能为空");
                    }

            }
        });
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCenterNamePopShow.dismiss();
            }
        });
        //显示  宽  高  PopupWindow 参数代表宽  高 //
        mCenterNamePopShow = new PopupWindow(view, dip2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        mCenterNamePopShow.setFocusable(true);
        mCenterNamePopShow.setOutsideTouchable(true);
        mCenterNamePopShow.setBackgroundDrawable(new ColorDrawable());
        mCenterNamePopShow.showAtLocation(parent, Gravity.CENTER, 0, 0);// 将PopupWindow显示在中间位置的一个透明布局上
        // Same dimming as the action popup; this popup's dismiss listener restores alpha.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);
        mCenterNamePopShow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }
}
