/*
 * A ListView with a pull-down refresh header and an automatic load-more footer, driven by a touch
 * state machine kept in refreshState. initViews inflates one header whose hidden section (optional
 * views above and below the refresh area) is parked above the visible top by a negative top margin
 * equal to its measured height; dragging raises the header's top padding to pull that section into
 * view. onInterceptTouchEvent records where each gesture starts, onTouchEvent moves the padding
 * and switches states on move, and on release it settles the padding, calls OnRefreshListener and,
 * with report data set, reports the pull. The host must later call refreshFinish or
 * refreshFinishAndShowTip to leave the refreshing state, and loadFinish after each page so
 * onScroll and onScrollStateChanged can call OnLoadNextPageListener again.
 */
package com.qihoo360.newssdk.ui.common;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.scene.ThemeResources;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as its own scroll listener in initViews, so outside code observes scrolling
 * through setOnInterceptScrollListener; a direct setOnScrollListener call would replace this and
 * stop autoload and the image-loader pausing.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private static final boolean DEBUG = NewsSDK.isDebug();

    /**
     * Result codes for loadFinish; only LOAD_FAIL gets special footer handling, any other value
     * just clears the loading flag.
     */
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_FAIL = 2;

    public interface OnLoadNextPageListener {
        /**
         * 开始加载下一页
         */
        public void onLoadNextPage();
    }

    public interface OnRefreshListener {
        /**
         * 开始刷新
         */
        public void onRefresh();
    }

    /**
     * Receives each onScroll and onScrollStateChanged call before the list runs its own autoload
     * and image-loader logic.
     */
    public interface OnInterceptScrollListener {
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

        public void onScrollStateChanged(AbsListView view, int scrollState);
    }

    //header的高度
    private int headerHeightOffset;

    // 上拉加载更多的footer
    private View footerView;

    // 加载更多的提示文字
    private TextView footerText;

    // 加载更多的进度图
    private ImageView footerProgress;

    // 最后判为加载更多时，最后一个item的位置
    private int lastLoadPosition;

    // 刷新完成后是否滚回顶部，默认true
    boolean forceScrollBack = true;

    // header View
    private ViewGroup headerView;

    /**
     * Custom drawing view in the header whose pull height setHeaderPaddingTop updates on every
     * padding change; it is hidden when a frame animation replaces it.
     */
    private CricleDrawable1 pullCircle;

    /**
     * Sum of the below-refresh views plus the refresh area, recomputed by computeHeaderHeight; a
     * drag whose padding reaches it arms release-to-refresh, and the release animation settles the
     * padding there.
     */
    private int totalHeaderHeight;

    // 下拉刷新提示控件
    private TextView refreshText;

    // 下拉时上顶layout
    private ViewGroup hiddenHeader;

    // 常显的header layout
    private ViewGroup shownHeader;

    // 下拉刷新区域的layout
    private ViewGroup headerLayout;

    private int headerLayoutHeight;

    // 下拉刷新是否可用
    private boolean pullRefreshEnabled = true;

    // 上拉加载是否可用
    private boolean pullLoadEnabled = true;

    // 标注是否为正在加载更多状态
    private boolean loadingMore = false;

    // 标注是否是否刷新状态
    private boolean refreshing;

    private OnRefreshListener refreshListener;

    private OnLoadNextPageListener loadNextPageListener;

    private OnInterceptScrollListener interceptScrollListener;

    /**
     * Header padding of 36dp applied by refreshFinishAndShowTip, converted to pixels once in
     * initViews.
     */
    private int tipPaddingTop;

    /**
     * Refresh area plus below-refresh heights, set only in addHeaderBelowRefresh and zero until
     * then; setHeaderPaddingTop subtracts it to derive the pull circle's height.
     */
    private int headerTotalHeight;
    /**
     * Raw screen Y the current drag is measured from: set on ACTION_DOWN in onInterceptTouchEvent
     * and reset when a pull-down or pull-up starts, so pullDelta begins at zero in the new state.
     */
    private float touchStartY;

    // 头部加载中icon
    private ImageView loadingIcon;

    private float rawTouchY;

    /**
     * Drag distance in header padding pixels: the raw finger distance divided by half the screen
     * density.
     */
    private int pullDelta;

    /**
     * Screen density, the divisor base for pullDelta in onTouchEvent.
     */
    private float pullScale;

    // 下拉刷新状态机的状态：
    private int refreshState;

    private static final int STATE_DEFAULT_PULL_DOWN = 0; // 初始状态：下拉

    private static final int STATE_NEW_MSG = 1; // 下拉中，未达到刷新距离

    private static final int STATE_PREPARE_READY_PULL_DOWN = 2; // 两个状态间（正在刷新及下拉）：下拉过顶（准备刷新）

    private static final int STATE_REFRESHING = 3; // 正在刷新状态（在下拉动画后）

    private static final int STATE_REFRESH_FINISH = 4; // 刷新成功刷新状态（一段时间后恢复默认状态）

    private static final int STATE_PULL_UP = 5; // 上推状态：上推（隐藏下拉菜单）

    private static final int STATE_REFERSH_FINISH_AND_SHOW_TIP = 6; // 下拉刷新完成，收起之前的header


    private static final int STATE_RETURN_TO_HOME = 7; // 返回主页状态


    /**
     * Last state from onScrollStateChanged; onScroll reads it to tell flings apart.
     */
    private int scrollState;

    /**
     * Container that the return-home image is added to on first use.
     */
    private RelativeLayout refreshWrapper;

    private boolean loadDisabled = false;

    /**
     * Total height of the views added below the refresh area; header padding equals it while those
     * views are shown, and it is 0 when there are none.
     */
    private int belowHeaderHeight;
    /**
     * Measured height of the whole hidden section; the list's top margin is set to its negative so
     * the section starts above the visible top, and a pull reaching it can trigger return-to-home.
     */
    private int hiddenHeaderHeight;

    boolean flagA = false;

    //统计用
    private String reportChannel;
    private SceneCommData reportData;
    /**
     * Created the first time a pull reaches return-to-home, then reused and animated on later
     * pulls.
     */
    ImageView returnHomeImage;
    /**
     * Refresh indicator group faded out while the return-home image slides in, and restored
     * afterwards.
     */
    ViewGroup relativeRefresh;
    /**
     * Inserted at the top of the hidden section on attach when canReturnHome holds; its home
     * position places the return-home image.
     */
    ReturnToHomeView returnHomeView;
    /**
     * True when the theme supplies wallpaper frames during refresh; the loading icon then plays a
     * frame animation instead of rotating.
     */
    private boolean useFrameAnimation;

    //添加到下拉刷新之上的item
    private List<ViewGroup> upRefreshViews = new ArrayList<ViewGroup>();
    //添加到下拉刷新之下的item
    private List<ViewGroup> belowRefreshViews = new ArrayList<ViewGroup>();

    private boolean headerAtTop = false;// 开始下拉时下方的header是否已展开

    /**
     * Scroll-speed sampling state for onScroll: first visible position and time of the last
     * sample.
     */
    private int lastFirstVisible = 0;
    private long lastScrollTime = 0;
    private double lastSpeed = 0;

    /**
     * Called by each constructor. Inflates the header against a new ListView as root, without
     * attaching, so its layout params suit a list; finds its parts, optionally swaps in a frame
     * animation, adds header and footer, then registers for scroll callbacks.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        if (ThemeResources.isRefreshing && ThemeResources.wallpaperFrames != null && ThemeResources.wallpaperFrames.size() > 0) {
            useFrameAnimation = true;
        }

        pullScale = DensityUtils.getDensity(getContext());
        tipPaddingTop = DensityUtils.dip2px(getContext(), 36);
        returnHomeView = new ReturnToHomeView(getContext());

        headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_layout_listview_header, new ListView(getContext()), false);
        hiddenHeader = (ViewGroup) headerView.findViewById(NewsSdkResources.IdRes.ll_header_hide);
        shownHeader = (ViewGroup) headerView.findViewById(NewsSdkResources.IdRes.ll_header_show);
        headerLayout = (ViewGroup) headerView.findViewById(NewsSdkResources.IdRes.rl_listview_header);
        loadingIcon = (ImageView) headerView.findViewById(NewsSdkResources.IdRes.common_loading_icon);

        pullCircle = (CricleDrawable1) headerView.findViewById(NewsSdkResources.IdRes.cricle_listview_refresh);
        refreshText = (TextView) headerView.findViewById(NewsSdkResources.IdRes.tv_listview_refresh_tip);
        refreshWrapper = (RelativeLayout) headerView.findViewById(NewsSdkResources.IdRes.rl_refresh_wrapper);
        headerLayoutHeight = measureHeight(headerLayout);
        relativeRefresh = (ViewGroup) headerView.findViewById(NewsSdkResources.IdRes.relative_listview_refresh);

        if (useFrameAnimation) {
            AnimationDrawable anim = getFrameAnimation(ThemeResources.wallpaperFrames);
            if (anim != null) {
                loadingIcon.setImageDrawable(anim);
                ViewGroup.LayoutParams param = loadingIcon.getLayoutParams();
                // Frames are scaled by half the density: at density 3 a 200x100 px frame becomes
                // 300x150 px, and the height is capped at 120dp (360 px at density 3), so 150
                // stays.
                float density = (getResources().getDisplayMetrics().density) / 2;
                param.width = (int) (ThemeResources.wallpaperFrames.get(0).getWidth() * density);
                param.height = (int) (ThemeResources.wallpaperFrames.get(0).getHeight() * density);
                param.height = param.height > DensityUtils.dip2px(getContext(), 120) ? DensityUtils.dip2px(getContext(), 120) : param.height;
                loadingIcon.setLayoutParams(param);
                pullCircle.setVisibility(View.GONE);
            }
        }
        // Measured before any extra views are added; the add methods and onAttachedToWindow
        // measure it again.
        hiddenHeaderHeight = measureHeight(hiddenHeader);
        addHeaderView(headerView);

        // The footer is created and added at construction, so autoload works without calling
        // setPullLoadEnable.
        ensureFooter();
        addFooterView(footerView);

        setOnScrollListener(this);
        // On API 11 and later, friction 1.2 times the default makes flings slow down sooner.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            setFriction(ViewConfiguration.getScrollFriction() * 1.2f);
        }
    }

    /**
     * Inserts the view at index 0 of the hidden section, above everything already there, and
     * re-measures the section; the top margin is not changed here, onAttachedToWindow applies it.
     */
    public void addHeaderUpRefresh(ViewGroup withinRefresh) {
        if (withinRefresh == null) {
            return;
        }
        ViewGroup.LayoutParams params = withinRefresh.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        hiddenHeader.addView(withinRefresh, 0, params);
        upRefreshViews.add(withinRefresh);
        hiddenHeaderHeight = measureHeight(hiddenHeader);

    }

    /**
     * Appends the view at the end of the hidden section, recomputes every derived height, then
     * moves the list up by the new hidden height so the section stays off screen.
     */
    public void addHeaderBelowRefresh(ViewGroup belowRefresh) {
        if (belowRefresh == null) {
            return;
        }
        ViewGroup.LayoutParams params = belowRefresh.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        hiddenHeader.addView(belowRefresh, params);
        belowRefreshViews.add(belowRefresh);
        computeHeaderHeight();
        hiddenHeaderHeight = measureHeight(hiddenHeader);

        belowHeaderHeight = computeBelowHeight();
        headerTotalHeight = measureHeight(headerLayout) + computeBelowHeight();

        // 调整布局位置
        setMarginTop(-hiddenHeaderHeight);
    }

    /**
     * Hides the entire hidden section above the top edge, measuring it anew.
     */
    public void moveToBottom(){
        setMarginTop(-measureHeight(hiddenHeader));
    }

    /**
     * Hides only the above-refresh views and the refresh area, so views added below the refresh
     * area stay visible. Example: above views of 100 px and a refresh area of 150 px give a margin
     * of -250.
     */
    public void moveToHeaderBottom(){
        int upRefreshHeight = 0;
        if(upRefreshViews != null) {
            for (ViewGroup view : upRefreshViews) {
                upRefreshHeight += measureHeight(view);
            }
        }
        setMarginTop(-(upRefreshHeight + measureHeight(headerLayout)));
    }

    /**
     * Hides only the above-refresh views plus one pixel, leaving the refresh area and below views
     * visible; with 100 px of above views the margin is -101.
     */
    public void moveToHeaderTop(){
        int upRefreshHeight = 0;
        if(upRefreshViews != null) {
            for (ViewGroup view : upRefreshViews) {
                upRefreshHeight += measureHeight(view);
            }
        }
        setMarginTop(-(upRefreshHeight+1));
    }

    public RefreshListView(Context context) {
        super(context);
        initViews();

    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Measures a view outside layout to learn its natural height: width uses a zero unspecified
     * parent spec, height is exact when the layout height is positive and unspecified otherwise,
     * so WRAP_CONTENT views report their content height. Returns 0 for null.
     */
    private static int measureHeight(View view) {
        if (view == null) {
            return 0;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        int p = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int h = layoutParams.height;
        int childHeightSpec = h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(p, childHeightSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Each attach remeasures the header and resets the layout: top margin at minus the hidden
     * height and header padding 0.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // The parent check keeps a reattach from adding the return-home view a second time.
            if (canReturnHome() && returnHomeView.getParent() == null) {
                addHeaderUpRefresh(returnHomeView);
            }

            computeHeaderHeight();
            hiddenHeaderHeight = measureHeight(hiddenHeader);

            setMarginTop(-hiddenHeaderHeight);
            setHeaderPaddingTop(0);

        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Clamps a negative scroll offset, such as one left by overscroll, back to 0 before
        // handling the event.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            if (getScrollY() < 0) {
                setScrollY(0);
            }
        }

        boolean result = false;
        try {
            // Set when a branch consumes the event; the list's own scrolling then never sees it.
            boolean isHandled = false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (DEBUG) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("top=").append(getChildAt(0).getTop());
                    }
                    // With pull refresh disabled, move events go straight to the list.
                    if (!pullRefreshEnabled) {
                        break;
                    }
                    rawTouchY = ev.getRawY();
                    lastRawY = rawTouchY;
                    float dy = rawTouchY - touchStartY;
                    // Example: at density 2 a 100 px drag gives a pullDelta of 100 (100 / 1.0); at
                    // density 3 it gives 66 (100 / 1.5, truncated).
                    pullDelta = (int) (dy / (pullScale * 0.5));
                    // Padding as of the previous move; the state checks below compare it before
                    // this move's padding is applied.
                    int paddingtop = headerView.getPaddingTop();
                    StringBuilder sb = new StringBuilder();
                    sb.append("paddingtop=").append(paddingtop).append(";mdy=").append(pullDelta);

                    switch (refreshState) {
                        case STATE_DEFAULT_PULL_DOWN:
                            // Starts a pull-down only when the finger moves down and the first row
                            // sits flush at the top; touchStartY is reset so the pull starts from
                            // zero.
                            if (dy > 0 && getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0) {
                                touchStartY = ev.getRawY();
                                refreshState = STATE_NEW_MSG;
                                hiddenHeader.setVisibility(View.VISIBLE);
                                updateRefreshText();

                                // Remembers whether the below-refresh views were already shown, so
                                // later moves add the pull on top of belowHeaderHeight; any other
                                // padding keeps the previous value.
                                if (paddingtop == 0) {
                                    headerAtTop = false;
                                } else if (paddingtop == belowHeaderHeight) {
                                    headerAtTop = true;
                                }

                            } else if (dy < 0 && getFirstVisiblePosition() == 0 && headerView.getPaddingTop() == belowHeaderHeight && belowHeaderHeight != 0) {
                                // Upward drag while the below-refresh views are shown: pull-up
                                // mode collapses them, consuming the event so the list does not
                                // scroll.
                                isHandled = true;
                                touchStartY = ev.getRawY();
                                refreshState = STATE_PULL_UP;
                                hiddenHeader.setVisibility(View.VISIBLE);
                            }
                            break;

                        case STATE_NEW_MSG:
                            // Crossing totalHeaderHeight arms the refresh and shows the release
                            // text.
                            if (paddingtop >= totalHeaderHeight) {
                                refreshState = STATE_PREPARE_READY_PULL_DOWN;
                                updateRefreshText();
                            }

                            isHandled = true;

                            if (headerAtTop) {
                                setHeaderPaddingTop(pullDelta + belowHeaderHeight);
                            } else {
                                setHeaderPaddingTop(pullDelta);
                            }
                            break;
                        case STATE_PREPARE_READY_PULL_DOWN:
                            // Dropping back under the threshold disarms; pulling the whole hidden
                            // section into view switches to return-to-home when the report data
                            // allows it.
                            if (paddingtop < totalHeaderHeight) {
                                refreshState = STATE_NEW_MSG;
                            } else if (canReturnHome() && paddingtop >= hiddenHeaderHeight) {
                                // Slides the return-home image 53dp down over 600 ms and fades the
                                // refresh group out; the group is hidden at the end only if the
                                // header is still pulled open.
                                refreshState = STATE_RETURN_TO_HOME;
                                if(returnHomeImage == null){
                                    returnHomeImage = new ImageView(getContext());
                                    returnHomeImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_icon_return_home);
                                    refreshWrapper.addView(returnHomeImage);
                                }
                                // Aligns the image with the icon position inside the return-home
                                // view, which is hidden while the image stands in for it.
                                returnHomeImage.setPadding(returnHomeView.getHomeLeft(),returnHomeView.getHomeTop(),0,0);
                                returnHomeImage.setVisibility(View.VISIBLE);
                                returnHomeView.setVisibility(View.INVISIBLE);

                                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, DensityUtils.dip2px(getContext(), 53));
                                translateAnimation.setFillAfter(true);
                                translateAnimation.setDuration(600);
                                returnHomeImage.startAnimation(translateAnimation);

                                AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
                                alphaAnimation.setDuration(600);
                                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        if(headerView.getPaddingTop() > 0) {
                                            relativeRefresh.setVisibility(View.INVISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                relativeRefresh.startAnimation(alphaAnimation);
                            }
                            isHandled = true;
                            updateRefreshText();
                            if (headerAtTop) {
                                setHeaderPaddingTop(pullDelta + belowHeaderHeight);
                            } else {
                                setHeaderPaddingTop(pullDelta);
                            }
                            break;
                        case STATE_REFRESHING:
                            // While refreshing, the target padding is pullDelta plus the below and
                            // refresh-area heights. Example: below 0, refresh area 150, an upward
                            // drag giving pullDelta -200 yields -50, so the header collapses and
                            // the list scrolls; pullDelta -100 yields padding 50.
                            int jjj = pullDelta + belowHeaderHeight;
                            // STATE_DEFAULT_PULL_DOWN is 0, used here as a zero bound.
                            if (jjj + headerLayout.getHeight() <= STATE_DEFAULT_PULL_DOWN) {

                                if (paddingtop != STATE_DEFAULT_PULL_DOWN) {

                                    setHeaderPaddingTop(STATE_DEFAULT_PULL_DOWN);
                                    // A synthetic ACTION_DOWN at the current point restarts the
                                    // list's drag tracking, so the rest of the gesture scrolls
                                    // from here; the action is restored to MOVE for the
                                    // super.onTouchEvent call below.
                                    ev.setAction(MotionEvent.ACTION_DOWN);
                                    super.onInterceptTouchEvent(ev);
                                    ev.setAction(MotionEvent.ACTION_MOVE);
                                }
                            } else {
                                isHandled = true;
                                setHeaderPaddingTop(pullDelta + belowHeaderHeight + headerLayout.getHeight());
                            }

                            break;

                        case STATE_PULL_UP:
                            // Once the upward drag has pushed away all below-refresh views,
                            // padding goes to 0, the list's tracking restarts as in the refreshing
                            // case, and the state returns to default.
                            if (pullDelta + belowHeaderHeight <= 0) {
                                setHeaderPaddingTop(STATE_DEFAULT_PULL_DOWN);
                                ev.setAction(MotionEvent.ACTION_DOWN);
                                super.onInterceptTouchEvent(ev);
                                ev.setAction(MotionEvent.ACTION_MOVE);
                                refreshState = STATE_DEFAULT_PULL_DOWN;
                            } else {
                                isHandled = true;
                                setHeaderPaddingTop(pullDelta + belowHeaderHeight);
                            }

                            break;
                        // In the tip and finish states every move is swallowed, so the list cannot
                        // be scrolled until the state changes.
                        case STATE_REFERSH_FINISH_AND_SHOW_TIP:
                            isHandled = true;
                            break;
                        case STATE_REFRESH_FINISH:
                            isHandled = true;
                            break;
                        case STATE_RETURN_TO_HOME:
                            isHandled = true;
                            // Pulling back under the hidden height reverses both animations and
                            // re-arms the refresh; the end callback restores the return-home view
                            // and the refresh group.
                            if (paddingtop < hiddenHeaderHeight) {
                                refreshState =  STATE_PREPARE_READY_PULL_DOWN;
                                TranslateAnimation translateAnimation = new TranslateAnimation(0,0, DensityUtils.dip2px(getContext(), 53), 0);
                                translateAnimation.setFillAfter(true);
                                translateAnimation.setDuration(600);
                                returnHomeImage.startAnimation(translateAnimation);

                                AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
                                alphaAnimation.setDuration(600);
                                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        returnHomeView.setVisibility(View.VISIBLE);
                                        returnHomeImage.setVisibility(View.GONE);
                                        relativeRefresh.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                relativeRefresh.startAnimation(alphaAnimation);
                            }
                            isHandled = true;
                            updateRefreshText();
                            if (headerAtTop) {
                                setHeaderPaddingTop(pullDelta + belowHeaderHeight);
                            } else {
                                setHeaderPaddingTop(pullDelta);
                            }
                            break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    switch (refreshState) {
                        // Releasing while armed: refreshing state and padding animated to
                        // totalHeaderHeight over 200 ms; only with a listener come the refreshing
                        // flag, the listener call, the loading animation and a refresh_userpull
                        // report when report data and a non-empty channel are present.
                        case STATE_PREPARE_READY_PULL_DOWN:
                            refreshState = STATE_REFRESHING;
                            animatePaddingTop(headerView.getPaddingTop(), totalHeaderHeight, 200);
                            updateRefreshText();

                            if (refreshListener != null) {
                                refreshing = true;
                                refreshListener.onRefresh();
                                if(useFrameAnimation){
                                    Drawable drawable = loadingIcon.getDrawable();
                                    if(drawable instanceof AnimationDrawable){
                                        ((AnimationDrawable)drawable).start();
                                    }else{
                                        Animation rotateAnimation = createRotateAnimation();
                                        loadingIcon.startAnimation(rotateAnimation);
                                    }
                                }else {
                                    Animation rotateAnimation = createRotateAnimation();
                                    loadingIcon.startAnimation(rotateAnimation);
                                }
                                if (null != reportData && !TextUtils.isEmpty(reportChannel)) {
                                    if (DEBUG) {
                                        LogUtils.logDebug("__RELEASE " + reportChannel);
                                        LogUtils.logDebug("__RELEASE " + reportData.scene);
                                        LogUtils.logDebug("__RELEASE " + reportData.subscene);
                                    }
                                    EventReporter.reportSceneClick(getContext(), reportData, "refresh_userpull", "&channel=" + reportChannel);
                                } else {
                                    if (DEBUG) {
                                        LogUtils.logDebug("__RELEASE ERROR");
                                    }
                                }


                            }
                            break;
                        case STATE_NEW_MSG:
                            refreshState =  STATE_DEFAULT_PULL_DOWN;
                            updateRefreshText();
                            // Released before the threshold: snap to showing the below views if
                            // more than a third of their height is open, otherwise close. Example:
                            // belowHeaderHeight 90 and padding 40 (over 30) animate to 90; padding
                            // 20 animates to 0.
                            if (belowHeaderHeight > 0 && headerView.getPaddingTop() > belowHeaderHeight / 3) {
                                animatePaddingTop(headerView.getPaddingTop(), belowHeaderHeight, 200);
                            } else {
                                animatePaddingTop(headerView.getPaddingTop(), 0, 200);
                            }

                            break;
                        case STATE_REFRESHING:
                            // Trims any extra pull while refreshing back to the height of the
                            // below views plus the refresh area.
                            if (headerView.getPaddingTop() >= belowHeaderHeight + headerLayout.getHeight()) {
                                setHeaderPaddingTop(belowHeaderHeight + headerLayout.getHeight());
                            }
                            break;
                        case STATE_PULL_UP:
                            isHandled = true;
                            refreshState =  STATE_DEFAULT_PULL_DOWN;
                            // A pull-up beyond the touch slop collapses the below views; a
                            // movement within the slop restores them.
                            if (Math.abs((int) ev.getRawY() - touchStartY) > ViewConfiguration.getTouchSlop()) {
                                animatePaddingTop(headerView.getPaddingTop(), 0, 200);
                            } else {
                                animatePaddingTop(headerView.getPaddingTop(), belowHeaderHeight, 200);
                            }

                            break;
                        case STATE_RETURN_TO_HOME:
                            // Release in return-to-home cancels both animations, restores the
                            // views, closes the header and notifies the SDK's return-home
                            // interface with the scene and subscene.
                            returnHomeImage.clearAnimation();
                            relativeRefresh.clearAnimation();
                            refreshState =  STATE_DEFAULT_PULL_DOWN;
                            relativeRefresh.setVisibility(View.VISIBLE);
                            returnHomeImage.setVisibility(View.GONE);
                            returnHomeView.setVisibility(View.VISIBLE);
                            setHeaderPaddingTop(0);
                            if(NewsSDK.getReturnHomeInterface() != null && reportData != null) {
                                NewsSDK.getReturnHomeInterface().onReturnHome(reportData.scene,reportData.subscene);
                            }
                            break;

                    }

                    break;
            }
            // Consumed events return true directly; others go to ListView's normal handling.
            if (!isHandled) {
                result = super.onTouchEvent(ev);
            }else {
                return true;
            }

        }catch(Exception e){
        }
        // Any exception during handling is swallowed, and the result reached so far is returned,
        // false if it failed before super returned.
        return result;
    }

    /**
     * Animates the headerPaddingTop property; ObjectAnimator finds the public setHeaderPaddingTop
     * setter by that name, so renaming the setter breaks every padding animation.
     */
    private void animatePaddingTop(int paddingtop, int padding, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "headerPaddingTop", paddingtop, padding).setDuration(duration);
        animator.start();
    }

    /**
     * Return-to-home is offered only when report data is set and marks the scene as a portal that
     * supports it.
     */
    private boolean canReturnHome() {
        return null != reportData && reportData.supportReturnHome && reportData.isPortal;
    }

    /**
     * Sets the header text for the current state; entering the finish state also stops the loading
     * icon started when the refresh began.
     */
    private void updateRefreshText() {
        switch (refreshState) {
            case STATE_DEFAULT_PULL_DOWN:
                refreshText.setText(NewsSdkResources.StringRes.pull_to_refresh);
                break;
            case STATE_NEW_MSG:
                refreshText.setText(NewsSdkResources.StringRes.pull_to_refresh);
                break;
            case STATE_PREPARE_READY_PULL_DOWN:
                refreshText.setText(NewsSdkResources.StringRes.release_to_refresh);
                break;
            case STATE_REFRESHING:
                refreshText.setText(NewsSdkResources.StringRes.refreshing);
                break;
            case STATE_REFRESH_FINISH:
                refreshText.setText(NewsSdkResources.StringRes.refresh_finish);
                if(useFrameAnimation){
                    ((AnimationDrawable)loadingIcon.getDrawable()).stop();
                }else {
                    loadingIcon.clearAnimation();
                }
                break;
            case STATE_RETURN_TO_HOME:
                refreshText.setText(NewsSdkResources.StringRes.return_to_home);
                break;
            default:
                break;
        }
    }

    /**
     * One full turn per second around the view's center, repeated forever at constant speed; used
     * for both header and footer spinners.
     */
    private static Animation createRotateAnimation() {
        Animation rotate180 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate180.setDuration(1000);
        rotate180.setRepeatMode(Animation.RESTART);
        rotate180.setRepeatCount(Animation.INFINITE);
        rotate180.setInterpolator(new LinearInterpolator());
        return rotate180;

    }

    /**
     * Reads the list's current top margin, or 0 without layout params.
     */
    private int getMarginTop() {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (marginLayoutParams != null) {
            return marginLayoutParams.topMargin;
        }
        return 0;

    }

    private float lastRawY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }

            // While refreshing or showing the tip, every event is intercepted so children get none
            // and onTouchEvent handles the gesture.
            if (refreshState == STATE_REFRESHING || refreshState == STATE_REFERSH_FINISH_AND_SHOW_TIP) {
                result = true;
            } else {
                result = super.onInterceptTouchEvent(event);
            }
        } catch (Throwable e) {
        }
        return result;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (interceptScrollListener != null) {
            interceptScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // Speed is sampled only when more than 100 ms passed and the first visible position
        // changed. Example: 12 positions in 400 ms give 1000*12/400 = 30 items per second.
        long now = System.currentTimeMillis();
        long timeSpan = now - lastScrollTime;
        if (timeSpan > 100 && firstVisibleItem != lastFirstVisible) {
            int firstVisibleChange = firstVisibleItem;
            int itemCount = Math.abs(firstVisibleChange - lastFirstVisible);
            int speed = (int) (1000L * itemCount / timeSpan);
            lastScrollTime = now;
            lastFirstVisible = firstVisibleItem;
            if(DEBUG) {
                new StringBuilder("Speed: ").append(speed).append(" elements/second");
            }
            // Only a fling faster than 10 items per second pauses the loader; every other sample
            // resumes it.
            if (speed > 10 && scrollState == SCROLL_STATE_FLING) {
                ImageLoader.getInstance().pause();
            } else {
                ImageLoader.getInstance().resume();
            }
        }
        // Autoload fires when exactly two items remain below the last visible one. Example: first
        // 10, visible 8, total 20 gives 10+8+2 = 20, so a page load starts and lastLoadPosition
        // becomes 18.
        if (pullLoadEnabled && !loadingMore && !loadDisabled) {
            if (firstVisibleItem + visibleItemCount + 2 == totalItemCount && totalItemCount != 0) {
                //至少换一页才会触发autoload
                if (firstVisibleItem + visibleItemCount != lastLoadPosition) {
                    lastLoadPosition = firstVisibleItem + visibleItemCount;
                    loadingMore = true;
                    loadNextPage();
                }
            }

        }

        if (DEBUG) {
            String.valueOf(getSelectedItem());
        }
    }

    
    /**
     * Re-adds the footer if it is missing, shows its loading text and spinner, then asks the
     * listener for the next page; callers set loadingMore and loadFinish clears it.
     */
    private void loadNextPage() {
        if (null == footerView) {
            ensureFooter();
            addFooterView(footerView);
        }
        footerView.setVisibility(View.VISIBLE);
        footerText.setText(NewsSdkResources.StringRes.loading_more);

        footerProgress.setVisibility(View.VISIBLE);
        Animation rotateAnimation = createRotateAnimation();
        footerProgress.startAnimation(rotateAnimation);
        if (loadNextPageListener != null) {
            loadNextPageListener.onLoadNextPage();
        }
    }

    /**
     * Margin 0 shows the entire hidden section.
     */
    public void moveToTop() {
        setMarginTop(0);
    }

    /**
     * Recomputes the threshold totalHeaderHeight from fresh measurements of the below views and
     * the refresh area.
     */
    private void computeHeaderHeight() {
        totalHeaderHeight = 0;
        if(belowRefreshViews != null) {
            for (ViewGroup view : belowRefreshViews) {
                totalHeaderHeight += measureHeight(view);
            }
        }
        totalHeaderHeight += measureHeight(headerLayout);
    }

    /**
     * Sums the measured heights of the below-refresh views only; 0 when none were added.
     */
    private int computeBelowHeight() {
        int heightSum = 0;
        if(belowRefreshViews != null) {
            for (ViewGroup view : belowRefreshViews) {
                heightSum += measureHeight(view);
            }
        }
        return heightSum;
    }

    public int getScrollState() {
        return scrollState;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (interceptScrollListener != null) {
            interceptScrollListener.onScrollStateChanged(view, scrollState);
        }

        if(scrollState != SCROLL_STATE_FLING) {
            ImageLoader.getInstance().resume();
        }

        this.scrollState = scrollState;
        if (pullLoadEnabled && !loadingMore && !loadDisabled) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                setVerticalScrollBarEnabled(true);
            }

            try {
                // Exceptions from the position lookup are swallowed and no load starts.
                if (footerView != null && scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getPositionForView(footerView)) {
                    loadingMore = true;
                    loadNextPage();
                }
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Shows the finish text and stops the icon at once, then a main-looper post animates the
     * padding closed over 300 ms and returns to default, but only when forceScrollBack is set or
     * the top margin equals headerHeightOffset; otherwise the finish state remains. Before API 11
     * the header closes without animation.
     */
    public void refreshFinish() {

        refreshing = false;
        refreshState = STATE_REFRESH_FINISH;
        updateRefreshText();
        Handler handler = new Handler(Looper.getMainLooper());
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            handler.postDelayed(new Runnable() {

                @SuppressLint("NewApi")
                @Override
                public void run() {
                    if (forceScrollBack || getMarginTop() == headerHeightOffset) {
                        animatePaddingTop(headerView.getPaddingTop(), 0, 300);
                        refreshState = STATE_DEFAULT_PULL_DOWN;
                    }
                }
            }, 0);
        } else {
            setHeaderPaddingTop(0);
            hiddenHeader.setVisibility(VISIBLE);
        }

    }

    /**
     * Inflates the footer once and caches its text and progress views; later calls do nothing.
     */
    private void ensureFooter() {
        if (null == footerView) {
            footerView = LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_layout_listview_footer, null);
            footerText = (TextView) footerView.findViewById(NewsSdkResources.IdRes.tv_listview_load_tip);
            footerProgress = (ImageView) footerView.findViewById(NewsSdkResources.IdRes.iv_loading_progress);
        }
    }

    /**
     * Sets the list's top margin; existing params must be margin params, and when none exist new
     * MATCH_PARENT ones are created.
     */
    public void setMarginTop(int margin) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (marginLayoutParams == null) {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
            marginLayoutParams.topMargin = margin;
            setLayoutParams(marginLayoutParams);
        } else {
            marginLayoutParams.topMargin = margin;
        }
        requestLayout();

    }

    /**
     * Stores the margin refreshFinish accepts as the resting position: minus the hidden height,
     * plus the given height, plus 36dp. Example: hidden 300 px, height 100, density 2 (72 px)
     * gives -128.
     */
    public void setHeaderHeight(int height) {
        hiddenHeaderHeight = measureHeight(hiddenHeader);
        headerHeightOffset = -hiddenHeaderHeight + height + DensityUtils.dip2px(getContext(), 36);
    }

    /**
     * Setter behind the animated headerPaddingTop property. The pull circle height is padding
     * minus headerTotalHeight plus the circle's own height: 150 - 200 + 60 = 10.
     * STATE_DEFAULT_PULL_DOWN is 0, so a fully closed header makes the hidden section visible
     * again.
     */
    public void setHeaderPaddingTop(int paddingTop) {
        headerView.setPadding(0, paddingTop, 0, 0);
        pullCircle.setPullHeight(-headerTotalHeight + paddingTop + pullCircle.getHeight());
        if (paddingTop == STATE_DEFAULT_PULL_DOWN) {
            hiddenHeader.setVisibility(VISIBLE);
        }
    }

    /**
     * Adds v to the shownHeader group; null is ignored.
     */
    public void addHeaderAndShow(View v) {
        if (v == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        shownHeader.addView(v);
    }

    /**
     * Enters the tip state, in which touches are intercepted and moves swallowed; jumps to the
     * first item with a 36dp header padding and hides the hidden section. Touch handling never
     * leaves this state; refreshFinish or manualRefresh does.
     */
    public void refreshFinishAndShowTip() {
        refreshState = STATE_REFERSH_FINISH_AND_SHOW_TIP;
        updateRefreshText();
        setSelection(0);
        setHeaderPaddingTop(tipPaddingTop);
        hiddenHeader.setVisibility(INVISIBLE);

    }

    /**
     * Starts a refresh from code when none is running: the header opens to the full hidden height
     * and the listener and loading animation start as on release, without the pull report.
     */
    public void manualRefresh() {
        if (!refreshing) {
            refreshState = STATE_REFRESHING;
            setHeaderPaddingTop(hiddenHeaderHeight);
            hiddenHeader.setVisibility(VISIBLE);
            updateRefreshText();
            if (refreshListener != null) {
                refreshing = true;
                refreshListener.onRefresh();
                if(useFrameAnimation){
                    Drawable drawable = loadingIcon.getDrawable();
                    if(drawable instanceof AnimationDrawable){
                        ((AnimationDrawable)drawable).start();
                    }else{
                        Animation rotateAnimation = createRotateAnimation();
                        loadingIcon.startAnimation(rotateAnimation);
                    }
                }else {
                    Animation rotateAnimation = createRotateAnimation();
                    loadingIcon.startAnimation(rotateAnimation);
                }

            }

        }
    }

    
    /**
     * Set when a refresh calls the listener and cleared only by refreshFinish.
     */
    public boolean isRrefreshing() {
        return refreshing;
    }

    public void hideFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Footer's laid-out height, 0 before layout or without a footer.
     */
    public int getFooterViewHeight() {
        return footerView == null ? 0 : footerView.getHeight();
    }

    /**
     * 加载完成
     */
    public void loadFinish(int type) {
        // Clearing the flag lets the next trigger point start another load.
        loadingMore = false;
        // On failure with an attached footer: show the no-more text, stop the spinner, then after
        // one second hide the scroll bar and scroll back up by the footer height over 200 ms.
        if (LOAD_FAIL == type) {
            if (footerView != null && footerView.getParent() != null) {
                footerText.setText(NewsSdkResources.StringRes.news_portal_title_bar_foot_text_no_more);
                footerProgress.clearAnimation();
                footerProgress.setVisibility(GONE);
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 影藏加载更多
                        setVerticalScrollBarEnabled(false);
                        smoothScrollBy(-getFooterViewHeight(), 200);
                    }
                }, 1000);
            }
        }

    }

    public void setOnInterceptScrollListener(OnInterceptScrollListener l) {
        this.interceptScrollListener = l;
    }

    /**
     * Also makes the hidden section visible when the listener is registered.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.hiddenHeader.setVisibility(VISIBLE);
        this.refreshListener = refreshListener;
    }

    public void setOnLoadNextPageListener(OnLoadNextPageListener l) {
        this.loadNextPageListener = l;
    }

   
    public OnLoadNextPageListener getOnLoadNextPageListener() {
        return this.loadNextPageListener;
    }

    
    public OnRefreshListener getOnRefreshListener() {
        return this.refreshListener;
    }

    /**
     * Disabling detaches the refresh area from the header and sets the top margin to
     * belowHeaderHeight; move events are then left to the list.
     */
    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        this.pullRefreshEnabled = pullRefreshEnable;
        if (!pullRefreshEnable) {

            headerView.removeView(headerLayout);
            setMarginTop(belowHeaderHeight);

        }
    }

    /**
     * Removes the footer when disabling, or creates it and adds it only if it has no parent when
     * enabling.
     */
    public void setPullLoadEnable(boolean pullLoadEnable) {
        this.pullLoadEnabled = pullLoadEnable;
        if (!pullLoadEnable && footerView != null) {
            removeFooterView(footerView);
        } else if (pullLoadEnable) {
            ensureFooter();
            if (footerView.getParent() == null) {
                addFooterView(footerView);
            }

        }
    }


    /**
     * 由帧图片生成加载动画
     */
    public AnimationDrawable getFrameAnimation(List<Bitmap> frames) {
        // Builds a looping animation at 100 ms per frame, skipping null bitmaps; null or empty
        // input returns null.
        AnimationDrawable anim = new AnimationDrawable();
        if(frames != null && frames.size() > 0) {
            for (Bitmap frame : frames) {
                if(frame != null) {
                    anim.addFrame(new BitmapDrawable(frame), 100);
                }
            }
            anim.setOneShot(false);
        }else{
            return null;
        }
        return anim;
    }

    /**
     * Report data feeds the pull-refresh report, canReturnHome and the return-home callback; the
     * channel must be non-empty for the report to be sent.
     */
    public void setReportData(SceneCommData reportData, String channel) {
        this.reportData = reportData;
        this.reportChannel = channel;
    }


}
