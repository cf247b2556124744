/*
 * Shows trade records in a list, one row per map holding a date, an amount and an order number.
 * refreshData swaps in the caller's list and redraws, and getView reuses rows through a ViewHolder
 * tag and copies each present value into its view as text.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.pinpin.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TradeRecordsAdapter extends BaseAdapter {
	private ArrayList recordsList;
	private LayoutInflater inflate;

	public TradeRecordsAdapter(Context context) {
		super();
		inflate = LayoutInflater.from(context);
		recordsList = new ArrayList();
	}

	/**
	 * Keeps the given list by reference; null leaves the previous records in place and only
	 * refreshes.
	 */
	public void refreshData(ArrayList list) {
		if (list != null) {
			recordsList = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return recordsList.size();
	}

	@Override
	public Object getItem(int position) {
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
			// Passing the parent with false lets the row take the parent's layout parameters
			// without attaching it, since the ListView attaches rows itself.
			convertView = inflate.inflate(R.layout.item_trade_records, parent,
					false);
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_record_date);
			viewHolder.tvMoney = (TextView) convertView
					.findViewById(R.id.tv_record_money);
			viewHolder.tvOrder = (TextView) convertView
					.findViewById(R.id.tv_record_order);
			viewHolder.tvState = (TextView) convertView
					.findViewById(R.id.tv_record_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap map = (HashMap) recordsList.get(position);
		if (map.containsKey("add_time")) {
			viewHolder.tvDate.setText(map.get("add_time").toString());
		}
		if (map.containsKey("money")) {
			// Values are shown through toString, so a money value of 12.5 appears as ￥12.5.
			viewHolder.tvMoney.setText("￥" + map.get("money").toString());
		}
		if (map.containsKey("number")) {
			viewHolder.tvOrder.setText(map.get("number").toString());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvOrder;
		TextView tvDate;
		TextView tvMoney;
		TextView tvState;
	}

}
