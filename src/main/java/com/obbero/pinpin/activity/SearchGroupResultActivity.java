/*
 * Searches for groups matching the "name" extra, sending the user's id, token and start-point
 * coordinates with it, and lists the matches. onCreate binds views and listeners before getData
 * sends the request. The callback tagged 10104 passes the response to mHandler, which parses it
 * and stores the list in searhGroupData. mHandler then builds a new adapter from that list, and
 * onItemClick reads the same list to open GroupDetailActivity with the group id. The title bar's
 * right button opens GroupActivity and closes this screen instead.
 */
package com.obbero.pinpin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.StringUtil;
import com.obbero.pinpin.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SearchGroupResultActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * 请求成功的标识
	 */
	private final int searchGroupSUCCESS = 10001;
	/**
	 * 请求失败的标识
	 */
	private final int searchGroupFAILURE = 10002;
	private ListView listview;
	private LinearLayout llRight;
	private SearchResultAdapter adapter;
	/**
	 * 存放服务器返回的数据
	 */
	private ArrayList<Map<String, String>> searhGroupData;
	private String uid;
	private String token;
	private String lat;
	private String lng;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search_group_result);
		setTitle("搜索结果", true, 1, R.drawable.back, true, 0, "创建");
		init();
		setListener();
		getData();
	}

	private void init() {
		registerBack();
		llRight = (LinearLayout) findViewById(R.id.ll_title_right);
		listview = (ListView) findViewById(R.id.listview);
	}

	private void setListener() {
		llRight.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:
			Intent intent = new Intent(SearchGroupResultActivity.this, GroupActivity.class);
			// REORDER_TO_FRONT brings an existing GroupActivity instance forward rather than
			// stacking a new one, and finish removes this result screen from the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	private ObserverCallBack callbackData = new ObserverCallBack() {

		@Override
		public void back(String str, int stateCode, int callBackCode, Object obj) {
			// Unlike the success message, the failure message carries no response text; dismissing
			// the wait dialog is left to the handler.
			Message msg = new Message();
			switch (callBackCode) {
			case 10104:
				switch (stateCode) {
				case 10000:
					msg.what = searchGroupSUCCESS;
					msg.obj = str;
					mHandler.sendMessage(msg);
					break;
				case 40001:
					msg.what = searchGroupFAILURE;
					mHandler.sendMessage(msg);
					break;
				}
				break;
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissing here, before the switch, closes the dialog opened in searchGroupInterface
			// for both the success and the failure message.
			dismissWaitDialog();
			Bundle bundle;
			String message;
			switch (msg.what) {
			case searchGroupSUCCESS:

				try {
					bundle = ParserUtil.parserSearchGroup(msg.obj.toString());
					// State 1 means the bundle holds a list. Any other state shows the server's
					// "message" text as a toast. Each successful response creates a new adapter
					// instead of updating the old one.
					if (bundle.getInt("state") == 1) {
						searhGroupData = (ArrayList<Map<String, String>>) bundle.getSerializable("list");
						adapter = new SearchResultAdapter(SearchGroupResultActivity.this, searhGroupData);
						listview.setAdapter(adapter);
					} else {
						message = bundle.getString("message");
						ToastUtil.makeShortText(SearchGroupResultActivity.this, message);
					}
				} catch (JSONException e) {

					e.printStackTrace();
					ToastUtil.makeShortText(SearchGroupResultActivity.this, "数据解析失败");
				}
				break;
			// The failure case falls through to default, so apart from closing the dialog nothing
			// is shown.
			case searchGroupFAILURE:

			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) searhGroupData.get(position);
		if (map.containsKey("id")) {
			String groupId = map.get("id").toString();
			Intent intent = new Intent(SearchGroupResultActivity.this, GroupDetailActivity.class);
			intent.putExtra("id", groupId);
			startActivity(intent);
		}
	}

	private void getData() {
		uid = application.getUid();
		token = application.getToken();
		// Without a start point, lat and lng are empty strings. The check below then skips the
		// request, so the list stays empty and no wait dialog appears.
		lat = application.getStartPoint() == null ? "" : "" + application.getStartPoint().getLatitude();
		lng = application.getStartPoint() == null ? "" : "" + application.getStartPoint().getLongitude();
		name=getIntent().getStringExtra("name");
		// All five values must be non-empty, otherwise no request is sent.
		if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(token) && !StringUtil.isEmpty(lat)
				&& !StringUtil.isEmpty(lng)&& !StringUtil.isEmpty(name)) {
			// the search text goes into the query string, so it must be encoded
			String encodedName;
			try {
				// For example, "a b" becomes "a+b". UTF-8 is a charset every Java platform must
				// support, so the catch branch only satisfies the checked exception.
				encodedName = URLEncoder.encode(name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				encodedName = name;
			}
			// The positional placeholders %1$s to %5$s take uid, token, lat, lng and the encoded
			// name, in that order.
			String url = String.format(
					"https://www.group-app.example:8080/v1/index.php?r=default/group/searchGroup&uid=%1$s&token=%2$s&lat=%3$s&lng=%4$s&name=%5$s",
					uid, token, lat, lng, encodedName);
			searchGroupInterface(url, 10104);
		}
	}

	private void searchGroupInterface(String url, int logo) {
		showWaitDialog();
		// All parameters travel in the URL, so an empty map is passed as the request's parameter
		// map.
		map = new HashMap<String, String>();
		AnsynHttpRequest.requestGetOrPost(2, SearchGroupResultActivity.this, url, map,
				callbackData, GlobalVariables.getRequestQueue(SearchGroupResultActivity.this), logo, null);
	}

	/**
	 * Memory cache for Volley's ImageLoader. It holds bitmaps under the keys that ImageLoader
	 * supplies and evicts the least recently used ones first.
	 */
	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache; // 内存缓存

		public BitmapCache() {
			// sizeOf counts bytes, so the limit is 10 × 1024 × 1024 = 10,485,760 bytes; a 100×100
			// ARGB_8888 bitmap counts 400 row bytes × 100 = 40,000 of them.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String key, Bitmap bitmap) {
			mCache.put(key, bitmap);
		}
	}

	/**
	 * 查询结果
	 */
	class SearchResultAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<Map<String, String>> data;
		private ImageLoader mImageLoader; // 初始化ImageLoader

		public SearchResultAdapter(Context context, ArrayList<Map<String, String>> data) {
			// Each adapter builds its own ImageLoader and BitmapCache, so every new search
			// response starts with an empty image cache.
			mImageLoader = new ImageLoader(GlobalVariables.getRequestQueue(context), new BitmapCache());
			this.context = context;
			this.data = data == null ? new ArrayList<Map<String, String>>() : data;
			inflater = LayoutInflater.from(context);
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
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_my_group, null);
				holder = new ViewHolder();
				holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.tvSignature = (TextView) convertView.findViewById(R.id.tv_signature);
				holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
				holder.tvHot = (TextView) convertView.findViewById(R.id.tv_hot);
				holder.ivBottomLine = (ImageView) convertView.findViewById(R.id.iv_bottom_line);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 底部线
			if (position < data.size() - 1) {
				holder.ivBottomLine.setVisibility(View.VISIBLE);
			} else {
				holder.ivBottomLine.setVisibility(View.GONE);
			}
			// Visibilities are set on every call because convertView may be a recycled row that
			// was configured for another position.
			holder.ivHeader.setVisibility(View.VISIBLE);
			holder.tvName.setVisibility(View.VISIBLE);
			holder.tvNum.setVisibility(View.VISIBLE);
			holder.tvDistance.setVisibility(View.GONE);
			holder.tvSignature.setVisibility(View.VISIBLE);
			holder.tvState.setVisibility(View.GONE);
			holder.tvHot.setVisibility(View.GONE);

			Map<String, String> map = data.get(position);

			String logo = map.get("logo");
			String name = map.get("name");
			String num = map.get("userNumber");
			String notice = map.get("notice");

			// An image load starts only when the row has a non-empty logo; pictureloading is shown
			// while it loads and when it fails.
			if (!StringUtil.isEmpty(logo)) {
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.ivHeader,
						R.drawable.pictureloading, R.drawable.pictureloading);
				mImageLoader.get(logo, listener);
			}
			holder.tvName.setText(name);
			// The member count is shown with 人 appended, e.g. "12" becomes "12人".
			holder.tvNum.setText(num + "人");
			holder.tvSignature.setText(notice);
			return convertView;
		}

		class ViewHolder {
			ImageView ivHeader;
			TextView tvName;
			TextView tvNum;
			TextView tvDistance;
			TextView tvSignature;
			TextView tvState;
			TextView tvHot;
			ImageView ivBottomLine;
		}
	}

}
