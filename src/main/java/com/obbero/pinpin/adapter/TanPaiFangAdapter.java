/*
 * Turns each map in the inherited list into a row showing the record date and a sentence with the
 * kilograms of carbon saved.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbero.pinpin.R;

import java.util.HashMap;

/**
 * 节省碳排放记录：每行显示日期（add_time）和这一次节省的碳排放量（carbon，单位 kg）。
 */
public class TanPaiFangAdapter extends DataAdapter<HashMap<String, String>> {

	public TanPaiFangAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows are inflated and looked up once; recycled rows reuse the ViewHolder stored in
		// their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflate.inflate(R.layout.item_tan_paifang, null);
			viewHolder.date = (TextView) convertView.findViewById(R.id.tv_tan_date);
			viewHolder.carbon = (TextView) convertView.findViewById(R.id.tv_tan_record);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> obj = list.get(position);
		viewHolder.date.setText(obj.get("add_time"));
		// The carbon value is inserted as text without parsing, e.g. "2.5" shows as 节省碳排放量2.5kg; a
		// missing key is concatenated as "null".
		viewHolder.carbon.setText("节省碳排放量" + obj.get("carbon") + "kg");
		return convertView;
	}

	class ViewHolder {
		TextView date; // 日期
		TextView carbon; // 节省的碳排放量
	}

}
