/*
 * Shows a user's pending ride requests. Each row gives departure time, start and end places,
 * price, a waiting status, and the straight-line distance between the driver's and the passenger's
 * starting points. refreshMYData supplies the rows and a view type, and only TYPE_INVITE rows are
 * built, in getInviteView. Clicks on three text views go through small per-row listener classes to
 * callbacks registered with setter methods. Each setter pairs its callback with an int extra that
 * is passed back on every click of that kind.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.obbero.pinpin.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyNewsAdapter extends BaseAdapter {

	public static final int TYPE_INVITE = 0;
	public static final int TYPE_APPLY = 1;
	private LayoutInflater inflater;
	private List<Map<String, String>> data;
	private int type;
	private Context context;
	private OnDetailsClickListener onDetailsClickListener;
	private OnPhoneClickListener onPhoneClickListener;
	private OnShakeClickListener onShakeClickListener;
	private OnConfirmationClickListener onConfirmationClickListener;
	/**
	 * One extra per callback kind, shared by all rows, handed back unchanged with each click.
	 */
	private int detailsExtra, phoneExtra, shakeExtra, confirmationExtra;
	/**
	 * Fixed at construction; picks whether the status text addresses the receiver or the
	 * applicant.
	 */
	boolean isAccessType = false;// 判断是我的邀约还是我的申请true表示(邀约)false表示(申请)
	public MyNewsAdapter(Context contexts, boolean isAccessType) {
		this.context = contexts;
		inflater = LayoutInflater.from(context);
		// Empty until refreshMYData supplies rows, so getCount returns 0 before then.
		data = new ArrayList<Map<String, String>>();
		this.isAccessType = isAccessType;
	}

	/**
	 * A null list keeps the current rows, but the type is still updated and the list redraws. A
	 * non-null list is stored by reference.
	 */
	public void refreshMYData(List<Map<String, String>> data, int type) {
		if (data != null) {
			this.data = data;
		}
		this.type = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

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
		// type starts at 0, which equals TYPE_INVITE, so rows render even if refreshMYData has not
		// set it.
		if (type == TYPE_INVITE) {
			convertView = getInviteView(position, convertView);
		}
		return convertView;
	}

	/** 我发布的 */
	private View getInviteView(int position, View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mynews_adapter, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_startname = (TextView) convertView
					.findViewById(R.id.tv_startname);
			holder.tv_endname = (TextView) convertView
					.findViewById(R.id.tv_endnames);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_detail = (TextView) convertView
					.findViewById(R.id.tv_detail);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			holder.tv_place = (TextView) convertView
					.findViewById(R.id.tv_place);
			holder.tv_peoplename = (TextView) convertView
					.findViewById(R.id.tv_peoplename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = data.get(position);
		holder.tv_time.setText(map.get("setoff_time"));
		holder.tv_startname.setText(map.get("start_loc"));
		holder.tv_endname.setText(map.get("stop_loc"));
		holder.tv_money.setText("￥" + map.get("price"));
		String Startlat = map.get("driver_start_lat");
		String Startlon = map.get("driver_start_lng");
		String Endlat = map.get("passenger_start_lat");
		String Endlon = map.get("passenger_start_lng");
		// Measures from the driver's start to the passenger's start; the result is shown in metres
		// in tv_peoplename.
		int i = computing(Startlat, Startlon, Endlat, Endlon);
		holder.tv_peoplename.setText(String.valueOf(i) + "m");
		if (isAccessType) {
			holder.tv_status.setText("等待您接受");
		} else {
			holder.tv_status.setText("等待车主接受");
		}
		// tv_detail reports to the shake callback, tv_phone to the phone callback and tv_place to
		// the details callback. A new listener per bind captures the current position for recycled
		// views.
		holder.tv_detail.setOnClickListener(new ShakeOnClickListener(position));
		holder.tv_phone.setOnClickListener(new PhoneOnClickListener(position));
		holder.tv_place
				.setOnClickListener(new DetailsOnClickListener(position));
		return convertView;
	}

	// 计算两个点之间的距离
	public int computing(String Startlat, String Startlon, String Endlat,
			String Endlon) {
		// Stays 0 if any coordinate is null or not a number, because the parse exception is
		// caught, so such rows show "0m".
		int i = 0;
		try {
			LatLng startpoint = new LatLng(Double.valueOf(Startlat),
					Double.valueOf(Startlon));
			LatLng endpoint = new LatLng(Double.valueOf(Endlat),
					Double.valueOf(Endlon));
			// Distance in metres, truncated toward zero by the cast, so 1234.7 becomes 1234.
			double f = AMapUtils.calculateLineDistance(startpoint, endpoint);
			i = (int) f;
		} catch (Exception e) {
		}
		return i;
	}

	public OnDetailsClickListener getonDetailsClickListener() {
		return onDetailsClickListener;
	}

	/**
	 * Each setter replaces any earlier callback and extra of its kind; passing null makes those
	 * clicks do nothing.
	 */
	public void setonDetailsClickListener(
			OnDetailsClickListener onDetailsClickListener, int extra) {
		this.onDetailsClickListener = onDetailsClickListener;
		this.detailsExtra = extra;
	}

	public OnPhoneClickListener getonPhoneClickListener() {
		return onPhoneClickListener;
	}

	public void setonPhoneClickListener(
			OnPhoneClickListener onPhoneClickListener, int extra) {
		this.onPhoneClickListener = onPhoneClickListener;
		this.phoneExtra = extra;
	}

	public OnShakeClickListener getonShakeClickListener() {
		return onShakeClickListener;
	}

	public void setonShakeClickListener(
			OnShakeClickListener onShakeClickListener, int extra) {
		this.onShakeClickListener = onShakeClickListener;
		this.shakeExtra = extra;
	}

	public OnConfirmationClickListener getonConfirmationClickListener() {
		return onConfirmationClickListener;
	}

	public void setonConfirmationClickListener(
			OnConfirmationClickListener onConfirmationClickListener, int extra) {
		this.onConfirmationClickListener = onConfirmationClickListener;
		this.confirmationExtra = extra;
	}

	public static interface OnDetailsClickListener {
		public void onDetailsClick(int position, View view, int extra);
	}

	public static interface OnPhoneClickListener {
		public void onPhoneClick(int position, View view, int extra);
	}

	public static interface OnShakeClickListener {
		public void onShakeClick(int position, View view, int extra);
	}

	public static interface OnConfirmationClickListener {
		public void onConfirmationClick(int position, View view, int extra);
	}

	/**
	 * Each listener class holds the position of the row it was made for and reads the callback and
	 * extra from the adapter when clicked, so it uses whatever was set most recently.
	 */
	class DetailsOnClickListener implements View.OnClickListener {
		private int position;

		public DetailsOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (onDetailsClickListener != null) {
				onDetailsClickListener.onDetailsClick(position, v,
						detailsExtra);
			}
		}
	}

	class PhoneOnClickListener implements View.OnClickListener {
		private int position;

		public PhoneOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (onPhoneClickListener != null) {
				onPhoneClickListener.onPhoneClick(position, v, phoneExtra);
			}
		}
	}

	class ShakeOnClickListener implements View.OnClickListener {
		private int position;

		public ShakeOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (onShakeClickListener != null) {
				onShakeClickListener.onShakeClick(position, v, shakeExtra);
			}
		}
	}

	class ConfirmationOnClickListener implements View.OnClickListener {
		private int position;

		public ConfirmationOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (onConfirmationClickListener != null) {
				onConfirmationClickListener.onConfirmationClick(position, v,
						confirmationExtra);
			}
		}
	}

	/**
	 * Views found once per inflated row and reused through the view tag; tv_peoplename carries the
	 * distance text.
	 */
	class ViewHolder {
		TextView tv_startname;
		TextView tv_endname;
		TextView tv_time;
		TextView tv_status;
		TextView tv_money;
		TextView tv_detail;
		TextView tv_phone;
		TextView tv_place;
		TextView tv_mileage;
		TextView tv_peoplename;
		TextView tv_peoplenum;
	}

}
