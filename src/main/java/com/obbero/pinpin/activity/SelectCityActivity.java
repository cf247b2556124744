/*
 * Lets the user pick a city from a fixed list that narrows as they type, then stores the choice
 * through application.setCitycodeName() and closes. filter() rebuilds showList from CITIES and
 * hands it to the adapter. The click handler reads the clicked position from that same showList,
 * which is the list last given to the adapter.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.CityListAdapter;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择城市（切换城市页进入）：选中的城市作为地点搜索的城市
 */
public class SelectCityActivity extends BaseActivity {

	private static final String[] CITIES = { "北京市", "上海市", "天津市", "重庆市", "广州市", "深圳市",
			"杭州市", "南京市", "苏州市", "武汉市", "成都市", "西安市", "长沙市", "郑州市", "济南市", "青岛市",
			"沈阳市", "大连市", "哈尔滨市", "长春市", "石家庄市", "太原市", "呼和浩特市", "合肥市", "福州市",
			"厦门市", "南昌市", "南宁市", "海口市", "贵阳市", "昆明市", "拉萨市", "兰州市", "西宁市", "银川市",
			"乌鲁木齐市" };

	private CityListAdapter adapter;
	/** 当前显示的城市 **/
	private ArrayList<HashMap<String, String>> showList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		setTitle("选择城市", true, 1, R.drawable.back, false, -1, -1);
		registerBack();

		ListView lvCity = (ListView) findViewById(R.id.country_lvcountry);
		adapter = new CityListAdapter(this);
		lvCity.setAdapter(adapter);
		// An empty key keeps every city, since every string contains "", so the list starts out
		// complete.
		filter("");

		EditText etFilter = (EditText) findViewById(R.id.filter_edit);
		etFilter.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every text change; because of the trim, input made only of spaces also
				// shows all cities.
				filter(s.toString().trim());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String city = showList.get(position).get("cityname");
				application.setCitycodeName(city);
				ToastUtil.makeShortText(SelectCityActivity.this, "已切换到" + city);
				finish();
			}
		});
	}

	/**
	 * 按输入的文字筛选城市
	 */
	private void filter(String key) {
		showList = new ArrayList<HashMap<String, String>>();
		for (String city : CITIES) {
			// Matching is a plain substring test, so the key "州" keeps 广州市, 杭州市, 苏州市, 郑州市, 福州市 and
			// 兰州市.
			if (city.contains(key)) {
				HashMap<String, String> m = new HashMap<String, String>();
				m.put("cityname", city);
				showList.add(m);
			}
		}
		adapter.setData(showList);
	}
}
