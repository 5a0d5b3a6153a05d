/*
 * Covers two searchable list screens that need no seeding through the stub server, plus the home
 * and bound-device adapters fed with JSON parsed by Gson. The screen tests check row counts before
 * and after filtering, and that a click on a filtered row acts on that row's own data. The adapter
 * tests build rows with getView and check titles, texts, click callbacks and how a repeated MAC is
 * merged.
 */
package com.zaldatra.cn.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldatra.cn.activity.adapter.BindDeviceAdapter;
import com.zaldatra.cn.activity.adapter.HomeAdapter;
import com.zaldatra.cn.activity.bean.BindDeviceBean;
import com.zaldatra.cn.activity.bean.HomeAllData;
import com.zaldatra.cn.activity.ui.DeviceSelectActivity;
import com.zaldatra.cn.activity.ui.SearchBusniActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The searchable lists, and the rows of the home and bound-device adapters.
 */
public class ListScreensTest extends AppTestCase {

    @Test
    public void deviceSelectFiltersAndClicksTheFilteredRow() {
        DeviceSelectActivity screen = Robolectric.buildActivity(DeviceSelectActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_busniness);
        // Nine rows before any filter.
        assertEquals(9, list.getCount());
        type(screen, R.id.edit_search, "只有我");
        // Filtering finishes asynchronously, so the count is polled: "只有我" keeps two rows.
        waitFor(() -> list.getCount() == 2);
        // The toast shows filtered row 1's text, which shows that the click is mapped through the
        // filtered data.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("只有我   看着别人的快乐", ShadowToast.getTextOfLatestToast());
        // An empty filter brings back all nine rows.
        type(screen, R.id.edit_search, "");
        waitFor(() -> list.getCount() == 9);
    }

    @Test
    public void searchBusinessFiltersByName() {
        SearchBusniActivity screen = Robolectric.buildActivity(SearchBusniActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_busniness);
        type(screen, R.id.edit_search, "商户");
        // Four names contain "商户"; filtered row 1 is "商户乙".
        waitFor(() -> list.getCount() == 4);
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("商户乙", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The TypeToken keeps the element type for Gson; Gson's string parsing is lenient, which
     * accepts the unquoted keys and single quotes used below.
     */
    private static <T> List<T> parse(String json, TypeToken<List<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    @Test
    public void homeAdapterTitlesTheFirstRowOfEachKind() {
        List<String> clicked = new ArrayList<>();
        // Each click is recorded as "type:position".
        HomeAdapter adapter = new HomeAdapter(app, (position, type, data) -> clicked.add(type + ":" + position));
        adapter.setData(new ArrayList<>(parse("[{type:'1',device_mac:'M1',device_name:'一'},{type:'1',device_mac:'M2',device_name:'二'},"
                + "{type:'2',merchant_name:'甲店'}]", new TypeToken<List<HomeAllData>>() {
        })));
        View first = adapter.getView(0, null, null);
        View second = adapter.getView(1, null, null);
        View merchant = adapter.getView(2, null, null);
        // Only the first row of a type shows the title: row 0 shows "设备列表" and row 1 hides it,
        // while the merchant row carries its own "商家列表" title.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_title).getVisibility());
        assertEquals("设备列表", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.tv_title).getVisibility());
        assertEquals("设备MAC：M2", ((TextView) second.findViewById(R.id.tv_dev_mac)).getText().toString());
        assertEquals("商家列表", ((TextView) merchant.findViewById(R.id.tv_compay_title)).getText().toString());
        assertEquals("甲店", ((TextView) merchant.findViewById(R.id.tv_compay_content)).getText().toString());
        // A device row click reports type 1 at position 1, and a merchant content click reports
        // type 2 at position 2.
        second.findViewById(R.id.re_item_type2).performClick();
        merchant.findViewById(R.id.tv_compay_content).performClick();
        assertEquals(List.of("1:1", "2:2"), clicked);
    }

    @Test
    public void bindDeviceAdapterKeepsOneRowPerMac() {
        BindDeviceAdapter adapter = new BindDeviceAdapter(app, null);
        adapter.addDevUp(parse("[{device_mac:'M1',device_name:'旧'},{device_mac:'M2',device_name:'二'}]", new TypeToken<List<BindDeviceBean>>() {
        }));
        // M1 comes again with a new name and an asset code: the count stays at 2 and row 0 shows
        // the newer values, so a repeated MAC replaces its row.
        adapter.addDevUp(parse("[{device_mac:'M1',device_name:'新',asset_code:'A1'}]", new TypeToken<List<BindDeviceBean>>() {
        }));
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, null);
        assertEquals("设备 新", ((TextView) row.findViewById(R.id.tv_shopname)).getText().toString());
        assertEquals("A1", ((TextView) row.findViewById(R.id.tv_devasset)).getText().toString());
    }
}
