/*
 * A ListView that adds pull-to-refresh through a header row and next-page loading through a footer
 * row. When attached, the list is shifted up by a negative top margin equal to the header height,
 * so the header starts hidden. Dragging down at the top raises the header's top padding, and a
 * release past the header height moves refreshState to 3 and calls OnRefreshListener; the host
 * then calls refreshFinish, which animates the padding back to 0 through the public
 * setHeaderPaddingTop. Scroll callbacks start a page load near the end or when the footer is
 * reached at rest, and the host reports back with loadFinish, which clears loadingMore so another
 * load can start.
 */
package com.qihoo360.newssdk.comment;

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
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.util.DensityUtils;

public class CommentListView extends ListView implements AbsListView.OnScrollListener {
    private static final boolean DEBUG = NewsSDK.isDebug();
    public static final int LOAD_FAIL = 2;
    public static final int LOAD_SUCCESS = 1;
    /**
     * Measures a view before it is laid out so its height is known at construction time. The
     * height is exact when the layout params give a positive pixel height, and unspecified
     * otherwise, so wrap_content yields the natural height. Missing params are treated as
     * match_parent by wrap_content.
     */
    private static int measureHeight(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        int lpHeight = lp.height;
        int hms = MeasureSpec.UNSPECIFIED;
        if (lpHeight > 0)
            hms = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        view.measure(ViewGroup.getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, lp.width), hms);
        return view.getMeasuredHeight();
    }

    private View footerView;
    /**
     * Measured header height in pixels. It is the pull depth that arms a refresh, the padding held
     * while refreshing, and the negative top margin that hides the header; it is set to 0 when
     * pull refresh is disabled.
     */
    private int headerHeight;

    private TextView loadTipView;
    private ImageView loadingIcon;
    private RelativeLayout headerLayout;
    private TextView refreshTipView;


    /**
     * True from the onRefresh call until refreshFinish; manualRefresh does nothing while it is
     * set.
     */
    private boolean refreshing;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = true;

    /**
     * Set before startLoadingMore and cleared only by loadFinish, so a second page load cannot
     * start until the host reports on the first one.
     */
    private boolean loadingMore = false;
    /**
     * When true, neither scroll callback starts a page load.
     */
    private boolean loadBlocked = false;

    /**
     * End position (first visible plus visible count) at which onScroll last started a load, so
     * repeated scroll callbacks at the same spot fire it only once.
     */
    private int lastLoadPosition;
    private int scrollState;


    private float lastY;
    private float nowY;
    /**
     * Raw Y at the start of the gesture, set on ACTION_DOWN in onInterceptTouchEvent and reset
     * when a pull begins, so the pull offset starts from zero.
     */
    private float downY;
    // 0 idle, 1 pulling, 2 pulled past the header height, 3 refreshing, 4 refresh finished
    private int refreshState;
    private float density;
    /**
     * 36dp in pixels, used as the header padding while refreshFinishAndShowTip keeps the header
     * invisible.
     */
    private int hiddenPaddingTop;
    /**
     * Current drag distance converted to header padding pixels; it is recomputed on each move.
     */
    private int pullOffset;
    private OnRefreshListener onRefreshListener;
    private OnLoadNextPageListener onLoadNextPageListener;
    private OnInterceptScrollListener onInterceptScrollListener;
    private void initView() {
        this.density = DensityUtils.getDensity(getContext());
        this.hiddenPaddingTop = DensityUtils.dp2px(getContext(), 36.0f);

        // Inflating against a throwaway ListView gives the header list-style layout params without
        // attaching it, which measureHeight then uses.
        headerLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_layout_commentlistview_header, new ListView(getContext()), false);
        refreshTipView = (TextView) headerLayout.findViewById(NewsSdkResources.IdRes.tv_commentlistview_refresh_tip);

        headerHeight = measureHeight(headerLayout);
        addHeaderView(headerLayout);
        initFooterView();
        addFooterView(footerView);
        // Image loading pauses only during flings (pauseOnScroll false, pauseOnFling true), and
        // the wrapper passes scroll callbacks on to this view's onScroll and onScrollStateChanged.
        setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, this));
        if (Build.VERSION.SDK_INT >= 11) {
            // Raising scroll friction by 1.5 times on API 11 and above shortens flings.
            setFriction(ViewConfiguration.getScrollFriction() * 1.5f);
        }
    }
    /**
     * Inflates the footer and looks up its tip text and spinner only once; later calls reuse the
     * same view, so setPullLoadEnable can re-add it.
     */
    private void initFooterView() {
        if (this.footerView == null) {
            this.footerView = LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_layout_listview_footer, null);
            this.loadTipView = (TextView) this.footerView.findViewById(NewsSdkResources.IdRes.tv_listview_load_tip);
            this.loadingIcon = (ImageView) this.footerView.findViewById(NewsSdkResources.IdRes.iv_loading_progress);
        }
    }

    public CommentListView(Context context) {
        super(context);
        initView();
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }



    /**
     * All five states set the same string resource, so the tip text does not vary with
     * refreshState; values outside 0 to 4 leave it untouched.
     */
    private void updateHeaderText() {
        if( refreshState == 0 )
        {
            refreshTipView.setText(NewsSdkResources.StringRes.newssdk_comment_pullclose);
        }else if(refreshState == 1)
        {
            refreshTipView.setText(NewsSdkResources.StringRes.newssdk_comment_pullclose);
        }else if(refreshState == 2){
            refreshTipView.setText(NewsSdkResources.StringRes.newssdk_comment_pullclose);
        }else if( refreshState == 3 ){
            refreshTipView.setText(NewsSdkResources.StringRes.newssdk_comment_pullclose);
        }else if( refreshState == 4){
            refreshTipView.setText(NewsSdkResources.StringRes.newssdk_comment_pullclose);
        }
    }
    /**
     * Reads the top margin that onAttachedToWindow set through setMarginTop, and returns 0 before
     * layout params exist; the cast needs the parent to supply MarginLayoutParams.
     */
    private int getMarginTop() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if( lp != null ) {
            return lp.topMargin;
        }
        else {
            return  0;

        }
    }
    /**
     * Margin value computed by setHeaderHeight. refreshFinish collapses the header only when the
     * margin equals it, unless keepHeaderVisible is true.
     */
    private int refreshThreshold;
    /**
     * The "headerPaddingTop" ObjectAnimator calls find this setter by name, so the name must stay
     * and it must be public. Reaching 0 also undoes the INVISIBLE set by refreshFinishAndShowTip.
     */
    public void setHeaderPaddingTop(int length) {
        headerLayout.setPadding(0, length, 0, 0);
        if( length ==  0) {
            headerLayout.setVisibility(VISIBLE);
        }
    }
    /**
     * Drives the pull gesture through refreshState, using the header's top padding as the pull
     * depth. Any negative scroll Y, from overscroll on API 14 and above, is reset first. While the
     * header owns a move or an up, ListView receives one synthetic ACTION_CANCEL per gesture and
     * the event is consumed; otherwise the event falls through to ListView. Any exception makes
     * the method return false.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isOnTouchEvent = true;
        if (Build.VERSION.SDK_INT >= 14
                && getScrollY() < 0) {
            setScrollY(0);
        }
        try {
            boolean isHandle = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelSent = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pullRefreshEnabled) {
                        lastY = nowY;
                        nowY = event.getRawY();
                        float distance = nowY - downY;
                        // Raw pixels become twice their dp value. For example, density 3 and a
                        // 90px drag give 90 / 1.5 = 60px of padding.
                        pullOffset = (int) (distance / (density * 0.5));
                        // This holds the header padding, that is, how far the header has been
                        // pulled out.
                        int marginTop = headerLayout.getPaddingTop();
                        if (DEBUG) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("mNowY=").append(nowY).append(",mDownY=").append(downY).append(",distance=")
                                    .append(distance).append(",mDensity = ").append(density).append(",dy= ")
                                    .append(pullOffset).append(",marginTop=").append(marginTop);
                        }
                        switch (refreshState) {
                            case 0:
                                if( marginTop == 0) {
                                    if (distance > 0) {
                                        // A pull starts only when the list is scrolled fully to
                                        // the top. downY is reset here so the header grows from 0
                                        // instead of jumping by the distance already dragged.
                                        if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0) {
                                            downY = event.getRawY();
                                            refreshState = 1;
                                            updateHeaderText();
                                        }
                                    }
                                }
                                break;
                            case 1://刚开始下拉
                                // Once the padding reaches headerHeight, a release will start a
                                // refresh.
                                if(marginTop >= headerHeight ){
                                    refreshState = 2;
                                    updateHeaderText();
                                }
                                setHeaderPaddingTop(pullOffset);
                                isHandle = true;
                                break;
                            case 2: //刚开始下拉但已经完全出来
                                isHandle = true;
                                if (marginTop < headerHeight) {
                                    refreshState = 1;
                                    updateHeaderText(); //切换会pull to refresh 的提示语

                                }
                                setHeaderPaddingTop(pullOffset );
                                break;
                            case 3: //操作刷新
                            case 4: //操作收回
                                // While refreshing, the header rests at headerHeight padding and
                                // follows the finger. Once it is pushed up past its full height,
                                // the list gets one synthetic ACTION_DOWN so it can take over
                                // scrolling from there.
                                if( pullOffset >= -headerHeight ) {
                                    setHeaderPaddingTop(headerHeight + pullOffset   );
                                    isHandle = true;
                                }
                                else {
                                    if (!actionDownSent) {
                                        event.setAction(MotionEvent.ACTION_DOWN);
                                        super.onTouchEvent(event);
                                        actionDownSent = true;
                                    }
                                }
                                break;
                        }
                    }
                    if(isHandle) {
                        // the header consumed the gesture, so the list itself gets a single cancel
                        if (!cancelSent) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(event);
                        }
                        cancelSent = true;
                        return isOnTouchEvent;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int topMargin = getMarginTop();
                    switch (refreshState) {
                        // Released before the header was fully out, so the header collapses
                        // without a refresh.
                        case 1:
                            refreshState = 0;
                            updateHeaderText();
                            setHeaderPaddingTop(0);
                            isHandle = false;
                            break;
                        // Released past the threshold, so the header is held open at headerHeight
                        // and the refresh starts. isHandle stays false, so ListView also gets the
                        // UP. Without a listener the state still becomes 3, but refreshing stays
                        // false.
                        case 2:
                            refreshState = 3;
                            setHeaderPaddingTop(headerHeight);
                            updateHeaderText();
                            if (onRefreshListener != null) {
                                isHandle = false;
                                refreshing = true;
                                onRefreshListener.onRefresh();
                            }
                            break;
                        // A release during or after a refresh collapses the header and returns to
                        // state 0; refreshing itself is not changed here. On API 11 and above the
                        // animation always starts from headerHeight and runs to 0 over 300 ms.
                        case 3:
                        case 4:
                            actionDownSent = false;
                            if(DEBUG){
                                StringBuilder sb = new StringBuilder();
                                sb.append("action up:").append(topMargin).append(":").append(-headerHeight);
                            }
                            isHandle = true;
                            if ( headerLayout.getPaddingTop() != 0 ) {
                                if (Build.VERSION.SDK_INT <= 10) {
                                    setHeaderPaddingTop(0);
                                } else {
                                    ObjectAnimator.ofInt(this, "headerPaddingTop", new int[] { headerHeight,
                                            0 }).setDuration(300).start();

                                }
                            }
                            refreshState = 0;
                            break;
                    }
                    if(isHandle) {
                        if (!cancelSent) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(event);
                        }
                        cancelSent = true;
                        return isOnTouchEvent;
                    }else{
                        break;
                    }
            }
            isOnTouchEvent = super.onTouchEvent(event);
        } catch (Exception e) {
            isOnTouchEvent = false;
        }
        return isOnTouchEvent;

    }
    /**
     * Makes sure ListView gets at most one synthetic ACTION_CANCEL per gesture; it is cleared on
     * each ACTION_DOWN.
     */
    private boolean cancelSent;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            switch( ev.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getRawY();
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Throwable e) {
        }
        return false;
    }


    /**
     * Set once the synthetic ACTION_DOWN of a state 3 or 4 drag has been sent, and cleared on
     * release.
     */
    boolean actionDownSent = false;

    /**
     * While true, refreshFinish always animates the header closed; when false, it does so only if
     * getMarginTop equals refreshThreshold.
     */
    boolean keepHeaderVisible = true;
    @SuppressLint("NewApi")
    public void refreshFinish() {
        refreshing = false;
        refreshState = 4;
        updateHeaderText();
        Handler handler = new Handler(Looper.getMainLooper());
        if( Build.VERSION.SDK_INT >= 11 ) {
            handler.postDelayed(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    if (keepHeaderVisible || getMarginTop() == refreshThreshold) {
                        ObjectAnimator.ofInt(CommentListView.this, "headerPaddingTop", new int[]{headerLayout.getPaddingTop(), 0}).setDuration(300)
                                .start();
                        refreshState = 0;
                    }
                }
            }, 0);
        }
        else {
            setHeaderPaddingTop(0);
            headerLayout.setVisibility(VISIBLE	);
        }

    }
    /**
     * Parks the header at hiddenPaddingTop and makes it invisible, without changing refreshState
     * or refreshing; the next setHeaderPaddingTop(0) makes it visible again.
     */
    public void refreshFinishAndShowTip() {

        updateHeaderText();
        setHeaderPaddingTop(hiddenPaddingTop);
        headerLayout.setVisibility(INVISIBLE);
    }

    public int getFooterViewHeight() {
        return footerView == null ? 0 : footerView.getHeight();
    }

    public OnLoadNextPageListener getOnLoadNextPageListener() {
        return onLoadNextPageListener;
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    public int getScrollState() {
        return scrollState;
    }

    public void hideFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    public boolean isRrefreshing() {
        return refreshing;
    }

    /**
     * Clears loadingMore so the scroll triggers can fire again. On LOAD_FAIL with the footer
     * attached, after 200 ms the list scrolls back by the footer height plus 2px over 200 ms; for
     * example, a 50px footer gives a 52px upward scroll, which takes the footer off screen.
     */
    public void loadFinish(int result) {
        loadingMore = false;
        if (LOAD_FAIL == result && footerView != null && footerView.getParent() != null) {
            postDelayed(new Runnable() {
                public void run() {
                    smoothScrollBy(-getFooterViewHeight() - 2, 200);
                }
            }, 200);
        }
    }



    /**
     * Callers set loadingMore first. This shows the footer with the loading text, spins the icon
     * without end (1.5 s per turn, linear, around its center), then asks the listener for the next
     * page.
     */
    private void startLoadingMore() {
        if (footerView == null) {
            initFooterView();
            addFooterView(footerView);
        }
        footerView.setVisibility(View.VISIBLE);
        loadTipView.setText(NewsSdkResources.StringRes.loading_more);
        RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1500L);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(rotateAnimation);
        if (onLoadNextPageListener != null) {
            onLoadNextPageListener.onLoadNextPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (onInterceptScrollListener != null) {
            onInterceptScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Fires when exactly two positions lie past the visible range, and totalItemCount includes
        // the header and footer rows. For example, first 10, visible 8 and total 20 give 10 + 8 +
        // 2 = 20. lastLoadPosition stops a repeat at the same end position.
        if ( pullLoadEnabled && !loadingMore && !loadBlocked
                && (firstVisibleItem + visibleItemCount + 2 == totalItemCount) && totalItemCount != 0
                && (firstVisibleItem + visibleItemCount) != lastLoadPosition) {
            lastLoadPosition = firstVisibleItem + visibleItemCount;
            loadingMore = true;
            startLoadingMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onInterceptScrollListener != null) {
            onInterceptScrollListener.onScrollStateChanged(view, scrollState);
        }
        this.scrollState = scrollState;
        if (pullLoadEnabled && !loadingMore && !loadBlocked) {
            try {
                // At rest with the footer as the last visible row, a load starts even if the
                // onScroll condition was never met. Exceptions from the position lookup are
                // ignored.
                if (footerView != null && scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getPositionForView(footerView)) {
                    loadingMore = true;
                    startLoadingMore();
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Jumps to the last adapter position, which is the footer row in the wrapped adapter, so the
     * scroll callbacks then start the load. It needs an adapter to be set.
     */
    public void manualLoadNext() {
        if (!loadingMore) {
            ListAdapter adapter = getAdapter();
            setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * Opens the header to headerHeight in state 3 and calls onRefresh, as a release past the
     * threshold does; it is ignored while refreshing. Without a listener the header stays open in
     * state 3.
     */
    public void manualRefresh(){
        if (!refreshing) {
            refreshState = 3;
            setHeaderPaddingTop(headerHeight);
            updateHeaderText();
            if (onRefreshListener != null) {
                refreshing = true;
                onRefreshListener.onRefresh();
            }
        }
    }
    /**
     * The negative top margin hides the header above the view's top edge, and pulling then grows
     * the header padding to bring it into view. This is skipped in the layout editor.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            setMarginTop(-headerHeight);
            setHeaderPaddingTop(0);
        }
    }
    /**
     * Re-measures the header (the argument does not change headerHeight), then computes
     * refreshThreshold = -headerHeight + refreshShowHeight + 36dp. For example, a 120px header,
     * refreshShowHeight 60 and 36dp = 72px at density 2 give 12.
     */
    public void setHeaderHeight(int refreshShowHeight) {
        headerHeight = measureHeight(headerLayout);
        refreshThreshold = -headerHeight + refreshShowHeight + DensityUtils.dp2px(getContext(), 36.0f);
    }

    /**
     * When layout params already exist, the parent must supply MarginLayoutParams; otherwise new
     * match_parent params are created with the margin. requestLayout applies the change in both
     * cases.
     */
    public void	setMarginTop(int marginTop) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.topMargin = marginTop;
            setLayoutParams(lp);
        }
        else {
            lp.topMargin = marginTop;
        }
        requestLayout();
    }

    public void setOnInterceptScrollListener(OnInterceptScrollListener interceptScrollListener) {
        this.onInterceptScrollListener = interceptScrollListener;
    }
    public void setOnLoadNextPageListener(OnLoadNextPageListener onLoadNextPageListener) {
        this.onLoadNextPageListener = onLoadNextPageListener;
    }
    /**
     * Also shows the header, undoing the invisible state left by refreshFinishAndShowTip.
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        headerLayout.setVisibility(View.VISIBLE);
        this.onRefreshListener = onRefreshListener;
    }
    /**
     * Disabling removes the footer. Enabling reuses or inflates the footer and re-adds it only
     * when it has no parent. The wrapped BaseAdapter is then notified so the rows are laid out
     * again, and any exception is ignored.
     */
    public void setPullLoadEnable(boolean pullLoadEnabled) {
        try {
            this.pullLoadEnabled = pullLoadEnabled;
            if (!pullLoadEnabled && footerView != null) {
                removeFooterView(footerView);
            } else {
                initFooterView();
                if(footerView.getParent() == null) {
                    addFooterView(footerView);
                }
            }
            ListAdapter adapter = getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if(adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
        catch (Exception e) {}
    }

    /**
     * Disabling removes the header and zeroes headerHeight, so later margins and pulls use 0.
     * Enabling again only sets the flag and does not re-add the header.
     */
    public void setPullRefreshEnable(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
        if( !pullRefreshEnabled ) {
            removeHeaderView(headerLayout);
            headerHeight = 0;
        }
    }

    /**
     * Called when a pull is released past the threshold or when manualRefresh runs; the host ends
     * the refresh with refreshFinish.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Called from startLoadingMore; the host answers with loadFinish.
     */
    public interface OnLoadNextPageListener {
        void onLoadNextPage();
    }

    /**
     * Gets each scroll callback before this view's own load checks run.
     */
    public interface OnInterceptScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        void onScrollStateChanged(AbsListView view, int scrollState);
    }
}
