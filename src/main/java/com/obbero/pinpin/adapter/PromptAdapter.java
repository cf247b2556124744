/*
 * Feeds an AutoCompleteTextView a filter that never narrows the inherited list, so the dropdown
 * shows exactly the rows the caller put into that list.
 */
package com.obbero.pinpin.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.obbero.pinpin.bean.PoiLocation;

/**
 * 输入框（AutoCompleteTextView）下拉的地点提示：每行一个地点的名称和地址。
 * <br>提示由调用者的 POI 搜索得出，过滤时不再筛选，原样显示；选中一行时输入框填地点名称。
 */
public class PromptAdapter extends HistroyAdapter implements Filterable {

	private Filter filter;

	public PromptAdapter(Context context) {
		super(context);
	}

	@Override
	public Filter getFilter() {
		// The filter is built once, on first request, and reused for every later call.
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// 提示已是搜索结果，全部显示
					FilterResults results = new FilterResults();
					// The typed constraint is ignored, and the results point at the same list
					// object.
					results.values = list;
					results.count = list.size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Results are not copied anywhere; the adapter only redraws from list.
					notifyDataSetChanged();
				}

				@Override
				public CharSequence convertResultToString(Object resultValue) {
					// Every picked item must be a PoiLocation, or this cast throws
					// ClassCastException.
					return ((PoiLocation) resultValue).getTitle();
				}
			};
		}
		return filter;
	}

}
