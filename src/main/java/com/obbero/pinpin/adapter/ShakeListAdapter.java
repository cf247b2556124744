package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.pinpin.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 摇一摇（猜拳游戏）历史：每行显示时间（add_time）和结果说明（text）。
 */
public class ShakeListAdapter extends BaseAdapter {

	private LayoutInflater inflate;

	private ArrayList<Map<String, String>> list;

	public ShakeListAdapter(Context context) {
		super();
		inflate = LayoutInflater.from(context);
		list = new ArrayList<Map<String, String>>();
	}

	/**
	 * 传 null 保留原来的行，仍然通知刷新；不为 null 时直接用这个列表，不复制
	 */
	public void refreshData(ArrayList<Map<String, String>> list) {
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
			convertView = inflate.inflate(R.layout.item_my_shake, null);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.result = (TextView) convertView.findViewById(R.id.tv_result);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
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
