/*
 * Fills a promotion ranking list with one row per user map. The constructor takes the shared
 * Volley queue for avatar loading, and refreshData replaces the list and redraws. getView reuses
 * rows through a ViewHolder tag and hides both reward labels. It then sets the name, rank, points,
 * carpool count, promotion index, fan count and avatar from the map.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.obbero.pinpin.R;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TuiGuangPaiHangAdapter extends BaseAdapter {

	private LayoutInflater inflate;

	private RequestQueue mQueue;

	private ArrayList<HashMap<String, String>> list;

	public TuiGuangPaiHangAdapter(Context context) {
		super();
		inflate = LayoutInflater.from(context);

		list = new ArrayList<HashMap<String, String>>();
		mQueue = GlobalVariables.getRequestQueue(context);

	}

	/**
	 * Takes the caller's list as is; a null argument keeps the current rows but still notifies the
	 * view.
	 */
	public void refreshData(ArrayList list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflate
					.inflate(R.layout.item_tg_paihang, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.paiming = (TextView) convertView
					.findViewById(R.id.tv_paiming);
			viewHolder.jifen = (TextView) convertView
					.findViewById(R.id.tv_jifen);
			viewHolder.jiangli1 = (TextView) convertView
					.findViewById(R.id.tv_jiangli1);
			viewHolder.jiangli2 = (TextView) convertView
					.findViewById(R.id.tv_jiangli2);

			viewHolder.cishu = (TextView) convertView
					.findViewById(R.id.tv_cishu_count);

			viewHolder.zhishu = (TextView) convertView
					.findViewById(R.id.tv_zhishu_count);

			viewHolder.renshu = (TextView) convertView
					.findViewById(R.id.tv_fans_count);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//默认不显示奖励
		viewHolder.jiangli1.setVisibility(View.GONE);
		// The rewards are reset on every bind because the row may be a recycled view; nothing
		// below turns them back on.
		viewHolder.jiangli2.setVisibility(View.GONE);
		HashMap<String, String> obj = (HashMap<String, String>) list
				.get(position);

		viewHolder.name.setText(obj.get("name"));

		// A ranking value from the map wins; otherwise the raw position is used, so the first row
		// reads 排名0 rather than 排名1.
		if (obj.containsKey("ranking")) {
			viewHolder.paiming.setText("排名" + obj.get("ranking"));
		} else {
			viewHolder.paiming.setText("排名" + String.valueOf(position));
		}

		// String concatenation renders a missing value as the text null; for example, a map
		// without carNumber shows null次.
		viewHolder.jifen.setText("积分" + obj.get("integral"));
		viewHolder.cishu.setText(obj.get("carNumber") + "次");// 拼车次数
		viewHolder.zhishu.setText(obj.get("generalize"));//推广指数
		viewHolder.renshu.setText(obj.get("fans") + "人");// 粉丝数

		// Clearing the image when there is no logo keeps a recycled row from showing the previous
		// user's avatar.
		if (!StringUtil.isEmpty(obj.get("logo"))) {
			AnsynHttpRequest.readBitmapViaVolley(obj.get("logo"),
					viewHolder.iv, mQueue);

		} else {
			viewHolder.iv.setImageDrawable(null);
		}

		return convertView;
	}

	class ViewHolder {
		TextView name; //姓名
		TextView paiming;//排名
		TextView jifen;//积分
		TextView jiangli1;//奖励1
		TextView jiangli2;//奖励2
		TextView cishu;
		TextView zhishu;
		TextView renshu;
		ImageView iv;

	}

}
