/*
 * Robolectric tests of the add-device flow: NoteTipActivity sends Wi-Fi credentials over UDP and
 * waits for the device's MAC, ScannerActivity decodes camera frames, and BindActivity sends the
 * binding to the stub API. Network replies come from StubEnvironment, or, in one test, from a
 * loopback socket the test controls. QR scans are simulated by feeding ZXingView a synthetic
 * preview frame built by frame and show.
 */
package com.zaldatra.cn.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaldatra.cn.activity.ui.BindActivity;
import com.zaldatra.cn.activity.ui.NoteTipActivity;
import com.zaldatra.cn.activity.ui.ScannerActivity;
import com.zaldatra.cn.activity.utils.BaseUtils;
import com.zaldatra.cn.stubs.ApiServer;
import com.zaldatra.cn.stubs.StubEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a device: Wi-Fi provisioning, then the QR scan, then binding.
 */
public class AddDeviceTest extends AppTestCase {

    @Test
    public void provisioningReceivesTheMac() {
        // The controller is kept so the finally block can take the activity through pause, stop
        // and destroy, even when an assertion fails.
        ActivityController<NoteTipActivity> controller = Robolectric.buildActivity(NoteTipActivity.class).setup();
        NoteTipActivity screen = controller.get();
        try {
            click(screen, R.id.btn_send);
            // Without a Wi-Fi name the send is refused locally, so the toast is there at once.
            assertEquals("wifi名称都不为空", ShadowToast.getTextOfLatestToast());
            type(screen, R.id.edit_for_wifiname, "MyWifi");
            type(screen, R.id.edit_for_wifipwd, "12345678");
            click(screen, R.id.btn_send);
            waitForStarted(screen, ScannerActivity.class);
            // The MAC the stub device replies with is saved under noteMac, which BindActivity
            // later shows in its MAC field.
            assertEquals("5C-CF-7F-0A-1B-2C", BaseUtils.getString(app, "noteMac", ""));
            // The stub device records what it received, which proves the typed name and password
            // reached it intact.
            assertArrayEquals(new String[]{"MyWifi", "12345678"}, stubs.device.joined());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aReplyThatIsNoMacIsAwaitedAgainOffTheMainThread() throws Exception {
        // Port 0 lets the system choose a free loopback port; the ten-second timeout keeps receive
        // from hanging the test if no packet comes.
        try (DatagramSocket device = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            device.setSoTimeout(10000);
            // Saving the socket's port points the screen's UDP send at this test socket instead of
            // at the stub device.
            BaseUtils.saveString(app, "devicePort", String.valueOf(device.getLocalPort()));
            ActivityController<NoteTipActivity> controller = Robolectric.buildActivity(NoteTipActivity.class).setup();
            try {
                type(controller.get(), R.id.edit_for_wifiname, "MyWifi");
                click(controller.get(), R.id.btn_send);
                DatagramPacket message = new DatagramPacket(new byte[4096], 4096);
                // Blocks until the screen's provisioning packet arrives; its source address is
                // where the replies go.
                device.receive(message);
                Looper main = Looper.getMainLooper();
                // Running all pending main-thread work first makes an idle looper afterwards mean
                // that nothing new has been posted yet.
                shadowOf(main).idle();
                // A four-byte reply that is not a MAC, which the screen must reject and then wait
                // for another reply.
                device.send(new DatagramPacket("busy".getBytes(), 4, message.getSocketAddress()));
                long deadline = System.currentTimeMillis() + 10000;
                // Polls until the app posts work to the main thread in answer to the "busy" reply,
                // failing after ten seconds.
                while (shadowOf(main).isIdle()) {
                    assertTrue("no answer to the reply", System.currentTimeMillis() < deadline);
                    Thread.sleep(10);
                }
                byte[] mac = StubEnvironment.DEVICE_MAC.getBytes();
                // The real MAC is sent two seconds later from another thread, so any main-thread
                // wait for it would show up as a delay.
                new Thread(() -> {
                    try {
                        Thread.sleep(2000);
                        device.send(new DatagramPacket(mac, mac.length, message.getSocketAddress()));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }).start();
                long start = System.currentTimeMillis();
                shadowOf(main).idle();
                // Running the main looper must take under one second even though the MAC is two
                // seconds away, which proves the second wait runs off the main thread.
                assertTrue("the main thread waited for the device", System.currentTimeMillis() - start < 1000);
                waitForStarted(controller.get(), ScannerActivity.class);
            } finally {
                controller.pause().stop().destroy();
            }
        }
    }

    /** An NV21 preview frame showing the QR code of the text. */
    private static byte[] frame(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] nv21 = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // A dark QR module becomes luminance 0 and a light one 255, giving full
                // black-and-white contrast.
                nv21[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    private static void show(ZXingView view, String text) throws Exception {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the 200 by 200 frame, so the view reads the byte array with
        // the right dimensions.
        parameters.setPreviewSize(200, 200);
        camera.setParameters(parameters);
        // Calling onPreviewFrame directly stands in for the camera delivering a frame; the camera
        // is then released so the next call can open it again.
        view.onPreviewFrame(frame(text, 200), camera);
        camera.release();
    }

    @Test
    public void scanningTheSocketsCodeKeepsItsAssetCode() throws Exception {
        ScannerActivity screen = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        ShadowActivity.PermissionsRequest camera = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, camera.requestedPermissions);
        // Denying the camera request must not lead to a second request, which the following
        // assertSame checks.
        screen.onRequestPermissionsResult(camera.requestCode, camera.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(camera, shadowOf(screen).getLastRequestedPermission());
        ZXingView view = (ZXingView) screen.findViewById(R.id.zxingview);
        show(view, "http://other.example/p/1");
        // A QR code from another source is rejected with a toast and the screen stays open.
        assertEquals("扫描的不是共享插座二维码，暂时不支持其他产品", ShadowToast.getTextOfLatestToast());
        show(view, "http://wx.scanvendor.example/qr/SN20240001");
        waitForStarted(screen, BindActivity.class);
        // The test expects the part of the scanned text after the last slash, SN20240001, to be
        // saved as asset_code.
        assertEquals("SN20240001", BaseUtils.getString(app, "asset_code", ""));
    }

    @Test
    public void bindsTheNewDevice() {
        int userid = loggedIn("13800000021");
        BaseUtils.saveString(app, "asset_code", "SN20240002");
        BaseUtils.saveString(app, "noteMac", "5C-CF-7F-0A-1B-2C");
        BindActivity screen = Robolectric.buildActivity(BindActivity.class).setup().get();
        // The MAC field is prefilled from noteMac, which the provisioning step saved.
        assertEquals("5C-CF-7F-0A-1B-2C", ((EditText) screen.findViewById(R.id.edit_mac)).getText().toString());
        // The typed asset code SN20240003 replaces the saved SN20240002, and the stored device
        // later confirms that the field value is what is sent.
        type(screen, R.id.edit_asset, "SN20240003");
        click(screen, R.id.btn_bind);
        // With the name empty the bind is refused locally, so the toast can be read at once.
        assertEquals("设备名称和Mac地址都不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edit_device_name, "门店插座");
        click(screen, R.id.btn_bind);
        waitForStarted(screen, MainActivity.class);
        // Only one device exists in the stub at this point, so the first value is the one just
        // bound.
        ApiServer.Device device = stubs.api.devices.values().iterator().next();
        assertEquals(userid, device.userid);
        assertEquals("SN20240003", device.assetCode);
        assertEquals("门店插座", device.name);

        // Changing the saved user id to one the stub does not know makes the server refuse the
        // second bind with its own message.
        BaseUtils.saveString(app, "userid", "999");
        BindActivity stranger = Robolectric.buildActivity(BindActivity.class).setup().get();
        type(stranger, R.id.edit_device_name, "门店插座");
        click(stranger, R.id.btn_bind);
        waitForToast("用户不存在");
    }
}
