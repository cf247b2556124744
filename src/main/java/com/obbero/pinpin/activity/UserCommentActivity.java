/*
 * Shows a user's review summary, their review labels and the list of individual reviews. onCreate
 * reads the target user's "id" extra, sets the title, binds the views to an initially empty list
 * and sends a single request tagged 10061. callBack receives the response, closes the wait dialog
 * and forwards the raw response text to handler as a Message. handler parses it with
 * ParserUtil.parserUserComment and, when the parsed state is 1, refreshView fills the summary
 * text, labels, star counts and list rows. The activity's data list is the same instance the
 * adapter reads, so changing its contents and notifying the adapter redraws the ListView.
 */
package com.obbero.pinpin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 车主评价
 */
public class UserCommentActivity extends BaseActivity {
	/**
	 * Overall summary text and the five per-star count labels, all written by refreshView.
	 */
	private TextView tvLevelCount, tvStar5, tvStar4, tvStar3, tvStar2, tvStar1;
	// 标签容器
	private LinearLayout labelContainer;
	// 评价内容容器（列表）
	private ListView pingjiaListView;
	/**
	 * The adapter holds this same data instance, so refreshView changes it in place and never
	 * replaces it.
	 */
	private UserCommentAdapter infoAdapter;
	private ArrayList<Map<String, String>> data;
	/**
	 * Id of the user whose reviews are shown, taken from the launching Intent and sent as the "id"
	 * query parameter.
	 */
	private String id;
	/**
	 * Message.what values that callBack sends to handler.
	 */
	protected static final int REQUESTSUCCESS = 1;
	protected static final int REQUESTFAILURE = 0;
	/**
	 * Routes a response first by request tag, then by result code. Only tag 10061 with code 10000
	 * or 40001 reaches handler; any other combination stops here once the wait dialog is closed.
	 */
	private ObserverCallBack callBack = new ObserverCallBack() {

		@Override
		public void back(String data, int encoding, int method, Object object) {
			// Runs before the switch, so every response closes the dialog that getCommentData
			// opened, including ones that are then ignored.
			dismissWaitDialog();
			switch (method) {
			case 10061:
				Message msg = new Message();
				switch (encoding) {
				case 10000:
					msg.what = REQUESTSUCCESS;
					msg.obj = data;
					handler.sendMessage(msg);

					break;
				case 40001:
					msg.what = REQUESTFAILURE;
					msg.obj = data;
					handler.sendMessage(msg);
					break;
				default:
					break;
				}

				break;

			default:
				break;
			}
		}

	};
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * refreshView's view updates run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REQUESTSUCCESS:
				try {
					// A null bundle or a state other than 1 leaves the screen as it is. Only a
					// JSONException shows the parse-failure toast.
					Bundle bundle = ParserUtil.parserUserComment((String) msg.obj);
					if (bundle != null) {
						int state = bundle.getInt("state");
						if (state == 1) {
							refreshView(bundle);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserCommentActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
				}

				break;
			case REQUESTFAILURE:

				break;

			default:
				break;
			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_comment);
		id = getIntent().getStringExtra("id");
		// Calls equals on id, so the caller must supply the "id" extra; UserInfoActivity does.
		// Matching the logged-in uid picks the "my reviews" title, otherwise the "his reviews"
		// title.
		if (id.equals(application.getUid())) {
			setTitle("我的评价", true, 1, R.drawable.back, false, -1, -1);

		} else {
			setTitle("他的评价", true, 1, R.drawable.back, false, -1, -1);

		}

		// initView must come first, because it creates data and the adapter that refreshView later
		// uses.
		initView();
		getCommentData();

	}

	/**
	 * Copies the parsed bundle into the views. Labels are appended on every call, while list rows
	 * are replaced only when the new list is non-empty.
	 */
	protected void refreshView(Bundle bundle) {
		String comment = bundle.getString("comment");
		ArrayList<Map<String, String>> labelList = (ArrayList<Map<String, String>>) bundle
				.getSerializable("label");
		// addLabel reads list.size() at once, so the bundle is expected to carry "label".
		addLabel(labelList);
		ArrayList<Map<String, String>> commentList = (ArrayList<Map<String, String>>) bundle
				.getSerializable("list");
		// A missing or empty list keeps any earlier rows instead of clearing them.
		if (commentList != null && commentList.size() > 0) {
			data.clear();
			data.addAll(commentList);
			infoAdapter.notifyDataSetChanged();
		}

		// Each count is joined into its label as text. For example, one = "3" shows "1星(3)", and a
		// missing key shows "null" inside the brackets.
		String one = bundle.getString("one");
		String two = bundle.getString("two");
		String three = bundle.getString("three");
		String four = bundle.getString("four");
		String five = bundle.getString("five");
		tvLevelCount.setText(comment);
		tvStar1.setText("1星(" + one + ")");
		tvStar2.setText("2星(" + two + ")");
		tvStar3.setText("3星(" + three + ")");
		tvStar4.setText("4星(" + four + ")");
		tvStar5.setText("5星(" + five + ")");

	}

	@SuppressWarnings("deprecation")
	private void addLabel(ArrayList<Map<String, String>> list) {
		LinearLayout layout = null;

		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).get("name");
			if (i == 0) {
				layout = new LinearLayout(UserCommentActivity.this);
				labelContainer.addView(layout);
			}
			TextView tv = new TextView(UserCommentActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(Utils.dip2px(this, 10), 0, 0, 0);
			tv.setLayoutParams(params);
			tv.setBackgroundResource(R.drawable.shape_btn_coral_rect);
			tv.setTextColor(getResources().getColor(R.color.white));
			int padding = Utils.dip2px(this, 5);
			tv.setPadding(padding, padding, padding, padding);
			tv.setText(name);
			layout.addView(tv);
		}

	}

	/**
	 * Opens the wait dialog that callBack closes, then sends uid, token and the target id. Tag
	 * 10061 is the value callBack switches on.
	 */
	private void getCommentData() {
		showWaitDialog();
		String uid = application.getUid(), token = application.getToken();
		String url = String.format(
				"https://rideshare.example:8080/v1/index.php?r=default/owner/userComment&uid=%1$s&token=%2$s&id=%3$s",
				uid, token, id);
		AnsynHttpRequest.requestGetOrPost(
				2, this, url, map, callBack,
				GlobalVariables.getRequestQueue(this), 10061,
				null);

	}

	private void initView() {
		registerBack();
		tvLevelCount = (TextView) findViewById(R.id.tv_level_count);
		labelContainer = (LinearLayout) findViewById(R.id.layout_container);
		tvStar5 = (TextView) findViewById(R.id.tv_star5);
		tvStar4 = (TextView) findViewById(R.id.tv_star4);
		tvStar3 = (TextView) findViewById(R.id.tv_star3);
		tvStar2 = (TextView) findViewById(R.id.tv_star2);
		tvStar1 = (TextView) findViewById(R.id.tv_star1);
		pingjiaListView = (ListView) findViewById(R.id.lv_pingjia_info);
		data = new ArrayList<Map<String, String>>();
		infoAdapter = new UserCommentAdapter(this, data);
		pingjiaListView.setAdapter(infoAdapter);

	}

	/**
	 * Renders each comment map as one row: star rating, date and text.
	 */
	class UserCommentAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<Map<String, String>> data;

		public UserCommentAdapter(Context context,
				ArrayList<Map<String, String>> data) {

			this.inflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates item_pingjia only when there is no view to recycle and keeps its child views in
		 * the tag for reuse. The cast requires each row map to be a HashMap. The "rank" value is
		 * parsed as a float, so "4" shows 4.0 stars, and a missing or non-numeric rank throws.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_pingjia, parent,
						false);
				viewHolder.rb = (RatingBar) convertView
						.findViewById(R.id.rb_pingjia_star);
				viewHolder.date = (TextView) convertView
						.findViewById(R.id.tv_pingjia_date);
				viewHolder.description = (TextView) convertView
						.findViewById(R.id.tv_pingjia_description);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> map = (HashMap<String, String>) data
					.get(position);
			String rank = map.get("rank");
			String content = map.get("content");
			String add_time = map.get("add_time");
			float rating = Float.parseFloat(rank);
			viewHolder.rb.setRating(rating);
			viewHolder.date.setText(add_time);
			viewHolder.description.setText(content);

			return convertView;
		}

		class ViewHolder {
			RatingBar rb;
			TextView date;
			TextView description;
		}
	}

}
