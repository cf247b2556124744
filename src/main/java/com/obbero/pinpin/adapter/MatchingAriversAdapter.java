/*
 * Shows match results held as string maps, one per row: name, a gender icon, a star rating, group
 * name, distance and travel time, departure time, seat count, origin and destination, plus an
 * avatar. Tapping the avatar or the invite button passes the row position to a caller-registered
 * callback. Each callback also gets back an int that was stored when that callback was registered.
 * Avatars load through a Volley ImageLoader with this adapter's own LRU cache.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchingAriversAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, String>> infoList;
	private OnUserInfoClickListener onUserInfoClickListener;
	/**
	 * Passed back unchanged as the last argument of onUserInfoClick; set together with the
	 * listener.
	 */
	private int logoUserInfo;
	private OnInviteClickListener onInviteClickListener;
	/**
	 * Passed back unchanged as the last argument of onInviteClick; set together with the listener.
	 */
	private int is;
	
	private ImageLoader mImageLoader;
	public MatchingAriversAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		infoList = new ArrayList<Map<String, String>>();
		mImageLoader = new ImageLoader(GlobalVariables.getRequestQueue(context),
				new BitmapCache());
	}

	/**
	 * A null list keeps the current rows but still redraws.
	 */
	public void refreshData(List<Map<String, String>> poiList) {
		if (poiList != null) {
			infoList = poiList;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_match_result, null);
			holder = new ViewHolder();
			holder.ivHeader = (ImageView) convertView
					.findViewById(R.id.iv_header);
			holder.ratingbar = (RatingBar) convertView
					.findViewById(R.id.ratingbar);
			holder.tvGroup = (TextView) convertView
					.findViewById(R.id.tv_group_name);
			holder.tvTimeAndDistance = (TextView) convertView
					.findViewById(R.id.tv_time_and_distance);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
			// Captured once at inflation, before any setImageResource, so it keeps the layout's
			// original image for restoring on recycled views.
			holder.sexDefault = holder.ivSex.getDrawable();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvPassenger = (TextView) convertView
					.findViewById(R.id.tv_passenger_num);
			holder.tvStart = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tvEnd = (TextView) convertView.findViewById(R.id.tv_end);
			holder.btnInvite = (Button) convertView
					.findViewById(R.id.btn_invite);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All values are read by key without a presence check, so a missing key yields null.
		Map<String, String> map = infoList.get(position);
		String logo = map.get("logo");//用户头像url
		String name = map.get("name");
		String sex = map.get("gender");

		String start = map.get("origin");
		String end = map.get("terminal");
		String passenger = map.get("seat");
		String time = map.get("go_off");
		String distance = map.get("distance");
		String user_time = map.get("user_time");
		String group_name = map.get("group_name");
		String rating = map.get("comment_rank");

		holder.tvName.setText(name);
		// Only "1" changes the icon. Any other value shows the image the layout gave the view.
		if (sex.equals("1")) {
			holder.ivSex.setImageResource(R.drawable.icon_sex_male);
		} else {
			holder.ivSex.setImageDrawable(holder.sexDefault);
		}
		
		// Parses the rating text, e.g. "4.5" gives 4.5 stars. A null or non-numeric value throws
		// from Float.valueOf.
		holder.ratingbar.setRating(Float.valueOf(rating));
		holder.tvGroup.setText(group_name);
		// Builds a two-line label, e.g. distance "350" and user_time "5" give " 350m" over " 5
		// min".
		holder.tvTimeAndDistance
				.setText(" " + distance + "m\n" + " " + user_time + " min");
		holder.tvTime.setText(time);
		holder.tvPassenger.setText(passenger);
		holder.tvStart.setText(start);
		holder.tvEnd.setText(end);
		// New listeners are made on every bind, so each one carries the position the view shows
		// now rather than the row it was first made for.
		holder.btnInvite.setOnClickListener(new InviteMessageOnClickListener(
				position));
		holder.ivHeader.setOnClickListener(new UserInfoOnClickListener(position));
		ImageListener listener = ImageLoader.getImageListener(holder.ivHeader,
				R.drawable.pictureloading, R.drawable.pictureloading);
		// The avatar URL is requested with no null or empty check.
		mImageLoader.get(logo, listener);
		return convertView;
	}
	
	/**
	 * Created once per inflated view and stored as its tag, so views are looked up only once.
	 */
	class ViewHolder {
		ImageView ivHeader;// 头像
		RatingBar ratingbar;// 评分
		TextView tvGroup;// 群名
		TextView tvTimeAndDistance;// 距离及时间
		TextView tvName;// 姓名
		ImageView ivSex;// 性别
		Drawable sexDefault;
		TextView tvTime;// 起步时间
		TextView tvPassenger;// 乘客人数
		TextView tvStart;// 起点位置
		TextView tvEnd;// 终点位置
		Button btnInvite;// 邀请按钮
	}
	
	public OnUserInfoClickListener getOnUserInfoClickListener() {
		return onUserInfoClickListener;
	}

	/**
	 * The int s is stored and passed back on every avatar tap.
	 */
	public void setOnUserInfoClickListener(
			OnUserInfoClickListener onUserInfoClickListener, int s) {
		this.onUserInfoClickListener = onUserInfoClickListener;
		this.logoUserInfo = s;
	}
	
	/**
	 * Reads the adapter's listener at click time, so a listener registered after the rows were
	 * bound still receives taps. Does nothing if none is set.
	 */
	class UserInfoOnClickListener implements OnClickListener {

		private int position;

		public UserInfoOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (onUserInfoClickListener != null) {
				onUserInfoClickListener.onUserInfoClick(position, v, logoUserInfo);
			}
		}

	}

	public interface OnUserInfoClickListener {
		public void onUserInfoClick(int position, View v, int s);
	}
	
	public OnInviteClickListener getOnInviteClickListener() {
		return onInviteClickListener;
	}

	/**
	 * The int s is stored and passed back on every invite tap.
	 */
	public void setOnInviteClickListener(
			OnInviteClickListener onInviteClickListener, int s) {
		this.onInviteClickListener = onInviteClickListener;
		this.is = s;
	}

	public interface OnInviteClickListener {
		public void onInviteClick(int position, View v, int s);
	}

	/**
	 * Like UserInfoOnClickListener, it looks up the invite listener at click time and does nothing
	 * if none is set.
	 */
	class InviteMessageOnClickListener implements OnClickListener {

		private int position;

		public InviteMessageOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (onInviteClickListener != null) {
				onInviteClickListener.onInviteClick(position, v, is);
			}
		}

	}
	
	/**
	 * URL-keyed LRU cache with a 10 MiB byte budget. sizeOf reports each bitmap's bytes (row bytes
	 * × height), so eviction follows memory use rather than entry count.
	 */
	public class BitmapCache implements ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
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
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}

	}
}
