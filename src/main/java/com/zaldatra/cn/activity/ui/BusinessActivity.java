/*
 * Collects a merchant registration (name, phone, contact person, street address, region, category,
 * cover photo and device coordinates) and posts it as one multipart form. onCreate starts a
 * location client whose listener fills the latitude and longitude fields and then releases the
 * client after its first good fix. Photo picking runs through a permission-checking TakePhoto
 * proxy, so the activity forwards its lifecycle, result and permission callbacks to it. The
 * category list is fetched on demand into a bottom popup whose adapter sets cate_id, and the
 * region picker fills provinceInfo, cityInfo and countyInfo. Submit reads all of these shared
 * fields and only posts once each passes the emptiness check.
 */
package com.zaldatra.cn.activity.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;
import com.zaldatra.cn.activity.MainActivity;
import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.adapter.BusineListAdapter;
import com.zaldatra.cn.activity.bean.BusTypeListBan;
import com.zaldatra.cn.activity.http.X3HttpUtils;
import com.zaldatra.cn.activity.utils.AssetsUtils;
import com.zaldatra.cn.activity.utils.BaseUtils;
import com.zaldatra.cn.activity.utils.EventUtil;
import com.zaldatra.cn.activity.utils.NetUtil;
import com.zaldatra.cn.activity.utils.PhotoHelper;
import com.zaldatra.cn.activity.view.RoundImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, BottomDialog address and close events, TakePhoto
 * results and the permission invoke hook, so each of those callbacks below is driven by a
 * component created in this class.
 */
public class BusinessActivity extends AppCompatActivity implements View.OnClickListener, OnAddressSelectedListener, AddressSelector.OnDialogCloseListener, TakePhoto.TakeResultListener, InvokeListener {
    private TakePhoto takePhoto;
    private BottomDialog dialog;
    private RelativeLayout m_Select_Address, m_back;
    private RoundImageView m_round_pic;
    private LinearLayout content;
    private TextView tv_ipnoe_name, tv_ipnoe_type;
    private RelativeLayout mBusinessNameDelete, mBusinessPhoneDelete, mConnPersonDelete;
    /**
     * These start as empty strings, so the submit check sees no region until either picker writes
     * them; the submitted city, province and area values come only from these three fields.
     */
    private String provinceInfo = "", cityInfo = "", countyInfo = "";
    /*商户手机号*/
    private EditText mBusinessPhoneEdit;
    private EditText mConnPersonEdit;
    /*商户上传的地址名称*/
    private EditText mEditAddressInfos;
    /*商户名称*/
    private EditText mBusinessNameEdit;
    /**
     * Holds the TakePhoto call that was paused because permissions were still being requested;
     * onRequestPermissionsResult hands it back to PermissionManager so the paused action can
     * resume.
     */
    private InvokeParam invokeParam;
    /*商户经度*/
    private EditText edit_longitude;
    /*商户纬度*/
    private EditText edit_latitude;
    private String headname;
    private Button btn_login;
    /**
     * Parsed from the stored "userid" string with a default of "0"; Integer.parseInt throws
     * NumberFormatException in onCreate if the stored value is not numeric. It is sent as the
     * userid form field.
     */
    private int userind;
    /*弹窗*/
    private PopupWindow mPopupBOttomWindow;
    private ListView mShowLv;
    private BusineListAdapter mBusAdapterList;
    /**
     * A second, detached inflation of the same layout, used only as the anchor view passed to
     * showAtLocation for the category popup.
     */
    private View parent;
    /**
     * Non-cancelable progress dialog; it is shown just before the submit request and dismissed in
     * both the success and the error callbacks, so it never blocks past one response.
     */
    private SweetAlertDialog pDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // getTakePhoto creates the proxy lazily here, and passing savedInstanceState lets
        // TakePhoto restore state that onSaveInstanceState stored if the activity was recreated
        // during a capture.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        headname = BaseUtils.getString(this, "access_token", "");
        userind = Integer.parseInt(BaseUtils.getString(this, "userid", "0"));
        setContentView(R.layout.actiivty_business);

        // This inflation does not touch the displayed views; only the window token of this root is
        // needed when showing the popup.
        parent = LayoutInflater.from(this).inflate(R.layout.actiivty_business, null);

        helpers = new PhotoHelper();
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("正在添加中，请稍等...");
        pDialog.setCancelable(false);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.material_deep_teal_50));
        // initviews must follow setContentView, because every findViewById in it looks up views in
        // the content layout set on the line above.
        initviews();
        initLenter();
        // Tapping a category stores its cate_id for submit, shows its name and closes the popup;
        // the list is only visible inside that popup, so mPopupBOttomWindow has already been
        // created by the time this runs.
        mBusAdapterList = new BusineListAdapter(this, new BusineListAdapter.Callback() {
            @Override
            public void onItemClick(int position, BusTypeListBan data) {
                Log.i("NNN", position + " " + data.getSellcate());
                cate_id = data.getCate_id();
                tv_ipnoe_type.setText(data.getSellcate());
                mPopupBOttomWindow.dismiss();
            }
        });

    }

    /**
     * Starts high-accuracy location with a 2000 ms interval, so requests repeat until the listener
     * gets a fix with error code 0 and destroys the client.
     */
    private void initLenter() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(locationListener);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置定位间隔,单位毫秒
          mLocationOption.setInterval(2000);

        //设置是否优先返回GPS定位结果
          mLocationOption.setGpsFirst(true);

        // Wi-Fi scanning is enabled alongside GPS-first, so the client can also draw on Wi-Fi data
        // when it resolves a fix.
        mLocationOption.setWifiScan(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onDestroy() {
        //未定位成功就离开时，也要停止定位
        mlocationClient.onDestroy();
        super.onDestroy();
    }

    /**
     * Binds every form view and routes the clickable rows and delete buttons to onClick; the
     * BottomDialog is given this activity as its selection listener and its close listener.
     */
    private void initviews() {
        dialog = new BottomDialog(this);
        dialog.setOnAddressSelectedListener(this);
        dialog.setDialogDismisListener(this);


        tv_ipnoe_name = (TextView) findViewById(R.id.tv_ipnoe_name);
        m_Select_Address = (RelativeLayout) findViewById(R.id.re_car_name);
        m_Select_Address.setOnClickListener(this);
        m_back = (RelativeLayout) findViewById(R.id.m_back);
        m_back.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_ipnoe_type = (TextView) findViewById(R.id.tv_ipnoe_type);

        mBusinessNameEdit = (EditText) findViewById(R.id.edit_input_user);
        mBusinessNameDelete = (RelativeLayout) findViewById(R.id.re_input_user_delte);
        mBusinessNameDelete.setOnClickListener(this);

        // Despite its id, this field holds the street address that is checked on submit and sent
        // as merchant_address.
        mEditAddressInfos = (EditText) findViewById(R.id.tv_deviceid);


        mBusinessPhoneEdit = (EditText) findViewById(R.id.edit_input_phone);
        mBusinessPhoneDelete = (RelativeLayout) findViewById(R.id.re_input_phone_delte);
        mBusinessPhoneDelete.setOnClickListener(this);

        mConnPersonEdit = (EditText) findViewById(R.id.edit_input_relation);
        mConnPersonDelete = (RelativeLayout) findViewById(R.id.re_edit_input_relation_delte);
        mConnPersonDelete.setOnClickListener(this);

        edit_longitude = (EditText) findViewById(R.id.edit_longitude);
        edit_latitude = (EditText) findViewById(R.id.edit_latitude);
        m_round_pic = (RoundImageView) findViewById(R.id.m_round_pic);
        m_round_pic.setOnClickListener(this);
        re_com_name_type = (RelativeLayout) findViewById(R.id.re_com_name_type);
        re_com_name_type.setOnClickListener(this);
    }

    /**
     * Created in onCreate; onClick passes it the proxied TakePhoto so that photo picking goes
     * through the invoke() permission hook.
     */
    PhotoHelper helpers;
    private RelativeLayout re_com_name_type;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_round_pic:
                // Uses getTakePhoto() rather than a raw TakePhotoImpl, so a missing permission
                // pauses the call in invoke() instead of failing.
                helpers.mGetSingleOpetate(1, getTakePhoto());
                break;
            case R.id.re_input_user_delte:
                // Each delete button clears its field and restores the prompt hint; the same
                // pattern repeats for the phone and contact fields below.
                mBusinessNameEdit.setText("");
                mBusinessNameEdit.setHint("请输入商户名称");
                break;
            case R.id.re_com_name_type:
                showBusinessList();
                break;
            case R.id.re_car_name:
                onAddress2Picker();
                break;
            case R.id.re_input_phone_delte:
                mBusinessPhoneEdit.setText("");
                mBusinessPhoneEdit.setHint("请输入商户手机号");
                break;
            case R.id.re_edit_input_relation_delte:
                mConnPersonEdit.setText("");
                mConnPersonEdit.setHint("请输入联系人");
                break;
            case R.id.btn_login:
                String mBusNameInfo = mBusinessNameEdit.getText().toString().trim();
                String mBusAddInfo = mEditAddressInfos.getText().toString().trim();
                String mBusPhoneInfo = mBusinessPhoneEdit.getText().toString().trim();
                String mBusPersonInfo = mConnPersonEdit.getText().toString().trim();
                String mBUsType = cate_id;
                int netWorkState = NetUtil.getNetWorkState(this);
                // All seven values must pass BaseUtils.getEmptyDis: the photo path, the four
                // trimmed inputs, the province from a picker and the category id, which keeps its
                // initial value until a category is tapped. If any one fails, only the long toast
                // is shown.
                if (BaseUtils.getEmptyDis(mUrlWeb) && BaseUtils.getEmptyDis(mBusNameInfo) && BaseUtils.getEmptyDis(mBusAddInfo) && BaseUtils.getEmptyDis(mBusPhoneInfo) && BaseUtils.getEmptyDis(mBusPersonInfo) && BaseUtils.getEmptyDis(provinceInfo) && BaseUtils.getEmptyDis(mBUsType)) {
                    // NetUtil returns -1 for no connection; in that case nothing is sent and the
                    // progress dialog is never shown.
                    if (netWorkState == -1) {
                        BaseUtils.showShortToast(this, "请手动打开wifi配置,否则不能正常操作");
                    } else {
                        pDialog.show();
                        Log.i("NNN", mBUsType + " " + mUrlWeb);
                        // The country is fixed; note that cityInfo is passed before provinceInfo
                        // to match the parameter order (city, province), and countyInfo becomes
                        // the area field.
                        setSubmitCompanyInfo2(mBusNameInfo, mBusPhoneInfo, mBusPersonInfo, "中国", cityInfo, provinceInfo, countyInfo, mBusAddInfo, mBUsType);
                    }
                } else {
                    BaseUtils.showLongToast(this, "信息不完善，请完善资料");
                }
                break;
            case R.id.m_back:
                finish();
                break;
        }
    }

    /**
     * Both coordinate strings stay null until the listener's first successful fix, and whatever
     * they hold at submit time is posted as the latitude and longitude params.
     */
    String latitude;
    String longitude;
    /*定位sdk的用法*/
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 marks a usable fix; any other code is logged with its info and the
                // client keeps requesting at the configured interval.
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    double latitude1 = amapLocation.getLatitude();//获取纬度
                    latitude = String.valueOf(latitude1);
                    // The on-screen fields show labelled text, while the raw numbers go into the
                    // latitude and longitude strings; submit reads the strings, not these
                    // EditTexts.
                    edit_latitude.setText("纬度：" + amapLocation.getLatitude());

                    Log.i("NNN", amapLocation.getLatitude() + " " + amapLocation.getLongitude());
                    double longitude1 = amapLocation.getLongitude();//获取经度
                    longitude = String.valueOf(longitude1);
                    edit_longitude.setText("经度: " + amapLocation.getLongitude());
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    // Releases the client after the first good fix, so the coordinates are fixed
                    // for the rest of the activity's life; onDestroy calls onDestroy again for the
                    // case where no fix arrived.
                    mlocationClient.onDestroy();
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };


    /*地区商品选择*/
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private String streetCode;
    /*定位*/
    private AMapLocationClient mlocationClient;

    /**
     * Stores each code and builds the display string with empty text for null levels, then maps
     * the names into the three submit fields, treating Tianjin, Macau and Hong Kong as special
     * cases.
     */
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        provinceCode = province == null ? "" : province.code;
        cityCode = city == null ? "" : city.code;
        countyCode = county == null ? "" : county.code;
        streetCode = street == null ? "" : street.code;
        String address = ((province == null ? "" : province.name) +
                (city == null ? "" : city.name) +
                (county == null ? "" : county.name) +
                (street == null ? "" : street.name));
        Log.i("NNN", "nifd--->" + address);
        tv_ipnoe_name.setText(address);
        Log.i("MMM", "province " + province.name);
        Log.i("MMM", "city " + city.name);

        provinceInfo = province.name;

        // When no county is returned, a name is synthesised from the city; for example, a city "X"
        // with a null county gives countyInfo "X镇".
        if (provinceInfo.equals("天津")) {
            cityInfo = city.name;

            if (county == null) {
                countyInfo = cityInfo + "镇";
                Log.i("MMM", "countyInfo " + countyInfo);
            } else {
                countyInfo = county.name;
                Log.i("MMM", "countyInfo " + cityInfo);
            }
        } else if (provinceInfo.equals("澳门")) {
            // Macau and Hong Kong ignore the selected city and county, and always submit the fixed
            // city and district names set here.
            cityInfo = "澳门市";
            countyInfo = "澳门行政区";
            Log.i("MMM", "cityInfo " + countyInfo);
        } else if (provinceInfo.equals("香港")) {
            cityInfo = "香港市";
            countyInfo = "香港行政区";
            Log.i("MMM", "cityInfo " + countyInfo);
        } else {
            cityInfo = city.name;
            if (county == null) {
                countyInfo = city.name + "镇";
                Log.i("MMM", "countyInfo " + countyInfo + " ---- " + cityInfo);
            } else {
                countyInfo = county.name;
                Log.i("MMM", "countyInfo " + countyInfo + " ---- " + cityInfo);
            }
        }
        // Closes the dialog once all fields are set; the same dismissal runs when the dialog
        // reports a close through dialogclose.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void dialogclose() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto persist its pending capture state so that the onCreate call can restore
        // it after recreation.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto reads the camera or gallery result here and reports back through takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        Log.i("NNN", requestCode + " " + resultCode + " ");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Converts the raw grant result to a permission type; handlePermissionsResult then resumes
        // the saved invokeParam when the result allows it.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // The invocation handler wraps TakePhotoImpl so that each call passes through invoke() for
        // a permission check first, while this activity receives the results.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * Compressed path of the picked image; it is set only by takeSuccess, checked on submit and
     * uploaded as the cover file.
     */
    String mUrlWeb;

    /**
     * 相册选择成功
     */
    @Override
    public void takeSuccess(TResult result) {
        ArrayList<TImage> mPicList = result.getImages();

        // When several images are returned, each overwrites the path and the preview in turn, so
        // the last image is the one submitted.
        for (int i = 0; i < mPicList.size(); i++) {
            String originalPath = mPicList.get(i).getOriginalPath();
            String compressPath = mPicList.get(i).getCompressPath();
            mUrlWeb = compressPath;
            Log.i("NNN", " " + compressPath);
            // Decodes the compressed file at full size straight into the round preview; the upload
            // uses the same file path.
            Bitmap bmp = BitmapFactory.decodeFile(compressPath);
            Log.i("NNN", "takeSuccess  " + originalPath + " " + compressPath);
            m_round_pic.setImageBitmap(bmp);

        }
    }

    /**
     * 相册选择失败
     */
    @Override
    public void takeFail(TResult result, String msg) {
        Log.i("NNN", "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i("NNN", getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // A WAIT result means permissions were just requested; the call is saved so it can resume
        // in onRequestPermissionsResult, and the returned type tells the proxy whether to proceed
        // now.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /*商户提交注册资格*/
    private void setSubmitCompanyInfo2(String businessName, String businessPhione, String
            connPername, String country, String city, String province, String area, String busArese, String busType) {
        // Multipart POST with this activity as the tag, so OkGo can cancel it by tag; the cover is
        // attached as a File built from mUrlWeb.
        OkGo.post("https://wx.merchant.example/index.php?g=Api&m=Merchant&a=add")     // 请求方式和请求url
                .tag(this)// 请求的 tag, 主要用于取消对应的请求
                .isMultipart(true)
                .params("userid", userind)
                .params("longitude", longitude)
                .params("latitude", latitude)
                .params("country", country)
                .params("city", city)
                .params("merchant_name", businessName)
                .params("contact_mobile", businessPhione)
                .params("contact_name", connPername)
                .params("province", province)
                .params("area", area)
                .params("merchant_address", busArese)
                .params("cover", new File(mUrlWeb))// 添加文件
                .params("cate_id", busType)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // The dialog is dismissed before parsing, so it closes even when the body
                        // is not valid JSON.
                        pDialog.dismiss();
                        Log.i("NNN", "商产shangnngnd " + body);
                        try {
                            JSONObject obj = new JSONObject(body);
                            // A body without errCode or errDesc throws JSONException, which is
                            // only printed, so the user sees no message in that case.
                            int errCode = obj.getInt("errCode");
                            String errDesc = obj.getString("errDesc");
                            if (errCode == 0) {
                                Log.i("NNN", "errDesc  oKKKKKKK");
                                // On success an EventUtil("2") event is posted and MainActivity is
                                // started; this activity is not finished here.
                                EventBus.getDefault().post(new EventUtil("2"));
                                startActivity(new Intent(BusinessActivity.this, MainActivity.class));
                            } else {
                                Log.i("NNN", errDesc);
                                BaseUtils.showShortToast(BusinessActivity.this, errDesc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On network failure only the dialog is closed and the message is logged;
                        // the form keeps its values, so the user can submit again.
                        pDialog.dismiss();
                        Log.i("NNN", e.getMessage());
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * 商家列表
     */
    private ArrayList<BusTypeListBan> mArrayBusData = new ArrayList<>();
    /**
     * Written only by the adapter callback; submit sends it as cate_id and requires it to pass the
     * emptiness check.
     */
    String cate_id = "";

    /**
     * Builds a new popup on each call, 260 dp tall and anchored at the bottom. Being focusable
     * with a background drawable lets a tap outside dismiss it. The window is dimmed to 0.7 alpha
     * while it is open and restored to 1 by the dismiss listener.
     */
    private void showBottonWindow() {
        Log.i("NNN", "展示 ----");
        final View view = LayoutInflater.from(this).inflate(R.layout.andy_public_sence_bottom, null);
        mShowLv = (ListView) view.findViewById(R.id.lv_bus_type);
        mShowLv.setAdapter(mBusAdapterList);


        mPopupBOttomWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, dip2px(260));
        //需要设置一下此参数，点击外边可消失
        //设置点击窗口外边窗口消失
        mPopupBOttomWindow.setFocusable(true);
        mPopupBOttomWindow.setAnimationStyle(R.style.pop_anim_style);
        mPopupBOttomWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupBOttomWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        /*收起*/
        mPopupBOttomWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);

            }
        });
    }

    /**
     * Converts dp to pixels with +0.5 so the truncating cast rounds positive values; for example,
     * 7 dp at density 1.5 gives 10.5 + 0.5 = 11 px.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /*显示商家种类*/
    public void showBusinessList() {
        Map<String, String> mapsLogin = new HashMap<>();
        X3HttpUtils.getInstance().postJson("https://wx.merchant.example/index.php?g=Api&m=Cate&a=getlist", mapsLogin, new X3HttpUtils.X3HttpCallBack() {
            @Override
            public void onSucess(String result) {
                Log.i("NNN", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errCode = jsonObject.getInt("errCode");
                    String errDesc = jsonObject.getString("errDesc");
                    if (errCode == 0) {
                        showBottonWindow();
                        JSONArray rsp = jsonObject.getJSONArray("rsp");
                        // Clearing first keeps repeated opens from appending duplicate categories.
                        mArrayBusData.clear();
                        for (int j = 0; j < rsp.length(); j++) {
                            JSONObject jsonBean = rsp.getJSONObject(j);
                            String sellcate = jsonBean.getString("sellcate");

                            // A missing key throws JSONException and skips the rest of the loop
                            // and the addDevUp call, so the already open popup keeps whatever data
                            // the adapter held before.
                            mArrayBusData.add(new BusTypeListBan(jsonBean.getString("cate_id"),
                                    jsonBean.getString("sellcate"), jsonBean.getString("parentcate"),
                                    jsonBean.getString("remark")
                            ));
                            Log.i("NNN", j + " " + sellcate);
                        }

                        mBusAdapterList.addDevUp(mArrayBusData);

                    } else {
                        BaseUtils.showShortToast(BusinessActivity.this, errDesc);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                Log.i("NNN", result);
            }
        });
    }

    /**
     * Loads city.json from assets and parses it with fastjson into picker provinces. The picked
     * names overwrite the region fields directly, without the special cases in onAddressSelected.
     * Any exception, such as a missing asset or bad JSON, is caught silently and no picker is
     * shown.
     */
    public void onAddress2Picker() {
        try {
            ArrayList<AddressPicker.Province> data = new ArrayList<>();
            String json = AssetsUtils.readText(BusinessActivity.this, "city.json");
            data.addAll(JSON.parseArray(json, AddressPicker.Province.class));
            AddressPicker picker = new AddressPicker(BusinessActivity.this, data);
            picker.setHideProvince(false);
            picker.setTextSize(14);
            picker.setOffset(1);
            picker.setTextColor(Color.rgb(211, 116, 118));
            picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                @Override
                public void onAddressPicked(String province, String city, String county) {
                    Log.i("MMM", province + " " + city + " " + county);
                    provinceInfo = province;
                    cityInfo = city;
                    countyInfo = county;
                    tv_ipnoe_name.setText(provinceInfo + cityInfo + countyInfo);

                }
            });
            picker.show();
        } catch (Exception e) {

        }
    }


}
