/*
 * Turns each map in the inherited list into one history row, reading the add_time and text keys
 * into two TextViews.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbero.pinpin.R;

import java.util.Map;

/**
 * 摇一摇（猜拳游戏）历史：每行显示时间（add_time）和结果说明（text）。
 */
public class ShakeListAdapter extends DataAdapter<Map<String, String>> {

	public ShakeListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as a tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a null parent, the layout's root layout_ attributes are dropped, so the row
			// takes the list's default sizing.
			convertView = inflate.inflate(R.layout.item_my_shake, null);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.result = (TextView) convertView.findViewById(R.id.tv_result);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// position indexes the inherited list directly; no header offset is applied.
		Map<String, String> obj = list.get(position);
		viewHolder.time.setText(obj.get("add_time"));
		viewHolder.result.setText(obj.get("text"));
		return convertView;
	}

	class ViewHolder {
		TextView time; // 时间
		TextView result; // 结果
	}

}
