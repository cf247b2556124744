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
 * 拼车性别筛选的弹出列表：每行一个选项名称（name）。
 */
public class Myadapter5 extends BaseAdapter {

	private LayoutInflater inflate;

	private ArrayList<Map<String, String>> list;

	public Myadapter5(Context context) {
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
		TextView name;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.sortitem, null);
			name = (TextView) convertView.findViewById(R.id.tv_list_item);
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(list.get(position).get("name"));
		return convertView;
	}

}
