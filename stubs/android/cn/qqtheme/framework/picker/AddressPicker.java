/*
 * Stand-in for cn.qqtheme.framework.picker.AddressPicker, not served by any registry: a dialog with
 * three lists, province, city and county, filled from the beans that fastjson reads out of
 * assets/city.json. Picking a province or city refills the lists to its right; 确定 reports the
 * three names.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker {
    private final Activity activity;
    private final ArrayList<Province> provinces;
    private boolean hideProvince;
    private int textSize = 16;
    private int textColor = Color.BLACK;
    private int offset = 3;
    private OnAddressPickListener listener;
    private ListView provinceList, cityList, countyList;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Rows shown above and below the picked one: each list is 2 * offset + 1 rows high. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(activity);
        provinceList = addList(layout);
        cityList = addList(layout);
        countyList = addList(layout);
        provinceList.setVisibility(hideProvince ? View.GONE : View.VISIBLE);
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fill(cityList, provinces.get(position).cities);
                fill(countyList, provinces.get(position).cities.get(0).counties);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fill(countyList, selected(provinceList, provinces).cities.get(position).counties);
            }
        });
        fill(provinceList, provinces);
        fill(cityList, provinces.get(0).cities);
        fill(countyList, provinces.get(0).cities.get(0).counties);
        // This stub shows a plain AlertDialog of three ListViews with 确定 and 取消, where the library
        // shows scrolling wheels; tapping a row here stands in for turning a wheel.
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Province province = selected(provinceList, provinces);
                        City city = selected(cityList, province.cities);
                        County county = selected(countyList, city.counties);
                        if (listener != null) {
                            listener.onAddressPicked(province.areaName, city.areaName, county.areaName);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private ListView addList(LinearLayout layout) {
        ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Each row is textSize × 2.5 dp: 16 gives 40 dp, so with offset 3 each list is 7 rows, 280
        // dp high.
        int rowHeight = (int) (textSize * 2.5f * activity.getResources().getDisplayMetrics().density);
        layout.addView(list, new LinearLayout.LayoutParams(0, rowHeight * (2 * offset + 1), 1));
        return list;
    }

    private void fill(ListView list, List<? extends Area> areas) {
        list.setAdapter(new ArrayAdapter<Area>(activity, android.R.layout.simple_list_item_single_choice, new ArrayList<Area>(areas)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextSize(textSize);
                view.setTextColor(textColor);
                return view;
            }
        });
        list.setItemChecked(0, true);
    }

    private static <T> T selected(ListView list, List<T> items) {
        int position = list.getCheckedItemPosition();
        return items.get(position < 0 ? 0 : position);
    }

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);
    }

    public static class Area {
        public String areaName;

        @Override
        public String toString() {
            return areaName;
        }
    }

    public static class Province extends Area {
        public List<City> cities = new ArrayList<>();
    }

    public static class City extends Area {
        public List<County> counties = new ArrayList<>();
    }

    public static class County extends Area {
    }
}
