/*
 * Shows a city chooser made of two lists. initView fills each list from fixed maps keyed
 * "cityname" and binds it to its own CityListAdapter. Tapping a hot city shows a toast and closes
 * the screen. Tapping an entry in the second list opens SelectCityActivity and closes this one.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.CityListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 城市选择
 */
public class ChangeCityActivity extends BaseActivity {

    private TextView tvCurrentCity;

    private ListView lvHotCity, lvSearchCity;

    private CityListAdapter hotCityAdapter, searchCityAdapter;

    private ArrayList hotList, searchList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_city);
        setTitle("切换城市", true, 1, R.drawable.back, false, -1, -1);
        initView();
        initListener();
    }

    private void initView() {
        tvCurrentCity = (TextView) findViewById(R.id.tv_current_city);
        lvHotCity = (ListView) findViewById(R.id.listview_hot_city);
        lvSearchCity = (ListView) findViewById(R.id.listview_search_city);

        hotCityAdapter = new CityListAdapter(this);
        searchCityAdapter = new CityListAdapter(this);

        // Each row gets its own new HashMap. Reusing one map would leave all four list entries
        // pointing at the same object, so every row would read the last name put, "重庆市".
        hotList = new ArrayList();
        HashMap map = null;
        map = new HashMap();
        map.put("cityname", "北京市");
        hotList.add(map);

        map = new HashMap();
        map.put("cityname", "上海市");
        hotList.add(map);

        map = new HashMap();
        map.put("cityname", "天津市");
        hotList.add(map);

        map = new HashMap();
        map.put("cityname", "重庆市");
        hotList.add(map);

        hotCityAdapter.setData(hotList);
        lvHotCity.setAdapter(hotCityAdapter);

        // The second list holds province-level names. A tap there moves on to SelectCityActivity
        // instead of ending the choice here.
        searchList = new ArrayList();
        // Setting map to null is immediately overwritten by the next line; only the new HashMap
        // matters.
        map = null;
        map = new HashMap();
        map.put("cityname", "黑龙江");
        searchList.add(map);

        map = new HashMap();
        map.put("cityname", "吉林");
        searchList.add(map);

        map = new HashMap();
        map.put("cityname", "辽宁");
        searchList.add(map);

        map = new HashMap();
        map.put("cityname", "内蒙古");
        searchList.add(map);

        searchCityAdapter.setData(searchList);
        lvSearchCity.setAdapter(searchCityAdapter);
    }

    private void initListener() {
        lvHotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is never read, so the toast and finish are the same whichever hot city
                // is tapped.
                Toast.makeText(ChangeCityActivity.this, "热门城市", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        lvSearchCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChangeCityActivity.this, SelectCityActivity.class);
                startActivity(intent);
                // Calling finish after startActivity removes this screen from the back stack, so
                // pressing Back in SelectCityActivity does not return here.
                finish();
            }
        });
    }
}
