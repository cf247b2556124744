// Stand-in for the AMap search SDK's PoiSearch (remote service: POI search). The search server can't be had; a map
// provider's place data is the host's, as the location fix is the device's, so a run gives the places through
// addPlace (nothing in the app adds any). A search answers (code 0), on the main looper, the places whose name
// contains the query's keyword, pageSize to a page, pages numbered from 0 as the app asks; no match, no places.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final List<PoiItem> places = new ArrayList<PoiItem>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private OnPoiSearchListener listener;

	/** A place a run gives; address is "province district street", the three parts the SDK hands apart. */
	public static void addPlace(String name, String address, double lat, double lng) {
		String[] part = address.split(" ", 3);
		PoiItem item = new PoiItem(String.valueOf(places.size()), new LatLonPoint(lat, lng), name, part[2]);
		item.setProvinceName(part[0]);
		item.setAdName(part[1]);
		places.add(item);
	}

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem place : places) {
			if (place.getTitle().contains(query.keyword)) {
				found.add(place);
			}
		}
		int from = Math.min(query.pageNum * query.pageSize, found.size());
		final ArrayList<PoiItem> page = new ArrayList<PoiItem>(found.subList(from, Math.min(from + query.pageSize, found.size())));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(query, page), 0);
				}
			}
		});
	}

	public static class Query {

		private final String keyword;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
