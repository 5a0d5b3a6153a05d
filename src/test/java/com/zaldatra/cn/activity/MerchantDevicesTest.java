/*
 * Tests BusDispayActivity, which lists the devices bound to the merchant given by the "merchantid"
 * int extra. Devices are bound on the stub server before the screen opens. The test then filters
 * by name, renames and unbinds through the row popup, and checks both the stub's data and the
 * shown rows. An unbind the screen doesn't know about and an unknown merchant id must each toast
 * the server's message.
 */
package com.zaldatra.cn.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldatra.cn.activity.ui.BusDispayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MerchantDevicesTest extends AppTestCase {

    private BusDispayActivity open(int merchantId) {
        Intent intent = new Intent(app, BusDispayActivity.class).putExtra("merchantid", merchantId);
        return Robolectric.buildActivity(BusDispayActivity.class, intent).setup().get();
    }

    @Test
    public void listsFiltersRenamesAndUnbinds() {
        int userid = loggedIn("13700000001");
        int merchant = newMerchant(userid, "甲店");
        int first = newDevice(userid, "AABBCCDDEE11", "客厅插座");
        int second = newDevice(userid, "AABBCCDDEE12", "门口插座");
        call("Dev/bind", "userid", userid, "devid", first, "merchantid", merchant);
        call("Dev/bind", "userid", userid, "devid", second, "merchantid", merchant);
        BusDispayActivity screen = open(merchant);
        ListView list = (ListView) screen.findViewById(R.id.recycler);
        // The adapter is set only once the answer arrives, so it is null-checked while waiting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 1 shows the second device's MAC.
        assertEquals("AABBCCDDEE12", ((TextView) row(list, 1).findViewById(R.id.tv_info)).getText().toString());

        // Filtering by "门口" leaves only the second device.
        type(screen, R.id.edit_search, "门口");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("门口插座", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());

        // An item click opens a popup with rename and delete entries.
        list.performItemClick(row(list, 0), 0, 0);
        latestPopup().getContentView().findViewById(R.id.ll_alter_name).performClick();
        View rename = latestPopup().getContentView();
        ((EditText) rename.findViewById(R.id.tv_content2)).setText("吧台插座");
        rename.findViewById(R.id.btn_sure).performClick();
        waitForToast("恭喜你,修改成功");
        assertEquals("吧台插座", stubs.api.devices.get(second).name);
        assertEquals("吧台插座", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());

        list.performItemClick(row(list, 0), 0, 0);
        latestPopup().getContentView().findViewById(R.id.ll_delete).performClick();
        waitForToast("恭喜你,删除成功");
        // Deleting here unbinds: the device stays on the stub with merchantId 0 and leaves the
        // filtered list.
        assertEquals(0, stubs.api.devices.get(second).merchantId);
        assertEquals(0, list.getAdapter().getCount());
        type(screen, R.id.edit_search, "");
        // Clearing the filter shows the one device still bound.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("客厅插座", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());

        // Unbound on the stub server while the screen still lists it, so the next delete gets the
        // server's error, shown after the "出错提示--> " prefix.
        call("Dev/unbind", "userid", userid, "devid", first, "merchantid", merchant);
        list.performItemClick(row(list, 0), 0, 0);
        latestPopup().getContentView().findViewById(R.id.ll_delete).performClick();
        waitForToast("出错提示--> 该商家没有这个设备");
    }

    @Test
    public void unknownMerchantShowsTheServersReason() {
        loggedIn("13700000002");
        // No merchant with id 999 is ever created.
        open(999);
        waitForToast("商家不存在");
    }
}
