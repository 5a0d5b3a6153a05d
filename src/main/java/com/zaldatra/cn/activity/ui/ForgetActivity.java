/*
 * Lets the signed-in user change their username and password. onCreate reads the stored access
 * token and user id. The two clear buttons empty their fields. Submit trims both fields and, when
 * both pass BaseUtils.getEmptyDis, posts userid, username and password with the token header. A
 * zero errCode saves the new username under "userKey", sets "userValue" to an empty string, opens
 * LoginActivity and finishes both this screen and MainActivity.mcontext. A non-zero code shows the
 * server's errDesc.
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

import com.zaldatra.cn.activity.MainActivity;
import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.http.X3HttpUtils;
import com.zaldatra.cn.activity.utils.BaseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*忘记密码页面*/

public class ForgetActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout m_back;//返回按钮
    private EditText edit_for_phone;//用户名编辑框
    private EditText edit_for_pwd;//修改密码编辑框
    private Button btn_submit;//提交按钮
    private String headname;
     private int userind;
     private RelativeLayout re_input_pwd,re_input_user;
    String nameEdit,pwdEdit;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actiivty_forget);
        headname = BaseUtils.getString(this, "access_token", "");
       // The stored id defaults to "0"; a non-numeric stored value would make Integer.parseInt
       // throw NumberFormatException and stop onCreate.
       userind= Integer.parseInt(BaseUtils.getString(this,"userid","0"));
        initviews();
      }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back://返回
                finish();
                break;
            case R.id.re_input_user://清除输入框
                // Clears the text and resets the hint so the empty field prompts for a username
                // again.
                edit_for_phone.setText("");
                edit_for_phone.setHint("请输入用户名");
                break;
            case R.id.re_input_pwd://清除输入框
                edit_for_pwd.setText("");
                edit_for_pwd.setHint("请输入修改密码");
                break;
            case R.id.btn_submit://忘记密码
                 // Both values are trimmed, so leading and trailing spaces are never sent or
                 // saved.
                 nameEdit = edit_for_phone.getText().toString().trim();
                 pwdEdit= edit_for_pwd.getText().toString().trim();

                // Both fields must pass getEmptyDis; if either fails, no request is made and an
                // "information incomplete, please fill in again" toast is shown.
                if (BaseUtils.getEmptyDis(nameEdit)&&BaseUtils.getEmptyDis(pwdEdit)){
                    Map<String, String > mapsEditUser = new HashMap<>();
                    // The id parsed to an int in onCreate is turned back into a string for the
                    // request, so a stored "007" would be sent as "7".
                    mapsEditUser.put("userid", String.valueOf(userind));
                    mapsEditUser.put("username", nameEdit);
                    mapsEditUser.put("password", pwdEdit);
                    X3HttpUtils.getInstance().postJsonAddHeaders("https://api.example/index.php?g=Api&m=User&a=edit",mapsEditUser,headname, new X3HttpUtils.X3HttpCallBack() {
                        @Override
                        public void onSucess(String result) {
                            Log.i("NNN",result);
                            try {
                                JSONObject jsonObject=new JSONObject(result);
                                int errCode = jsonObject.getInt("errCode");
                                String errDesc = jsonObject.getString("errDesc");
                                if (errCode==0){
                                    //修改成功以后，存入用户名，不保存密码
                                    BaseUtils.saveString(ForgetActivity.this, "userKey",nameEdit);
                                    BaseUtils.saveString(ForgetActivity.this, "userValue", "");

                                    BaseUtils.showShortToast(ForgetActivity.this,"恭喜你,修改成功");
                                       // Opens the login screen, then finishes this screen and the
                                       // main screen, so Back from login does not return to either
                                       // one.
                                       startActivity(new Intent(ForgetActivity.this, LoginActivity.class));
                                     finish();
                                    MainActivity.mcontext.finish();
                                }else {
                                    // The server's own errDesc text is shown as-is.
                                    BaseUtils.showShortToast(ForgetActivity.this,errDesc);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not JSON, or lacks errCode or errDesc, ends up
                                // here with a "change failed" toast.
                                BaseUtils.showShortToast(ForgetActivity.this,"修改失败");
                            }

                        }
                        @Override
                        public void onFail(String result) {
                            // A network failure is only logged; the user gets no toast and the
                            // fields keep their values.
                            Log.i("NNN",result);
                        }
                    });
                }else {
                    BaseUtils.showShortToast(this,"信息不全，请重新填写");
                }


                break;
        }
    }
    private void initviews() {
        m_back=(RelativeLayout)findViewById(R.id.m_back);
        m_back.setOnClickListener(this);

        edit_for_phone = (EditText) findViewById(R.id.edit_for_phone);
        edit_for_pwd = (EditText) findViewById(R.id.edit_for_pwd);


        re_input_user= (RelativeLayout) findViewById(R.id.re_input_user);
        re_input_user.setOnClickListener(this);
        re_input_pwd= (RelativeLayout) findViewById(R.id.re_input_pwd);
        re_input_pwd.setOnClickListener(this);
        btn_submit= (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }
}
