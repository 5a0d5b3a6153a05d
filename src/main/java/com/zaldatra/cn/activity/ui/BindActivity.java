/*
 * Lets the user bind a device to their account. onCreate reads the saved token, user id, asset
 * code and MAC through BaseUtils and prefills the form. onClick checks the form and the network
 * state, then setBindDevice posts the fields with the token as a header. A progress dialog is
 * shown before the request and dismissed in both callbacks. On errCode 0, an EventUtil("1") event
 * is posted on the default EventBus and MainActivity is started.
 */
package com.zaldatra.cn.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zaldatra.cn.activity.MainActivity;
import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.http.X3HttpUtils;
import com.zaldatra.cn.activity.utils.BaseUtils;
import com.zaldatra.cn.activity.utils.EventUtil;
import com.zaldatra.cn.activity.utils.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备绑定操作
 */

public class BindActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Access token read once in onCreate and passed to the request helper as its header argument.
     */
    private String headname;
    private int userind;
    private RelativeLayout rl_back;
    private Button btn_bind;
    private EditText edit_asset;
    private EditText edit_mac;
    private EditText edit_device_name;
    private SweetAlertDialog pDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        headname = BaseUtils.getString(BindActivity.this, "access_token", "");
        // The stored id defaults to "0", giving 0 when nothing is saved; parseInt throws
        // NumberFormatException if the stored value is not a plain integer.
        userind = Integer.parseInt(BaseUtils.getString(BindActivity.this, "userid", "0"));
        // 已保存的资产码
        String asset_code = BaseUtils.getString(this, "asset_code", "");
        // 已保存的mac地址
        String noteMac = BaseUtils.getString(this, "noteMac", "");

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        btn_bind = (Button) findViewById(R.id.btn_bind);
        btn_bind.setOnClickListener(this);
        edit_asset = (EditText) findViewById(R.id.edit_asset);
        edit_mac = (EditText) findViewById(R.id.edit_mac);
        edit_device_name = (EditText) findViewById(R.id.edit_device_name);
        // Only the asset code decides the prefill; when it passes, the saved MAC is written as
        // well, even if that MAC is empty.
        boolean emptyDis = BaseUtils.getEmptyDis(asset_code);
        // 检查非空行为
        if (emptyDis) {
            edit_asset.setText(asset_code);
            edit_mac.setText(noteMac);
        }
        // Built once and reused for every bind attempt; non-cancelable, so the user cannot close
        // it while a request is running, and only the callbacks dismiss it.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("设备绑定中，请稍等...");
        pDialog.setCancelable(false);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind:
                //先检查下是否有网

                int netWorkState = NetUtil.getNetWorkState(this);
                // The asset code is trimmed but never checked; only name and MAC gate the request
                // below.
                String asset_code = edit_asset.getText().toString().trim();
                Log.i("NNN", userind + " " + asset_code);
                // 获取填入的设备名称和mac值
                String deviceName = edit_device_name.getText().toString();
                String devMac = edit_mac.getText().toString().trim();
                boolean deviceNameDis = BaseUtils.getEmptyDis(deviceName);
                boolean devMacDis = BaseUtils.getEmptyDis(devMac);
                if (deviceNameDis && devMacDis) {
                    // A state of -1 is treated as no connection: the user gets a toast and no
                    // request is sent.
                    if (netWorkState == -1) {
                        BaseUtils.showShortToast(BindActivity.this, "请手动打开wifi配置,否则不能正常操作");
                    } else {
                        pDialog.show();
                        // 进行绑定网络请求
                        setBindDevice(headname, userind, asset_code, deviceName, devMac);
                    }
                } else {
                    BaseUtils.showShortToast(BindActivity.this, "设备名称和Mac地址都不能为空");
                }
                break;
            case R.id.rl_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 设备绑定网络操作
     *
     * @param headname    access_token
     * @param userind     用户id
     * @param asset_code  资产码
     * @param devicname   设备名称
     * @param devMac      mac地址
     */
    private void setBindDevice(String headname, int userind, String asset_code, String devicname, String devMac) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("userid", String.valueOf(userind));
        Log.i("NNN", "devMac--------- " + devMac + " ----- " + asset_code);
        maps.put("device_mac", devMac);
        maps.put("device_type", "1");
        maps.put("asset_code", asset_code);
        maps.put("device_name", devicname);
        // The token goes as a header, not in the body; device_type is always sent as "1".
        X3HttpUtils.getInstance().postJsonAddHeaders("https://api.example/index.php?g=Api&m=Dev&a=add", maps, headname, new X3HttpUtils.X3HttpCallBack() {
            @Override
            public void onSucess(String result) {
                Log.i("NNN", result);
                pDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt and getString throw JSONException when a key is missing or has the
                    // wrong type, which lands in the catch below with a generic failure toast.
                    int errCode = jsonObject.getInt("errCode");
                    String errDesc = jsonObject.getString("errDesc");
                    if (errCode == 0) {
                        EventBus.getDefault().post(new EventUtil("1"));
                        // finish() is not called, so this screen stays on the back stack beneath
                        // MainActivity.
                        startActivity(new Intent(BindActivity.this,MainActivity.class));
                    } else {
                        Log.i("NNN", errDesc);
                        BaseUtils.showShortToast(BindActivity.this, errDesc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BaseUtils.showShortToast(BindActivity.this, "绑定失败");
                }
            }

            @Override
            public void onFail(String t) {
                Log.i("NNN", t);
                pDialog.dismiss();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        Log.i("NNN","end ondestroy");

        super.onDestroy();

    }
}
