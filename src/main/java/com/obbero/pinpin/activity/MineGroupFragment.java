/*
 * Shows the signed-in user's groups in a list and opens a group's detail screen when a row is
 * tapped. On first creation the fragment inflates its layout and reads uid and token from the
 * application. Only when both are non-empty does it issue one request tagged 10015, whose callback
 * turns the result into a Handler message. The Handler parses the response into myGroupData and
 * binds a fresh GroupAdapter. Item clicks later read from that same list, so rows can only be
 * opened after a successful load.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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

public class MineGroupFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private CustomListView listview;
	private String uid;
	private String token;
	private HashMap<String,String> map;
	private final int myGroupSUCCESS = 10001;
	private final int myGroupFAILURE = 10002;
	private GroupAdapter myGroupAdapter;
	private List<Map<String, String>> myGroupData;

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated view is kept in rootView and reused. When the fragment's view is recreated,
		// the cached view is first detached from its old parent, because a View that has a parent
		// cannot be added to another container, and the load is not repeated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.mine_group_fragment, null);
			initView(rootView);
			setData();
			setListener();
		}else{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent != null){
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	
	private void initView(View view){
		myGroupData = new ArrayList<Map<String,String>>();
		listview = (CustomListView) view.findViewById(R.id.listview);
	}
	private void setData(){
		uid=application.getUid();
	    token=application.getToken();
	    if(!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(token)){
	    	// uid and token are sent as query parameters in the URL, filled in by the positional
	    	// %1$s and %2$s placeholders; the map passed with the request stays empty.
	    	String url = String.format("https://www.service.example:8080/v1/index.php?r=default/group/myGroup&uid=%1$s&token=%2$s",uid,token);
	    	myGroupInterface(url,10015);
	    }
	}
	
	private void setListener(){
		listview.setOnItemClickListener(this);
	}
	
	
	
	private void myGroupInterface(String url,int logo) {
		showWaitDialog();
		map = new HashMap<String, String>();
		AnsynHttpRequest.requestGetOrPost(
				2, getActivity(), url, map,
				callbackData, GlobalVariables.getRequestQueue(getActivity()),
				logo, null);
	}
	
	/**
	 * Tag 10015 identifies this request. Encoding 10000 forwards the raw body as myGroupSUCCESS
	 * and 40001 sends myGroupFAILURE. Any other code sends nothing to the handler, which is where
	 * the wait dialog is dismissed.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {
		@Override
		public void back(String data, int encoding, int method, Object obj) {
			Message msg=new Message();
			switch (method) {
			case 10015://搜索我的小组
				switch (encoding) {
					case 10000:
						msg.what=myGroupSUCCESS;
						msg.obj=data;
						mHandler.sendMessage(msg);
						break;
					case 40001:
						msg.what=myGroupFAILURE;
						mHandler.sendMessage(msg);
						break;
					default:
						break;
				}
				break;
			default:
				break;
			}
		}};
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissDialog();
			try {
				switch (msg.what) {
				case myGroupSUCCESS://搜索我的小组成功
					Bundle bundle = ParserUtil.parserMyGroup(msg.obj.toString());
					if(bundle.getInt("state")==1){
						// Entries are appended to myGroupData rather than replacing it, and
						// onItemClick indexes into this same list.
						myGroupData.addAll((ArrayList<Map<String,String>>)bundle.getSerializable("list"));
						myGroupAdapter = new GroupAdapter(getActivity(),application.isAccessType());
						listview.setAdapter(myGroupAdapter);
						myGroupAdapter.refreshMYData(myGroupData, 3);
					}else{
						String message=bundle.getString("message");
						ToastUtil.makeShortText(getActivity(), message);
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.makeShortText(getActivity(), "数据解析失败");
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one before indexing, so position 1 maps to the first
		// entry in myGroupData.
		Map<String, String> data = myGroupData.get(position-1);
		if(data.containsKey("id")){
			String group_id = data.get("id");
			Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
			intent.putExtra("id", group_id);
			startActivity(intent);
		}
	}
}
