/*
 * Lists chat groups near the user's start point and opens a group's details on tap. onCreateView
 * inflates the layout once and hands back the same rootView on later calls, detaching it from its
 * old parent first. setData builds a request from uid, token and coordinates, sent with code
 * 10012. callbackData forwards the raw response to mHandler, which parses it on the main thread,
 * appends the groups to NearbyData and sets a new GroupAdapter. onItemClick maps a list position
 * back to an entry in NearbyData and sends its id to GroupDetailActivity.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.GroupAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class NearFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Codes sent from callbackData to mHandler. Only NearbySUCCESS is handled there.
	 */
	private final int NearbySUCCESS = 10001;
	private final int NearbyFAILURE = 10002;
	private CustomListView listview;
	/**
	 * Rows shown by the list. Results are appended to it, never replaced.
	 */
	private List<Map<String, String>> NearbyData;
	private String lat;
	private String lng;
	private String token;
	private String uid;
	/**
	 * Passed to the request as an empty parameter map; every value travels in the URL.
	 */
	private HashMap<String, String> map;
	private GroupAdapter nearGroupAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// rootView lives in BaseFragment and survives view recreation, so setup and the network
		// request run only on the first call.
		if (rootView == null) {
			// 加载布局
			rootView = inflater.inflate(R.layout.near_fragment, null);
			initView(rootView);
			setListener();
			setData();
		} else {
			// A view can have only one parent. Adding the kept rootView again while it is still
			// attached would throw an IllegalStateException.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	/**
	 * 初始化
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	private void initView(View view) {
		NearbyData = new ArrayList<Map<String, String>>();

		listview = (CustomListView) view.findViewById(R.id.listview);
		// A header row built in code, coloured by role to match the title bar.
		TextView textview = new TextView(getActivity());
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		textview.setGravity(Gravity.CENTER);
		textview.setText("以下是您附近的群组");
		textview.setAlpha((float) 0.5);
		if (application.isAccessType()) {
			textview.setBackgroundColor(getResources().getColor(
					R.color.title_bg));
		} else {
			textview.setBackgroundColor(getResources().getColor(
					R.color.title_bg_customer));

		}
		textview.setPadding(5, 5, 5, 5);
		textview.setTextColor(getResources().getColor(R.color.white));
		textview.setLayoutParams(lp);
		listview.addHeaderView(textview);
	}

	/**
	 * 监听
	 */
	private void setListener() {
		listview.setOnItemClickListener(this);
	}

	/**
	 * 请求网络
	 */
	private void setData() {
		uid = application.getUid();
		token = application.getToken();
		// No start point gives an empty string, which blocks the request below. Otherwise, for
		// example, 116.4 becomes "116.4".
		lng = application.getStartPoint() == null ? "" : "" + application.getStartPoint().getLongitude();
		lat = application.getStartPoint() == null ? "" : "" + application.getStartPoint().getLatitude();
		// All four values are required. If any is empty no request is sent and no dialog is shown.
		if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(token)
				&& !StringUtil.isEmpty(lng) && !StringUtil.isEmpty(lat)) {
			// Positional arguments put lat before lng in the query, e.g. "&lat=39.9&lng=116.4".
			String Nearbyurl = String.format(
					"https://api.rideshare.example:8080/v1/index.php?r=default/group/nearGroup&uid=%1$s&token=%2$s&lat=%3$s&lng=%4$s",
					uid, token, lat, lng);
			NearbyInterface(Nearbyurl, 10012);
		}
	}

	/**
	 * 请求网络
	 * 
	 * @param url
	 * @param logo
	 */
	private void NearbyInterface(String url, int logo) {
		showWaitDialog();
		map = new HashMap<String, String>();
		AnsynHttpRequest
				.requestGetOrPost(2, getActivity(),
						url, map, callbackData,
						GlobalVariables.getRequestQueue(getActivity()), logo,
						null);
	}

	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String data, int encoding, int method,
				Object requestCode) {
			Message msg = new Message();
			// Only request 10012 is handled. Success carries the raw response in msg.obj; 40001
			// carries nothing.
			switch (method) {
			case 10012:
				switch (encoding) {
				case 10000:
					msg.what = NearbySUCCESS;
					msg.obj = data;
					mHandler.sendMessage(msg);
					break;
				case 40001:
					msg.what = NearbyFAILURE;
					mHandler.sendMessage(msg);
					break;
				}

			}

		}
	};

	/**
	 * 更新信息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the dialog for every message, including NearbyFAILURE, which then falls to
			// default and shows nothing.
			dismissDialog();
			switch (msg.what) {
			case NearbySUCCESS:
				try {
					Bundle parserNearGroup = ParserUtil
							.parserNearGroup(msg.obj.toString());
					// A state of 1 means the list is present. Any other state shows the server's
					// "message" text.
					int state = parserNearGroup.getInt("state");
					if (state == 1) {
						ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) parserNearGroup
								.getSerializable("list");
						// Appends to earlier rows, then builds a fresh adapter and gives it the
						// full list.
						NearbyData.addAll(list);
						nearGroupAdapter = new GroupAdapter(getActivity(),
								application.isAccessType());
						listview.setAdapter(nearGroupAdapter);
						nearGroupAdapter.refreshMYData(NearbyData, 0);
					} else {
						String message = parserNearGroup.getString("message");
						ToastUtil.makeShortText(getActivity(), message);
					}

				} catch (JSONException e) {

					e.printStackTrace();
					ToastUtil.makeShortText(getActivity(), "数据解析失败");
				}
				break;

			default:
				break;
			}

		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表前有两个头部视图
		int index = position - 1 - 1;
		if (index < 0 || index >= NearbyData.size()) {
			return;
		}
		Map<String, String> map = NearbyData.get(index);
		// Rows without an "id" key are ignored on tap.
		if (map.containsKey("id")) {
			String id2 = map.get("id");
			Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
			intent.putExtra("id", id2);
			startActivity(intent);
		}

	}

}
