/*
 * Binds each row of a popup list to the name value of its map.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbero.pinpin.R;

import java.util.Map;

/**
 * 拼车性别筛选的弹出列表：每行一个选项名称（name）。
 */
public class Myadapter5 extends DataAdapter<Map<String, String>> {

	public Myadapter5(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.sortitem, null);
			name = (TextView) convertView.findViewById(R.id.tv_list_item);
			// The TextView itself serves as the tag, so this one-field row needs no holder class.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(list.get(position).get("name"));
		return convertView;
	}

}
