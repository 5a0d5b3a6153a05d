/*
 * Exercises ComBindDevActivity binding a device to a merchant. The screen first loads both of the
 * user's merchants. A search for an unknown name toasts a message, and a search for "乙" narrows
 * the list to one row; choosing that row and confirming the popup binds the device and returns to
 * MainActivity. A second screen, opened for another device, checks the other way to bind: select a
 * row, cancel the popup, then press the bind button, which still binds the selected merchant.
 */
package com.zaldatra.cn.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.zaldatra.cn.activity.ui.ComBindDevActivity;
import com.zaldatra.cn.activity.view.SearchEditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BindToMerchantTest extends AppTestCase {

    @Test
    public void bindsTheDeviceToAMerchantFoundBySearch() {
        int userid = loggedIn("13800000011");
        newMerchant(userid, "甲店");
        int wanted = newMerchant(userid, "乙商行");
        int devid = newDevice(userid, "AABBCCDDEE21", "新插座");
        Intent intent = new Intent(app, ComBindDevActivity.class).putExtra("devid", String.valueOf(devid));
        ComBindDevActivity screen = Robolectric.buildActivity(ComBindDevActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        // Both merchants arrive asynchronously from the stub server before searching starts.
        waitFor(() -> list.getAdapter().getCount() == 2);

        SearchEditText search = (SearchEditText) screen.findViewById(R.id.edit_serect);
        search.setText("没有的店");
        // Simulates the keyboard's search key, which triggers the lookup.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("亲！没有该商家，请重新输入");
        search.setText("乙");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getCount() == 1);

        // A row click opens a confirmation popup; its confirm button performs the bind.
        row(list, 0).findViewById(R.id.re_item_type2).performClick();
        latestPopup().getContentView().findViewById(R.id.btn_sure).performClick();
        waitForStarted(screen, MainActivity.class);
        assertEquals(wanted, stubs.api.devices.get(devid).merchantId);

        int other = newDevice(userid, "AABBCCDDEE22", "二号插座");
        // putExtra replaces the earlier devid, so the reused intent targets the new device.
        intent.putExtra("devid", String.valueOf(other));
        ComBindDevActivity second = Robolectric.buildActivity(ComBindDevActivity.class, intent).setup().get();
        ListView merchants = (ListView) second.findViewById(R.id.lv_list);
        waitFor(() -> merchants.getAdapter().getCount() == 2);
        // The assertion at the end requires row 1 to stand for the second merchant created.
        row(merchants, 1).findViewById(R.id.re_item_type2).performClick();
        // Cancelling only closes the popup: the row stays selected, and btn_bind binds it.
        latestPopup().getContentView().findViewById(R.id.btn_cancle).performClick();
        click(second, R.id.btn_bind);
        waitForStarted(second, MainActivity.class);
        assertEquals(wanted, stubs.api.devices.get(other).merchantId);
    }
}
