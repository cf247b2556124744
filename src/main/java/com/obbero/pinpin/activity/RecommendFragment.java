/*
 * Shows groups recommended for the signed-in user near the current start point, and opens a
 * group's detail screen when one is tapped. On first inflation the view is built and the item
 * listener set. If the user id, token and start coordinates are all present, a recommendation
 * request is also sent with request code 10014. The response comes back through callbackData,
 * which wraps it in a Message for mHandler. The handler parses the JSON, fills
 * myRecommendGroupData and binds a fresh GroupAdapter, and the click handler reads from that same
 * list.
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

public class RecommendFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private CustomListView listview;
	private GroupAdapter myRecommendGroupAdapter;
	private final int myRecommendGroupSUCCESS = 10001;
	private final int myRecommendGroupFAILURE = 10002;
	

	private HashMap<String, String> map;
	private String uid,token,lng,lat;
	private List<Map<String, String>> myRecommendGroupData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated and loaded once per fragment instance; later calls reuse it, so the
		// request in setData is not repeated when the fragment's view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.recommend_fragment, null);
			initView(rootView);
			setListener();
			setData();
		} else {
			// A cached view still attached to its former container must be detached first, because
			// Android refuses to add a view that already has a parent.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	private void initView(View view) {
		myRecommendGroupData = new ArrayList<Map<String, String>>();
		listview = ((CustomListView) view.findViewById(R.id.listview));
	}

	private void setListener() {

		listview.setOnItemClickListener(this);
		
	}

	private void setData() {
		uid=application.getUid();
		token=application.getToken();
		// With no start point both coordinates become empty strings, so the check below skips the
		// request and the list stays empty.
		lng = application.getStartPoint() == null ? "" : "" + application.getStartPoint().getLongitude();
		lat = application.getStartPoint() == null ? "" : "" + application.getStartPoint().getLatitude();
		if(!StringUtil.isEmpty(uid)&&!StringUtil.isEmpty(token)&&!StringUtil.isEmpty(lng)&&!StringUtil.isEmpty(lat)){
			String url = String
					.format("https://www.rideshare.example:8080/v1/index.php?r=default/group/groupRecommend&uid=%1$s&token=%2$s&lat=%3$s&lng=%4$s",
							uid, token,lat, lng);
			// 10014 is the request code that callbackData matches to route this response.
			recommendGroupInterface(url, 10014);
		}
		
	}
	
	private void recommendGroupInterface(String url, int what) {
		showWaitDialog();
		map = new HashMap<String, String>();
		AnsynHttpRequest.requestGetOrPost(2,
				getActivity(), url, map, callbackData,
				GlobalVariables.getRequestQueue(getActivity()), what, null);
	}

	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissDialog();
			switch(msg.what){
				case myRecommendGroupSUCCESS:
					try {
						Bundle bundle=ParserUtil.parserRecommendGroup(msg.obj.toString());
						if(bundle.getInt("state")==1)
						{
							
							// Appends rather than replaces; setData runs once per view, so this
							// normally holds a single response.
							myRecommendGroupData.addAll((List<Map<String, String>>)bundle.getSerializable("list"));
							myRecommendGroupAdapter = new GroupAdapter(getActivity(),application.isAccessType());
							listview.setAdapter(myRecommendGroupAdapter);
							myRecommendGroupAdapter.refreshMYData(myRecommendGroupData, 2);
						}else{
							String message=bundle.getString("message");
							ToastUtil.makeShortText(getActivity(), message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	                  break;
	              default:
	                  break;
			}
		}
		
	};
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String jsonStr, int state, int what, Object object) {
			Message msg = new Message();
			switch (what) {
			// Only state 10000 forwards the JSON; state 40001 posts the failure code with no
			// payload, and other states post nothing.
			case 10014:
				switch (state) {
				case 10000:
					msg.what = myRecommendGroupSUCCESS;
					msg.obj=jsonStr;
					
					mHandler.sendMessage(msg);
					break;
				case 40001:
					msg.what = myRecommendGroupFAILURE;
					
					mHandler.sendMessage(msg);
					break;
				}
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // The data index is the clicked position minus one; a row without an id key is ignored.
        Map<String,String> map=myRecommendGroupData.get(position-1);
        if(map.containsKey("id")){
        	String id=map.get("id");
        	Intent intent =new Intent(getActivity(), GroupDetailActivity.class);
        	intent.putExtra("id", id);
        	startActivity(intent);
        }
	}

}
