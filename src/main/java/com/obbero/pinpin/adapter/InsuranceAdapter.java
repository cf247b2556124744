/*
 * Lists insurance options held as string maps, one per row, showing a logo, a yearly fee and
 * months of owner liability cover. A check mark is drawn on the row whose position was last given
 * to setChecked, or on no row while the sentinel is set. Logos load through a Volley ImageLoader
 * backed by this adapter's own LRU cache.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InsuranceAdapter extends BaseAdapter {
	public static final int TYPE_INVITE = 0;
	public static final int TYPE_APPLY = 1;
	public static final int TYPE_BEING = 2;
	public static final int TYPE_DONE = 3;

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, String>> data;
	boolean isAccessType;
	private ImageLoader mImageLoader;
	private String user_logo;
	// -2 means no item is checked
	private long cuttChecked = -2;

	public InsuranceAdapter(Context contexts, boolean isAccessType) {
		context = contexts;
		inflater = LayoutInflater.from(context);
		data = new ArrayList<Map<String, String>>();
		this.isAccessType = isAccessType;
		mImageLoader = new ImageLoader(
				GlobalVariables.getRequestQueue(context), new BitmapCache());
	}

	/**
	 * Stores the selection without redrawing. Rows change only when getView runs again, e.g. after
	 * refreshMYData or notifyDataSetChanged.
	 */
	public void setChecked(long position) {
		cuttChecked = position;
	}

	/**
	 * A null list keeps the current rows but still redraws.
	 */
	public void refreshMYData(List<Map<String, String>> dataGroup) {
		if (dataGroup != null) {
			data = dataGroup;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's map itself, so callers can read its keys directly.
		Map<String, String> map = this.data.get(position);
		return map;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		Map<String, String> map = data.get(position);
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.layout_item_insurance, null);
			hold.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			hold.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			hold.tv_type2 = (TextView) convertView.findViewById(R.id.tv_type2);
			hold.checked = (ImageView) convertView.findViewById(R.id.iv_curr);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		ImageListener listener = ImageLoader.getImageListener(hold.logo,
				R.drawable.pictureloading, R.drawable.pictureloading);
		// The logo URL is requested on every bind with no empty check.
		mImageLoader.get(map.get("logo"), listener);
		// Builds the price text, e.g. fee "99" gives "￥99元/年". A missing key becomes the text
		// "null" through string concatenation.
		hold.tv_type.setText("￥" + map.get("fee") + "元/年");
		// The "month" value is framed as cover length, e.g. "12" gives "含12个月的车主责任险".
		hold.tv_type2.setText("含" + map.get("month") + "个月的车主责任险");

		// Each row sets the mark explicitly so a recycled view never keeps a stale mark. After
		// setChecked(1), row 1 shows it and rows 0 and 2 hide it.
		if (cuttChecked != -2) {
			if (cuttChecked == position) {
				hold.checked.setVisibility(View.VISIBLE);
			} else {
				hold.checked.setVisibility(View.GONE);
			}
		} else {
			hold.checked.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView logo;
		private TextView tv_type;
		private TextView tv_type2;
		private ImageView checked;
	};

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
