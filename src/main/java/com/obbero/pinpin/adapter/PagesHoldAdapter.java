/*
 * Binds activity rows from maps with the keys pic and title, loading each picture through the
 * shared Volley queue; refreshMYData is a typed entry point to refreshData.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * 活动列表：每行一张活动图片（pic）和标题（title）。
 */
public class PagesHoldAdapter extends DataAdapter<Map<String, String>> {

	private RequestQueue mQueue;

	public PagesHoldAdapter(Context context) {
		super(context);
		mQueue = GlobalVariables.getRequestQueue(context);
	}

	public void refreshMYData(ArrayList<Map<String, String>> list) {
		// Passing null keeps the current rows and still triggers a refresh, as refreshData does.
		refreshData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflate.inflate(R.layout.item_pageshold_adapter, null);
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.iv_hold);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_titles);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> obj = list.get(position);
		viewHolder.title.setText(obj.get("title"));
		// Cleared on every bind, so a recycled row does not show the previous picture while the
		// new one loads or when pic is empty.
		viewHolder.pic.setImageDrawable(null);
		if (obj.get("pic") != null && !obj.get("pic").equals("")) {
			AnsynHttpRequest.readBitmapViaVolley(obj.get("pic"), viewHolder.pic, mQueue);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView pic; // 活动图片
		TextView title; // 活动标题
	}

}
