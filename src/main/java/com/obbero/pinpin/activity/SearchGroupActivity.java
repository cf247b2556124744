/*
 * Shows a search box above a grid of hot group search terms; typing text and submitting it, or
 * tapping a term, opens SearchGroupResultActivity with that text as the "name" extra. onCreate
 * runs init before getHotSearch, so the grid adapter exists before any response can arrive. The
 * network callback, tagged 10020, forwards the raw response to the handler. The handler parses it
 * and refills the data list that the grid adapter reads directly.
 */
package com.obbero.pinpin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public class SearchGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private EditText etSearch;

	private HotSearchAdapter hotSearchAdapter;

	/**
	 * Message codes passed from the network callback to the handler: 10001 marks a response whose
	 * state code was 10000, and 10002 marks one whose state code was 40001.
	 */
	protected static final int REQUESTSUCCESS = 10001;
	protected static final int REQUESTFAILURE = 10002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_group);
		setTitle("搜索", true, 1, R.drawable.back, false, -1, -1);
		init();
		getHotSearch();
	}

	private ObserverCallBack callBack = new ObserverCallBack() {
		@Override
		public void back(String str, int stateCode, int callBackCode, Object obj) {
			// The dialog is dismissed before any code is checked, so the one opened in
			// getHotSearch closes for every callback, even ones with unmatched codes.
			dismissWaitDialog();
			switch (callBackCode) {
			case 10020:
				Message msg = new Message();
				switch (stateCode) {
				case 10000:
					msg.what = REQUESTSUCCESS;
					msg.obj = str;
					handler.sendMessage(msg);
					break;
				case 40001:
					msg.what = REQUESTFAILURE;
					msg.obj = str;
					handler.sendMessage(msg);
					break;
				}

				break;
			}
		}
	};

	/**
	 * A Handler made without a Looper binds to the thread that builds the activity, which is the
	 * main thread, so updating the grid here happens on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUESTSUCCESS:
				try {
					Bundle bundle = ParserUtil.parserHotSearch((String) msg.obj);
					// Only a parsed bundle with state 1 and a non-empty list changes the grid; a
					// null bundle, another state or a JSONException leaves the previous terms
					// showing.
					if (bundle != null && bundle.getInt("state") == 1) {
						@SuppressWarnings("unchecked")
						ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) bundle
								.getSerializable("list");
						if (list != null && list.size() > 0) {
							addHotSearch(list);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
		}
	};
	/**
	 * The adapter is given this same list instance, so changes made here show up in the grid after
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> data = new ArrayList<String>();

	/**
	 * Clears and refills the shared list instead of replacing it, because the adapter keeps its
	 * own reference; e.g. two maps with names "a" and "b" leave exactly two cells.
	 */
	protected void addHotSearch(ArrayList<Map<String, String>> list) {
		data.clear();
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).get("name");
			data.add(name);
		}
		hotSearchAdapter.notifyDataSetChanged();
	}

	private void getHotSearch() {
		showWaitDialog();
		// The request is tagged 10020, and that tag is the only one the callback acts on.
		AnsynHttpRequest.requestGetOrPost(2, SearchGroupActivity.this,
				"https://www.group-app.example:8080/v1/index.php?r=default/group/hotSearch", map, callBack,
				GlobalVariables.getRequestQueue(this), 10020, null);
	}

	private void init() {

		registerBack();

		etSearch = (EditText) findViewById(R.id.et_search);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean bool = false;
				// Both the keyboard's search action and a hardware Enter key trigger a search; the
				// listener returns true for either, even when the text is empty and only a toast
				// is shown.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					String name = etSearch.getText().toString();
					if (StringUtil.isEmpty(name)) {
						ToastUtil.makeShortText(SearchGroupActivity.this, "请输入搜索内容");
					} else {
						Intent intent = new Intent(SearchGroupActivity.this, SearchGroupResultActivity.class);
						intent.putExtra("name", name);
						startActivity(intent);
					}
					bool = true;
				}

				return bool;
			}
		});

		hotSearchAdapter = new HotSearchAdapter(this, data);
		gridView.setAdapter(hotSearchAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter returns entries from the shared data list, so the position maps straight to
		// the term text shown in that cell.
		String item = (String) parent.getAdapter().getItem(position);

		Intent intent = new Intent(this, SearchGroupResultActivity.class);
		intent.putExtra("name", item);
		startActivity(intent);
	}

	/**
	 * Grid adapter over plain strings that builds each cell in code rather than from a layout.
	 */
	class HotSearchAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<String> data;

		public HotSearchAdapter(Context context, ArrayList<String> data) {
			this.context = context;
			// A null list becomes an empty one, so getCount returns 0 instead of throwing.
			this.data = data == null ? new ArrayList<String>() : data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String item = data.get(position);
			TextView textView = null;
			// A new cell is a LinearLayout whose single child is the TextView; the recycled branch
			// below depends on that TextView staying at child index 0.
			if (convertView == null) {
				convertView = new LinearLayout(context);
				convertView.setBackgroundResource(R.drawable.btn_stroke_coral_selector);
				AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
				convertView.setLayoutParams(layoutparams);
				((LinearLayout) convertView).setGravity(Gravity.CENTER);
				// Ten dp are converted to pixels for the current screen density and used as
				// padding on all four sides.
				int padding = Utils.dip2px(context, 10.0f);
				((LinearLayout) convertView).setPadding(padding, padding, padding, padding);

				textView = new TextView(context);
				textView.setTextSize(20.0f);
				ColorStateList colorlist = context.getResources().getColorStateList(
						R.drawable.tv_coral_white_selector);
				textView.setTextColor(colorlist);
				((LinearLayout) convertView).addView(textView);
			} else {
				textView = (TextView) ((LinearLayout) convertView).getChildAt(0);
			}
			textView.setText(item);
			return convertView;
		}

	}

}
