/*
 * Shows a hard-coded list of merchants in a ListView, narrows it as the user types in the search
 * box, and shows the name of a tapped row in a toast. The adapter filters on each text change and
 * reports the filtered list through a callback. That callback re-registers the item click handler,
 * so taps index into the rows actually shown. onCreate must bind the views before filling data and
 * attaching listeners, because both steps use those views.
 */
package com.zaldatra.cn.activity.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.adapter.Business2Adapter;
import com.zaldatra.cn.activity.bean.BusinessBean;
import com.zaldatra.cn.activity.http.FilterListener2;

import java.util.ArrayList;
import java.util.List;

public class SearchBusniActivity extends AppCompatActivity implements View.OnClickListener{
    private ListView lv_busniness;
    /**
     * Full source list; the adapter is built on it and the first click handler indexes into it.
     */
    private List<BusinessBean> list=new ArrayList<>();
    private Business2Adapter adapter=null;
    private RelativeLayout m_back;
    boolean isFilter;
    private EditText edit_search;
    private FloatingActionButton m_floataction;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);
        initviews();
        setData();
        setListeners();
    }

    private void setListeners() {
        setItemClick(this.list);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (adapter!=null){
                    // Android's Filter runs asynchronously, so the filtered list arrives later
                    // through the FilterListener2 callback given to the adapter.
                    adapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setData() {
        initData();
        adapter=new Business2Adapter(this.list, this, new FilterListener2() {
            @Override
            public void getFilterData(List<BusinessBean> filter_lists) {
                // Swaps the click handler to the filtered list. Without this, tapping the first
                // row after filtering would still read the first entry of the full list.
                setItemClick(filter_lists);
            }
        });
        lv_busniness.setAdapter(adapter);
    }
    /**
     * Each call replaces the previous listener, so positions are looked up in whichever list was
     * passed last.
     */
    protected void setItemClick(final List<BusinessBean> filter_lists){
        lv_busniness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position is the row index in the ListView, which matches filter_lists only while
                // the adapter shows that list.
                BusinessBean b=filter_lists.get(position);
                Toast.makeText(SearchBusniActivity.this,b.getName(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData() {
        // Five sample entries sharing the same second and third arguments; only getName is read on
        // click.
        list.add(new BusinessBean("商户甲",23,"上海"));
        list.add(new BusinessBean("力气宝",23,"上海"));
        list.add(new BusinessBean("商户乙",23,"上海"));
        list.add(new BusinessBean("商户丙",23,"上海"));
        list.add(new BusinessBean("商户丁",23,"上海"));
    }

    private void initviews() {
        m_back=(RelativeLayout)findViewById(R.id.m_back);
        m_back.setOnClickListener(this);
        lv_busniness=(ListView)findViewById(R.id.lv_busniness);
        edit_search=(EditText)findViewById(R.id.edit_search);
        m_floataction = (FloatingActionButton) findViewById(R.id.m_floataction);
        m_floataction.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only m_back has a case here, so it alone closes the screen.
        switch (view.getId()){
            case R.id.m_back:
                finish();
                break;
        }
    }
}
