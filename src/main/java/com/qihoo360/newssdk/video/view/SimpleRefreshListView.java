/*
 * Extends ListView with a pull-to-refresh header and a footer that asks for the next page as the
 * list nears its end. onInterceptTouchEvent records the press position, and onTouchEvent's move
 * handling drives headerState from IDLE to PULL to READY by growing the header's top padding with
 * the drag; on release, READY becomes REFRESHING and the refresh listener is called. The caller
 * must then call refreshFinish, which collapses the header again. Scroll callbacks reach this view
 * through an image-loader PauseOnScrollListener and start paging, and the caller must call
 * loadFinish before paging can fire again. Scroll-bar metrics are overridden to count each row as
 * 100 units.
 */
package com.qihoo360.newssdk.video.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.ui.common.CricleDrawable1;

/**
 * 下拉刷新和下一页监听ListView
 */
public class SimpleRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Receives every scroll callback before the paging checks run, because the view itself is the
     * list's only scroll listener.
     */
    public static interface OnInterceptScrollListener {
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        public void onScrollStateChanged(AbsListView view, int scrollState);
    }

    /**
     * Called once per paging trigger; loadingMore stays true until loadFinish, so no further call
     * happens before then.
     */
    public static interface OnLoadNextPageListener {
        public void onLoadNextPage();
    }

    /**
     * Called when the user releases a READY header or manualRefresh runs; the header spinner keeps
     * turning until refreshFinish.
     */
    public static interface OnRefreshListener {
        public void onRefresh();
    }

    private static final boolean debug = NewsSDK.isDebug();
    private static final int STATE_IDLE = 0; // 初始状态
    private static final int STATE_PULL = 1; // 下拉中，未达到刷新高度
    private static final int STATE_READY = 2; // 已达到刷新高度，松手即刷新
    private static final int STATE_REFRESHING = 3; // 刷新中
    private static final int STATE_DONE = 4; // 刷新完成
    /**
     * Values for loadFinish; any other value only clears the loading flag.
     */
    public static final int LOAD_SUCCESS = 1; // 请求下一页成功
    public static final int LOAD_FAIL = 2; // 请求下一页失败

    /**
     * When false, move events skip all header handling and go straight to the list.
     */
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    /** 是否正在请求下一页标志 */
    private boolean loadingMore = false;

    /**
     * Last state reported to onScrollStateChanged, returned by getScrollState.
     */
    private int scrollState;
    private ViewGroup headerView;
    private View footerView;
    private TextView headerTipText;
    private TextView footerTipText;
    private ImageView headerLoadingIcon;
    private ImageView footerProgressView;

    /** 下拉刷新回调接口 */
    private OnRefreshListener refreshListener;
    /** 自动加载下一页监听器 */
    private OnLoadNextPageListener loadNextPageListener;
    private OnInterceptScrollListener interceptScrollListener;

    private int headerState;

    /**
     * Measured natural header height; a padding equal to it exposes the whole header. Becomes 0
     * when pull refresh is disabled.
     */
    private int headerHeight;

    /**
     * Raw screen Y of the press, reset when a pull starts so the pull offset counts from that
     * point.
     */
    private float downY;

    /**
     * True from the refresh callback until refreshFinish; manualRefresh does nothing while it is
     * set.
     */
    private boolean refreshing;
    private float density;

    private float lastY;

    private float currentY;

    /**
     * Drag distance divided by half the density. With density 3, a 90 px drag gives 90 / 1.5 = 60
     * px of header padding.
     */
    private int pullOffset;
    /** 上次触发加载下一页时最后可见的位置 */
    private int lastLoadPosition;
    /** 无更多数据标志 */
    private boolean noMoreData = false;

    /**
     * Receives a pull height derived from the header padding and this view's top margin.
     */
    private CricleDrawable1 circleDrawable;
    /**
     * 36 dp of header padding kept by refreshFinishAndShowTip.
     */
    private int tipPaddingTop;
    /**
     * Pixel height of row 0, cached while row 0 is visible so the scroll range and offset stay
     * steady after it scrolls away.
     */
    private int firstChildHeight;



    /**
     * Each constructor ends in initView, so the header and footer exist before any other method
     * can run.
     */
    public SimpleRefreshListView(Context context) {
        super(context);
        initView();
    }

    public SimpleRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates and measures the header before it is added, so headerHeight is known when
     * onAttachedToWindow shifts the list up by it. The footer is built and added at once.
     */
    @SuppressLint("NewApi")
    private void initView() {
        density = DensityUtils.getDensity(getContext());
        tipPaddingTop = DensityUtils.dip2px(getContext(), 36.0F);
        // A throwaway ListView is passed as the parent without attaching, so the inflated root
        // gets list layout params.
        headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_layout_listview_header, new ListView(this.getContext()), false);
        headerLoadingIcon = (ImageView) headerView.findViewById(NewsSdkResources.IdRes.common_loading_icon);
        circleDrawable = (CricleDrawable1) headerView.findViewById(NewsSdkResources.IdRes.cricle_listview_refresh);
        headerTipText = (TextView) headerView.findViewById(NewsSdkResources.IdRes.tv_listview_refresh_tip);
        headerHeight = measureViewHeight(headerView);
        addHeaderView(headerView);
        initFooter();
        addFooterView(footerView);
        // Images load while the user scrolls slowly and pause during flings; the wrapper forwards
        // both callbacks back to this view.
        setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, this));
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // Raising the friction by half shortens flings on API 11 and above.
            setFriction(ViewConfiguration.getScrollFriction() * 1.5F);
        }
    }

    /**
     * Returns true without calling the list while the header is being dragged or collapsed, so the
     * list does not scroll at the same time. Any exception makes it return false.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean k = true;
        // Clears a negative scroll left by overscroll, so the header padding alone moves the
        // content.
        if (Build.VERSION.SDK_INT >= 14 && getScrollY() < 0) {
            setScrollY(0);
        }
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    int marginTop = getMarginTop();
                    switch (headerState) {
                        // A release short of the header height drops the pull and hides the header
                        // again.
                        case STATE_PULL:
                            headerState = STATE_IDLE;
                            updateHeaderText();
                            setHeaderPaddingTop(0);
                            break;
                        // The padding stays at headerHeight so the full header shows while
                        // refreshing. refreshing is set only when a listener exists.
                        case STATE_READY:
                            headerState = STATE_REFRESHING;
                            setHeaderPaddingTop(headerHeight);
                            updateHeaderText();
                            if (refreshListener != null) {
                                refreshing = true;
                                refreshListener.onRefresh();
                                headerLoadingIcon.startAnimation(createRotateAnimation());
                            }
                            break;
                        // Releasing after dragging a refreshing or finished header hides it and
                        // returns to IDLE, even before refreshFinish; the refreshing flag is left
                        // as it is.
                        case STATE_REFRESHING:
                        case STATE_DONE:
                            touchCancelled = false;
                            if (debug) {
                                new StringBuilder("action up:").append(marginTop).append(":").append(-headerHeight);
                            }
                            if (headerView.getPaddingTop() != 0) {
                                if (android.os.Build.VERSION.SDK_INT <= 10) {
                                    setHeaderPaddingTop(0);
                                } else {
                                    // ObjectAnimator calls setHeaderPaddingTop through the
                                    // property name, animating from headerHeight down to 0 over
                                    // 300 ms.
                                    ObjectAnimator.ofInt((Object) this, (String) "headerPaddingTop", (int[]) new int[] { headerHeight, 0 }).setDuration(300l)
                                            .start();
                                }
                            }
                            headerState = STATE_IDLE;
                            return k;
                        default:
                            break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!pullRefreshEnabled)
                        break;
                    lastY = currentY;
                    currentY = ev.getRawY();
                    float offset = currentY - downY;
                    // Cast to int truncates, so the padding moves in whole pixels.
                    pullOffset = (int) (offset / (density * 0.5));
                    int nowMarginTop = headerView.getPaddingTop();
                    if (debug) {
                        new StringBuilder("mNowY=").append(currentY).append(",mDownY=").append(downY).append(",distance=").append(offset)
                                .append(",mDensity = ").append(density).append(",dy= ").append(pullOffset).append(",marginTop=").append(nowMarginTop);
                    }
                    switch (headerState) {
                        case STATE_IDLE:
                            // A pull starts only when the list is at its very top and the finger
                            // moves down. With no children, getChildAt(0) is null, and the
                            // resulting exception is caught below, giving false.
                            if (nowMarginTop == 0 && offset > 0 && getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0) {
                                downY = ev.getRawY();
                                headerState = STATE_PULL;
                                updateHeaderText();
                            }
                            break;
                        case STATE_PULL:
                            // The check uses the padding from the previous move, so the state
                            // flips one move after the threshold. Example: headerHeight 150 and
                            // padding 150 turn the state to READY.
                            if (nowMarginTop >= headerHeight) {
                                headerState = STATE_READY;
                                updateHeaderText();
                            }
                            setHeaderPaddingTop(pullOffset);
                            return k;
                        case STATE_READY:
                            if (nowMarginTop < headerHeight) {
                                headerState = STATE_PULL;
                                updateHeaderText();
                            }
                            setHeaderPaddingTop(pullOffset);
                            return k;
                        case STATE_REFRESHING:
                        case STATE_DONE:
                            // The header starts fully shown, so the drag shifts it from
                            // headerHeight. Once the finger moves up more than headerHeight, the
                            // header is gone.
                            if (pullOffset >= -headerHeight) {
                                setHeaderPaddingTop(headerHeight + pullOffset);
                                return k;
                            }
                            if (!touchCancelled) {
                                // The event is replayed once as a press, so the list begins a
                                // normal scroll from here instead of jumping. touchCancelled keeps
                                // it from repeating until the next release.
                                ev.setAction(MotionEvent.ACTION_DOWN);
                                super.onTouchEvent(ev);
                                touchCancelled = true;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Presses, and moves the header does not consume, reach the normal list handling.
            k = super.onTouchEvent(ev);
        } catch (Exception e) {
            k = false;
        }
        return k;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (interceptScrollListener != null) {
            interceptScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Paging fires when exactly two rows lie past the last visible one. Example: first 10,
        // visible 6, total 18 gives 10 + 6 + 2 = 18, and lastLoadPosition becomes 16. The same
        // position cannot fire twice in a row.
        if (pullLoadEnabled && !loadingMore && !noMoreData) {
            // 当滑动到剩余2个ITEM的时候请求下一页
            if (firstVisibleItem + visibleItemCount + 2 == totalItemCount && totalItemCount != 0 && firstVisibleItem + visibleItemCount != lastLoadPosition) {
                // 设定最后显示的位置
                lastLoadPosition = firstVisibleItem + visibleItemCount;
                // 正在加载下一页
                loadingMore = true;
                // 依据当前的情况开始加载相关的数据
                startLoadNextPage();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (interceptScrollListener != null) {
            interceptScrollListener.onScrollStateChanged(view, scrollState);
        }
        this.scrollState = scrollState;
        if (pullLoadEnabled && !loadingMore && !noMoreData) {
            try {
                // Covers the case the exact-count check misses: scrolling stops with the footer as
                // the last visible row. Exceptions from the position lookup are ignored.
                if (footerView != null && scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getPositionForView(footerView)) {
                    // 正在加载下一页
                    loadingMore = true;
                    // 依据当前的情况开始加载相关的数据
                    startLoadNextPage();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // A negative top margin equal to headerHeight pulls the whole list up, so a header
            // with zero padding sits above the visible area. This is skipped in the layout editor.
            setMarginTop(-headerHeight);
            setHeaderPaddingTop(0);
        }
    }

    /**
     * Set once a drag on a refreshing header has been turned into a list scroll; cleared when that
     * gesture is released.
     */
    boolean touchCancelled = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean tag = false;
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Taken here because the list may intercept the press before onTouchEvent sees it,
                // and the move handling measures from this point.
                downY = ev.getRawY();
            }
            tag = super.onInterceptTouchEvent(ev);
        } catch (Throwable e) {
        }
        return tag;
    }

    /**
     * 下一页加载结束，失败时修正底部View
     * 
     * @param param
     *            加载结果
     */
    public void loadFinish(int param) {
        // Cleared first, so the scroll checks can start paging again.
        loadingMore = false;
        switch (param) {
            case LOAD_SUCCESS:
                break;
            case LOAD_FAIL:
                // 加载失败时设置画面修正的参数
                if (footerView != null && footerView.getParent() != null) {
                    // If the footer sits above the bottom edge minus its own height while the list
                    // is at its top, the content is short and the footer is hidden. Otherwise it
                    // is made visible.
                    if (footerView.getBottom() < (getBottom() - getPaddingBottom() - footerView.getHeight())
                            && getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= 0) {
                        hideFooter();
                    } else if (footerView.getVisibility() != View.VISIBLE) {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After 200 ms the list scrolls back by the footer height plus 2 px,
                            // moving the footer out of view so a later scroll to it can request
                            // the page again.
                            smoothScrollBy(-getFooterViewHeight() - 2, 200);
                        }
                    }, 200);
                }
                break;
        }

    }

    /**
     * 获得底部View的高度
     * 
     * @return 高度
     */
    public int getFooterViewHeight() {
        // Returns 0 before layout as well as when no footer exists.
        if (footerView == null)
            return 0;
        return footerView.getHeight();
    }

    /**
     * 设置下一页监听器
     */
    public void setOnLoadNextPageListener(OnLoadNextPageListener loadNextPageListener) {
        this.loadNextPageListener = loadNextPageListener;
    }

    /**
     * 设置拦截滚动事件监听器
     */
    public void setOnInterceptScrollListener(OnInterceptScrollListener onInterceptScrollListener) {
        this.interceptScrollListener = onInterceptScrollListener;
    }

    /**
     * 设置刷新监听器
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        // Undoes the INVISIBLE set by refreshFinishAndShowTip.
        headerView.setVisibility(View.VISIBLE);
        this.refreshListener = refreshListener;
    }

    /**
     * 刷新完毕
     */
    public void refreshFinish() {
        // Must follow onRefresh. Entering DONE stops the spinner through updateHeaderText.
        refreshing = false;
        headerState = STATE_DONE;
        updateHeaderText();
        Handler handler = new Handler(Looper.getMainLooper());
        if (Build.VERSION.SDK_INT >= 11) {
            // Posted to the main looper, so the caller may be on any thread. The header collapses
            // from its current padding only when forceHideHeader is set or the top margin equals
            // hiddenMarginTop; otherwise it stays in DONE until the next release.
            handler.postDelayed(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    if (forceHideHeader || getMarginTop() == hiddenMarginTop) {
                        ObjectAnimator.ofInt((Object) SimpleRefreshListView.this, (String) "headerPaddingTop", (int[]) new int[] { headerView.getPaddingTop(), 0 }).setDuration(300l)
                                .start();
                        headerState = STATE_IDLE;
                    }
                }
            }, 0);
        } else {
            // Below API 11 the padding is reset at once and headerState stays DONE.
            setHeaderPaddingTop(0);
            headerView.setVisibility(View.VISIBLE);
        }
    }

    boolean forceHideHeader = true;
    /**
     * Set by setHeaderHeight and compared with the current top margin in refreshFinish.
     */
    private int hiddenMarginTop;

    public void refreshFinishAndShowTip() {
        // Keeps tipPaddingTop of space above the rows while the header itself is invisible.
        // headerState is not changed; a later zero padding makes the header visible again.
        updateHeaderText();
        setHeaderPaddingTop(tipPaddingTop);
        headerView.setVisibility(View.INVISIBLE);
    }

    /**
     * 获得滚动状态
     */
    public int getScrollState() {
        return scrollState;
    }

    /**
     * 手动刷新，等同于用户下拉松手后的刷新
     */
    public void manualRefresh() {
        // Repeats the steps of releasing a READY header. Without a listener, the state becomes
        // REFRESHING but refreshing stays false.
        if (!refreshing) {
            headerState = STATE_REFRESHING;
            setHeaderPaddingTop(headerHeight);
            updateHeaderText();
            if (refreshListener != null) {
                refreshing = true;
                refreshListener.onRefresh();
                headerLoadingIcon.startAnimation(createRotateAnimation());
            }
        }
    }

    /**
     * 是否正在刷新
     */
    public boolean isRrefreshing() {
        return refreshing;
    }

    /**
     * 隐藏底部View
     */
    public void hideFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    public void setHeaderHeight(int headerHeight) {
        // headerHeight is measured again from the header; the argument only shifts
        // hiddenMarginTop. Example: measured 150, argument 60, 36 dp = 108 px at density 3, giving
        // -150 + 60 + 108 = 18.
        this.headerHeight = measureViewHeight(headerView);
        hiddenMarginTop = -this.headerHeight + headerHeight + DensityUtils.dip2px(getContext(), 36.0F);
    }

    /**
     * Measures a view that is not laid out yet. The height is exact for a fixed positive height;
     * otherwise it is unspecified, so the view reports its content height.
     */
    private static int measureViewHeight(View childView) {
        ViewGroup.LayoutParams p = (ViewGroup.LayoutParams) childView.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        childView.measure(childWidthSpec, childHeightSpec);
        return childView.getMeasuredHeight();
    }

    /**
     * 根据头部状态更新提示文字
     */
    private void updateHeaderText() {
        // IDLE and PULL share one text; DONE also stops the header spinner.
        switch (headerState) {
            case STATE_IDLE:
                headerTipText.setText(NewsSdkResources.StringRes.pull_to_refresh);
                break;
            case STATE_PULL:
                headerTipText.setText(NewsSdkResources.StringRes.pull_to_refresh);
                break;
            case STATE_READY:
                headerTipText.setText(NewsSdkResources.StringRes.release_to_refresh);
                break;
            case STATE_REFRESHING:
                headerTipText.setText(NewsSdkResources.StringRes.refreshing);
                break;
            case STATE_DONE:
                headerTipText.setText(NewsSdkResources.StringRes.refresh_finish);
                headerLoadingIcon.clearAnimation();
                break;
        }
    }

    /**
     * 启动加载下一页动画，开始加载下一页
     */
    private void startLoadNextPage() {
        // Rebuilds the footer if it was dropped. Callers set loadingMore before calling this.
        if (footerView == null) {
            initFooter();
            addFooterView(footerView);
        }
        footerView.setVisibility(View.VISIBLE);
        // 设置底部刷新文字
        footerTipText.setText(NewsSdkResources.StringRes.loading_more);
        // 底部View设置动画
        footerProgressView.startAnimation(createRotateAnimation());
        // 请求下一页
        if (loadNextPageListener != null) {
            loadNextPageListener.onLoadNextPage();
        }
    }

    private static Animation createRotateAnimation() {
        // Turns once about the view's own center (relative mode 1, pivot 0.5) every 1.5 s,
        // repeating without end at a linear speed.
        RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        animation.setDuration(1500L);
        animation.setRepeatMode(1);
        animation.setRepeatCount(-1);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    private void initFooter() {
        // Guarded, so repeated calls keep the same footer and its child views.
        if (footerView == null) {
            footerView = LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_layout_listview_footer, null);
            footerTipText = (TextView) footerView.findViewById(NewsSdkResources.IdRes.tv_listview_load_tip);
            footerProgressView = (ImageView) footerView.findViewById(NewsSdkResources.IdRes.iv_loading_progress);
        }
    }

    private int getMarginTop() {
        // Reads this list's own top margin, not the header's; 0 when no params are set.
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        return params != null ? params.topMargin : 0;
    }

    /**
     * Public, so ObjectAnimator can find it under the name headerPaddingTop. Example: headerHeight
     * 150, offset 60 and drawable height 40 give a pull height of -50.
     */
    public void setHeaderPaddingTop(int offset) {
        headerView.setPadding(0, offset, 0, 0);
        circleDrawable.setPullHeight(-headerHeight + offset + circleDrawable.getHeight());
        if (offset == 0) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    public void setMarginTop(int height) {
        circleDrawable.setPullHeight(circleDrawable.getHeight() + height);
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        // Without params, MATCH_PARENT margin params are created so the margin can still apply.
        if (params == null) {
            params = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = height;
            setLayoutParams(params);
        } else {
            params.topMargin = height;
        }
        // Needed because a margin change only applies on the next layout.
        requestLayout();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        int exten = 0;
        try {
            int count = getChildCount();
            if (count > 0) {
                exten = count * 100;
                View child = getChildAt(0);
                final int top = child.getTop();
                final int height = child.getHeight();
                if (height > 0) {
                    exten = (int) (exten + (100 * top / height));
                }
                child = getChildAt(count - 1);
                if (count > 1) {
                    final int bottom = child.getBottom();
                    final int childHeight = child.getHeight();
                    if (childHeight > 0) {
                        exten = exten - (100 * (bottom - getHeight()) / childHeight);
                    }
                }
            }
        } catch (Exception e) {
            exten = super.computeVerticalScrollExtent();
        }
        return exten;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        int off = 0;
        try {
            int currentPostion = getFirstVisiblePosition();
            if (getChildCount() > 0) {
                if (currentPostion > 0) {
                    View cur = getChildAt(0);
                    final int top = cur.getTop();
                    final int height = cur.getHeight();
                    if (height > 0) {
                        // Rows above count 100 each, with row 0 replaced by its cached pixel
                        // height, minus the hidden share of the top row. Any scroll offset adds
                        // its share of the view height times the row count times 100.
                        off = (currentPostion * 100) - 100 + firstChildHeight - (top * 100 / height) + (int) ((float) getScrollY() / getHeight() * getCount() * 100.0F);
                        off = Math.max(off, 0);
                    }
                } else {
                    View cur = getChildAt(0);
                    final int top = cur.getTop();
                    final int height = cur.getHeight();
                    if (height > 0) {
                        // At row 0 the offset is the pixels scrolled off it, matching the range
                        // where row 0 counts as its pixel height.
                        off = -top + (int) ((float) getScrollY() / getHeight() * getCount() * 100.0F);
                        off = Math.max(off, 0);
                    }
                }
            }
        } catch (Exception e) {
            off = super.computeVerticalScrollOffset();
        }
        return off;
    }

    @Override
    protected int computeVerticalScrollRange() {
        int range = 0;
        try {
            int count = getCount();
            if (getFirstVisiblePosition() == 0) {
                firstChildHeight = getChildAt(0).getHeight();
            }
            // Example: 20 rows with row 0 of 300 px give 2000 - 100 + 300 = 2200 units.
            range = count * 100 - 100 + firstChildHeight;
            range = Math.max(range, 0);
            if (getScrollY() != 0) {
                // Grows the range by the scroll offset, in the same units as the offset uses.
                range = (int) (range + Math.abs((int) ((float) getScrollY() / getHeight() * getCount() * 100)));
            }
        } catch (Exception e) {
            range = super.computeVerticalScrollRange();
        }
        return range;
    }

    /**
     * 获得下一页监听器
     */
    public OnLoadNextPageListener getOnLoadNextPageListener() {
        return loadNextPageListener;
    }

    /**
     * 获得刷新监听器
     */
    public OnRefreshListener getOnRefreshListener() {
        return refreshListener;
    }

    /**
     * 设置能否下拉刷新
     */
    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        pullRefreshEnabled = pullRefreshEnable;
        // Disabling removes the header and zeroes both its height and the list's margin. Enabling
        // only sets the flag; the header is not added back.
        if (!pullRefreshEnable) {
            removeHeaderView(headerView);
            headerHeight = 0;
            setMarginTop(0);
        }
    }

    /**
     * 设置能否自动请求下一页
     */
    public void setPullLoadEnable(boolean pullLoadEnable) {
        pullLoadEnabled = pullLoadEnable;
        // Disabling removes the footer. Enabling removes it before adding it again whenever it has
        // no parent, so it is never added twice.
        if (!pullLoadEnable && footerView != null) {
            removeFooterView(footerView);
        } else if (pullLoadEnable) {
            initFooter();
            if (footerView.getParent() == null) {
                removeFooterView(footerView);
                addFooterView(footerView);
            }
        }
    }

}
