/*
 * RecyclerView that wraps any adapter in WrapperAdapter, which places header rows first, then the
 * inner items, then one XFooterView footer row. When scrolling stops at the bottom, it shows the
 * footer in state 2, sets loadingMore and calls onLoadMore. The caller ends the load with
 * loadComplete, which hides the footer and allows the next load, or marks the end with
 * showNoMoreData. A run posted from init sets up AnimRFGridLayoutManager so that the headers and
 * the footer span all columns, then hides the footer.
 */
package com.allerex.quicktouch.inland.ui.lmview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.allerex.quicktouch.inland.ui.XFooterView;

import java.util.ArrayList;

/**
 * RecycleView，用于显示上拉加载更多
 */
public class AnimRFRecyclerView extends RecyclerView implements Runnable {
    /**
     * True from the moment onLoadMore is called until loadComplete runs; while it is set, a second
     * load cannot start.
     */
    private boolean loadingMore = false;
    private XFooterView footerView;//加载更多布局
    private Context context;

    //是否触摸到RecyclerView
    private boolean touching;

    /** 加载数据的Listener */
    private OnLoadMoreListener loadDataListener;

    /**
     * Lets run and the span lookup reach the header count and total size; it is null until
     * setAdapter runs.
     */
    RecyclerView.Adapter wrapperAdapter;//包裹Adapter

    public AnimRFRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public AnimRFRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimRFRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    LayoutListener layoutListener = new LayoutListener() {
    };

    @SuppressLint("NewApi")
    private void init(Context context) {
        this.context = context;
        // Turns off over-scroll effects on API 9 and later, the first level that has
        // setOverScrollMode.
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }

        footerView = new XFooterView(context);
        // Posting run defers the grid setup until after construction, so a layout manager and
        // adapter set right after creating the view are in place when it runs.
        post(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * 设置加载更多记录监听
     */
    public void setLoadDataListener(OnLoadMoreListener l) {
        loadDataListener = l;
    }

    /**
     * 加载完成
     */
    public final void loadComplete() {
        // Ends a load: allows the next one, resets the footer to state 0 and hides it.
        loadingMore = false;
        footerView.setState(0);
        if (footerView.isShown())
            footerView.setVisibility(GONE);
    }

    /**
     * 显示无更多数据
     */
    public final void showNoMoreData() {
        // loadingMore is not cleared here, so if this ends a load, no new load starts until
        // loadComplete is called.
        if (!footerView.isShown())
            footerView.setVisibility(VISIBLE);
        footerView.setState(3);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Every adapter, even null, is wrapped, so the positions the RecyclerView sees are shifted
        // by the header count and end with one footer row.
        WrapperAdapter wapperAdapter = new WrapperAdapter(footerView, adapter);
        super.setAdapter(wapperAdapter);
        wrapperAdapter = wapperAdapter;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
    }

    @Override
    public void run() {
            LayoutManager lm = getLayoutManager();
        if (lm instanceof AnimRFGridLayoutManager){
            final AnimRFGridLayoutManager manager = ((AnimRFGridLayoutManager) lm);
            manager.layoutListener = layoutListener;
            // Headers and the last position, which is the footer, take all columns, and every
            // other item takes one; e.g. no headers and 10 items give 11 positions, so position 10
            // gets getSpanCount() and positions 0–9 get 1.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spancount = 1;
                    boolean headView = (position >= 0) && (position < ((WrapperAdapter)wrapperAdapter).headerViews.size());
                    boolean footView = (position < ((WrapperAdapter) wrapperAdapter).getItemCount())&& (position >= ((WrapperAdapter) wrapperAdapter).getItemCount() - 1);
                    if (headView || footView) {
                        spancount = manager.getSpanCount();
                    }
                    return spancount;
                }
            });
            requestLayout();
        }
        if (wrapperAdapter != null)
            footerView.setVisibility(GONE);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // Loading is tried only when scrolling stops, a listener is set and no load is running.
        if (state == RecyclerView.SCROLL_STATE_IDLE && loadDataListener != null) {//滚动停止
            // 判断是否滚动到底部
            if (!loadingMore){
                if (isSlideToBottom()) {
                    if (!footerView.isShown())
                        footerView.setVisibility(VISIBLE);
                    loadingMore = true;
                    footerView.setState(2);
                    loadDataListener.onLoadMore();//回调获取分页数据
                }
            }
        }
    }

    private boolean isSlideToBottom() {
        boolean b = false;
        LayoutManager lm = getLayoutManager();
        int lastVisibleItemPosition = 0;
        // Only AnimRFGridLayoutManager reports a last visible position here; with any other
        // manager the value stays 0, and the bottom is never detected.
        if (lm instanceof AnimRFGridLayoutManager) {
            AnimRFGridLayoutManager gridLManager = (AnimRFGridLayoutManager) lm;
            lastVisibleItemPosition = gridLManager.findLastVisibleItemPosition();
        }

        // 滚动到最后一条再加载更多
        if (lastVisibleItemPosition > 6) {
            // Positions 0–6 alone never trigger loading; past that, seeing the final position, the
            // footer, counts as the bottom. E.g. 20 items plus the footer give 21 positions, so
            // making position 20 visible triggers a load.
            if (lm != null && lm.getChildCount() > 0 && lastVisibleItemPosition >= lm.getItemCount() - 1) {
                b = true;
            }
        }

        return b;
    }

    /**
     * 内部包裹适配器
     *
     */
    final class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Header views appear in list order; nextHeader hands them out one per header holder
         * created.
         */
        ArrayList<View> headerViews = new ArrayList<>();
        private int nextHeader = 0;
        private RecyclerView.Adapter innerAdapter;
        private XFooterView footerView;

        public WrapperAdapter(XFooterView footerView, RecyclerView.Adapter adapter) {
            this.innerAdapter = adapter;
            this.footerView = footerView;
            // The inner adapter's changes are passed on, moved past the headers.
            if (adapter != null) adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override public void onChanged() { notifyDataSetChanged(); }
                @Override public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(start + headerViews.size(), count); }
                @Override public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start + headerViews.size(), count); }
                @Override public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start + headerViews.size(), count); }
                // A moved range is reported as one move of its first position.
                @Override public void onItemRangeMoved(int from, int to, int count) { notifyItemMoved(from + headerViews.size(), to + headerViews.size()); }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // View types -1 and -2 are reserved for headers and the footer, so the inner adapter
            // must not use them.
            if (viewType == -1) { // header适配
                holder = new FixedViewHolder(headerViews.get(nextHeader++));
            } else if (viewType == -2) { // FOOT适配
                // Full-span params take effect only under StaggeredGridLayoutManager; grid
                // spanning comes from the lookup set in run.
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setFullSpan(true);// 占据全部空间，适用于StaggeredGridLayoutManager
                footerView.setLayoutParams(lp);
                AnimRFRecyclerView.this.footerView.setVisibility(GONE);
                // 返回Holder
                holder = new FixedViewHolder(footerView);
            } else {
                holder = innerAdapter.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Headers and the footer are not bound; other positions are shifted back by the header
            // count before going to the inner adapter.
            int n = headerViews.size();
            if (position >= n) { // 计算偏移量
                int adjPosition = position - n;
                if (innerAdapter != null && adjPosition < innerAdapter.getItemCount()) {
                    innerAdapter.onBindViewHolder(holder, adjPosition);
                }
            }
        }

        @Override
        public int getItemCount() {
            int count = 0;
            try {
                if (innerAdapter != null) {
                    // One extra slot holds the footer, so it exists even when the inner adapter is
                    // null or empty.
                    count = headerViews.size() + 1 + innerAdapter.getItemCount();
                } else {
                    count = headerViews.size() + 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Starts as the footer type and is replaced for headers and inner items, so any
            // position past the inner items is treated as the footer.
            int viewType = -2; // footer ViewType
            int n = headerViews.size();
            if (position < n) { // header ViewType
                viewType = -1;
            } else {
                int adjPosition = position - n;
                if (innerAdapter != null && adjPosition < innerAdapter.getItemCount()) {
                    viewType = innerAdapter.getItemViewType(adjPosition);
                }
            }
            return viewType;
        }

        @Override
        public long getItemId(int position) {
            // Headers and the footer report -1.
            long id = -1;
            int n = headerViews.size();
            if (innerAdapter != null && position >= n) {
                int adjPosition = position - n;
                if (adjPosition < innerAdapter.getItemCount()) {
                    id = innerAdapter.getItemId(adjPosition);
                }
            }

            return id;
        }

        /**
         * ViewHolder for fixed Views(foot or header)
         */
        private final class FixedViewHolder extends RecyclerView.ViewHolder {
            public FixedViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * 加载更多的接口，RecyclerView滚动到底部时调用的接口
     *
     */
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // touching mirrors whether a finger is down; every event still goes on to the superclass.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                touching = false;
                break;

        }

        return super.onTouchEvent(e);
    }
}
