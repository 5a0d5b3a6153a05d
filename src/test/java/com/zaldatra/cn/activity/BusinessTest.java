/*
 * Walks BusinessActivity through adding a merchant. The test grants fine location and enables GPS
 * so that the screen registers for updates, then feeds it a simulated fix. It picks a category
 * from a popup and a region from a dialog of lists, and checks that an incomplete form is refused.
 * The picture comes through the storage-permission callback and a pick result, and after the
 * fields are filled, submitting must store a merchant on the stub server with every value. A last
 * screen, destroyed before any fix, must leave no location listener behind.
 */
package com.zaldatra.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldatra.cn.activity.ui.BusinessActivity;
import com.zaldatra.cn.stubs.ApiServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BusinessTest extends AppTestCase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addsAMerchantWithCategoryRegionPictureAndLocation() throws Exception {
        int userid = loggedIn("13900000021");
        // Granted before the screen is built, since it starts listening for locations while being
        // set up.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BusinessActivity screen = Robolectric.buildActivity(BusinessActivity.class).setup().get();

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        // Delivered to the listeners the screen registered; the latitude field then reads
        // "纬度：31.2".
        shadowOf(locations).simulateLocation(here);
        waitFor(() -> text(screen, R.id.edit_latitude).equals("纬度：31.2"));

        // Each pass waits for a popup object different from the one before, so the category list
        // below is read from the popup opened by the second click.
        for (int open = 0; open < 2; open++) {
            PopupWindow before = latestPopup();
            click(screen, R.id.re_com_name_type);
            waitFor(() -> latestPopup() != before);
        }
        ListView cates = (ListView) latestPopup().getContentView().findViewById(R.id.lv_bus_type);
        // Row 1 shows "酒店", and the stored cateId must then be "2".
        assertEquals(3, cates.getCount());
        row(cates, 1).findViewById(R.id.re_item_type2).performClick();
        assertEquals("酒店", text(screen, R.id.tv_ipnoe_type));

        click(screen, R.id.re_car_name);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The region dialog holds at least three lists, in depth-first order; position 2 is
        // clicked in the first and third lists, and the middle one is left as it is.
        ListView[] lists = findLists(picker.getWindow().getDecorView());
        lists[0].performItemClick(null, 2, 2);
        lists[2].performItemClick(null, 2, 2);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(screen, R.id.tv_ipnoe_name).equals("上海上海市浦东新区"));

        // Without a picture and the text fields, submitting only toasts and sends nothing.
        click(screen, R.id.btn_login);
        assertEquals("信息不完善，请完善资料", ShadowToast.getTextOfLatestToast());

        click(screen, R.id.m_round_pic);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The screen asks for storage permission first; the test grants it and answers the request
        // with its own request code, after which the screen launches the pick intent.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(app.getCacheDir(), "shop.png");
        // A 1600×1200 PNG in the cache dir, returned as a file Uri through the activity result.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.m_round_pic)).getDrawable()).getBitmap();
        // The shown bitmap must keep the 4:3 shape even if scaled; cross-multiplying avoids
        // integer division, since 1200×4 == 1600×3.
        assertEquals(shown.getHeight() * 4, shown.getWidth() * 3);

        type(screen, R.id.edit_input_user, "戊店");
        type(screen, R.id.edit_input_phone, "13700000000");
        type(screen, R.id.edit_input_relation, "张三");
        type(screen, R.id.tv_deviceid, "南京路1号");
        click(screen, R.id.btn_login);
        waitForStarted(screen, MainActivity.class);
        // The stub server is fresh for each test, so the only merchant there is the one just
        // added.
        ApiServer.Merchant merchant = stubs.api.merchants.values().iterator().next();
        assertEquals(userid, merchant.userid);
        assertEquals("戊店", merchant.name);
        assertEquals("2", merchant.cateId);
        assertEquals("浦东新区", merchant.area);
        assertEquals("31.2", merchant.latitude);
        assertTrue(merchant.cover.length > 0);

        Robolectric.buildActivity(BusinessActivity.class).setup().pause().stop().destroy();
        // The listener list must be empty after pause, stop and destroy with no fix ever received.
        assertTrue("left before a fix, still locating", shadowOf(locations).getRequestLocationUpdateListeners().isEmpty());
    }

    /**
     * Gathers every ListView under root, depth-first, in the order the region picker's indexes
     * rely on.
     */
    private static ListView[] findLists(View root) {
        List<ListView> found = new ArrayList<>();
        collect(root, found);
        return found.toArray(new ListView[0]);
    }

    private static void collect(View view, List<ListView> found) {
        // ListView is matched before ViewGroup, so lists are not searched for nested lists.
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
