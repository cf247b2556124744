/*
 * Binds each PoiLocation to a row showing its title and address, reusing rows through a ViewHolder
 * stored in the view tag.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.bean.PoiLocation;

/**
 * 最近搜索的目的地：每行一个地点的名称和地址。
 */
public class HistroyAdapter extends DataAdapter<PoiLocation> {

	public HistroyAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated and looked up only for new rows; recycled rows reuse the references
		// in the holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflate.inflate(R.layout.item_destination_history, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PoiLocation poi = list.get(position);
		// Both texts are set on every bind, so a recycled row never keeps the previous place.
		viewHolder.title.setText(poi.getTitle());
		viewHolder.address.setText(poi.getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView title; // 地点名称
		TextView address; // 地址
	}

}
