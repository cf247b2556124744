/*
 * Shows the user's group messages in a list with pull-to-refresh and load-more, and lets the user
 * delete one message, clear all of them, or accept or refuse a join-group invitation. Every server
 * call goes through messageInterface, which shows the wait dialog and sends a request tagged with
 * a request code. callbackData maps that code and the reply encoding to a what value and posts it
 * to mHandler. mHandler closes the dialog, parses the reply and changes messageData before
 * notifying the adapter. Click handlers store the row index and ids in fields, and the handler
 * later removes the row at current_position, so those fields must still describe the tapped row
 * when the reply arrives.
 */
package com.obbero.pinpin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.MsgAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 消息fragment
 */
public class MessageFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, CustomListView.OnLoadMoreListener,
		CustomListView.OnRefreshListener, View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private CustomListView listview;
	private MsgAdapter messageAdapter;
	private ArrayList<Map<String, String>> messageData;
	private HashMap<String, String> map;
	private String uid, token;
	/**
	 * The what codes that callbackData posts and mHandler switches on; they only need to differ
	 * from each other.
	 */
	private final int messageSUCCESS = 10001;
	private final int messageFAILURE = 10002;
	private final int messageDelAllSUCCESS = 10003;
	private final int messageDelAllFAILURE = 10004;
	private final int agreeJoinGroupSUCCESS = 10005;
	private final int agreeJoinGroupFAILURE = 10006;
	private final int messageDelSUCCESS = 10007;
	private final int messageDelFAILURE = 10008;
	private PopupWindow pw;
	private String type, gid;
	/**
	 * Page number sent with the list request; it starts at 1, onRefresh resets it and onLoadMore
	 * increments it.
	 */
	private int page = 1;
	/**
	 * True when the next successful list reply should replace messageData, false when it should be
	 * appended.
	 */
	private boolean isReflush = true;
	/**
	 * Index into messageData, already shifted from the list position, of the last tapped or
	 * long-pressed row; the audit and single-delete replies remove this row.
	 */
	private int current_position;
	/**
	 * id is set by a long press and used by deleteInfo; info_id is set by tapping an invitation
	 * and used by agreeJoinGroup.
	 */
	private String id, info_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.layout_message_fragment, null);
		initView(view);
		// The first page is requested before the listeners are attached, with page still 1 and
		// isReflush true, so the first reply replaces the empty list.
		setData(page);
		setListener();
		return view;
	}

	private void initView(View view) {
		messageData = new ArrayList<Map<String, String>>();
		listview = (CustomListView) view.findViewById(R.id.listview);
		messageData = new ArrayList<Map<String, String>>();
		messageAdapter = new MsgAdapter(getActivity(), messageData, 2);
		listview.setAdapter(messageAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			if (pw != null && pw.isShowing()) {
				pw.dismiss();
			}
			type = "1";
			agreeJoinGroup(gid, type, info_id);
			break;
		case R.id.btn_no:
			if (pw != null && pw.isShowing()) {
				pw.dismiss();
			}
			type = "2";
			agreeJoinGroup(gid, type, info_id);
			break;
		}
	}

	/**
	 * Nothing is sent unless both uid and token are non-empty, so a signed-out user gets no
	 * request and no wait dialog. Request code 10109 routes the reply to messageSUCCESS.
	 */
	private void setData(int page) {
		uid = application.getUid();
		token = application.getToken();
		if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(token)) {
			String url = String.format("https://api.ridegroup.example:8080/v1/index.php?r=default/group/message&page=%1$s&uid=%2$s&token=%3$s", page,
					uid, token);
			messageInterface(url, 10109);

		}
	}

	/**
	 * 清空消息
	 */
	public void deleteAll() {
		// Called from the host activity's clear button; request code 10110 routes the reply to
		// messageDelAllSUCCESS, which empties the whole list.
		uid = application.getUid();
		token = application.getToken();
		if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(token)) {
			String url = String.format("https://api.ridegroup.example:8080/v1/index.php?r=default/group/messageDel&uid=%1$s&token=%2$s", uid, token);
			messageInterface(url, 10110);
		}
	}

	
	/**
	 * 根据id删消息
	 */
	public void deleteInfo() {
		// Also skipped when id is empty, for example before any long press. Request code 10112
		// routes the reply to messageDelSUCCESS.
		uid = application.getUid();
		token = application.getToken();
		if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(token)&&!StringUtil.isEmpty(id)) {
			String url = String.format("https://api.ridegroup.example:8080/v1/index.php?r=default/group/infoDel&uid=%1$s&token=%2$s&id=%3$s", uid, token,id); 
			messageInterface(url, 10112);
		}
	}
	
	/**
	 * 同意加入团
	 * 
	 */
	public void agreeJoinGroup(String gid, String type, String info_id) {
		// type is "1" from the yes button and "2" from the no button. Nothing is sent if any of
		// the five values is empty, for example an invitation row without a gid.
		uid = application.getUid();
		token = application.getToken();
		if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(token)
				&& !StringUtil.isEmpty(gid) && !StringUtil.isEmpty(type)
				&& !StringUtil.isEmpty(info_id)) {
			String url = String.format("https://api.ridegroup.example:8080/v1/index.php?r=default/group/audit&uid=%1$s&token=%2$s&gid=%3$s&type=%4$s&info_id=%5$s", uid,
					token, gid, type, info_id);
			messageInterface(url, 10111);
		}
	}

	private void setListener() {
		listview.setOnLoadListener(this);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
	}

	/**
	 * showWaitDialog runs before the request; mHandler dismisses the dialog when a result is
	 * posted. All parameters travel in the URL, so the parameter map is empty, and the logo value
	 * comes back as yourRequestCode in callbackData.
	 */
	private void messageInterface(String url, int logo) {
		 showWaitDialog();
		map = new HashMap<String, String>();
		AnsynHttpRequest.requestGetOrPost(
				2, getActivity(), url,
				map, callbackData, GlobalVariables.getRequestQueue(getActivity()),
				logo, null);
	}

	/**
	 * Encoding 10000 passes the raw result string in obj for parsing; 40001 posts messageFAILURE
	 * with no payload for any request. Any other request code or encoding posts nothing.
	 */
	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String result, int encoding, int yourRequestCode,
				Object obj) {
			Message msg = new Message();
			switch (yourRequestCode) {
			case 10109:
				switch (encoding) {
				case 10000:
					msg.what = messageSUCCESS;
					msg.obj = result;
					mHandler.sendMessage(msg);
					break;
				case 40001:
					msg.what = messageFAILURE;
					mHandler.sendMessage(msg);
					break;
				}
				break;
			case 10110:
				switch (encoding) {
				case 10000:
					msg.what = messageDelAllSUCCESS;
					msg.obj = result;
					mHandler.sendMessage(msg);
					break;
				case 40001:
					msg.what = messageFAILURE;
					mHandler.sendMessage(msg);
					break;
				}
				break;
			case 10111:
				switch (encoding) {
				case 10000:
					msg.what = agreeJoinGroupSUCCESS;
					msg.obj = result;
					mHandler.sendMessage(msg);
					break;
				case 40001:
					msg.what = messageFAILURE;
					mHandler.sendMessage(msg);
					break;
				}
				break;
			case 10112:
				switch (encoding) {
				case 10000:
					msg.what = messageDelSUCCESS;
					msg.obj = result;
					mHandler.sendMessage(msg);
					break;
				case 40001:
					msg.what = messageFAILURE;
					mHandler.sendMessage(msg);
					break;
				}
				break;
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed before the switch, so failures close it too.
			dismissDialog();
			switch (msg.what) {
			case messageSUCCESS:// 获取消息
				try {
					Bundle bundle = ParserUtil.parserMessage(msg.obj
							.toString());
					int state = bundle.getInt("state");
					if (state == 1) {
						// A refresh replaces the old rows with page 1; load-more appends, so page
						// 2's rows follow page 1's.
						if (isReflush) {
							messageData.clear();
							messageData.addAll((ArrayList<Map<String, String>>) bundle.getSerializable("list"));
						} else {
							messageData.addAll((ArrayList<Map<String, String>>) bundle.getSerializable("list"));
						}
						messageAdapter.notifyDataSetChanged();
					} else {
						String message = bundle.getString("message");
						ToastUtil.makeShortText(getActivity(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case messageFAILURE:// 获取消息失败
				break;
			case agreeJoinGroupSUCCESS:
				try {
					Bundle bundle = ParserUtil.parserMessageDel(msg.obj
							.toString());
					int state = bundle.getInt("state");
					if (state == 1) {
						// Accepting and refusing both reply through this case, so the invitation
						// row is removed either way.
						messageData.remove(current_position);
						messageAdapter.notifyDataSetChanged();
					} else {
						String message = bundle.getString("message");
						ToastUtil.makeShortText(getActivity(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case agreeJoinGroupFAILURE:
				break;
			case messageDelAllSUCCESS:
				try {
					Bundle bundle = ParserUtil.parserMessageDel(msg.obj
							.toString());
					int state = bundle.getInt("state");
					if (state == 1) {
						messageData.clear();
						messageAdapter.notifyDataSetChanged();
					} else {
						String message = bundle.getString("message");
						ToastUtil.makeShortText(getActivity(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case messageDelAllFAILURE:
				break;
			case messageDelSUCCESS:
				try {
					Bundle bundle = ParserUtil.parserMessageDel(msg.obj
							.toString());
					int state = bundle.getInt("state");
					if (state == 1) {
						// Removes the row that was long-pressed, whose id deleteInfo sent.
						messageData.remove(current_position);
						messageAdapter.notifyDataSetChanged();
					} else {
						String message = bundle.getString("message");
						ToastUtil.makeShortText(getActivity(), message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case messageDelFAILURE:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		// List positions are one ahead of messageData indexes, so list position 1 maps to the
		// first message.
		current_position = position - 1;
		Map<String, String> map = messageData.get(current_position);

		/**
		 * 判断消息类型
		 */
		String type = map.get("type");
		// The message type picks the target: 1 opens GroupActivity, 2, 3 and 4 open
		// MyRouteActivity at tab index 3, 1 and 0, and 5 shows the invitation popup.
		if (type.equals("1")) {
			Intent intent = new Intent(getActivity(), GroupActivity.class);
			startActivity(intent);
		} else if (type.equals("2")) {
			Intent intent = new Intent(getActivity(), MyRouteActivity.class);
			intent.putExtra("type_tab_index", 3);
			startActivity(intent);
		} else if (type.equals("3")) {
			Intent intent = new Intent(getActivity(), MyRouteActivity.class);
			intent.putExtra("type_tab_index", 1);
			startActivity(intent);
		} else if (type.equals("4")) {
			Intent intent = new Intent(getActivity(), MyRouteActivity.class);
			intent.putExtra("type_tab_index", 0);
			startActivity(intent);
		} else if (type.equals("5")) {// 邀请加入团队
			// If the row lacks a key, the value from an earlier invitation stays in the field.
			if (map.containsKey("gid")) {
				gid = map.get("gid");
			}
			if (map.containsKey("info_id")) {
				info_id = map.get("info_id");
			}
			showPopupDialog();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long rowId) {
		current_position = position - 1;
		// Only the upper bound is checked before reading the id.
		if (messageData!=null&&messageData.size()>current_position) {
			id = messageData.get(current_position).get("id");
			showDeleteDialog();
		}
		// Returning true consumes the long press, so onItemClick is not also called for it.
		return true;
	}

	@Override
	public void onLoadMore() {// 加载刷新
		// Switches to append mode and asks for the next page.
		isReflush = false;
		page++;
		setData(page);
	}

	@Override
	public void onRefresh() {// 下拉刷新
		isReflush = true;
		page = 1;
		setData(page);
	}

	/**
	 * 通知与加入团弹窗
	 */
	private void showPopupDialog() {
		// Acts as a toggle: if the popup is already showing it is only dismissed; otherwise a new
		// popup is built and shown.
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		} else {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.msg_dialog, null);
			pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			Button btnYes = (Button) view.findViewById(R.id.btn_yes);
			Button btnNo = (Button) view.findViewById(R.id.btn_no);
			btnYes.setOnClickListener(this);
			btnNo.setOnClickListener(this);

			// Both buttons use this fragment as listener, and onClick dismisses the popup before
			// sending the audit.
			pw.setOutsideTouchable(true);
			pw.setFocusable(true);
			// A touch outside the popup dismisses it and is consumed; other touches return false
			// and reach the buttons.
			pw.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						pw.dismiss();
						return true;
					}
					return false;
				}
			});
			// Set with outside-touchable and focusable so PopupWindow can handle outside touches
			// and the back key.
			pw.setBackgroundDrawable(new BitmapDrawable());

			pw.showAtLocation(getActivity().getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);

		}

	}
	
	/**
	 * Asks for confirmation; only the positive button calls deleteInfo, which uses the id stored
	 * by onItemLongClick.
	 */
	private void showDeleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否删除?");

		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteInfo();
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

}
