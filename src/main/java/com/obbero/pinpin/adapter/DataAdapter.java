/*
 * Base list adapter that owns the row list and the inflater and answers count, item and id from
 * that list, leaving only getView to subclasses.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的共用部分：保存数据列表、刷新、计数和取项，子类只写 getView。
 */
public abstract class DataAdapter<T> extends BaseAdapter {

	protected LayoutInflater inflate;

	protected List<T> list;

	public DataAdapter(Context context) {
		super();
		inflate = LayoutInflater.from(context);
		// Starts empty, so getCount() returns 0 before any data arrives.
		list = new ArrayList<T>();
	}

	/**
	 * 传 null 保留原来的行，仍然通知刷新；不为 null 时直接用这个列表，不复制
	 */
	public void refreshData(List<T> list) {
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
		// Row ids are just positions, so a row's id changes when it moves.
		return position;
	}
}
