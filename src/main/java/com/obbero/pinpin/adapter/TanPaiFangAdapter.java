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

/**
 * 节省碳排放记录：每行显示日期（add_time）和这一次节省的碳排放量（carbon，单位 kg）。
 */
public class TanPaiFangAdapter extends BaseAdapter {

	private LayoutInflater inflate;

	private ArrayList<HashMap<String, String>> list;

	public TanPaiFangAdapter(Context context) {
		super();
		inflate = LayoutInflater.from(context);
		list = new ArrayList<HashMap<String, String>>();
	}

	/**
	 * 传 null 保留原来的行，仍然通知刷新；不为 null 时直接用这个列表，不复制
	 */
	public void refreshData(ArrayList<HashMap<String, String>> list) {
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
			convertView = inflate.inflate(R.layout.item_tan_paifang, null);
			viewHolder.date = (TextView) convertView.findViewById(R.id.tv_tan_date);
			viewHolder.carbon = (TextView) convertView.findViewById(R.id.tv_tan_record);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> obj = list.get(position);
		viewHolder.date.setText(obj.get("add_time"));
		viewHolder.carbon.setText("节省碳排放量" + obj.get("carbon") + "kg");
		return convertView;
	}

	class ViewHolder {
		TextView date; // 日期
		TextView carbon; // 节省的碳排放量
	}

}
