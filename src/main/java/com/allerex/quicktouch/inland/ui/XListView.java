/*
 * ListView that turns a drag past its last row into a pull-up gesture on a footer, and that can
 * also start loading on a tap or when scrolling stops at the end. The footer container is added
 * once in setAdapter. While the user drags up at the bottom, onTouchEvent grows the footer's
 * bottom margin. On release it either starts loading or springs the margin back through the
 * Scroller and computeScroll. The view registers itself as its own scroll listener to track the
 * item count, and it forwards each event to any listener set from outside.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 可上拉加载更多的ListView,支持底部加载更多的动画.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	// 滚动监听器
	private AbsListView.OnScrollListener scrollListener;

	/**
	 * -1 means there is no reference point yet; the first touch event after a reset seeds it
	 * again.
	 */
	private float lastY = -1; // save event y
	private Scroller scroller; // 用于回滚
	/**
	 * Copied from onScroll; the footer row counts as an item, so at the bottom the last visible
	 * position is totalItemCount - 1.
	 */
	private int totalItemCount;// 列表项的总数

	// -- footer view
	private XFooterView footerView;// 底部视图显示正在加载文字以及动画
	private LinearLayout footerContainer;// 底部视图的容器
	private boolean footerAdded = false;// 底部视图是否已经添加
	private boolean pullLoadEnabled = true;// 是否可上拉
	private boolean autoLoadEnabled = false;// 自动加载功能是否启用
	private boolean loading = false;// 是否正在加载

	// 上拉加载更多的回调
	private XListViewListener listener;

	// 底部视图动画状态标记
	private int bounceState;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Calls the super method directly because the override below only stores the caller's
		// listener; this is what routes scroll events here first.
		super.setOnScrollListener(this);

		footerView = new XFooterView(context);

		footerContainer = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
		params.gravity = Gravity.CENTER;
		footerContainer.addView(footerView, params);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added at most once, whether or not the adapter already has items. It is
		// added before super.setAdapter so the list sees it when the adapter is set.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerContainer);
		}
		super.setAdapter(adapter);
	}

	// 是否可以上拉加载
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		// Disabling collapses the footer: its inner view gets height 0, its bottom padding becomes
		// minus its height, and taps no longer start loading.
		if (!pullLoadEnabled) {
			footerView.setBottomMargin(0);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.footerView
					.getLayoutParams();
			lp.height = 0;
			footerView.footerView.setLayoutParams(lp);
			footerView.setPadding(0, 0, 0, footerView.getHeight() * -1);

			footerView.setOnClickListener(null);
		} else {
			// Enabling clears the loading flag, restores the footer to its wrapped size and state
			// 0, and lets a tap start loading.
			loading = false;
			footerView.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerView.footerView
					.getLayoutParams();
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			footerView.footerView.setLayoutParams(lp);
			footerView.setState(0);

			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoading();
				}
			});
		}
	}

	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnabled = enable;
	}

	public void setXListViewListener(XListViewListener l) {
		listener = l;
	}

	/**
	 * 开始加载
	 */
	private void startLoading() {
		// The loading guard sets state 2 only once per load; only enabling pull load again clears
		// the flag.
		if (!loading) {
			loading = true;
			footerView.setState(2);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Reacts only when the last row (the footer) is visible, and only while dragging up or
			// while the footer is already stretched.
			if (getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				// 已经到底部,而且deltaY<0则表示向上滚动，底边距应增加
				float offset = -deltaY / 1.8f;
				// The drag is damped by 1.8; e.g. a 90 px upward finger move gives deltaY = -90
				// and offset 50, so the margin grows by 50, and a margin above 50 switches the
				// footer to state 1.
				int newMargin = (int) offset + footerView.getBottomMargin();
				if (pullLoadEnabled && !loading) {
					if (newMargin > 50) {
						footerView.setState(1);
					} else {
						footerView.setState(0);
					}
				}
				footerView.setBottomMargin(newMargin);

			}
			break;
		// Any other action, including up and cancel, ends the drag: a margin above 50 starts
		// loading, and then the footer springs back.
		default:
			lastY = -1; // reset
			if (getLastVisiblePosition() == totalItemCount - 1) {
				if (pullLoadEnabled && footerView.getBottomMargin() > 50) {
					startLoading();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 重置底部视图状态
	 */
	private void resetFooterHeight() {
		int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
			bounceState = 1;// 底部视图处于自动回弹动画
			// Animates the margin from its current value to 0 over 400 ms; computeScroll applies
			// each step to the footer and keeps redrawing until the Scroller finishes.
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			if (bounceState != 0) {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		// Auto loading starts only once scrolling settles with the last item visible; getCount
		// includes the footer.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& autoLoadEnabled && isMeetLoadCondition()) {
			startLoading();// 开始加载
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

	}

	private boolean isMeetLoadCondition() {
		return getLastVisiblePosition() == getCount() - 1;
	}

	public interface XListViewListener {
	}
}
