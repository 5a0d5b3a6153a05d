/*
 * Scans QR codes with a ZXing-based camera view. When a code contains the expected web address,
 * the activity keeps the code's last path segment as the device code and opens the bind screen.
 * The activity registers itself as the view's delegate, so scan results and camera-open failures
 * arrive in its callbacks. The camera opens and decoding starts in onResume, and the camera closes
 * in onStop. A failed open asks for camera permission, and granting it restarts both.
 */
package com.zaldatra.cn.activity.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.utils.BaseUtils;

public class ScannerActivity  extends AppCompatActivity implements QRCodeView.Delegate ,View.OnClickListener{

    private  static  final String TAG="NNN";

    /**
     * Ties the camera permission request to its answer in onRequestPermissionsResult; results with
     * any other code are ignored there.
     */
    private  static  final  int REQUEST_CODE_CAMERA=999;
    private QRCodeView mQRCodeView;
    private RelativeLayout rl_back;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        // Without this delegate, the success and camera-error callbacks below would never reach
        // this activity.
        mQRCodeView.setDelegate(this);
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        Log.e("NNN","扫码:01");
    }
    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
        Log.e("NNN","扫码:03");

    }
    @Override
    protected void onDestroy() {
        Log.i(TAG,"ScannerActivity onDestroy");
        mQRCodeView.onDestroy();
        super.onDestroy();
        Log.e("NNN","扫码:04");

    }
    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so the camera closed in onStop is reopened and
        // decoding resumes.
        mQRCodeView.showScanRect();
        mQRCodeView.startCamera();
        mQRCodeView.startSpot();
        super.onResume();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        Log.e("NNN","扫码:05");

    }
    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        vibrate();
        // Decoding pauses while a result is handled; the non-matching branch restarts it.
        mQRCodeView.stopSpot();
        // && binds tighter than ||, so this reads as (non-empty and contains the http form) or
        // (non-empty and contains the https form); an empty result fails both halves and gets the
        // toast.
        if(!TextUtils.isEmpty(result)&&result.contains("http://wx.scanvendor.example")||!TextUtils.isEmpty(result)&&result.contains("https://wx.scanvendor.example")){
            // 取二维码地址的最后一段作为设备编码
            String[] strings=result.split("/");
            // split drops trailing empty strings, so a result ending in "/qr/A1B2/" still yields
            // "A1B2".
            Log.i(TAG,strings[strings.length-1]);
            String code=strings[strings.length-1];
            mQRCodeView.stopCamera();
            Log.i(TAG,"code"+code);
            // The code reaches BindActivity through BaseUtils storage under asset_code, not as an
            // intent extra.
            BaseUtils.saveString(this,"asset_code",code);
            Intent intent=new Intent(ScannerActivity.this,BindActivity.class);
            startActivity(intent);
        }else {
            BaseUtils.showShortToast(ScannerActivity.this,"扫描的不是共享插座二维码，暂时不支持其他产品");
            mQRCodeView.startSpot();
        }

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e("NNN","无相机权限,打开相机出错");
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},REQUEST_CODE_CAMERA);
        Log.e("NNN","扫码:07");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.start_spot: // 开始扫描
                mQRCodeView.startSpot();
                break;
            case R.id.stop_spot: // 停止扫描
                mQRCodeView.stopSpot();
                break;
            case R.id.open_flashlight: // 打开闪光灯
                mQRCodeView.openFlashlight();
                break;
            case R.id.close_flashlight: // 关闭闪光灯
                mQRCodeView.closeFlashlight();
                break;
            // Back releases the camera and view before finishing instead of waiting for onStop and
            // onDestroy.
            case R.id.rl_back:
                mQRCodeView.stopCamera();
                mQRCodeView.onDestroy();
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry is checked because only CAMERA was requested; a denial or an empty
        // array from a cancelled dialog leaves the camera closed.
        if (requestCode == REQUEST_CODE_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mQRCodeView.startCamera();
            mQRCodeView.startSpot();
        }
    }
}
