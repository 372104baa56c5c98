/*
 * Builds a ListView with a collapsible header row at position 0 and a "load more" footer row at
 * the end. onTouchEvent follows drags. Pulling down at the top grows the header, and releasing
 * past its natural height starts a refresh. Dragging up while the footer is visible builds up
 * distance, and releasing past 50dp starts a load, as does tapping the footer. The refreshing and
 * loading flags keep each callback from firing twice. The owner clears them through stopRefresh,
 * stopLoadMore or setHasMore.
 */
package com.telbetro.mobile.haodaijia.dds.widget.mlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 第0行是下拉刷新的头部，最后一行是“查看更多”的底部。
 */
public class XListView extends ListView implements View.OnClickListener {

	private XListViewListener listener;

	private final LinearLayout headerContent;
	private final TextView headerHint;
	private final TextView headerTime;
	/**
	 * This is the header's natural measured height. It is the release threshold for a refresh and
	 * the height the header is held at while refreshing.
	 */
	private final int headerContentHeight;
	private final TextView footerView;
	private final int pullLoadDistance;

	private boolean refreshing = false;
	private boolean loading = false;
	private boolean pullLoadEnable = false;
	/**
	 * -1 marks "no previous position", so a MOVE that arrives without a DOWN starts with a zero
	 * delta.
	 */
	private float lastY = -1;
	private float pullUpDistance;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (10 * density);
		pullLoadDistance = (int) (50 * density);

		// 头部：提示文字和最后刷新时间，高度随下拉改变
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(0, padding, 0, padding);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		// The header is measured unconstrained before layout to learn its natural height. Its own
		// height is then set to 0 so it starts hidden.
		headerContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerContentHeight = headerContent.getMeasuredHeight();
		LinearLayout header = new LinearLayout(context);
		header.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		// 底部：点击加载更多
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, padding, 0, padding);
		footerView.setText("查看更多");
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(this);
		LinearLayout footer = new LinearLayout(context);
		footer.addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最后更新：" + time);
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	/**
	 * 加载完成，底部恢复为“查看更多”
	 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerView.setText("查看更多");
		}
	}

	/**
	 * 有更多数据时显示底部并允许加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		loading = false;
		footerView.setText("查看更多");
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setHasMore(boolean hasMore) {
		setPullLoadEnable(hasMore);
	}

	/**
	 * 底部显示“正在加载...”，直到 stopLoadMore 或 setHasMore
	 */
	public void showLoading() {
		loading = true;
		footerView.setText("正在加载...");
		footerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading) {
			loading = true;
			footerView.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private int getHeaderHeight() {
		// The header's visible height is its layout height, which starts at 0 and is changed only
		// through setHeaderHeight.
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Heights are clamped at 0, so pushing the header back up never gives a negative height.
		headerContent.getLayoutParams().height = Math.max(0, height);
		headerContent.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulling acts only while the header row is on screen. It also keeps acting once the
			// header is open, so dragging back up shrinks it before the list scrolls.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderHeight((int) (getHeaderHeight() + deltaY / 1.8f));
				if (!refreshing) {
					headerHint.setText(getHeaderHeight() > headerContentHeight ? "松开刷新" : "下拉刷新");
				}
				// This keeps the list pinned at its first row while the header grows.
				setSelection(0);
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// deltaY is negative for upward drags, so subtracting it adds the upward distance.
				// getCount includes the header and footer, so this checks that the footer row is
				// visible.
				pullUpDistance -= deltaY;
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture and decides whether to
			// refresh, load, or just snap the header.
			lastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				// A refresh starts only if the header was pulled beyond its natural height and no
				// refresh is already running.
				if (!refreshing && getHeaderHeight() > headerContentHeight) {
					refreshing = true;
					headerHint.setText("正在刷新...");
					if (listener != null) {
						listener.onRefresh();
					}
				}
				// While refreshing, the header stays open at its natural height; otherwise it
				// collapses to 0.
				setHeaderHeight(refreshing ? headerContentHeight : 0);
			} else if (pullUpDistance > pullLoadDistance) {
				// For example, at density 2 the threshold is 100px of upward drag while the footer
				// is visible. startLoadMore still requires load-more to be enabled and not already
				// loading.
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
