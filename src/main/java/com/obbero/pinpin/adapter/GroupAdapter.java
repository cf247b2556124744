/*
 * Binds a list of string maps to list rows, drawing each row in one of three styles picked by the
 * type that refreshMYData stores. All styles share one item layout and one ViewHolder, and each
 * style shows a different set of its fields. Group logos load through a Volley ImageLoader backed
 * by this adapter's own in-memory LRU cache. Callers must call refreshMYData with rows and a type
 * before anything shows. Until then the list is empty and type is 0, which selects the nearby
 * style.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群列表适配器（附近群、推荐群、我的群）
 * 
 */
public class GroupAdapter extends BaseAdapter {
	public static final int TYPE_NEARBY_GROUP = 0;
	public static final int TYPE_CREATE_GROUP = 1;
	public static final int TYPE_RECOMMEND_GROUP = 2;
	public static final int TYPE_MY_GROUP = 3;

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Replaced by reference in refreshMYData, not copied, so later changes the caller makes to its
	 * list show on the next redraw.
	 */
	private List<Map<String, String>> data;
	/**
	 * Read by getView on every row, so changing it restyles every visible row at once.
	 */
	private int type;
	boolean isAccessType;
	private ImageLoader mImageLoader;

	public GroupAdapter(Context contexts, boolean isAccessType) {
		context = contexts;
		inflater = LayoutInflater.from(context);
		data = new ArrayList<Map<String, String>>();
		this.isAccessType = isAccessType;
		// Each adapter builds its own BitmapCache, so cached logos are not shared with other
		// adapters.
		mImageLoader = new ImageLoader(
				GlobalVariables.getRequestQueue(context), new BitmapCache());
	}

	/**
	 * A null list keeps the current rows but still stores the new type and redraws. Passing null
	 * therefore restyles the existing rows.
	 */
	public void refreshMYData(List<Map<String, String>> dataGroup, int type) {
		if (dataGroup != null) {
			data = dataGroup;
		}
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Rows are not exposed through getItem or getItemId; callers read row data from the list they
	 * passed to refreshMYData.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the nearby, recommend and my-group types build a row. Any other value,
		// TYPE_CREATE_GROUP included, returns convertView unchanged.
		if (type == GroupAdapter.TYPE_NEARBY_GROUP) {
			convertView = getNearbyView(position, convertView);
		} else if (type == GroupAdapter.TYPE_RECOMMEND_GROUP) {
			convertView = getRecommendView(position, convertView);
		} else if (type == GroupAdapter.TYPE_MY_GROUP) {
			convertView = getMyGroupView(position, convertView);
		}
		return convertView;
	}

	private View getNearbyView(int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the layout's root layout parameters are not applied from
			// a parent.
			convertView = inflater.inflate(R.layout.item_my_group, null);
			holder = new ViewHolder();
			holder.ivHeader = (ImageView) convertView
					.findViewById(R.id.iv_header);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tvSignature = (TextView) convertView
					.findViewById(R.id.tv_signature);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tvHot = (TextView) convertView.findViewById(R.id.tv_hot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every visibility is set on every bind because a recycled view may have been styled by
		// another type or had tvState hidden by the my-group style. The nearby style shows the
		// logo, name, member count and distance.
		holder.ivHeader.setVisibility(View.VISIBLE);
		holder.tvName.setVisibility(View.VISIBLE);
		holder.tvNum.setVisibility(View.VISIBLE);
		holder.tvDistance.setVisibility(View.VISIBLE);

		holder.tvSignature.setVisibility(View.GONE);
		holder.tvState.setVisibility(View.GONE);
		holder.tvHot.setVisibility(View.GONE);

		Map<String, String> map = data.get(position);
		// An absent or empty logo sends no request, so a recycled view keeps whatever image it
		// showed before.
		if (map.containsKey("logo")) {
			String logo = map.get("logo");
			if (!StringUtil.isEmpty(logo)) {
				// The same placeholder drawable is shown while loading and if loading fails.
				ImageListener listener = ImageLoader.getImageListener(
						holder.ivHeader, R.drawable.pictureloading,
						R.drawable.pictureloading);
				mImageLoader.get(logo, listener);
			}
		}
		// Missing keys leave the text a recycled view already had.
		if (map.containsKey("name")) {
			String name = map.get("name");
			holder.tvName.setText(name);
		}
		if (map.containsKey("userNumber")) {
			String num = map.get("userNumber");
			// Adds the people suffix to the raw count, e.g. "12" becomes "12人".
			holder.tvNum.setText(num + "人");
		}
		if (map.containsKey("distance")) {
			String distance = map.get("distance");
			holder.tvDistance.setText(distance);
		}
		return convertView;
	}

	private View getRecommendView(int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_group, null);
			holder = new ViewHolder();
			holder.ivHeader = (ImageView) convertView
					.findViewById(R.id.iv_header);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tvSignature = (TextView) convertView
					.findViewById(R.id.tv_signature);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tvHot = (TextView) convertView.findViewById(R.id.tv_hot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.ivHeader.setVisibility(View.VISIBLE);
		holder.tvName.setVisibility(View.VISIBLE);
		holder.tvNum.setVisibility(View.VISIBLE);
		// The recommend style drops distance and uses the signature line for the group notice and
		// the hot line for liveness.
		holder.tvDistance.setVisibility(View.GONE);
		holder.tvSignature.setVisibility(View.VISIBLE);
		holder.tvState.setVisibility(View.GONE);
		holder.tvHot.setVisibility(View.VISIBLE);

		Map<String, String> map = data.get(position);
		if (map.containsKey("logo")) {
			String logo = map.get("logo");
			if (!StringUtil.isEmpty(logo)) {
				ImageListener listener = ImageLoader.getImageListener(
						holder.ivHeader, R.drawable.pictureloading,
						R.drawable.pictureloading);
				mImageLoader.get(logo, listener);
			}
		}
		if (map.containsKey("name")) {
			String name = map.get("name");
			holder.tvName.setText(name);
		}
		if (map.containsKey("userNumber")) {
			String num = map.get("userNumber");
			holder.tvNum.setText(num + "人");
		}

		// The liveness string is shown as given, with no suffix.
		if (map.containsKey("liveness")) {
			String liveness = map.get("liveness");
			holder.tvHot.setText(liveness);
		}
		if (map.containsKey("notice")) {
			String notice = map.get("notice");
			holder.tvSignature.setText(notice);
		}

		return convertView;
	}

	private View getMyGroupView(int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_group, null);
			holder = new ViewHolder();
			holder.ivHeader = (ImageView) convertView
					.findViewById(R.id.iv_header);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tvSignature = (TextView) convertView
					.findViewById(R.id.tv_signature);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tvHot = (TextView) convertView.findViewById(R.id.tv_hot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The my-group style shows the review-state line by default; the "type" check below may
		// hide it again.
		holder.ivHeader.setVisibility(View.VISIBLE);
		holder.tvName.setVisibility(View.VISIBLE);
		holder.tvNum.setVisibility(View.VISIBLE);
		holder.tvDistance.setVisibility(View.GONE);
		holder.tvSignature.setVisibility(View.GONE);
		holder.tvState.setVisibility(View.VISIBLE);
		holder.tvHot.setVisibility(View.GONE);

		Map<String, String> map = data.get(position);
		if (map.containsKey("logo")) {
			String logo = map.get("logo");
			if (!StringUtil.isEmpty(logo)) {
				ImageListener listener = ImageLoader.getImageListener(
						holder.ivHeader, R.drawable.pictureloading,
						R.drawable.pictureloading);
				mImageLoader.get(logo, listener);
			}
		}
		if (map.containsKey("name")) {
			String name = map.get("name");
			holder.tvName.setText(name);
		}
		if (map.containsKey("userNumber")) {
			String num = map.get("userNumber");

			holder.tvNum.setText(num + "人");
		}
		// "1" hides the state line. Any other value shows "审核中" (under review), e.g. "0". With no
		// "type" key the line stays visible with its previous text.
		if (map.containsKey("type")) {
			if (map.get("type").equals("1")) {
				holder.tvState.setVisibility(View.GONE);
			} else {
				holder.tvState.setText("审核中");
			}
		}

		return convertView;
	}

	/**
	 * Holds the row's view lookups. One holder is created per inflated view and stored as its tag,
	 * so findViewById runs once per view.
	 */
	class ViewHolder {
		ImageView ivHeader;// 头像
		TextView tvName;// 群名
		TextView tvNum;// 群人数
		TextView tvDistance;// 距离用户距离
		TextView tvSignature;// 群签名
		TextView tvState;// 群审核状态
		TextView tvHot;// 群热度
	}

	/**
	 * LRU cache keyed by image URL with a budget of 10 MiB (10,485,760 bytes). Sizes come from
	 * sizeOf in bytes. A 200×200 ARGB_8888 bitmap costs 800 × 200 = 160,000 bytes, so about 65
	 * such logos fit before the least recently used is evicted.
	 */
	public class BitmapCache implements ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Must return bytes to match the byte budget above; returning 1 would turn the
					// limit into an entry count.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}

			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}

	}
}
