/*
 * Shows the evaluations the user has received. A header with a rank icon, rank value, evaluator
 * count and a single-row tag grid sits above a paged list of evaluation entries. initView fires
 * two asynchronous requests, one for the statistics and one for the first list page. Both share
 * one callback, which tells them apart by the method tag passed with each request. Load-more
 * repeats the list request with the page counter logoCONDUCT, which advances only after a list
 * response with encoding 10000.
 */
package com.obbero.pinpin.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.AppraiseAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的评价 - 已评价
 */
public class AppraiseFragment extends BaseFragment {

	private CustomListView listviewtitle;

	private AppraiseAdapter adapter;

	private GridViewAdapter adapterGridView;

	private View header;

	private HeaderAdapter headerAdapter;

	private FragmentActivity context;

	/**
	 * Accumulates every list page received; the adapter is refreshed with the whole list each
	 * time.
	 */
	private ArrayList<Map<String, String>> Evaluatel = new ArrayList<Map<String, String>>();

	/**
	 * Tag statistics behind the header grid; the statistics response replaces this list wholesale.
	 */
	private ArrayList<Map<String, String>> cityList = new ArrayList<Map<String, String>>();

	private GridView gridView;

	private TextView tv_rank;

	private TextView tv_count;

	private ImageView iv_rank;

	@Override
	public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.viewpage_header, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		context = getActivity();
		listviewtitle = (CustomListView) view.findViewById(R.id.listview);
		header = LayoutInflater.from(context).inflate(
				R.layout.layout_have_appraise, null);

		iv_rank = (ImageView) header.findViewById(R.id.iv_dengji);
		tv_rank = (TextView) header.findViewById(R.id.tv_appraise_dengji);
		tv_count = (TextView) header.findViewById(R.id.tv_appraise_count);
		gridView = (GridView) header.findViewById(R.id.grid);

		// Added as a non-selectable header before the adapter is set, so the statistics scroll
		// together with the list.
		listviewtitle.addHeaderView(header, null, false);
		listviewtitle.setDivider(getResources().getDrawable(
				R.color.light_white));
		listviewtitle.setDividerHeight(Utils.dip2px(getActivity(), 0));
		listviewtitle.setFooterDividersEnabled(false);
		listviewtitle.setCanRefresh(false);
		listviewtitle.setCanLoadMore(true);
		listviewtitle
				.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						evaluationInterface(
								"https://www.carpool-service.example:8080/v1/index.php?r=default/person/getCommentList",
								application.getUid(), application.getToken(),
								logoCONDUCT);
					}
				});
		// This first call runs with an empty cityList, giving a zero-width grid until the
		// statistics response calls it again.
		setGridView();

		adapter = new AppraiseAdapter(getActivity());

		listviewtitle.setAdapter(adapter);

		appraiseNumberInterface("https://www.carpool-service.example:8080/v1/index.php?r=default/person/getCommentStat",
				application.getUid(), application.getToken());

		evaluationInterface("https://www.carpool-service.example:8080/v1/index.php?r=default/person/getCommentList",
				application.getUid(), application.getToken(), logoCONDUCT);
	}

	/**
	 * Sizes the grid so every tag fits in one row: each column is 100 dp plus 4 dp of room. For
	 * example, 3 tags at density 2.0 give a 624 px wide grid with 200 px columns. A new adapter is
	 * made on each call because cityList may now be a different list object from the one the old
	 * adapter holds.
	 */
	private void setGridView() {
		int size = cityList.size();
		int length = 100;
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(5);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
		adapterGridView = new GridViewAdapter(getActivity(), cityList);
		gridView.setAdapter(adapterGridView);
	}

	ObserverCallBack callback = new ObserverCallBack() {

		@Override
		public void back(String data,  int encoding, int method,
				Object userTag) {
			// Both request types show the wait dialog, so it is dismissed before branching on the
			// method tag.
			dismissDialog();
			switch (method) {
			case 10145:
				switch (encoding) {
				case 10000:
					Bundle bundle = ParserUtil.evaluationNumberJSON(data);
					cityList = (ArrayList<Map<String, String>>) bundle
							.getSerializable("list");
					// Without a rank the value stays 0.0. The chain takes the first test that
					// passes, so a rank below 1 gives icon 0 and each whole-number band picks the
					// next icon. For example, 2.5 fails the first two tests and matches 1 < 2.5 <
					// 3, giving icon 2, and exactly 2.0 also gives icon 2. A rank of 6 or more
					// sets no icon.
					double rank = 0.0;
					if(bundle.getString("rank")!=null){
						rank = Double.parseDouble(bundle.getString("rank"));
					}
						
					if(rank<1.0){
						iv_rank.setBackgroundResource(R.drawable.icon_appraise_0);
					}else if (rank > 0.0 &&  rank < 2.0) {
						iv_rank.setBackgroundResource(R.drawable.icon_appraise_1);
					} else if (rank > 1.0 && rank< 3.0) {
						iv_rank.setBackgroundResource(R.drawable.icon_appraise_2);
					} else if (rank > 2.0  && rank < 4.0) {
						iv_rank.setBackgroundResource(R.drawable.icon_appraise_3);
					} else if (rank > 3.0 && rank < 5.0) {
						iv_rank.setBackgroundResource(R.drawable.icon_appraise_4);
					} else if (rank > 4.0  && rank < 6.0) {
						iv_rank.setBackgroundResource(R.drawable.icon_appraise_5);
					} 
					tv_rank.setText(rank + "");
					tv_count.setText("共" + bundle.getString("count") + "人评价");
					setGridView();
					break;
				default:
					break;
				}
				break;
			case 10141:
				switch (encoding) {
				case 10000:
					// Advanced only on this encoding, so the next load-more asks for the following
					// page; 40001 only calls onLoadMoreComplete, and other encodings do nothing.
					logoCONDUCT = logoCONDUCT + 1;
					Bundle bundleDetail = ParserUtil.evaluationJSON(data);
					ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) bundleDetail
							.getSerializable("list");
					Evaluatel.addAll(list);
					adapter.refreshMYData(Evaluatel);
					listviewtitle.onLoadMoreComplete();
					break;
				case 40001:
					listviewtitle.onLoadMoreComplete();
					break;
				}
				break;
			}
		}
	};

	/**
	 * Next list page to request; it starts at 1 for the first call from initView.
	 */
	private int logoCONDUCT = 1;

	private void appraiseNumberInterface(String url, String uid, String token) {
		showWaitDialog();
		// uid and token are appended with a leading & because the URL already carries its own
		// query string.
		url += "&uid=" + uid + "&token=" + token;
		AnsynHttpRequest.requestGetOrPost(2, context, url,
				null, callback, GlobalVariables.getRequestQueue(context),
				10145, null);
	}

	private void evaluationInterface(String url, String uid, String token,
			int page) {
		showWaitDialog();
		// Same as the statistics request plus the page number, tagged 10141 so the callback routes
		// the response to the list branch.
		url += "&uid=" + uid + "&token=" + token + "&page=" + page;
		AnsynHttpRequest.requestGetOrPost(2, context, url,
				null, callback, GlobalVariables.getRequestQueue(context),
				10141, null);
	}

	public class CityItem {
		private String Name;

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}
	}

	public class GridViewAdapter extends BaseAdapter {

		ArrayList<Map<String, String>> list;
		Context context;

		public GridViewAdapter(Context _context,
				ArrayList<Map<String, String>> _list) {
			this.list = _list;
			this.context = _context;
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
			// Each cell shows tag_name with its times count in brackets, so name A and times 3
			// give "A(3)"; a fresh view is inflated on every call.
			View view = LayoutInflater.from(context).inflate(
					R.layout.list_item_biaoqiang_gallery, null);
			TextView tvCity = (TextView) view.findViewById(R.id.tvCity);
			String name = list.get(position).get("tag_name");
			String times = list.get(position).get("times");
			tvCity.setText(name + "(" + times + ")");
			return view;
		}

	}

}
