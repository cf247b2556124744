/*
 * Binds coupon rows from maps with the keys money and finish. Each row shows the amount with a ¥
 * prefix and marks the coupon as unusable when finish is "5".
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbero.pinpin.R;

import java.util.Map;

/**
 * 拼车券列表：每行显示金额（money）和能否使用（finish 为 "5" 时不能用）。
 */
public class MyCouponAdapter extends DataAdapter<Map<String, String>> {

	public MyCouponAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflate.inflate(R.layout.item_my_coupon, null);
			viewHolder.money = (TextView) convertView.findViewById(R.id.tv_monkey);
			viewHolder.state = (TextView) convertView.findViewById(R.id.tv_statu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> obj = list.get(position);
		// A missing money value is shown as ¥null, because string concatenation turns null into
		// "null".
		viewHolder.money.setText("¥" + obj.get("money"));
		// finish 为 "5" 的券不能用，灰色显示
		if ("5".equals(obj.get("finish"))) {
			// Both branches set the state text and both colours, so a recycled row never keeps the
			// look of the other state.
			viewHolder.state.setText("不可使用");
			viewHolder.state.setTextColor(Color.parseColor("#999999"));
			viewHolder.money.setTextColor(Color.parseColor("#999999"));
		} else {
			viewHolder.state.setText("可使用");
			viewHolder.state.setTextColor(Color.parseColor("#E8383D"));
			viewHolder.money.setTextColor(Color.parseColor("#E8383D"));
		}
		return convertView;
	}

	class ViewHolder {
		TextView money; // 金额
		TextView state; // 能否使用
	}

}
