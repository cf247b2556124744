/*
 * Binds a list of string maps, one per matching ride offer, to list rows. Each row shows the
 * entry's name, gender icon, rating, price, distance and free seats, route and departure time, an
 * insurance badge, and three images loaded through Volley. The caller supplies rows through
 * refreshData and registers click callbacks. getView reuses row views through a ViewHolder kept as
 * the view tag, and each bind attaches fresh listeners that report the row position back to those
 * callbacks. All image requests share one ImageLoader backed by an in-memory BitmapCache, so
 * bitmaps already decoded are served without a new request.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchingPassengerAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	/**
	 * Starts as an empty list, so getCount returns 0 until refreshData supplies rows.
	 */
	private List<Map<String, String>> infoList;
	/**
	 * Shared by every row of this adapter, so all rows use the same request queue and BitmapCache.
	 */
	private ImageLoader mImageLoader;
	private Context context;
	/**
	 * Either callback may be null; the inner click listeners check for null and then ignore the
	 * click.
	 */
	private OnPassengerClickListener onUserInfoPassengerOnClickListener;
	private OnApplyClickListener onApplyClickListener;

	public MatchingPassengerAdapter(Context context)
	{
		this.inflater = LayoutInflater.from(context);
		this.infoList = new ArrayList<Map<String, String>>();
		// Each adapter instance gets its own BitmapCache, while the request queue comes from
		// GlobalVariables.
		mImageLoader=new ImageLoader(GlobalVariables.getRequestQueue(context),new BitmapCache());
	}

	public void refreshData(List<Map<String, String>> poiList)
	{
		// A null list keeps the current rows but still notifies, so the list redraws with the old
		// data. A non-null list is stored by reference, not copied.
		if (poiList != null)
		{
			this.infoList = poiList;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return infoList.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return arg0;
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A new row inflates the layout and caches its views in a holder; a recycled row reuses
		// the holder from its tag and skips every findViewById call.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_match_result_perfect, null);
			holder = new ViewHolder();
			holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
			holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			holder.price=(TextView) convertView.findViewById(R.id.tv_price);
			holder.tvTimeAndDistance=(TextView) convertView.findViewById(R.id.tv_time_and_distance);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
			// Keeps the icon the layout ships with, so rows whose gender is not "1" can be reset
			// to it after a recycled view showed the male icon.
			holder.sexDefault = holder.ivSex.getDrawable();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvPassenger = (TextView) convertView.findViewById(R.id.tv_passenger_num);
			holder.tvStart = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tvEnd = (TextView) convertView.findViewById(R.id.tv_end);
			holder.btnInvite = (Button) convertView.findViewById(R.id.btn_invite);
			holder.ivCarColor=(ImageView) convertView.findViewById(R.id.iv_car_color);
			holder.ivCarLogo=(ImageView) convertView.findViewById(R.id.iv_car_logo);
			holder.Baoxian=(ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Values are read by key and shown as text directly; a missing key gives null.
		Map<String, String> map = infoList.get(position);
		
		String sex =map.get("gender");
		String name =map.get("name");
		String time =map.get("go_off");
		String start = map.get("origin");
		String end = map.get("terminal");
		String insurance=map.get("is_insurance");
		String logo=map.get("logo");
		String surplus_seat=map.get("surplus_seat");
		String distance=map.get("distance");
		String rating=map.get("comment_rank");
		String carcolor=map.get("color");
		String brand=map.get("brand");
		String money=map.get("money");
		// comment_rank must parse as a float, or Float.valueOf throws and the row is not built.
		holder.ratingbar.setRating(Float.valueOf(rating));
		
		holder.price.setText(money + "元/人");
		// For distance "350" and surplus_seat "2", the text is " 350m", a line break, then "
		// 余坐:2位".
		holder.tvTimeAndDistance.setText(" "+distance + "m\n" + " 余坐:" + surplus_seat+ "位");
		holder.tvName.setText(name);
		holder.tvTime.setText(time);
		holder.tvStart.setText(start);
		holder.tvEnd.setText(end);
		
		// Both branches set the icon, because a recycled view still holds whatever the previous
		// row showed.
		if( sex.equals("1")){
		holder.ivSex.setImageResource(R.drawable.icon_sex_male);
		}else{
			holder.ivSex.setImageDrawable(holder.sexDefault);
		}
		
		// Only the exact value "0" hides the insurance badge; any other value shows it.
		if (insurance.equals("0")){
			holder.Baoxian.setVisibility(View.GONE);
		}else{
			holder.Baoxian.setVisibility(View.VISIBLE);
		}
		
		

		// A new listener per bind captures the current position, so a recycled view reports the
		// row it now shows, not the row it was first made for.
		holder.btnInvite.setOnClickListener(new ApplyMessageOnClickListener(position));
		holder.ivHeader.setOnClickListener(new UserInfoPassengerOnClickListener(position));
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.ivHeader, R.drawable.pictureloading, R.drawable.pictureloading);
		// Cancelling the holder's earlier request stops a late response for a previous row from
		// overwriting this row's image.
		if (holder.headerRequest != null) holder.headerRequest.cancelRequest();
		// The logo URL fills the header image; pictureloading is shown both while loading and on
		// error.
		holder.headerRequest = mImageLoader.get(logo, listener);
		ImageLoader.ImageListener listener1 = ImageLoader.getImageListener(holder.ivCarLogo, R.drawable.pictureloading, R.drawable.pictureloading);
		if (holder.logoRequest != null) holder.logoRequest.cancelRequest();
		// brand and color are treated as image URLs for the car logo and car colour views, each
		// tracked separately so either can be cancelled on reuse.
		holder.logoRequest = mImageLoader.get(brand, listener1);
		ImageLoader.ImageListener listener2 = ImageLoader.getImageListener(holder.ivCarColor, R.drawable.pictureloading, R.drawable.pictureloading);
		if (holder.colorRequest != null) holder.colorRequest.cancelRequest();
		holder.colorRequest = mImageLoader.get(carcolor, listener2);
		return convertView;
	}

	/**
	 * Reports header-image clicks, with the position captured at bind time, to the registered
	 * passenger callback.
	 */
	class UserInfoPassengerOnClickListener implements View.OnClickListener
	{
		private int position;

		public UserInfoPassengerOnClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			if (onUserInfoPassengerOnClickListener != null)
			{
				onUserInfoPassengerOnClickListener.onPassengerClick(position, v);
			}
		}
	}

	/**
	 * Reports invite-button clicks, with the position captured at bind time, to the registered
	 * apply callback.
	 */
	class ApplyMessageOnClickListener implements View.OnClickListener
	{
		private int position;

		public ApplyMessageOnClickListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			if (onApplyClickListener != null)
			{
				onApplyClickListener.onApplyClick(position, v);
			}
		}
	}

	public OnPassengerClickListener getOnUserInfoPassengerOnClickListener()
	{
		return onUserInfoPassengerOnClickListener;
	}

	public void setOnUserInfoPassengerOnClickListener(OnPassengerClickListener onUserInfoPassengerOnClickListener)
	{
		this.onUserInfoPassengerOnClickListener = onUserInfoPassengerOnClickListener;
	}

	public interface OnPassengerClickListener
	{
		public void onPassengerClick(int position, View view);
	}

	public interface OnApplyClickListener
	{
		public void onApplyClick(int position, View view);
	}
	public OnApplyClickListener getOnApplyClickListener()
	{
		return onApplyClickListener;
	}

	public void setOnApplyClickListener(OnApplyClickListener onApplyClickListener)
	{
		this.onApplyClickListener = onApplyClickListener;
	}
	class ViewHolder
	{
		ImageView ivHeader;
		RatingBar ratingbar;
		TextView  price;
		TextView tvName;
		ImageView  ivSex;
        TextView tvPassenger;
        TextView  tvTime;
        ImageView ivCarLogo;
        ImageView ivCarColor;
        TextView tvStart;
       
        
        TextView  tvEnd;
        TextView  tvTimeAndDistance;
        ImageView  Baoxian;
        Button btnInvite;
        Drawable sexDefault;
        /**
         * In-flight or finished image requests for this row, kept so the next bind can cancel
         * them.
         */
        ImageLoader.ImageContainer headerRequest;
        ImageLoader.ImageContainer logoRequest;
        ImageLoader.ImageContainer colorRequest;
	}
	
	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The budget is 10 × 1024 × 1024 = 10,485,760, counted in bytes because sizeOf returns
			// bytes.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// A 100×100 bitmap with 400 bytes per row costs 400 × 100 = 40,000 bytes, so
					// about 262 such bitmaps fit before the least recently used ones are evicted.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			// Returns null on a miss, which makes ImageLoader fetch the image over the network.
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}

	}
	 
}
