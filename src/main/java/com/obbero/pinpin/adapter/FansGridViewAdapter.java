/*
 * Binds avatar-and-nickname cells from maps with the keys logo and name. Cells are reused through
 * a ViewHolder kept in the view tag, and avatars load through the shared Volley queue.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;

import java.util.HashMap;

/**
 * 粉丝头像格子（推广粉丝每一层的 user 列表）：每格一个头像（logo）和昵称（name）。
 */
public class FansGridViewAdapter extends DataAdapter<HashMap<String, String>> {

	private RequestQueue mQueue;

	public FansGridViewAdapter(Context context) {
		super(context);
		// The queue is fetched once per adapter and reused for every avatar load.
		mQueue = GlobalVariables.getRequestQueue(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflate.inflate(R.layout.item_gridview_fans, null);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.iv_fans);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_fans);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> obj = list.get(position);
		viewHolder.name.setText(obj.get("name"));
		// 头像没载入前显示灰色圆
		viewHolder.logo.setImageDrawable(new ColorDrawable(Color.parseColor("#DDDDDD")));
		// A missing or empty logo URL keeps the grey placeholder. Setting the placeholder on every
		// bind also clears an avatar left over in a recycled cell.
		if (obj.get("logo") != null && !obj.get("logo").equals("")) {
			AnsynHttpRequest.readBitmapViaVolley(obj.get("logo"), viewHolder.logo, mQueue);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView logo; // 头像
		TextView name; // 昵称
	}

}
