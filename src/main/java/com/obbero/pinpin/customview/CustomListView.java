/*
 * A ListView that handles pull-to-refresh in onTouchEvent and load-more from scroll callbacks. A
 * pull that starts while row 0 is visible moves headState through DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING, and changeHeaderViewByState redraws the header for each
 * state. The caller ends a refresh with onRefreshComplete. Load-more goes through startLoadMore,
 * guarded by isLoadingMore, and the caller ends it with onLoadMoreComplete or onLoadMorNodata.
 * onScroll records the first and last visible positions that both paths read.
 */
package com.obbero.pinpin.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbero.pinpin.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的列表。
 * <br>列表头（layout head）总是第 0 行，所以调用者的 position 要减 1；平时它用负的 paddingTop 藏起来。
 * <br>列表尾（layout listfooter_more）在 setCanLoadMore(true) 时加上；滚动到最后一行停下或点击列表尾时加载更多。
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多监听 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	// 下拉的距离与列表头露出的距离之比
	private static final int RATIO = 3;

	// 列表头的状态
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	// 列表头
	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Measured once in init. The header is hidden by a paddingTop of minus this value and is
	 * revealed as paddingTop rises toward 0.
	 */
	private int headContentHeight;
	private int headState = DONE;
	// 本次触摸是否从列表顶部开始记录了下拉
	private boolean isRecored;
	/**
	 * Finger Y when recording began; the pull distance is measured from here.
	 */
	private int startY;

	// 列表尾
	private View footerView;
	private TextView loadMoreView;
	private TextView noDataView;
	private ProgressBar footerProgressBar;
	/**
	 * Blocks a second load while one runs; only onLoadMoreComplete and onLoadMorNodata clear it.
	 */
	private boolean isLoadingMore;
	/**
	 * Set by onLoadMorNodata; it stops loading on scroll but not on a footer click.
	 */
	private boolean isNoData;

	private boolean canRefresh;
	private boolean canLoadMore;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	/**
	 * Both come from onScroll and are adapter positions that include the header; firstItemIndex 0
	 * means the header row is the first visible, which a pull requires.
	 */
	private int firstItemIndex;
	private int lastItemIndex;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		headView = (LinearLayout) inflater.inflate(R.layout.head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// 先量出列表头的高度，再用负的 paddingTop 把它藏起来
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added in the constructor, so it is in place before any adapter is set and always holds
		// position 0; false makes it unselectable.
		addHeaderView(headView, null, false);

		footerView = inflater.inflate(R.layout.listfooter_more, this, false);
		loadMoreView = (TextView) footerView.findViewById(R.id.load_more);
		noDataView = (TextView) footerView.findViewById(R.id.load_more_nodata);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		// A footer click goes through the same guards as scroll loading, and it still works in the
		// no-data state.
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		setOnScrollListener(this);
	}

	/**
	 * 是否支持下拉刷新
	 */
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/**
	 * 是否支持加载更多；支持时列表底部显示“加载更多”
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		// The footer count guards against adding footerView twice or removing it when absent; this
		// view only ever adds that one footer.
		if (canLoadMore && getFooterViewsCount() == 0) {
			addFooterView(footerView, null, false);
		} else if (!canLoadMore && getFooterViewsCount() > 0) {
			removeFooterView(footerView);
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * 刷新结束：收起列表头，记下更新时间
	 */
	public void onRefreshComplete() {
		headState = DONE;
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		// The DONE case puts the negative padding back, which hides the header again.
		changeHeaderViewByState();
	}

	/**
	 * 加载更多结束：列表尾回到“加载更多”
	 */
	public void onLoadMoreComplete() {
		isLoadingMore = false;
		// Clearing isNoData lets scrolling to the bottom trigger loads again.
		isNoData = false;
		footerProgressBar.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		loadMoreView.setVisibility(View.VISIBLE);
		loadMoreView.setText("加载更多");
	}

	/**
	 * 没有数据：列表尾显示“暂无数据”，滚动到底不再自动加载（点击列表尾仍可再试）
	 */
	public void onLoadMorNodata() {
		isLoadingMore = false;
		isNoData = true;
		footerProgressBar.setVisibility(View.GONE);
		loadMoreView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
	}

	private void startLoadMore() {
		// Returns silently when load-more is off, already running or has no listener, and the
		// footer is left unchanged.
		if (!canLoadMore || isLoadingMore || loadMoreListener == null) {
			return;
		}
		isLoadingMore = true;
		noDataView.setVisibility(View.GONE);
		loadMoreView.setVisibility(View.VISIBLE);
		loadMoreView.setText("正在加载...");
		footerProgressBar.setVisibility(View.VISIBLE);
		// Runs synchronously after the footer shows loading. Until onLoadMoreComplete or
		// onLoadMorNodata is called, isLoadingMore stays true and every further load is refused.
		loadMoreListener.onLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		// Last visible adapter position, including header and footer; first 5 with 8 visible gives
		// 12.
		lastItemIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在最后一行时加载更多
		if (scrollState == SCROLL_STATE_IDLE && !isNoData && getCount() > 0
				&& lastItemIndex == getCount() - 1) {
			// getCount includes the header and footer, so the last row is the footer when it is
			// present; 20 data rows plus both give count 22, and loading fires when index 21 is
			// visible at rest.
			startLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canRefresh) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a press made while the header row is first visible starts recording here.
				if (firstItemIndex == 0) {
					isRecored = true;
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) ev.getY();
				// Covers a drag that began mid-list and scrolled up to the top; recording starts
				// from the point where the top was reached.
				if (!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (isRecored && headState != REFRESHING) {
					// With a 90 px header, a finger 300 px below startY gives pull 100 (the drag
					// divided by RATIO 3). That is at least 90, so the state becomes
					// RELEASE_TO_REFRESH and paddingTop becomes 10.
					int pull = (tempY - startY) / RATIO;
					// Dragging back to or above the start point hides the header again.
					if (pull <= 0) {
						if (headState != DONE) {
							headState = DONE;
							changeHeaderViewByState();
						}
					} else {
						// Keeps the list pinned to the top while the header is pulled open.
						setSelection(0);
						headState = pull >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						changeHeaderViewByState();
						// Runs after changeHeaderViewByState, whose pull and release cases leave
						// the padding alone, so the drag distance sets it.
						headView.setPadding(0, pull - headContentHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a release past the threshold refreshes. Without a listener the header
				// closes immediately, and a short pull simply retracts.
				if (headState == RELEASE_TO_REFRESH) {
					headState = REFRESHING;
					changeHeaderViewByState();
					if (refreshListener != null) {
						refreshListener.onRefresh();
					} else {
						onRefreshComplete();
					}
				} else if (headState == PULL_TO_REFRESH) {
					headState = DONE;
					changeHeaderViewByState();
				}
				// The next gesture has to qualify from the top again.
				isRecored = false;
				break;
			}
		}
		// The parent always handles the event too, so normal scrolling and clicks continue
		// alongside the pull logic.
		return super.onTouchEvent(ev);
	}

	/**
	 * 按状态更新列表头
	 */
	private void changeHeaderViewByState() {
		switch (headState) {
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			// The arrow turns 180 degrees once releasing will refresh, and back to 0 otherwise.
			arrowImageView.setRotation(180);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			// Padding 0 shows the header at full height while refreshing.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			headProgressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		}
	}
}
