/*
 * Screen that sends a Wi-Fi name and password to a device over UDP and then waits for the device
 * to reply with its MAC address. onCreate binds a DatagramSocket to local port 8266, and the same
 * socket is used by the send in onClick, the background receive in receiveReply and the close in
 * onDestroy. A 12-character reply is posted to mHandler as code 4000, formatted into
 * dash-separated pairs, saved under "noteMac" and followed by ScannerActivity. Any other reply is
 * posted as code 5000, which starts one more receive before giving up.
 */
package com.zaldatra.cn.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.utils.BaseUtils;
import com.zaldatra.cn.activity.utils.HandlerUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

public class NoteTipActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btn_login;
    private RelativeLayout m_back;
    private EditText edit_for_wifiname;
    private EditText edit_for_wifipwd;
    private RelativeLayout re_wifiname_delete;
    private RelativeLayout re_wifipwd_delete;
    private Button btn_send;
    /**
     * Null when binding in initUdpSocket failed, because that method catches the SocketException;
     * onDestroy checks for this.
     */
    DatagramSocket dataSocket;//创建udp套接字
    String wifiName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_tip);
        // Bound before the views are set up, so it is ready before any send can be tapped.
        dataSocket = initUdpSocket(8266);
        initviews();
        initLisenter();
    }

    private void initLisenter() {
        m_back.setOnClickListener(this);
        re_wifiname_delete.setOnClickListener(this);
        re_wifipwd_delete.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    private void initviews() {
        m_back = (RelativeLayout) findViewById(R.id.rl_back);
        edit_for_wifiname = (EditText) findViewById(R.id.edit_for_wifiname);
        edit_for_wifipwd = (EditText) findViewById(R.id.edit_for_wifipwd);

        re_wifiname_delete = (RelativeLayout) findViewById(R.id.re_wifiname_delete);
        re_wifipwd_delete = (RelativeLayout) findViewById(R.id.re_wifipwd_delete);

        btn_send = (Button) findViewById(R.id.btn_send);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_wifiname_delete:
                edit_for_wifiname.setText("");
                edit_for_wifiname.setHint("请输入wifi名称");
                break;
            case R.id.re_wifipwd_delete:
                edit_for_wifipwd.setText("");
                edit_for_wifipwd.setHint("请输入wifi密码");
                break;
            case R.id.btn_send:
                String wifipwd = edit_for_wifipwd.getText().toString().trim();
                String wifiname = edit_for_wifiname.getText().toString().trim();
                Log.i("NNN", "-------" + wifiname);
                boolean emptyDis = BaseUtils.getEmptyDis(wifiname);
                // Only the Wi-Fi name must be present; an empty password is still sent.
                if (emptyDis) {
                    //发送UDP相关数据
                    String mSendData = BaseUtils.getUDPSendData(wifiname, wifipwd);
                    Log.i("NNN", "-------" + mSendData);
                    // Host and port come from preferences with built-in defaults; a stored port
                    // that is not numeric makes parseInt throw on the UI thread.
                    BaseUtils.sendUdpData(mSendData, BaseUtils.getString(this, "deviceHost", "192.168.4.255"), Integer.parseInt(BaseUtils.getString(this, "devicePort", "8266")), dataSocket);
                    //接收设备返回的MAC地址
                    receiveReply();
                } else {
                    BaseUtils.showShortToast(this, "wifi名称都不为空");
                }
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    //在子线程接收设备返回的MAC地址，不阻塞界面
    private void receiveReply() {
        // receive blocks until a datagram arrives, so it runs on a new thread each time. Closing
        // the socket in onDestroy makes it throw, and the thread then returns without posting
        // anything, so no retry follows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A datagram longer than this buffer is cut off to the buffer length.
                byte[] by = new byte[4096];
                final DatagramPacket dataPacket2 = new DatagramPacket(by, by.length);
                try {
                    dataSocket.receive(dataPacket2);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Only the received length is decoded, using the platform default charset, so
                // stale bytes from the rest of the buffer are ignored.
                String mRevicedata = new String(by, 0, dataPacket2.getLength());
                if (mRevicedata.length() == 12) {
                    Log.i("NNN", "-------" + mRevicedata + " " + mRevicedata.length());
                    Bundle budll = new Bundle();
                    budll.putString("Sucess", mRevicedata);
                    HandlerUtil.handleMsg(mHandler, 4000, budll);
                } else {
                    Log.i("NNN", "-------" + mRevicedata + " 失败情况处理2 ");
                    Bundle budl2 = new Bundle();
                    budl2.putString("false", "失败");
                    HandlerUtil.handleMsg(mHandler, 5000, budl2);
                }
            }
        }).start();
    }

    /**
     * Counts failed replies in a row; it is reset by a success or after the second failure, which
     * limits each send to one retry.
     */
    int mCount = 0;
    //    消息结果
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bu = msg.getData();
            switch (msg.what) {

//                收到MAC地址
                case 4000:
                    mCount = 0;
                    String successData = bu.getString("Sucess");
                    // Splits the 12 characters into six pairs, for example "a1b2c3d4e5f6" becomes
                    // "a1-b2-c3-d4-e5-f6".
                    String result = successData.substring(0, 2) + "-" + successData.substring(2, 4) + "-" + successData.substring(4, 6) + "-" + successData.substring(6, 8) + "-" + successData.substring(8, 10) + "-" + successData.substring(10, 12);
                    Log.i("NNN", "mac " + result);
                    BaseUtils.saveString(NoteTipActivity.this, "noteMac", result);
                    startActivity(new Intent(NoteTipActivity.this, ScannerActivity.class));
                    break;
                case 5000:
                    mCount++;
                    // The first failure sets mCount to 1 and receives again; the second reaches 2,
                    // logs, and stops without starting another receive.
                    if (mCount == 2) {
                        Log.i("NNN", "连接失败，请重置后连接");
                        mCount = 0;
                    } else {
                        //再次接收设备返回的数据
                        receiveReply();
                    }
                // Case 5000 has no break and falls into default, which does nothing more.
                default:
                    break;

            }
        }
    };
    @Override
    protected void onDestroy() {

        if (dataSocket != null) {
            dataSocket.close();
        }
        super.onDestroy();
    }

    /**
     * Assigns the field itself and also returns it, so the assignment in onCreate stores the same
     * object, or null if binding failed.
     */
    private DatagramSocket initUdpSocket(int port) {
        try {
            dataSocket = new DatagramSocket(port);
            Log.i("NNN", "初始化socket 端口 " + port);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return dataSocket;
    }
}
