/*
 * Login screen that checks a phone-number account and password, posts them to a sign-in endpoint,
 * and on success saves the account name and returned user id in preferences before opening
 * MainActivity. onCreate wires both clickable views to onClick and builds one non-cancelable
 * progress dialog, which onClick shows and both HTTP callbacks dismiss. onResume refills the
 * fields from the saved "userKey" and "userValue" entries. When BaseUtils reports that runtime
 * permissions apply, onResume also asks for storage, camera and location access through
 * AndPermission. Results come back via onRequestPermissionsResult to the handlers annotated with
 * REQUEST_CODE_PERMISSION_OTHER.
 */
package com.zaldatra.cn.activity.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.zaldatra.cn.activity.MainActivity;
import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.http.X3HttpUtils;
import com.zaldatra.cn.activity.utils.AssetsUtils;
import com.zaldatra.cn.activity.utils.BaseUtils;
import com.zaldatra.cn.activity.utils.NetUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout re_btn_login;
    private EditText edit_phone;
    private EditText edit_pwd;
    private Button btn_login;
    Context context;
    /**
     * Only used to prefill the fields in onResume; onClick declares its own local userName, which
     * shadows this field, and reads the text boxes directly.
     */
    String userName = "";
    String userpwd = "";
    /**
     * Created once in onCreate and reused for every login attempt, so a second tap after a failure
     * reopens the same dialog.
     */
    private SweetAlertDialog pDialog;
    private Button test;
    Gson mGson;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_logins);
        context = this;
        mGson = new Gson();
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        re_btn_login = (RelativeLayout) findViewById(R.id.re_btn_login);
        re_btn_login.setOnClickListener(this);
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("正在登录中，请稍等...");
        pDialog.setCancelable(false);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果之前有账号信息，直接填充进去
        userName = BaseUtils.getString(context, "userKey", "");
        // onClick pairs a true result with a present value in its toasts, so an empty saved entry
        // leaves the field and its hint untouched.
        if (BaseUtils.getEmptyDis(userName)) {
            edit_phone.setText(userName);
        }
        userpwd = BaseUtils.getString(context, "userValue", "");
        if (BaseUtils.getEmptyDis(userpwd)) {
            edit_pwd.setText(userpwd);
        }
        // Checked on every resume, so a user who declined the prompt is asked again each time the
        // screen returns.
        boolean needPerssion = BaseUtils.isNeedPerssion();
        //判断是否需要获取权限
        if (needPerssion) {

            // The check and the request below name the same six permissions; a single missing one
            // is enough to trigger the request for all six.
            boolean hasPermission = AndPermission.hasPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
            if (!hasPermission) {
                // The request code links the outcome to getMultiYes and getMultiNo; the constant
                // is declared further down, which Java allows for static fields.
                AndPermission.with(this)
                        .requestCode(REQUEST_CODE_PERMISSION_OTHER)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                        .send();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:

                // The view with id btn_login opens registration; the actual login is triggered by
                // re_btn_login.
                Intent mIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(mIntent);
                break;
            case R.id.re_btn_login:
                Log.i("NNN", "登录----> LoginActivity ");
                // -1 is the value this code treats as having no network, and login stops at that
                // point.
                int netWorkState = NetUtil.getNetWorkState(this);
                String userName = edit_phone.getText().toString().trim();
                String passWord = edit_pwd.getText().toString().trim();
                boolean nameDis = BaseUtils.getEmptyDis(userName);
                boolean pwdDis = BaseUtils.getEmptyDis(passWord);
                // Four-way split on the two presence flags: a name such as "13800000000" with an
                // empty password reaches the second branch and shows the password toast.
                if (nameDis && pwdDis) {
                    if (netWorkState == -1) {
                        BaseUtils.showShortToast(context, "请手动打开wifi配置,否则不能正常操作");
                        return;
                    }
                    // The dialog is shown and the request sent only after isMobileNO accepts the
                    // name; otherwise only the account-error toast appears.
                    if (BaseUtils.isMobileNO(userName)) {
                        pDialog.show();
                        showLogin(userName, passWord);
                    } else {
                        BaseUtils.showShortToast(context, "账号错误");
                    }
                } else if (nameDis && !pwdDis) {
                    BaseUtils.showShortToast(context, "密码不能为空");
                } else if (!nameDis && pwdDis) {
                    BaseUtils.showShortToast(context, "账号不能为空");
                } else if (!nameDis && !pwdDis) {
                    BaseUtils.showShortToast(context, "账号密码不能为空");
                }
                break;

        }
    }

    /**
     * Sends the username and password as a form map; the callbacks run on X3HttpUtils's schedule
     * and must dismiss pDialog because it cannot be cancelled by the user.
     */
    public void showLogin(final String userName, final String passWord) {
        Log.i("NNN", userName);
        Map<String, String> mapsLogin = new HashMap<>();
        mapsLogin.put("username", userName);
        mapsLogin.put("password", passWord);
        X3HttpUtils.getInstance().post("https://api.app.example/index.php?g=Api&m=User&a=signin", mapsLogin, new X3HttpUtils.X3HttpCallBack() {
            @Override
            public void onSucess(String result) {
                Log.i("NNN", "----" + result);
                // Dismissed before parsing, so the dialog closes even when the body is not valid
                // JSON.
                pDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt and getString throw JSONException when a key is missing or has the
                    // wrong type; the catch below then shows the generic failure toast.
                    int errCode = jsonObject.getInt("errCode");
                    String errDesc = jsonObject.getString("errDesc");
                    if (errCode == 0) {
                        // Read only when errCode is 0; if userid is missing, the exception fires
                        // before any preference is written, so nothing is saved.
                        int userid = jsonObject.getInt("userid");

                        BaseUtils.saveString(context, "userKey", userName);
                        //密码不保存在本地，清除之前保存的
                        BaseUtils.saveString(context, "userValue", "");
                        // Stored as a string because only saveString is used; readers must parse
                        // it back into a number.
                        BaseUtils.saveString(context, "userid", String.valueOf(userid));
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Finishing removes the login screen from the back stack, so Back from
                        // MainActivity does not return here.
                        finish();
                    } else {
                        BaseUtils.showShortToast(context, errDesc);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    BaseUtils.showShortToast(context, "登录失败");
                }
            }

            @Override
            public void onFail(String result) {
                Log.i("NNN", result);
                pDialog.dismiss();
                // The failure text from X3HttpUtils is shown to the user as it is.
                BaseUtils.showShortToast(context, result);
            }
        });
    }


    /**
     * Passed to the settings dialog in getMultiNo and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_SETTING = 300;


    /**
     * Permissions granted.
     */
    @PermissionYes(REQUEST_CODE_PERMISSION_OTHER)
    private void getMultiYes(List<String> grantedPermissions) {
        Log.i("NNN", "onSuccess  getMultiYes ");
    }

    /**
     * Deny permissions.
     */
    @PermissionNo(REQUEST_CODE_PERMISSION_OTHER)
    private void getMultiNo(List<String> deniedPermissions) {

        // The settings dialog opens only for permissions denied with "don't ask again"; in other
        // cases nothing happens here and the next onResume asks again.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, REQUEST_CODE_SETTING).show();
        }
    }


    /**
     * A compile-time constant, which is what lets the annotations above refer to it.
     */
    private static final int REQUEST_CODE_PERMISSION_OTHER = 101;

    /**
     * Receive permission result in activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Delegate to AndPermission.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings return is handled, and the toast appears for any resultCode without
        // re-checking permissions; the next onResume performs that check.
        switch (requestCode) {
            case REQUEST_CODE_SETTING:
                //Do something after user returned from app settings screen, like showing a Toast.
                Toast.makeText(this, "重新请求权限成功可以正常使用", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Loads city.json from assets, parses it with fastjson into Province objects and shows the
     * picker; a chosen address is only logged. An exception from reading or parsing is caught and
     * ignored, so the picker simply does not appear.
     */
    public void onAddress2Picker() {

        try {
            ArrayList<AddressPicker.Province> data = new ArrayList<>();

            String json = AssetsUtils.readText(this, "city.json");
            data.addAll(JSON.parseArray(json, AddressPicker.Province.class));

            AddressPicker picker = new AddressPicker(this, data);
            picker.setHideProvince(false);
            picker.setTextSize(16);
            picker.setTextColor(Color.rgb(211, 116, 118));
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(String province, String city, String county) {
                    Log.i("MMM", province + " " + city + " " + county);
                }

            });
            picker.show();

        } catch (Exception e) {

        }


    }


}
