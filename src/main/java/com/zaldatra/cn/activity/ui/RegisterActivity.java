/*
 * Registration screen that checks a phone-number account and password, posts them with a fixed
 * role_id of "1" to a register endpoint, and on success saves the account name under "userKey" and
 * opens LoginActivity. onClick validates the two fields the same four ways the login screen does
 * and shows the non-cancelable progress dialog built in onCreate. Both HTTP callbacks dismiss that
 * dialog. LoginActivity's onResume then fills in the saved account name.
 */
package com.zaldatra.cn.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.http.X3HttpUtils;
import com.zaldatra.cn.activity.utils.BaseUtils;
import com.zaldatra.cn.activity.utils.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mNames;
    private EditText mPwds;
    private RelativeLayout mRegister;
    Context context;
    private RelativeLayout m_back;
    private SweetAlertDialog pDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeer);
        mNames = (EditText) findViewById(R.id.res_edit_name);
        mPwds = (EditText) findViewById(R.id.res_edit_pwd);
        mRegister = (RelativeLayout) findViewById(R.id.re_res);
        mRegister.setOnClickListener(this);
        context = this;
        m_back = (RelativeLayout) findViewById(R.id.m_back);
        m_back.setOnClickListener(this);
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("正在注册中，请稍等...");
        pDialog.setCancelable(false);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_res:
                int netWorkState = NetUtil.getNetWorkState(this);
                String username = mNames.getText().toString().trim();
                String password = mPwds.getText().toString().trim();

                boolean nameDis = BaseUtils.getEmptyDis(username);
                boolean pwdDis = BaseUtils.getEmptyDis(password);
                // Same split as login: both present continue, and any missing field produces one
                // of three toasts.
                if (nameDis && pwdDis) {
                    // With no network (-1), registration stops before the dialog is shown.
                    if (netWorkState == -1) {
                        BaseUtils.showShortToast(context, "请手动打开wifi配置,否则不能正常操作");
                        return;
                    }
                    // A name that isMobileNO rejects is only logged, so the user sees no message
                    // and no request is sent.
                    if (BaseUtils.isMobileNO(username)) {
                        Log.i("NNN", "username " + username);
                        pDialog.show();
                        showRegister(username, password);
                    } else {
                        Log.i("NNN", "username  false");
                    }
                } else if (nameDis && !pwdDis) {
                    BaseUtils.showShortToast(context, "密码不能为空");
                } else if (!nameDis && pwdDis) {
                    BaseUtils.showShortToast(context, "账号不能为空");
                } else if (!nameDis && !pwdDis) {
                    BaseUtils.showShortToast(context, "账号密码不能为空");
                }

                break;
            case R.id.m_back:
                finish();
                break;
        }
    }

    /**
     * The form carries username, password and role_id; callbacks arrive from X3HttpUtils and must
     * close pDialog because it cannot be cancelled.
     */
    public void showRegister(final String name, final String pwd) {
        Map<String, String> mapsRegister = new HashMap<>();
        mapsRegister.put("username", name);
        mapsRegister.put("password", pwd);
        mapsRegister.put("role_id", "1");
        X3HttpUtils.getInstance().post("https://api.app.example/index.php?g=Api&m=User&a=register", mapsRegister, new X3HttpUtils.X3HttpCallBack() {
            @Override
            public void onSucess(String result) {
                Log.i("NNN", "onSucess " + result);
                // Dismissed before parsing, so a body that is not JSON still closes the dialog.
                pDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Read as a string and compared with "0"; a missing errCode or errDesc throws
                    // and leads to the generic failure toast.
                    String errCode = jsonObject.getString("errCode");
                    String errDesc = jsonObject.getString("errDesc");
                    Log.i("NNN", "onSucess " + errDesc);
                    if (errCode.equals("0")) {
                        BaseUtils.saveString(context, "userKey", name);
                        // Clearing the saved password means LoginActivity fills in only the
                        // account name.
                        BaseUtils.saveString(context, "userValue", "");

                        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                        // Finishing drops registration from the back stack, so Back from the login
                        // screen does not return here.
                        finish();
                    } else {
                        BaseUtils.showShortToast(context, errDesc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    BaseUtils.showShortToast(context, "注册失败");
                }
            }

            @Override
            public void onFail(String result) {
                Log.i("NNN", "失败 " + result);
                // Only the dialog is closed; the failure text is logged but not shown to the user.
                pDialog.dismiss();
            }
        });

    }

}
