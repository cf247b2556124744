/*
 * Feeds a ranking list of users by carbon saved into a ListView. Callers hand over a list of
 * string maps through refreshData, and getView recycles rows through a ViewHolder tag. Each row's
 * name, rank, carbon amount and avatar are filled from its map, with avatars loaded asynchronously
 * through the shared Volley queue obtained in the constructor.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.RoundImageView;
import com.obbero.pinpin.http.AnsynHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class TanPaiHangAdapter extends BaseAdapter {

	private LayoutInflater inflate;

	private RequestQueue mQueue;

	private ArrayList<HashMap<String, String>> list;

	public TanPaiHangAdapter(Context context) {
		super();
		inflate = LayoutInflater.from(context);

		list = new ArrayList<HashMap<String, String>>();
		mQueue = GlobalVariables.getRequestQueue(context);

	}

	/**
	 * Adopts the caller's list itself rather than copying it; a null argument keeps the current
	 * list but still triggers a redraw.
	 */
	public void refreshData(ArrayList list) {
		if (list != null) {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflate
					.inflate(R.layout.item_tan_paihang, null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_tan_name);
			viewHolder.order = (TextView) convertView
					.findViewById(R.id.tv_tan_paiming);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.tv_tan_count);
			viewHolder.iv = (RoundImageView) convertView
					.findViewById(R.id.roundImageView1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> obj = (HashMap<String, String>) list
				.get(position);

		// A key absent from the map leaves that view showing whatever the recycled row last
		// displayed.
		if (obj.containsKey("user_name")) {
			viewHolder.name.setText(obj.get("user_name").toString());
		}
		if (obj.containsKey("state")) {
			// The rank comes from the row position, not from the map, and only appears when a
			// state key exists: position 0 gives 排名1.
			viewHolder.order.setText("排名"+String.valueOf(position + 1));

		}

		if (obj.containsKey("carbon")) {
			viewHolder.count.setText("节省碳排放量" + obj.get("carbon").toString()
					+ "kg");
		}
		if (obj.containsKey("user_logo")) {

			AnsynHttpRequest.readBitmapViaVolley(obj.get("user_logo"),
					viewHolder.iv, mQueue);
		}

		return convertView;
	}

	class ViewHolder {
		RoundImageView iv; // 头像
		TextView name; // 姓名
		TextView count;// 排放量
		TextView order;// 排名

	}

}
