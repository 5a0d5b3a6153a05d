/*
 * Sends four device-management requests and takes a single location fix from one screen. onCreate
 * reads the stored user id and access token, wires four buttons and starts an AMap location
 * client. The location listener logs the first successful coordinates and then destroys the
 * client. Each button sends a JSON POST through X3HttpUtils carrying the user id and a fixed
 * device id, plus a fixed merchant id for bind and unbind. The access token goes in as the header
 * argument. Each response body is logged and then parsed for errCode and errDesc.
 */
package com.zaldatra.cn.activity.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.http.X3HttpUtils;
import com.zaldatra.cn.activity.utils.BaseUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestMethodActivity extends AppCompatActivity implements View.OnClickListener{
    private Button btn1,btn2,btn3,btn4;
    String userId ;
    private String headname;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Both values are read once here, so tokens or ids stored after this screen opens are not
        // seen until it is recreated. The user id falls back to "0".
        userId= BaseUtils.getString(this,"userid","0");
        headname=BaseUtils.getString(this,"access_token","");
        initviews();
        // Location starts as soon as the screen is created, independent of any button.
        initLenter();
    }

    private void initviews() {
        btn1=(Button)findViewById(R.id.btn1);
        btn1.setOnClickListener(this);
        btn2=(Button)findViewById(R.id.btn2);
        btn2.setOnClickListener(this);
        btn3=(Button)findViewById(R.id.btn3);
        btn3.setOnClickListener(this);
        btn4=(Button)findViewById(R.id.btn4);
        btn4.setOnClickListener(this);
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient ;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Builds a high-accuracy, GPS-first client with Wi-Fi scanning that repeats every 2000 ms
     * until the listener gets a good fix and destroys it.
     */
    private void initLenter() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(locationListener);
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置GPS优先
        mLocationOption.setGpsFirst(true);
        //允许WiFi扫描
        mLocationOption.setWifiScan(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }
    /**
     * Field initializers run at construction, before onCreate, so this listener is already
     * non-null when initLenter registers it.
     */
    AMapLocationListener  locationListener=new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 marks a usable fix. Any other code only logs, and the client keeps
                // trying at the 2000 ms interval.
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源
                    amapLocation.getLatitude();//获取纬度
                    // Only latitude and longitude are logged; the other getters' return values are
                    // not kept.
                    Log.i("NNN", amapLocation.getLatitude() + " " + amapLocation.getLongitude());
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // getTime gives epoch milliseconds, wrapped in a Date to format with the
                    // yyyy-MM-dd HH:mm:ss pattern.
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    // 取得一次定位后销毁定位客户端
                   mlocationClient.onDestroy();
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        //未定位成功就离开时，也要停止定位
        mlocationClient.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        // Fixed ids shared by every button: device 34 for all four requests, merchant 5 for bind
        // and unbind only.
        int devi_id=34;
        int merchant_id=5;
        switch (view.getId()){

            case R.id.btn1:
                mCompanyBindDevInfo(devi_id,merchant_id);
                break;
            case R.id.btn2:
                // 商家解绑定设备/api/dev/unbind
                mCompanyUnBindDevInfo(devi_id,merchant_id);

                break;
            case R.id.btn3:
                //删除设备/api/dev/delete
                mDeleteDeV(devi_id);
                break;
            case R.id.btn4:
                // 重命名设备信息
                String name="战斗机";
                // Always renames device 34 to the literal name above.
                mAlterDevName(devi_id,name);
                break;
        }
    }

    /**
     * Posts userid, devid and device_name to the rename endpoint. Every map value is a String, so
     * the ids are converted first.
     */
    private void mAlterDevName(int devi_id, String name) {
        Map<String,String> mapsAlterDEVName=new HashMap<>();
        // String.valueOf on a String returns it unchanged, except that null becomes "null".
        mapsAlterDEVName.put("userid",String.valueOf(userId));
        mapsAlterDEVName.put("devid",String.valueOf(devi_id));
        mapsAlterDEVName.put("device_name",name);
        //重命名设备
        X3HttpUtils.getInstance().postJsonAddHeaders("https://api.devicevendor.example:8082/api/dev/renameDevice",mapsAlterDEVName, headname, new X3HttpUtils.X3HttpCallBack() {
            @Override
            public void onSucess(String result) {
                Log.i("NNN",result);
                try {
                    // A body that is not JSON, or that lacks an int errCode or a string errDesc,
                    // throws JSONException, which is caught and printed.
                    JSONObject jsonObject=new JSONObject(result);
                    jsonObject.getInt("errCode");
                    jsonObject.getString("errDesc");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // Failure text is only logged; nothing on screen changes.
                Log.i("NNN",result);
            }
        });
    }

    /**
     * Same shape as rename without a name: userid and devid go to the delete endpoint.
     */
    private void mDeleteDeV(int devi_id) {
        Map<String,String> mapsDeleteDEV=new HashMap<>();
        mapsDeleteDEV.put("userid",String.valueOf(userId));
        mapsDeleteDEV.put("devid",String.valueOf(devi_id));
        X3HttpUtils.getInstance().postJsonAddHeaders("https://api.devicevendor.example:8082/api/dev/delete",mapsDeleteDEV, headname, new X3HttpUtils.X3HttpCallBack() {
            @Override
            public void onSucess(String result) {
                Log.i("NNN",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    jsonObject.getInt("errCode");
                    jsonObject.getString("errDesc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                Log.i("NNN",result);
            }
        });
    }

    /**
     * The unbind body matches bind's (userid, devid, merchantid); only the endpoint differs.
     */
    private void mCompanyUnBindDevInfo(int devi_id, int merchant_id) {
        Map<String,String> mapsComunBindDEV=new HashMap<>();
        mapsComunBindDEV.put("userid",String.valueOf(userId));
        mapsComunBindDEV.put("devid",String.valueOf(devi_id));
        mapsComunBindDEV.put("merchantid",String.valueOf(merchant_id));
        X3HttpUtils.getInstance().postJsonAddHeaders("https://api.devicevendor.example:8082/api/dev/unbind",mapsComunBindDEV, headname, new X3HttpUtils.X3HttpCallBack() {
            @Override
            public void onSucess(String result) {
                Log.i("NNN",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    jsonObject.getInt("errCode");
                    jsonObject.getString("errDesc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                Log.i("NNN",result);
            }
        });
    }

    /**
     * Bind request: the stored userid, devid 34 and merchantid 5, all sent as strings.
     */
    private void mCompanyBindDevInfo(int devi_id, int merchant_id) {
        Map<String,String> mapsComBindDEV=new HashMap<>();
        mapsComBindDEV.put("userid",String.valueOf(userId));
        mapsComBindDEV.put("devid",String.valueOf(devi_id));
        mapsComBindDEV.put("merchantid",String.valueOf(merchant_id));

        // headname holds the stored access token and goes in as the header argument; the callback
        // reports the body through onSucess or onFail.
        X3HttpUtils.getInstance().postJsonAddHeaders("https://api.devicevendor.example:8082/api/dev/bind",mapsComBindDEV, headname, new X3HttpUtils.X3HttpCallBack() {
            @Override
            public void onSucess(String result) {
                Log.i("NNN",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    jsonObject.getInt("errCode");
                    jsonObject.getString("errDesc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                Log.i("NNN",result);
            }
        });
    }
}
