/*
 * Shows the main screen: a device tab and a company tab in one container, plus buttons that open
 * the add-device, add-merchant and change-password screens. onCreate wires the five buttons to
 * onClick and shows the device tab first. showTab creates each tab's fragment on first use and
 * later only shows or hides it. While the activity lives, it is on the default EventBus, and
 * onEvent turns EventUtil messages into the "devtype" and "comtype" broadcasts that the lists
 * listen for.
 */
package com.zaldatra.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.zaldatra.cn.activity.fragment.CompanyFragment;
import com.zaldatra.cn.activity.fragment.DevicceFragment;
import com.zaldatra.cn.activity.ui.BusinessActivity;
import com.zaldatra.cn.activity.ui.ForgetActivity;
import com.zaldatra.cn.activity.ui.NoteTipActivity;
import com.zaldatra.cn.activity.utils.EventUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：设备、商家两个标签页，以及添加设备、添加商户、修改密码的入口
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to the newest instance in onCreate, so other code can reach the running main screen
     * without a reference being passed around.
     */
    public static MainActivity mcontext;
    /**
     * Created lazily by showTab and kept afterwards, so the same fragment instance is re-shown on
     * every switch.
     */
    private Fragment mDevFragment;
    private Fragment mComFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mcontext = this;
        // Registration must pair with the unregister in onDestroy; between the two, onEvent
        // receives every EventUtil posted on the default bus.
        EventBus.getDefault().register(this);
        // Every id in this array must exist in activity_main, because the result of findViewById
        // is used without a null check.
        int[] buttons = {R.id.btn_tab_dev, R.id.btn_tab_com, R.id.btn_add_dev, R.id.btn_add_com, R.id.btn_change_pwd};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // Runs after the listeners are set, so the device tab is the one shown when the screen
        // opens.
        showTab(true);
    }

    @Override
    public void onClick(View v) {
        // The two tab buttons switch fragments in place, while the other three start a separate
        // activity on top of this one.
        switch (v.getId()) {
            case R.id.btn_tab_dev:
                showTab(true);
                break;
            case R.id.btn_tab_com:
                showTab(false);
                break;
            case R.id.btn_add_dev:
                startActivity(new Intent(this, NoteTipActivity.class));
                break;
            case R.id.btn_add_com:
                startActivity(new Intent(this, BusinessActivity.class));
                break;
            case R.id.btn_change_pwd:
                startActivity(new Intent(this, ForgetActivity.class));
                break;
        }
    }

    //切换标签页，已创建的页面隐藏后保留
    private void showTab(boolean devices) {
        // Example: the first call, showTab(true), adds a new device fragment; a later
        // showTab(false) adds the company fragment and hides the device one; after that each
        // switch only shows one fragment and hides the other, so their views and state are kept.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (devices && mDevFragment == null) {
            mDevFragment = new DevicceFragment();
            transaction.add(R.id.main_content, mDevFragment);
        } else if (!devices && mComFragment == null) {
            mComFragment = new CompanyFragment();
            transaction.add(R.id.main_content, mComFragment);
        }
        Fragment show = devices ? mDevFragment : mComFragment;
        Fragment hide = devices ? mComFragment : mDevFragment;
        transaction.show(show);
        // On the first switch to a tab, the other tab's fragment may not exist yet, so the hide
        // step is skipped rather than passed null.
        if (hide != null) {
            transaction.hide(hide);
        }
        transaction.commit();
        // The selected state is set on both tab buttons together, so exactly one of them looks
        // active.
        findViewById(R.id.btn_tab_dev).setSelected(devices);
        findViewById(R.id.btn_tab_com).setSelected(!devices);
    }

    //"1" 刷新设备列表，"2" 商家列表加载更多
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUtil event) {
        Log.i("NNN", "event " + event.getMsg());
        // The constant is on the left of equals, so a null message matches neither branch and is
        // simply logged and ignored.
        if ("1".equals(event.getMsg())) {
            sendBroadcast(new Intent("devtype"));
        } else if ("2".equals(event.getMsg())) {
            sendBroadcast(new Intent("comtype"));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops EventBus from holding this activity and delivering
        // events to it after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
