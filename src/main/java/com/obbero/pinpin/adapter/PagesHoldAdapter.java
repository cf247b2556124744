package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class PagesHoldAdapter extends BaseAdapter {

	private LayoutInflater inflate;

	private RequestQueue mQueue;

	private ArrayList<Map<String, String>> list;

	public PagesHoldAdapter(Context context) {
		super();
		inflate = LayoutInflater.from(context);
		list = new ArrayList<Map<String, String>>();
		mQueue = GlobalVariables.getRequestQueue(context);
	}

	/**
	 * 传 null 保留原来的行，仍然通知刷新；不为 null 时直接用这个列表，不复制
	 */
	public void refreshMYData(ArrayList<Map<String, String>> list) {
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
		return list.get(position);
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
			convertView = inflate.inflate(R.layout.item_pageshold_adapter, null);
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.iv_hold);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_titles);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> obj = list.get(position);
		viewHolder.title.setText(obj.get("title"));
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
