/*
 * Lists promotion fan levels, each row showing a level's points, index and valid carpool count
 * plus a grid of that level's users. getView fills the text from the level map, then builds a
 * fresh FansGridViewAdapter for the nested user list and binds it to the row's grid.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.customview.NoScrollGridView;
import com.obbero.pinpin.utils.CnToUpperCaser;

import java.util.ArrayList;
import java.util.HashMap;

public class TuiGuangFansAdapter extends BaseAdapter {

	private LayoutInflater inflate;

	private ArrayList<HashMap> list;

	Context context;

	private FansGridViewAdapter adapter;

	public TuiGuangFansAdapter(Context context) {
		super();
		this.context = context;
		inflate = LayoutInflater.from(context);
		list = new ArrayList<HashMap>();

	}

	/**
	 * The list is kept by reference; null keeps the old levels and still redraws.
	 */
	public void refreshData(ArrayList<HashMap> list) {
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflate.inflate(R.layout.item_fans, null);
			viewHolder.jisuan = (TextView) convertView.findViewById(R.id.tv_jisuan);
			viewHolder.jifen = (TextView) convertView
					.findViewById(R.id.tv_jifen);
			viewHolder.zhishu = (TextView) convertView
					.findViewById(R.id.tv_fans_zhishu);
			viewHolder.pinche = (TextView) convertView
					.findViewById(R.id.tv_fans_pinche);
			viewHolder.gridView = (NoScrollGridView) convertView
					.findViewById(R.id.linearLayout1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap obj = (HashMap) list.get(position);

		// The integral, exponent and car keys must be present, since calling toString on a missing
		// value throws a NullPointerException.
		viewHolder.jifen.setText("积分" + obj.get("integral").toString());
		viewHolder.zhishu.setText("推广指数:" + obj.get("exponent").toString());
		viewHolder.pinche.setText("有效拼车数:" + obj.get("car").toString());
		// The level number is 1-based and the divisor is one higher: position 0 passes "1" to
		// CnToUpperCaser with X=1/2, and position 2 passes "3" with X=1/4.
		viewHolder.jisuan.setText("第" + CnToUpperCaser.cnToUpperCaser(String.valueOf(position+1)) + "层  X=1/"+ String.valueOf(position+2)+"*积分");

		
		ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) obj
				.get("user");
		// The local list shadows the field. A new grid adapter is made on every call, and the
		// field keeps only the most recent one.
		adapter = new FansGridViewAdapter(context);
		viewHolder.gridView.setAdapter(adapter);
		adapter.refreshData(list);

		return convertView;
	}

	class ViewHolder {
		TextView jisuan;//详细计算方法
		TextView jifen;
		TextView zhishu;
		TextView pinche;
		NoScrollGridView gridView;
	}

}
