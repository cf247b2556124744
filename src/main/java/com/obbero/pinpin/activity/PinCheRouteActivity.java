/*
 * Lists the signed-in user's carpool routes and opens the publish screen for the one tapped.
 * onCreate finds the list, attaches the click listener and then, only when both uid and token are
 * non-empty, requests the route list with those values in the query. The reply, tagged 10105, is
 * parsed into a list of maps whose origin and terminal keys fill the two text lines of each row,
 * and the same list is kept in routes for onItemClick.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 拼车路线界面
 */
public class PinCheRouteActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listViewRoute;
	private final int lineListSUCCESS = 10001;
	private final int lineListFAILURE = 10002;
	
	private String uid;
	private String token;
	/**
	 * Set only by a successful 10105 reply; onItemClick reads it by row position, so the adapter
	 * and this list hold the same items in the same order.
	 */
	private ArrayList<Map<String, String>> routes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinche_route);
		setTitle("拼车路线", true, 1,
				R.drawable.back, false, -1,
				-1);

		initView();
		setListener();
		setData();
	}

	private void initView() {
		registerBack();
		listViewRoute = (ListView) findViewById(R.id.lv_pinche_route);
		
		registerBack();
	}

	private void setListener() {
		listViewRoute.setOnItemClickListener(this);
	}

	private void setData() {
		
		uid = application.getUid();
		token = application.getToken();
		
		// With an empty uid or token no request is sent and the list stays empty.
		if(!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(token)) {
			// Positional specifiers put uid first and token second in the query.
			String url = String.format("https://www.ride-share.example:8080/v1/index.php?r=default/group/lineList&uid=%1$s&token=%2$s", uid, token);
			lineListInterface(url, 10105);
		}
	}
	
	/**
	 * 拼车路线列表接口
	 * @param url 接口地址
	 * @param logo 请求标识
	 */
	private void lineListInterface( String url, int logo ) {
		showWaitDialog();
		// The map stays empty because uid and token already travel in the URL.
		map = new HashMap<String,String>();
		AnsynHttpRequest.requestGetOrPost(
				2, PinCheRouteActivity.this, url, 
				map, callbackData, GlobalVariables.getRequestQueue( this ), logo, null);
	}
	
	 
	private ObserverCallBack callbackData = new ObserverCallBack(){

		@Override
		public void back(String data, int encoding, int method, Object obj) {
			Message msg = new Message();
			switch (method) {

			case 10105 :
				// Dismissed only for tag 10105, the one request this screen makes.
				dismissWaitDialog();
				switch (encoding) {
				case 10000 :
					msg.what = lineListSUCCESS;
					msg.obj = data;
					// 列出常用路线：起点、终点
					try {
						// The "list" entry is cast unchecked to a list of string maps; each map
						// needs origin and terminal for display and type for onItemClick.
						routes = (ArrayList<Map<String, String>>) ParserUtil.parserJson(data).getSerializable("list");
						listViewRoute.setAdapter(new SimpleAdapter(PinCheRouteActivity.this, routes,
								android.R.layout.simple_list_item_2, new String[] { "origin", "terminal" },
								new int[] { android.R.id.text1, android.R.id.text2 }));
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(PinCheRouteActivity.this, "路线数据解析失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case 40001 :
					msg.what = lineListFAILURE;
					break;
				}

				break;

			default :
				break;

			}

		}
		
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 选中的路线去发布：type 为路线类型的序号，发布页按它读出本机存下的这条路线
		Intent intent = new Intent(this, PublishActivity.class);
		// type is parsed as an int and lowered by one, so a route of type "2" is sent as "1"; a
		// missing or non-numeric type throws NumberFormatException.
		intent.putExtra("type", (Integer.parseInt(routes.get(position).get("type")) - 1) + "");
		startActivity(intent);
	}

}
