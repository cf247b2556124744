/*
 * Shows a pull-to-refresh, load-more list of wallet records fetched page by page from getUrl(),
 * which subclasses override to reuse the whole page for other record lists. Each request carries
 * its page number as the tag. The callback clears the list only for page 1, appends the returned
 * rows, and advances the next page only when rows arrived.
 */
package com.obbero.pinpin.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.TradeRecordsAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.HttpStaticApi;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.http.UrlConfig;
import com.obbero.pinpin.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 钱包明细：收入明细（付款明细、提现明细两页沿用本页，只换接口）
 */
public class AddUpOneFragment extends BaseFragment {

	private CustomListView listView;
	private TradeRecordsAdapter adapter;
	private ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
	/** 下一次要取的页码 **/
	private int page = 1;

	/**
	 * 本页的明细接口
	 */
	protected String getUrl() {
		// Parameters are appended with &, so the returned URL must already contain a query string.
		return UrlConfig.addUpDetailedOneInterface;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached across view re-creation. The else branch detaches it from
		// its previous parent, because a view that still has a parent cannot be added again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_activity_addup_fragment, null);
			listView = (CustomListView) rootView.findViewById(R.id.ptrlistview);
			adapter = new TradeRecordsAdapter(getActivity());
			listView.setAdapter(adapter);
			listView.setCanRefresh(true);
			listView.setCanLoadMore(true);
			listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Refresh restarts from page 1, and the callback then clears the old rows
					// before adding the new ones.
					page = 1;
					loadRecords();
				}
			});
			listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					loadRecords();
				}
			});
			showWaitDialog();
			loadRecords();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	private void loadRecords() {
		String url = getUrl() + "&uid=" + application.getUid() + "&token=" + application.getToken()
				+ "&page=" + page;
		AnsynHttpRequest.requestGetOrPost(2, getActivity(), url, null, callBack,
				GlobalVariables.getRequestQueue(getActivity()), HttpStaticApi.addUpDetailed_Http, page);
	}

	private ObserverCallBack callBack = new ObserverCallBack() {

		@Override
		public void back(String data, int status, int requestCode, Object tag) {
			dismissDialog();
			// Other request codes are ignored, and so are responses that arrive after the fragment
			// is detached, when getActivity() and getResources() would fail.
			if (requestCode != HttpStaticApi.addUpDetailed_Http || getActivity() == null) {
				return;
			}
			// The page this response answers is taken from the tag, not from the field, so it
			// still matches even if a refresh reset page in the meantime.
			int requestedPage = (Integer) tag;
			listView.onRefreshComplete();
			switch (status) {
			case HttpStaticApi.SUCCESS_HTTP:
				try {
					Bundle bundle = ParserUtil.parserApportion(data);
					if (bundle.getInt("state") == 1) {
						ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) bundle
								.getSerializable("list");
						if (requestedPage == 1) {
							records.clear();
						}
						if (list != null) {
							records.addAll(list);
						}
						adapter.refreshData(records);
						// Example: page 1 returns 10 rows, so page becomes 2. If page 2 then
						// returns none, the list shows no more data and page stays 2.
						if (list == null || list.isEmpty()) {
							listView.onLoadMorNodata();
						} else {
							page = requestedPage + 1;
							listView.onLoadMoreComplete();
						}
					} else {
						listView.onLoadMoreComplete();
						ToastUtil.makeShortText(getActivity(), bundle.getString("message"));
					}
				} catch (JSONException e) {
					listView.onLoadMoreComplete();
					e.printStackTrace();
				}
				break;
			case HttpStaticApi.FAILURE_HTTP:
				listView.onLoadMoreComplete();
				ToastUtil.makeShortText(getActivity(), getResources().getString(R.string.http_request_failed));
				break;
			}
		}
	};
}
