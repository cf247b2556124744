package com.obbero.pinpin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.bean.PoiLocation;

/**
 * 输入框（AutoCompleteTextView）下拉的地点提示：每行一个地点的名称和地址。
 * <br>提示由调用者的 POI 搜索得出，过滤时不再筛选，原样显示；选中一行时输入框填地点名称。
 */
public class PromptAdapter extends DataAdapter<PoiLocation> implements Filterable {

	private Filter filter;

	public PromptAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflate.inflate(R.layout.listview_poilocationwindow, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PoiLocation poi = list.get(position);
		viewHolder.title.setText(poi.getTitle());
		viewHolder.address.setText(poi.getAddress());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// 提示已是搜索结果，全部显示
					FilterResults results = new FilterResults();
					results.values = list;
					results.count = list.size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					notifyDataSetChanged();
				}

				@Override
				public CharSequence convertResultToString(Object resultValue) {
					return ((PoiLocation) resultValue).getTitle();
				}
			};
		}
		return filter;
	}

	class ViewHolder {
		TextView title; // 地点名称
		TextView address; // 地址
	}

}
