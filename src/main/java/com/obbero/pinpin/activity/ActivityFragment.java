/*
 * Shows a list of group activities under a paged banner of carousel images, and requests both from
 * the server while the view is built. Each response comes back through callBack, which turns its
 * request code and result code into a Message for handler. Handler parses the JSON and updates
 * list, pics and their adapters. The page and isReflush fields are shared by pull-to-refresh,
 * load-more and handler, which uses them to decide whether to replace or append rows and whether
 * to roll back a failed page. A self-rescheduling runnable moves the banner on every two seconds.
 */
package com.obbero.pinpin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.obbero.pinpin.R;
import com.obbero.pinpin.adapter.MsgAdapter;
import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.customview.CustomListView;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.ParserUtil;
import com.obbero.pinpin.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 
 * @说明 车务小组活动
 */
public class ActivityFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, CustomListView.OnLoadMoreListener,
		CustomListView.OnRefreshListener {
	/**
	 * Message codes passed from callBack to handler; they are distinct from the request codes
	 * 10021 and 10022 that tag the two server calls.
	 */
	protected static final int GROUP_ACTIVITY_LIST_SUCCESS = 10001;
	protected static final int GROUP_ACTIVITY_LIST_FAILURE = 10002;
	protected static final int GROUP_SHUFFLING_SUCCESS = 20001;
	protected static final int GROUP_SHUFFLING_FAILURE = 20002;
	private CustomListView listview;
	private ViewPager viewpagerHeader;
	private HeaderAdapter headerAdapter;
	private ArrayList<Map<String, String>> list;
	private ArrayList<Map<String, String>> shufflingList;
	private MsgAdapter adapterActivity;
	/**
	 * Next page number to request; starts at 1, is reset by onRefresh and is raised by onLoadMore.
	 */
	private int page = 1;
	/**
	 * True after a refresh, so handler replaces the rows; false after load-more, so handler
	 * appends them.
	 */
	private boolean isReflush = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.layout_activity_fragment, null);
		initView(view);
		setListener();
		return view;
	}

	/**
	 * 初始化布局
	 * 
	 * @param v
	 */
	private void initView(View v) {
		// Must be set before autoScroll starts at the end of this method, otherwise the first run
		// would stop the chain without rescheduling.
		isAutoScroll = true;
		listview = (CustomListView) v.findViewById(R.id.listview);
		viewpagerHeader = new ViewPager(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				Utils.dip2px(getActivity(), 150));
		viewpagerHeader.setLayoutParams(params);
		// pics must exist before HeaderAdapter is built, because the adapter keeps this same list
		// and refreshShuffling fills it later.
		pics = new ArrayList<String>();
		headerAdapter = new HeaderAdapter(getActivity(), pics);
		viewpagerHeader.setAdapter(headerAdapter);
		// 在ListView中加viewpager
		listview.addHeaderView(viewpagerHeader);
		// The adapter holds this list, so handler changes it in place and calls
		// notifyDataSetChanged instead of replacing it.
		list = new ArrayList<Map<String, String>>();
		adapterActivity = new MsgAdapter(getActivity(), list, 0);
		listview.setAdapter(adapterActivity);
		// Both requests start here, and each result fills its own list, so either may arrive
		// first.
		getShuffling();
		getActivityList(page);
		// 设置自动滚动
		autoScroll(viewpagerHeader);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		listview.setOnLoadListener(this);
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
	}

	/**
	 * 获取轮播uri
	 */
	private void getShuffling() {
		// The request code 10022 is what callBack uses to recognise this response as carousel
		// data.
		int method = 2;
		AnsynHttpRequest
				.requestGetOrPost(
						method,
						getActivity(),
						"https://app-server.example:8080/v1/index.php?r=default/person/shuffling",
						map, callBack, GlobalVariables
								.getRequestQueue(getActivity()),
						10022, null);
	}

	private void getActivityList(int page) {
		showWaitDialog();
		int method = 2;
		StringBuffer sb = new StringBuffer();
		sb.append(
				"https://app-server.example:8080/v1/index.php?r=default/group/activityList")
				.append("&").append("page=").append(page);
		AnsynHttpRequest.requestGetOrPost(method, getActivity(), sb.toString(),
				map, callBack, GlobalVariables.getRequestQueue(getActivity()),
				10021, null);
	}

	private ObserverCallBack callBack = new ObserverCallBack() {

		@Override
		public void back(String jsonStr, int method, int state, Object obj) {
			// Runs before the switch, so the wait dialog closes even for responses that match no
			// case.
			dismissDialog();
			Message msg = new Message();
			// state is matched against the request codes given to requestGetOrPost (10021 list,
			// 10022 carousel), and method against result codes (10000 success, 40001 failure); any
			// other combination sends no message.
			switch (state) {
			case 10021:
				switch (method) {
				case 10000:
					msg.what = GROUP_ACTIVITY_LIST_SUCCESS;
					msg.obj = jsonStr;
					handler.sendMessage(msg);
					break;
				case 40001:
					msg.what = GROUP_ACTIVITY_LIST_FAILURE;
					msg.obj = jsonStr;
					handler.sendMessage(msg);
					break;
				default:
					break;
				}
				break;
			case 10022:
				switch (method) {
				case 10000:
					msg.what = GROUP_SHUFFLING_SUCCESS;
					msg.obj = jsonStr;
					handler.sendMessage(msg);
					break;
				case 40001:
					msg.what = GROUP_SHUFFLING_FAILURE;
					msg.obj = jsonStr;
					handler.sendMessage(msg);
					break;

				default:
					break;
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every list and adapter update goes through this handler instead of running inside callBack.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = null;
			switch (msg.what) {
			case GROUP_ACTIVITY_LIST_SUCCESS:
				// The two completion calls run on success and on failure, so whichever gesture
				// started the request stops its indicator.
				listview.onLoadMoreComplete();
				listview.onRefreshComplete();
				try {
					bundle = ParserUtil.parserActivityList((String) msg.obj);
					if (bundle != null) {
						int state = bundle.getInt("state");
						// Only state 1 changes the rows; any other state leaves the list and page
						// as they were.
						if (state == 1) {
							if (isReflush) {
								list.clear();
								list.addAll((ArrayList<Map<String, String>>) bundle
										.getSerializable("list"));
							} else {
								list.addAll((ArrayList<Map<String, String>>) bundle
										.getSerializable("list"));
							}
							adapterActivity.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A load-more page that fails to parse is given back: if page 4 fails, page
					// returns to 3 and the next onLoadMore asks for 4 again. Refreshes stay at
					// page 1.
					if (!isReflush && page > 1) {
						page--;
					}
				}
				break;
			case GROUP_ACTIVITY_LIST_FAILURE:
				listview.onLoadMoreComplete();
				listview.onRefreshComplete();
				// Same rollback as a parse failure, so a failed load-more page is requested again
				// next time.
				if (!isReflush && page > 1) {
					page--;
				}
				break;
			case GROUP_SHUFFLING_SUCCESS:
				try {
					bundle = ParserUtil.parserShuffling((String) msg.obj);
					if (bundle != null) {
						int state = bundle.getInt("state");
						if (state == 1) {
							shufflingList = ((ArrayList<Map<String, String>>) bundle
									.getSerializable("list"));
							// An empty or missing list leaves the banner unchanged.
							if (shufflingList != null
									&& shufflingList.size() > 0) {
								refreshShuffling(shufflingList);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Carousel failures are ignored; the banner keeps whatever pages it had.
			case GROUP_SHUFFLING_FAILURE:
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
	}

	private List<String> pics;

	/**
	 * Appends each entry's "pic" value to pics, the list HeaderAdapter reads, then notifies so the
	 * pager picks up the new page count.
	 */
	protected void refreshShuffling(
			ArrayList<Map<String, String>> shufflingList2) {
		for (int i = 0; i < shufflingList2.size(); i++) {
			String pic = shufflingList2.get(i).get("pic");
			pics.add(pic);
		}
		headerAdapter.notifyDataSetChanged();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position is offset by 2 before indexing list, so position 2 opens the first
		// activity; rows lacking a title or id do nothing on click.
		Map<String, String> map = list.get(position - 2);
		if (map.containsKey("title") && map.containsKey("id")) {
			String title = map.get("title");
			String detailsId = map.get("id");
			Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
			intent.putExtra("action_key_title", title);
			// The id fills the %1$s slot of the details address, and the title is passed as the
			// browser's heading.
			intent.putExtra("action_key_url", String.format(
					"https://app-server.example:8080/v1/index.php?r=default/group/activityDetails&id=%1$s",
					detailsId));
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 with isReflush true makes handler clear the list before adding the
		// first page.
		isReflush = true;
		page = 1;
		getActivityList(page);
	}

	@Override
	public void onLoadMore() {
		isReflush = false;
		// page is raised before the request is sent; handler lowers it again if that page fails.
		page++;
		getActivityList(page);
	}

	/**
	 * 头部adapter
	 * 
	 */
	class HeaderAdapter extends PagerAdapter {

		/**
		 * Caches one ImageView per position, so a page that comes back into view reuses its view
		 * and its image request.
		 */
		public List<ImageView> mViews;
		private List<String> mPics;
		private ImageLoader mImageLoader;
		private Context context;

		public HeaderAdapter(Context context, List<String> pics) {
			this.context = context;
			mPics = pics;
			// Each adapter gets its own BitmapCache, so cached images last only as long as this
			// adapter.
			mImageLoader = new ImageLoader(
					GlobalVariables.getRequestQueue(getActivity()),
					new BitmapCache());
			mViews = new ArrayList<ImageView>();

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public int getCount() {
			// The page count follows pics, while the title and id come from shufflingList;
			// refreshShuffling fills pics from that same list.
			return mPics.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// A view is built only the first time its position is requested; later calls add the
			// cached view again.
			if (mViews.size() <= position || mViews.get(position) == null) {
				// title and id are read from shufflingList at the same index as the picture in
				// mPics, so the two lists must stay aligned.
				final Map<String, String> map = shufflingList.get(position);
				final String title = map.get("title");
				final String id = map.get("id");
				ImageView view = new ImageView(context);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(params);
				ImageLoader.ImageListener imageListener = ImageLoader
						.getImageListener(view, R.drawable.pictureloading,
								R.drawable.pictureloading);
				mImageLoader.get(mPics.get(position), imageListener);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								WebBrowserActivity.class);
						intent.putExtra("action_key_title",
								title);
						intent.putExtra("action_key_url",
								String.format(
										"https://app-server.example:8080/v1/index.php?r=default/group/shufflingDetails&id=%1$s",
										id));
						startActivity(intent);
					}
				});
				mViews.add(view);
			}
			((ViewPager) container).addView(mViews.get(position), 0);
			// Returning the view itself as the key lets isViewFromObject match pages by identity.
			return mViews.get(position);
		}

		/**
		 * 适配器判断是否把某个view添加到ViewPager的要判断其与传进instantiateItem方法中的view是否是同一个
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	public class BitmapCache implements ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// Budget of 10 MiB (10485760), counted in bytes by sizeOf below.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// A bitmap's size in bytes: 400 bytes per row times 100 rows counts 40,000
					// bytes against the budget.
					return value.getRowBytes() * value.getHeight();
				}

			};
		}

		@Override
		public Bitmap getBitmap(String url) {

			// Returning null means the image is not cached, and ImageLoader then fetches it from
			// the network.
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}

	/**
	 * Keeps the scroll chain running; once it is false, the next run neither moves the page nor
	 * schedules another run.
	 */
	private boolean isAutoScroll;

	/**
	 * ViewPager自动滑动
	 * 
	 * @param v
	 */
	private void autoScroll(final ViewPager v) {
		if (v != null) {
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isAutoScroll) {
						// The count is read again on every run, so the wrap point follows the
						// current number of pages.
						int childCount = v.getAdapter().getCount();
						// With zero or one page nothing moves, but the chain still reschedules.
						if (childCount > 1) {
							int item = v.getCurrentItem();
							// Moves on one page and wraps: with 3 pages, item 1 goes to 2 and item
							// 2 goes back to 0.
							if (++item + 1 > childCount) {
								item = 0;
							}
							v.setCurrentItem(item);
						}
						// The chain reschedules itself while isAutoScroll is true, so pages that
						// arrive later are still scrolled.
						autoScroll(v);
					}
				}
			}, 2000);
		}
	}
}
