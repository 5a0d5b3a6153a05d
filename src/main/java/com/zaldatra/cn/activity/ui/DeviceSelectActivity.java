/*
 * Shows a fixed in-memory list of strings in a ListView and filters it as the user types. Each
 * text change is passed to BusinessAdapter's filter, and the adapter's FilterListener callback
 * returns the filtered strings. Those strings replace the item-click listener, so a tapped
 * position is looked up in the list actually shown. onCreate must call initviews before setData
 * and setListeners, because both use the views it looks up.
 */
package com.zaldatra.cn.activity.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaldatra.cn.activity.R;
import com.zaldatra.cn.activity.adapter.BusinessAdapter;
import com.zaldatra.cn.activity.http.FilterListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout m_back;//返回按钮
    private ListView lv_busniness;
    private EditText edit_search;
    boolean isFilter;//是否过滤
    private List<String> list = new ArrayList<>();//数据集合
    private BusinessAdapter adapter = null;//适配器
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);
        initviews();
        setData();
        setListeners();

    }

    private void setListeners() {
        // Starts with the full list; the filter callback later re-registers the listener with the
        // filtered list.
        setItemClick(list);//设置条目点击事件
        //当输入框里面值改变的时候会调用
        edit_search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is built in setData before this listener is added, so the check only
                // matters if that order changes.
                if(adapter!=null)
                    adapter.getFilter().filter(s);

            }
            //当输入框里面的值即将改变的时候会调用
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            //当输入框里面的值已经改变以后会调用
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setData() {
        initData();
        adapter = new BusinessAdapter(list, this, new FilterListener() {//接口回调，获取过滤后的字符串集合
            @Override
            public void getFilterData(List<String> list) {
                Log.e("TAG", "接口回调成功");
                Log.e("TAG", list.toString());
                // Re-registering here keeps click positions in step with the filtered rows;
                // without it a tap would index the full list.
                setItemClick(list);

            }
        });
        lv_busniness.setAdapter(adapter);
    }
    protected void setItemClick(List<String> filter_lists){//获取点击条目位置
        lv_busniness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Position indexes the list captured when this listener was set, e.g. position 0
               // after filtering is the first filtered string, not "看着飞舞的尘埃   掉下来".
               Toast.makeText(DeviceSelectActivity.this, filter_lists.get(position), Toast.LENGTH_SHORT).show();
            }
        });
    }



    private void initData() {//这个方法加数据
        list.add("看着飞舞的尘埃   掉下来");
        list.add("没人发现它存在");
        list.add("多自由自在");
        list.add("可世界都爱热热闹闹");
        list.add("容不下   我百无聊赖");
        list.add("不应该   一个人 发呆");
        list.add("只有我   守着安静的沙漠");
        list.add("等待着花开");
        list.add("只有我   看着别人的快乐");
    }

    private void initviews() {
        m_back = (RelativeLayout) findViewById(R.id.m_back);
        m_back.setOnClickListener(this);
        lv_busniness = (ListView) findViewById(R.id.lv_busniness);
        edit_search = (EditText) findViewById(R.id.edit_search);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.m_back:
                finish();
                break;
        }
    }
}
