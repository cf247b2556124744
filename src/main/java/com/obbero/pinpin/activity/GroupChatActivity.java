/*
 * Shows one chat, either a group with a settings button or the service chat. Its text messages are
 * filtered from the user's message feed, and new text messages are sent for the group id passed in
 * the intent. The initial load and every send go through one callback keyed by request code. A
 * sent message's text travels as the tag, and on success it is appended locally with the device's
 * current time instead of reloading the feed.
 */
package com.obbero.pinpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.ChatAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.bean.IChat;
import com.obbero.pinpin.bean.Message;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.HttpStaticApi;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.http.UrlConfig;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 群聊 / 拼拼客服：显示群消息，发送文字消息
 */
public class GroupChatActivity extends BaseActivity implements View.OnClickListener {

	/** 发送消息（HttpStaticApi 里没有这一项） **/
	private static final int REQUEST_SEND = 10154;

	/**
	 * Comes from the "action_key_group_id" extra. It must be non-null, because feed filtering
	 * calls groupId.equals.
	 */
	private String groupId;
	private ChatAdapter adapter;
	private ListView listView;
	private EditText etMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_group_chat);
		String type = getIntent().getStringExtra("action_key_type");
		String groupName = getIntent().getStringExtra("action_key_group_name");
		groupId = getIntent().getStringExtra("action_key_group_id");
		// Only the exact type "action_key_type_service" gives the service title without a settings
		// button. Any other or missing type is treated as a group chat.
		if ("action_key_type_service".equals(type)) {
			setTitle("拼拼客服", true, 1, R.drawable.back, false, -1, -1);
		} else {
			setTitle(StringUtil.isEmpty(groupName) ? "群聊" : groupName, true, 1, R.drawable.back, true, 0, "设置");
			// 群聊设置
			findViewById(R.id.ll_title_right).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(GroupChatActivity.this, GroupSettingActivity.class));
				}
			});
		}
		registerBack();

		listView = (ListView) findViewById(R.id.listview);
		etMessage = (EditText) findViewById(R.id.et_sendmessage);
		Button btnSend = (Button) findViewById(R.id.btn_commit);
		btnSend.setOnClickListener(this);

		// ChatAdapter 只画路线卡片，文字消息在这里画
		adapter = new ChatAdapter(this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				IChat chat = (IChat) getItem(position);
				if (chat.getType() != IChat.TYPE_TEXT) {
					return super.getView(position, convertView, parent);
				}
				// convertView is not reused here, so each text row inflates the left or right
				// layout anew.
				View view = LayoutInflater.from(GroupChatActivity.this).inflate(
						chat.getCategory() == IChat.CATEGORY_RIGHT ? R.layout.chat_right_to_text
								: R.layout.chat_left_from_text, parent, false);
				((TextView) view.findViewById(R.id.tv_chat_time)).setText(chat.getTime());
				((TextView) view.findViewById(R.id.tv_chat_name)).setText(chat.getUserName());
				((TextView) view.findViewById(R.id.tv_chat_content)).setText(chat.getContent());
				return view;
			}
		};
		listView.setAdapter(adapter);

		showWaitDialog();
		String url = String.format(UrlConfig.MESSAGE, 1, application.getUid(), application.getToken());
		AnsynHttpRequest.requestGetOrPost(2, this, url, null, callBack, GlobalVariables.getRequestQueue(this),
				HttpStaticApi.message_Http, null);
	}

	@Override
	public void onClick(View v) {
		// Whitespace-only input is trimmed to empty and rejected before any request is made.
		String content = etMessage.getText().toString().trim();
		if (StringUtil.isEmpty(content)) {
			ToastUtil.makeShortText(this, "请输入消息内容");
			return;
		}
		map = new HashMap<String, String>();
		map.put("uid", application.getUid());
		map.put("token", application.getToken());
		map.put("gid", groupId);
		map.put("content", content);
		// The trimmed content is passed as the tag, so the callback appends exactly what was sent
		// even if the input box was edited meanwhile.
		AnsynHttpRequest.requestGetOrPost(1, this, UrlConfig.CREATE_GROUP, map, callBack,
				GlobalVariables.getRequestQueue(this), REQUEST_SEND, content);
	}

	/**
	 * 一条文字消息
	 */
	private Message textMessage(String userId, String userName, String content, String time) {
		Message message = new Message();
		// Messages from the logged-in user go on the right and all others on the left. getUid()
		// must be non-null here.
		message.setCategory(application.getUid().equals(userId) ? IChat.CATEGORY_RIGHT : IChat.CATEGORY_LEFT);
		message.setType(IChat.TYPE_TEXT);
		message.setUserId(userId);
		message.setUserName(userName);
		message.setContent(content);
		message.setTime(time);
		message.setTargetId(groupId);
		return message;
	}

	private ObserverCallBack callBack = new ObserverCallBack() {

		@Override
		public void back(String data, int status, int requestCode, Object tag) {
			dismissWaitDialog();
			// Any non-success status, for either the feed or a send, shows the same failure toast.
			if (status != HttpStaticApi.SUCCESS_HTTP) {
				ToastUtil.makeShortText(GroupChatActivity.this,
						getResources().getString(R.string.http_request_failed));
				return;
			}
			try {
				switch (requestCode) {
				case HttpStaticApi.message_Http:
					Bundle bundle = ParserUtil.parserMessage(data);
					// A state other than 1 is dropped with no toast.
					if (bundle.getInt("state") != 1) {
						break;
					}
					// 只留下本群（客服为空群号）的群消息，type 1；服务端新的在前，聊天里旧的在前
					ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) bundle
							.getSerializable("list");
					List<IChat> chats = new ArrayList<IChat>();
					if (list != null) {
						for (Map<String, String> m : list) {
							if ("1".equals(m.get("type")) && groupId.equals(m.get("gid"))) {
								// Inserting at index 0 reverses the feed. Example: server order c,
								// b, a becomes a, b, c in the chat.
								chats.add(0, textMessage(m.get("uid"), m.get("name"), m.get("content"),
										m.get("add_time")));
							}
						}
					}
					adapter.setData(chats);
					break;
				case REQUEST_SEND:
					Bundle result = ParserUtil.parserJson(data);
					if (result.getInt("state") == 1) {
						// The time comes from the device's clock and default locale, not from the
						// server's add_time.
						String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
						adapter.addData(textMessage(application.getUid(), application.getUserName(),
								(String) tag, time), true);
						etMessage.setText("");
						// Scrolls to the appended message, which is now the last item.
						listView.setSelection(adapter.getCount() - 1);
					} else {
						ToastUtil.makeShortText(GroupChatActivity.this, result.getString("message"));
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
