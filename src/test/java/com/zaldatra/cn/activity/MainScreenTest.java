/*
 * Tests MainActivity with its device and merchant tabs, each a fragment holding a list inside a
 * SwipeToLoadLayout. Seeded data must appear, the merchant tab loads a first page and the rest on
 * load-more, and EventBus posts of EventUtil("1") and ("2") reload the device and merchant lists.
 * Buttons open their screens. Row clicks and long clicks must open screens, rename items and
 * delete them on the stub server.
 */
package com.zaldatra.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zaldatra.cn.activity.fragment.CompanyFragment;
import com.zaldatra.cn.activity.fragment.DevicceFragment;
import com.zaldatra.cn.activity.ui.BusDispayActivity;
import com.zaldatra.cn.activity.ui.BusinessActivity;
import com.zaldatra.cn.activity.ui.ComBindDevActivity;
import com.zaldatra.cn.activity.ui.ForgetActivity;
import com.zaldatra.cn.activity.ui.NoteTipActivity;
import com.zaldatra.cn.activity.utils.EventUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns null while the tab's fragment is not yet attached, which the waits below allow for.
     */
    private static ListView list(MainActivity main, Class<?> tab) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return (ListView) fragment.getView().findViewById(R.id.swipe_target);
            }
        }
        return null;
    }

    private static String rowText(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    @Test
    public void tabsSwitchAndEventsRefreshTheirLists() {
        int userid = loggedIn("13900000001");
        // Eleven devices, numbered 10 to 20.
        for (int i = 10; i < 21; i++) {
            newDevice(userid, "AABBCCDDEE" + i, i + "号插座");
        }
        for (int i = 1; i <= 12; i++) {
            newMerchant(userid, i + "号店");
        }
        MainActivity main = open();
        ListView devices = list(main, DevicceFragment.class);
        // All eleven devices show without paging.
        waitFor(() -> devices.getAdapter().getCount() == 11);

        click(main, R.id.btn_tab_com);
        // The merchant list first shows 10 of the 12 merchants.
        waitFor(() -> list(main, CompanyFragment.class) != null && list(main, CompanyFragment.class).getAdapter().getCount() == 10);
        ListView merchants = list(main, CompanyFragment.class);
        assertTrue(main.findViewById(R.id.btn_tab_com).isSelected());
        assertFalse(((View) devices.getParent()).isShown());
        ((SwipeToLoadLayout) merchants.getParent()).setLoadingMore(true);
        waitFor(() -> merchants.getAdapter().getCount() == 12);

        newDevice(userid, "AABBCCDDEE21", "21号插座");
        // EventUtil("1") makes the device tab reload and pick up the twelfth device.
        EventBus.getDefault().post(new EventUtil("1"));
        waitFor(() -> devices.getAdapter().getCount() == 12);
        for (int i = 13; i <= 14; i++) {
            newMerchant(userid, i + "号店");
            EventBus.getDefault().post(new EventUtil("2"));
            // A final copy of the loop counter for the lambda.
            int shown = i;
            waitFor(() -> merchants.getAdapter().getCount() == shown);
        }

        click(main, R.id.btn_tab_dev);
        // Switching back shows the device list and hides the merchant list.
        waitFor(() -> ((View) devices.getParent()).isShown());
        assertFalse(((View) merchants.getParent()).isShown());
    }

    @Test
    public void entriesOpenTheirScreens() {
        loggedIn("13900000002");
        MainActivity main = open();
        // Each wait consumes the started intent, so the next wait sees only later starts.
        click(main, R.id.btn_add_dev);
        waitForStarted(main, NoteTipActivity.class);
        click(main, R.id.btn_add_com);
        waitForStarted(main, BusinessActivity.class);
        click(main, R.id.btn_change_pwd);
        waitForStarted(main, ForgetActivity.class);
    }

    @Test
    public void devicesTabOpensBindingAndDeletes() {
        int userid = loggedIn("13900000003");
        int devid = newDevice(userid, "AABBCCDDEE03", "三号插座");
        MainActivity main = open();
        ListView devices = list(main, DevicceFragment.class);
        waitFor(() -> devices.getAdapter().getCount() == 1);
        assertEquals("设备 三号插座", rowText(devices, 0, R.id.tv_shopname));
        assertEquals("AABBCCDDEE03", rowText(devices, 0, R.id.tv_devnamemac));

        row(devices, 0).findViewById(R.id.re_item_type2).performClick();
        // The row click passes the device id as a string extra.
        assertEquals(String.valueOf(devid), waitForStarted(main, ComBindDevActivity.class).getStringExtra("devid"));

        // A long click opens a confirmation popup; confirming deletes on the stub server and
        // removes the row.
        row(devices, 0).findViewById(R.id.re_item_type2).performLongClick();
        latestPopup().getContentView().findViewById(R.id.btn_sure).performClick();
        waitForToast("恭喜你,删除成功");
        waitFor(() -> devices.getAdapter().getCount() == 0);
        assertTrue(stubs.api.devices.isEmpty());
    }

    @Test
    public void merchantsTabRenamesDeletesAndOpensDevices() {
        int userid = loggedIn("13900000004");
        int merchantId = newMerchant(userid, "丙店");
        MainActivity main = open();
        click(main, R.id.btn_tab_com);
        waitFor(() -> list(main, CompanyFragment.class) != null && list(main, CompanyFragment.class).getAdapter().getCount() == 1);
        ListView merchants = list(main, CompanyFragment.class);
        assertEquals("商家名称: 丙店", rowText(merchants, 0, R.id.tv_shopname));

        row(merchants, 0).findViewById(R.id.re_item_type2).performClick();
        // The merchant id is passed as an int extra; 0 is the default if it is missing.
        assertEquals(merchantId, waitForStarted(main, BusDispayActivity.class).getIntExtra("merchantid", 0));

        row(merchants, 0).findViewById(R.id.re_item_type2).performLongClick();
        // The long-click menu's rename entry opens a second popup, which becomes the latest one.
        latestPopup().getContentView().findViewById(R.id.ll_alter_name).performClick();
        View rename = latestPopup().getContentView();
        rename.findViewById(R.id.btn_sure).performClick();
        // An empty name is refused locally with a toast and no request.
        assertEquals("商家名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.tv_content2)).setText("丁店");
        rename.findViewById(R.id.btn_sure).performClick();
        waitForToast("恭喜你,修改成功");
        assertEquals("丁店", stubs.api.merchants.get(merchantId).name);
        // The row shows the new name in tv_busname without a reload.
        assertEquals("丁店", rowText(merchants, 0, R.id.tv_busname));

        row(merchants, 0).findViewById(R.id.re_item_type2).performLongClick();
        latestPopup().getContentView().findViewById(R.id.ll_delete).performClick();
        waitForToast("恭喜你,删除成功");
        // The row is gone as soon as the deletion toast shows.
        assertEquals(0, merchants.getAdapter().getCount());
        assertTrue(stubs.api.merchants.isEmpty());
    }
}
