/*
 * A vertical LinearLayout that shows one news channel's feed list and drives its refresh, paging,
 * tip banner, error view and exposure reporting. start() registers the view with the scene
 * registries, inflates the layout and wires the list callbacks, and it must run before show(),
 * onThemeChanged() or requestPage(), because those use the list, adapter, loading view and tip
 * views it assigns. requestPage() posts a six-second timeout message, then asks PolicyCache for
 * items; a non-empty response comes back as an EVENT_REQUEST_REFRESH message that cancels the
 * timeout and merges the items through ChannelListCache into the adapter. Every UI change goes
 * through the shared ChannelHandler, so timeout, tip and hide messages are ordered on one queue.
 * SceneChannelStatus stores two per-channel timestamps, the last show time and the last request
 * time, and each is compared against a two-hour threshold.
 */
package com.qihoo360.newssdk.page.channel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.ActivityItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.template.model.NewsListTemplate;
import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.channel.ChannelSubcate;
import com.qihoo360.newssdk.net.task.GetRequestTask;
import com.qihoo360.newssdk.net.url.ExposeUrlBuilder;
import com.qihoo360.newssdk.auth.request.ExtraItem;
import com.qihoo360.newssdk.keys.KeyBuilder;
import com.qihoo360.newssdk.export.StartActivityInterface;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.page.adapter.NewsListAdapter;
import com.qihoo360.newssdk.page.host.ChannelListCache;
import com.qihoo360.newssdk.page.host.PageLifecycleListener;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.page.host.TabSelectListener;
import com.qihoo360.newssdk.page.host.TabSelectRegistry;
import com.qihoo360.newssdk.page.host.TemplateRegistry;
import com.qihoo360.newssdk.page.host.TemplateRegistry.TemplateRemoveListener;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.data.PolicyCache;
import com.qihoo360.newssdk.scene.ThemeChangeListener;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.scene.ThemeResources;
import com.qihoo360.newssdk.storage.SceneChannelStatus;
import com.qihoo360.newssdk.ui.common.LoadingView;
import com.qihoo360.newssdk.ui.common.RefreshListView;
import com.qihoo360.newssdk.ui.common.SecondLevelHeader;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.Md5Utils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.NewsViewFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for theme changes, template removal, tab selection, lifecycle events and clicks on its
 * own net-error view, and reacts to each through the handler below.
 */
public class ChannelView2 extends LinearLayout implements ThemeChangeListener, TemplateRemoveListener, TabSelectListener, View.OnClickListener, PageLifecycleListener {
    /**
     * Built in a field initializer with a reference to this view; the handler holds it only
     * weakly, so queued delayed messages do not keep a discarded view alive.
     */
    private final ChannelHandler handler = new ChannelHandler(this);
    private static final boolean sDebug = NewsSDK.isDebug();
    /**
     * Values 0, 1 and 2 serve both as message codes and as request types in msg.arg1: 0 is the
     * full refresh from show() or retry, 1 is pull-to-refresh and 2 is load-next-page, as start()
     * and show() pass them to requestPage().
     */
    private static final int EVENT_REQUEST_REFRESH = 0;
    private static final int EVENT_REQUEST_NO_DATA_OR_TIME_OUT = 1;
    private static final int EVENT_HIDE_INSERT = 2;
    private static final int EVENT_SHOW_INSERT = 3;
    private static final int EVENT_AUTO_REFRESH = 4;
    private static final int EVENT_REPORT_LIST = 5;
    private static final int EVENT_EXPOSE_ITEMS = 6;
    /**
     * Delay in milliseconds before exposure items are sent after a pull refresh has been applied;
     * it shares the numbering range with the event codes but is only ever used as a delay.
     */
    private static final int EVENT_REPORT_LIST_DELAY = 200;
    private static final int EVENT_SHOW_TIME_OUT_HEADER = 7;
    /**
     * The tip banner stays up for this many milliseconds before EVENT_HIDE_INSERT slides it away.
     */
    private static final int EVENT_INSERT_DISMISS_INTERVAL = 1 * 1000;
    /**
     * Two hours in milliseconds: 1000 * 60 * 60 * 2 = 7,200,000. It governs cache reuse in show(),
     * cache trimming on refresh, and auto refresh in checkAutoRefresh().
     */
    private static final int AUTO_REFRESH_THREHOLD = 1000 * 60 * 60 *2;

    private TextView noDataText;
    private ImageView noDataImage;

    /**
     * Channel codes that get the video divider instead of the general divider; filled in start()
     * and read by onThemeChanged().
     */
    private List<String> builtinChannels = new ArrayList<String>();

    /**
     * Supplies scene, subscene and feature flags; scene and subscene, together with channel, form
     * every cache, registry and status key used here.
     */
    protected SceneCommData commData = new SceneCommData();

    private View netErrorView;
    protected RefreshListView listView;
    private RelativeLayout popLayout;
    private TextView popText;
    private LoadingView loadingView;
    /**
     * Channel code, taken from Channel.code when the four-argument constructor receives a non-null
     * Channel; it stays null otherwise.
     */
    protected String channel;
    private NewsListAdapter adapter;
    private SecondLevelHeader secondLevelHeader;
    private Channel channelInfo;
    /**
     * Title of the most recently selected tab, compared with channel in onResume() to decide
     * whether this view is the one on screen.
     */
    protected String selectedTab;

    public ChannelView2(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        createTime = System.currentTimeMillis();
    }
    public ChannelView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        createTime = System.currentTimeMillis();
    }
    public ChannelView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        createTime = System.currentTimeMillis();
    }
    /**
     * The only constructor that sets commData and channel, and start() needs both to build its
     * keys and load data.
     */
    public ChannelView2(Context context, SceneCommData commData, Channel channelInfo) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        createTime = System.currentTimeMillis();
        this.commData = commData;
        this.channelInfo = channelInfo;
        if (this.channelInfo != null) {
            this.channel = channelInfo.code;
        }
    }

    @Override
    public void onClick(View v) {
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        loadingView.startLoading();
        loadingView.setVisibility(View.VISIBLE);
        requestPage(EVENT_REQUEST_REFRESH);
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void onFocus(boolean focus) {
    }

    /**
     * Treats a view as visible when its top edge on screen lies strictly between 0 and the screen
     * height. If getLocationOnScreen throws, loc stays {0, 0}, so the result is false.
     */
    private static boolean isViewVisible(View v) {
        int[] loc = new int[2];
        try {
            v.getLocationOnScreen(loc);
        } catch (Throwable e) {
        }
        return loc[1] > 0 && loc[1] < NewsSDK.getScreenHeight();
    }

    /**
     * Static nested handler that dispatches every delayed UI step for the view. It returns early
     * once the view has been collected.
     */
    static final class ChannelHandler extends Handler {
        private final WeakReference<ChannelView2> ref;
        public ChannelHandler(ChannelView2 view) {
            ref = new WeakReference<ChannelView2>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            final ChannelView2 view = ref.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                // Sends the exposure items queued for this scene, subscene and channel, then drops
                // any duplicate pending expose message.
                case EVENT_EXPOSE_ITEMS: {
                    ExposureReporter.exposeItems(view.getContext(), view.commData.scene, view.commData.subscene, view.channel);
                    removeMessages(EVENT_EXPOSE_ITEMS);

                    break;
                }
                // Scheduled three seconds after show(). It walks the list's attached child rows
                // and collects the templates that are on screen and not yet exposed.
                case EVENT_REPORT_LIST: {
                    final List<FeedItem> items = new ArrayList<FeedItem>();
                    for (int i = 0; i < view.listView.getChildCount(); i ++) {
                        View v = view.listView.getChildAt(i);
                        if (v != null) {
                            if (sDebug) {
                                new StringBuilder("v:").append(v);
                                new StringBuilder("v isSee:").append(isViewVisible(v));
                            }
                        }
                        if (v != null && v instanceof BaseNewsView && isViewVisible(v)) {
                            FeedItem item = ((BaseNewsView) v).getTemplate();
                            // Only app, multi-video, news-list, activity and extra items are
                            // reported here; plain news rows are skipped.
                            if (item != null && (item instanceof AppItem || item instanceof MultiVideoTemplate || item instanceof NewsListTemplate || item instanceof ActivityItem || item instanceof ExtraItem) && !item.exposed) {
                                items.add(item);
                            }
                        }
                    }
                    ExposureReporter.reportList(view.getContext(), items);
                    removeMessages(EVENT_REPORT_LIST);
                    break;
                }
                // Fired by checkAutoRefresh() one second after it detects that more than two hours
                // have passed since the last request.
                case EVENT_AUTO_REFRESH: {
                    view.jump2TopAndRefresh();
                    removeMessages(EVENT_AUTO_REFRESH);
                    break;
                }
                case EVENT_SHOW_INSERT: {
                    view.showTip(null, msg.arg1);
                    removeMessages(EVENT_SHOW_INSERT);
                    break;
                }
                // Posted one second after a pull refresh returns no items. It shows the tip only
                // if the six-second timeout is still pending, and it removes that timeout, so the
                // user never sees both this tip and the timeout tip.
                case EVENT_SHOW_TIME_OUT_HEADER: {
                    if (hasMessages(EVENT_REQUEST_NO_DATA_OR_TIME_OUT)) {
                        removeMessages(EVENT_REQUEST_NO_DATA_OR_TIME_OUT);
                        view.showTip(msg.obj != null ? (String)msg.obj : null, 0);
                    }
                    break;
                }
                case EVENT_REQUEST_NO_DATA_OR_TIME_OUT: {
                    // 超时 或者 无更新数据
                    if (msg != null) {
                        // arg1 carries the request type that requestPage() stored when it
                        // scheduled this timeout.
                        int requestType = msg.arg1;
                        // A pull refresh that timed out gets the timeout banner (showTip with -1)
                        // and keeps the current list.
                        if (requestType == EVENT_REQUEST_NO_DATA_OR_TIME_OUT) {
                            view.showTip(null, -1);
                        } else if (requestType == EVENT_REQUEST_REFRESH) {
                            if (view.netErrorView == null) {
                                view.netErrorView = ((ViewStub) view.findViewById(NewsSdkResources.IdRes.vs_net_error)).inflate();
                                view.noDataImage = (ImageView) view.findViewById(NewsSdkResources.IdRes.no_data_img);
                                view.noDataText = (TextView) view.findViewById(NewsSdkResources.IdRes.no_data_txt);
                                view.netErrorView.setVisibility(View.VISIBLE);
                                view.netErrorView.setOnClickListener(view);
                            } else {
                                view.netErrorView.setVisibility(View.VISIBLE);
                            }
                            // With a network the editor image is shown without text; without a
                            // network the error image and its text are both shown.
                            if (NetworkUtils2.isNetworkAvailable(NewsSDK.getContext())) {//有网没数据
                                view.noDataImage.setVisibility(View.VISIBLE);
                                view.noDataText.setVisibility(View.GONE);
                                view.noDataImage.setImageResource(NewsSdkResources.DrawableRes.in_the_editor);
                            }
                            else {//无网
                                view.noDataImage.setVisibility(View.VISIBLE);
                                view.noDataText.setVisibility(View.VISIBLE);
                                view.noDataImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_icon_net_error);
                            }
                            view.listView.setVisibility(View.GONE);
                            view.loadingView.stopLoading();
                            view.loadingView.setVisibility(View.GONE);
                        } else {
                            // Any other request type, which in practice is load-next-page (2),
                            // ends the load-more footer with code 2; the data path below uses code
                            // 1.
                            view.listView.loadFinish(2);
                        }
                    }
                    break;
                }
                // The tip slides up by its own height over 300 ms, with fillAfter holding the end
                // position, and then the list's refresh header is closed.
                case EVENT_HIDE_INSERT: {
                    // slide the tip up out of view
                    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    view.popLayout.startAnimation(animation);
                    view.popLayout.setVisibility(View.GONE);
                    view.listView.refreshFinish();
                    removeMessages(EVENT_HIDE_INSERT);
                    break;
                }
                case EVENT_REQUEST_REFRESH: {
                    // Cancels every pending timeout for this view, whatever its arg1, so data that
                    // arrives within six seconds suppresses the error or timeout tip.
                    removeMessages(EVENT_REQUEST_NO_DATA_OR_TIME_OUT);

                    if (msg != null && msg.obj != null) {
                        List<FeedItem> resultList = (List<FeedItem>) msg.obj;
                        int requestType = msg.arg1;
                        int refreshCount = msg.arg2;

                        // For full and pull refreshes, when the stored show time is more than two
                        // hours old, the cache is thinned first. With five or more new items the
                        // first cached item is dropped, otherwise trimChannelCache runs. Example:
                        // last show three hours ago and eight new items gives dropFirstCacheItem.
                        if (requestType == EVENT_REQUEST_REFRESH || requestType == EVENT_REQUEST_NO_DATA_OR_TIME_OUT) {
                            long now = System.currentTimeMillis();
                            String key = KeyBuilder.buildSuffixKey(view.commData.scene, view.commData.subscene, view.channel);
                            long lastTime = SceneChannelStatus.getTime(view.getContext(), key);
                            if (Math.abs(now - lastTime) > AUTO_REFRESH_THREHOLD) {
                                if (resultList.size() >= 5) {
                                    ChannelListCache.dropFirstCacheItem(view.commData.scene, view.commData.subscene, view.channel);
                                } else {
                                    ChannelListCache.trimChannelCache(view.commData.scene, view.commData.subscene, view.channel);
                                }
                            }
                        }
                        // Merges the response into the channel cache according to the request type
                        // and returns the full list that the adapter should display.
                        List<FeedItem> items = ChannelListCache.refreshData(view.commData.scene, view.commData.subscene, view.channel, requestType, resultList);
                        // A full refresh also swaps the spinner or error view for the list, then
                        // shows the "N new items" tip with refreshCount taken from arg2.
                        if (requestType == EVENT_REQUEST_REFRESH) {
                            view.adapter.setItems(items);
                            view.adapter.notifyDataSetChanged();
                            view.listView.setVisibility(View.VISIBLE);
                            view.loadingView.stopLoading();
                            view.loadingView.setVisibility(View.GONE);
                            if (view.netErrorView != null) {
                                view.netErrorView.setVisibility(View.GONE);
                            }
                            view.handler.removeMessages(EVENT_SHOW_INSERT);
                            Message m1 = Message.obtain();
                            m1.what = EVENT_SHOW_INSERT;
                            m1.arg1 = refreshCount;
                            view.handler.sendMessage(m1);

                            // On API levels below 19 a relayout is posted 10 ms later, after the
                            // new data has been set.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                view.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.requestLayout();
                                    }
                                }, 10);
                            }
                        } else if (requestType == EVENT_REQUEST_NO_DATA_OR_TIME_OUT) {
                            // A pull refresh updates the list in place and shows the count tip;
                            // the list was already visible.
                            view.adapter.setItems(items);
                            view.adapter.notifyDataSetChanged();
                            view.handler.removeMessages(EVENT_SHOW_INSERT);
                            Message m1 = Message.obtain();
                            m1.what = EVENT_SHOW_INSERT;
                            m1.arg1 = refreshCount;
                            view.handler.sendMessage(m1);

                        }
                        else if (requestType == 2){
                            // Load-next-page updates the list and closes the footer with code 1.
                            view.adapter.setItems(items);
                            view.adapter.notifyDataSetChanged();
                            view.listView.loadFinish(1);
                        }

                        // Only pull refresh schedules an exposure send, 200 ms after the new rows
                        // are bound.
                        if (requestType == EVENT_REQUEST_NO_DATA_OR_TIME_OUT) {
                            view.handler.sendEmptyMessageDelayed(EVENT_EXPOSE_ITEMS, EVENT_REPORT_LIST_DELAY);
                        }
                    }
                    break;
                }

                default:
            }
        }
    }

    /**
     * Sets up the view; call it once after construction and before show(). The registrations run
     * before the validity check, so a view with scene <= 0 or an empty channel is still registered
     * but gets no layout.
     */
    public void start() {
        if (sDebug) {
            new StringBuilder("start channel=").append(channel);
        }
        // The lifecycle and tab registries are keyed by the MD5 of the channel, while the template
        // and theme registries use the raw channel code.
        PageLifecycleRegistry.registerLifecycleListener(commData.scene, commData.subscene, Md5Utils.md5(channel), this);
        ChannelListCache.initChannel(commData.scene, commData.subscene, channel);
        TemplateRegistry.registerTemplate(commData.scene, commData.subscene, channel, this);
        TabSelectRegistry.registerTabListener(commData.scene, commData.subscene, Md5Utils.md5(channel), this);
        ThemeManager.registerListenerWithKey(commData.scene, commData.subscene, channel, this);
        if (commData.scene <= 0 || TextUtils.isEmpty(channel)) {
            return;
        }
        // Channels that get the video divider in onThemeChanged(); they are added on every start()
        // call.
        builtinChannels.add("duanzi");
        builtinChannels.add("pic");
        builtinChannels.add("beauty");
        builtinChannels.add("video");
        builtinChannels.add("photoGallery");

        // Inflates the list layout into this view; every later findViewById below depends on it.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_layout_listview, ChannelView2.this);
        listView = (RefreshListView) findViewById(NewsSdkResources.IdRes.lv_portal_fragment);
        listView.setReportData(commData, channel);

        adapter = new NewsListAdapter(getContext());
        loadingView = (LoadingView) findViewById(NewsSdkResources.IdRes.news_listview_loading);
        popText = (TextView) findViewById(NewsSdkResources.IdRes.news_portal_pop_text);
        popLayout = (RelativeLayout) findViewById(NewsSdkResources.IdRes.news_portal_pop_text_parent);
        listView.setAdapter(adapter);
        // Applies the current scene theme right away, which needs listView, popText and popLayout
        // assigned above.
        onThemeChanged(ThemeManager.getSceneTheme(commData.scene, commData.subscene), ThemeManager.getSceneBackground(commData.scene, commData.subscene));
        loadingView.setVisibility(View.VISIBLE);
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }

        if (!commData.enablePullToRefresh) {
            listView.setPullRefreshEnable(false);
        }
        // Pull-to-refresh issues request type 1 and reports the pull as a scene click.
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pull-to-refresh request
                requestPage(1);
                EventReporter.reportSceneClick(getContext(), commData, "refresh_pull", "&channel=" + channel);
            }
        });
        // Reaching the list end issues request type 2, the next page, and reports it.
        listView.setOnLoadNextPageListener(new RefreshListView.OnLoadNextPageListener() {
            @Override
            public void onLoadNextPage() {
                // next page request
                requestPage(2);
                EventReporter.reportSceneClick(getContext(), commData, "refresh_slip", "&channel=" + channel);
            }
        });

        // Watches scrolling to queue exposures and to report slips.
        listView.setOnInterceptScrollListener(new RefreshListView.OnInterceptScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listView != null) {
                    if (adapter != null) {
                        for (int i = 0; i < visibleItemCount; i++) {
                            // adapter positions are offset by firstVisibleItem, so
                            // visibleItemCount rows starting there are checked. Setting handled
                            // means each item is queued with ExposureReporter at most once.
                            FeedItem item = adapter.getItemAt(firstVisibleItem + i);
                            if (item != null && (item instanceof AppItem || item instanceof MultiVideoTemplate || item instanceof NewsListTemplate || item instanceof ActivityItem)) {
                                if (!item.exposed && !item.handled) {
                                    item.handled = true;
                                    ExposureReporter.addItem(commData.scene, commData.subscene, channel, item);
                                }
                            }
                        }
                    }
                }
                // Slip reports are sent only for scrolls more than ten seconds after the view was
                // created.
                if (Math.abs(System.currentTimeMillis() - createTime) > 10*1000) {
                    ExposureReporter.reportSlip(getContext(), commData);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // Scroll state 0 is AbsListView.SCROLL_STATE_IDLE: once scrolling stops, the
                // queued exposures are sent.
                if (scrollState == 0) {
                    ExposureReporter.exposeItems(getContext(), commData.scene, commData.subscene, channel);
                }
            }
        });
        listView.setSelection(0);

        // A search header is added only when the in-view search bar is enabled and the channel
        // code is "youlike".
        if (commData.enableInviewSearchbar && this.channel.equals("youlike")) {
            listView.setHeaderDividersEnabled(true);
            RelativeLayout searchView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_layout_secord_level_search, null);

            final LinearLayout search_parent = (LinearLayout) (searchView.findViewById(NewsSdkResources.IdRes.search_parent));
            final TextView searchEditText = (TextView) (searchView.findViewById(NewsSdkResources.IdRes.search_text));
            boolean themeLocked = ThemeResources.isLocked;
            if (themeLocked && !TextUtils.isEmpty(ThemeResources.wallpaperPath)) {
                searchEditText.setText(ThemeResources.wallpaperPath);
            }

            // The search box gets a rounded, translucent background with a 15 dp radius, and the
            // header row is fixed at 40 dp high.
            search_parent.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 15), 0, Color.parseColor("#cdf5f5f3"), false));
            searchView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 40)));

            listView.addHeaderBelowRefresh(searchView);

            search_parent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Builds the search launch parameters. When the theme is locked and has a
                    // wallpaper path, that string is shown as the hint; otherwise a fixed default
                    // hint is used.
                    Context context = getContext();
                    SceneCommData commData2 = commData;
                    Bundle bundle = new Bundle();
                    bundle.putString("sdkv", "3");
                    bundle.putString("version", NewsSDK.getVersion());
                    bundle.putString("sign", NewsSDK.getAppKey());
                    bundle.putString("latitude", "0");
                    bundle.putString("longtitude", "0");
                    bundle.putInt("scene", commData2.scene);
                    bundle.putInt("subscene", commData2.subscene);
                    bundle.putString("market", NewsSDK.getMarket());
                    bundle.putString("news_sdk_version", NewsSDK.getNewsSdkVersion());

                    if (ThemeResources.isLocked && !TextUtils.isEmpty(ThemeResources.wallpaperPath)) {
                        bundle.putString("search_hint", ThemeResources.wallpaperPath);
                    } else {
                        bundle.putString("search_hint", "搜你想搜的");
                    }
                    bundle.putString("referer", "");
                    Bundle extras = new Bundle();
                    extras.putAll(bundle);
                    boolean success = false;
                    // The host's start-activity callback is tried first; if it is unsupported,
                    // absent or returns false, an explicit Intent to the search activity in the
                    // host package is started instead.
                    if (NewsSDK.isSupportStartActivity()) {
                        StartActivityInterface callback = NewsSDK.getStartActivityInterface();
                        if (callback != null) {
                            success = callback.startActivity(context, NewsSDK.getPkgName(), "com.qihoo.haosou.msosdk.SearchActivity", extras);
                        }
                    }
                    if (!success) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(NewsSDK.getPkgName(), "com.qihoo.haosou.msosdk.SearchActivity"));
                        intent.putExtras(extras);
                        context.startActivity(intent);
                    }
                    EventReporter.reportSceneClick(getContext(), commData, "opensearch", "&where=top");
                }
            });

        }


        // Channels with subcategories get a second-level header under the pull-refresh header,
        // themed with the scene background.
        if (channelInfo != null && channelInfo.subcates != null && channelInfo.subcates.size() > 0) {

            List<ChannelSubcate> subcates = channelInfo.subcates;
            listView.setHeaderDividersEnabled(true);
            secondLevelHeader = new SecondLevelHeader(getContext(), subcates, commData,
                    ThemeManager.getSceneBackground(commData.scene, commData.subscene));
            listView.addHeaderBelowRefresh(secondLevelHeader);
        }
    }


    /**
     * Called when this channel's tab is selected. It either reuses the cached list or requests a
     * full refresh, records the show time, checks auto refresh and schedules the visible-item
     * report.
     */
    public void show() {
        if (sDebug) {
            new StringBuilder("show channel =").append(channel);
        }
        long now = System.currentTimeMillis();
        String key = KeyBuilder.buildSuffixKey(commData.scene, commData.subscene, channel);
        long timeLastAutoRefresh = SceneChannelStatus.getTime(getContext(), key);
        // Within two hours of the last show, the cached list is reused; for example, a last show
        // 30 minutes ago with a non-empty cache shows the cache and sends no request.
        if (Math.abs(now - timeLastAutoRefresh) < AUTO_REFRESH_THREHOLD) {
            // cache reload
            List<FeedItem> resultList = ChannelListCache.getInitData(commData.scene, commData.subscene, channel);
            if (resultList != null && resultList.size() > 0) {
                adapter.setItems(resultList);
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                loadingView.stopLoading();
                loadingView.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestLayout();
                        }
                    }, 10);
                }

            } else {
                // Within the two-hour window but with an empty cache, a full refresh runs, exactly
                // as it does when the window has expired.
                requestPage(ChannelView2.EVENT_REQUEST_REFRESH);
                loadingView.startLoading();
                loadingView.setVisibility(View.VISIBLE);
                if (netErrorView != null) {
                    netErrorView.setVisibility(View.GONE);
                }
                EventReporter.reportSceneClick(this.getContext(), commData, "auto_refresh", null);
            }
        } else {
            // refresh
            requestPage(ChannelView2.EVENT_REQUEST_REFRESH);
            loadingView.startLoading();
            loadingView.setVisibility(View.VISIBLE);
            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }
            EventReporter.reportSceneClick(this.getContext(), commData, "auto_refresh", null);
        }
        // The show time is stamped after the decision above, so the next show() measures the
        // window from this call.
        SceneChannelStatus.setTime(getContext(), key, now);


        // requestPage() has already stamped the request time when it ran above, so an auto refresh
        // can fire here only on the cache-reuse path, when the last request is over two hours old.
        checkAutoRefresh();



        // After three seconds, the rows that are visible on screen are reported.
        handler.sendEmptyMessageDelayed(EVENT_REPORT_LIST, 3000);
    }

    /**
     * Compares now with the last request time stored by requestPage(). Example: a request three
     * hours ago gives a delta of 10,800,000 > 7,200,000, so a scroll-to-top refresh is posted one
     * second later and the request time is stamped now to block repeats.
     */
    private void checkAutoRefresh() {
        String key = KeyBuilder.buildSuffixKey(commData.scene, commData.subscene, channel);
        long time = System.currentTimeMillis();
        long lastRefreshTime = SceneChannelStatus.getRefreshTime(getContext(), key);
        long delta = Math.abs(time - lastRefreshTime);
        if (sDebug) {
            new StringBuilder("autoRefreshCheck now:").append(time).append(" lastRefreshTime:").append(lastRefreshTime).append(" autoRefreshDeltaTime:").append(delta);
        }
        if (delta > AUTO_REFRESH_THREHOLD) {
            handler.sendEmptyMessageDelayed(EVENT_AUTO_REFRESH, 1000);
            SceneChannelStatus.setRefreshTime(getContext(), key, time);
            EventReporter.reportSceneClick(getContext(), commData, "auto_refresh", null);
        }
    }

    /**
     * Starts a request of the given type (0 full, 1 pull, 2 next page) and routes the outcome
     * through the handler.
     */
    private void requestPage(final int type) {
        long now = System.currentTimeMillis();
        String key = KeyBuilder.buildSuffixKey(commData.scene, commData.subscene, channel);
        // Stamps the request time that checkAutoRefresh() compares against.
        SceneChannelStatus.setRefreshTime(getContext(), key, now);

        // Timeout guard: if no data message removes it within six seconds, the handler's timeout
        // branch runs for this type.
        Message m = handler.obtainMessage();
        m.what = EVENT_REQUEST_NO_DATA_OR_TIME_OUT;
        m.arg1 = type;
        handler.sendMessageDelayed(m, 6 * 1000);

        // Finds the newest and oldest showTime among the news cards currently in the adapter,
        // which the server request uses as its bounds; both stay 0 when there are no cards.
        List<FeedItem> items = adapter.items;
        long newcmnt = 0;
        long oldcmnt = 0;
        if (items != null && items.size() > 0) {
            for (FeedItem item : items) {
                if (item != null && item instanceof NewsCardItem) {
                    NewsCardItem newsCardItem = (NewsCardItem) item;
                    // While both values are still 0 they are seeded from the current card.
                    // Example: showTimes 0, 50, 30 seed to 0, re-seed to 50 on the second card,
                    // then give newest 50 and oldest 30.
                    if (newcmnt == 0 && oldcmnt == 0) {
                        newcmnt = newsCardItem.showTime;
                        oldcmnt = newsCardItem.showTime;
                    }
                    if (newcmnt < newsCardItem.showTime) {
                        newcmnt = newsCardItem.showTime;
                    }
                    // A showTime of 0 never lowers the oldest bound.
                    if (oldcmnt > newsCardItem.showTime && newsCardItem.showTime > 0) {
                        oldcmnt = newsCardItem.showTime;
                    }
                }
            }
        }

        // The listener is invoked by PolicyCache; every view change below is posted to the handler
        // rather than done directly.
        PolicyCache.requestByScene(getContext(), commData, type, channel, newcmnt, oldcmnt, new PolicyCache.ResponseListener() {
            @Override
            public void onResponse(List<FeedItem> resultList) {
                // Unsupported templates are filtered out first, so size counts only the items that
                // can be displayed.
                NewsViewFactory.removeUnsupported(resultList);
                int size = resultList != null ? resultList.size() : 0;
                if (resultList != null && resultList.size() > 0) {

                    Message m = handler.obtainMessage();
                    m.what = EVENT_REQUEST_REFRESH;
                    m.obj = resultList;
                    m.arg1 = type;
                    m.arg2 = size;
                    // Keeps at least one second between the request and the display. Example: a
                    // response 300 ms after the item's requestTime is delivered after a further
                    // 700 ms; one taking 1.5 s is delivered at once.
                    long requestTime = System.currentTimeMillis() - resultList.get(0).requestTime;
                    if (requestTime < 1000) {
                        handler.sendMessageDelayed(m, 1000 - requestTime);
                    } else {
                        handler.sendMessage(m);
                    }

                    // Counts the extra items in the response and sends a single "show" exposure
                    // built from the first of them, with the count in the ext parameter, such as
                    // "&ext=3".
                    ExtraItem extraItem = null;
                    int extraRefreshSize = 0;
                    if (resultList != null && resultList.size() > 0) {
                        for (FeedItem item : resultList) {
                            if (item instanceof ExtraItem) {
                                if (extraItem == null) {
                                    extraItem = (ExtraItem) item;
                                }
                                extraRefreshSize++;
                            }
                        }
                        if (extraItem != null) {
                            Context context = getContext();
                            String att = "&ext=" + extraRefreshSize;
                            String netType = String.valueOf(NetworkUtils2.getNetworkType(context));
                            ExposeUrlBuilder builder = new ExposeUrlBuilder(netType, extraItem, "show", "reitemn", "list", att) ;
                            new GetRequestTask(context, builder).start();
                        }
                    }
                } else {
                    // An empty pull refresh schedules a timeout or "no more" message after one
                    // second, depending on connectivity; the six-second timeout is left pending
                    // for EVENT_SHOW_TIME_OUT_HEADER to check and cancel.
                    if (type == EVENT_REQUEST_NO_DATA_OR_TIME_OUT) {
                        Message m = handler.obtainMessage();
                        String noMoreString = null;
                        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                            noMoreString = getResources().getString(NewsSdkResources.StringRes.news_portal_title_bar_pop_text_time_out);
                        } else {
                            noMoreString = getResources().getString(NewsSdkResources.StringRes.news_portal_title_bar_pop_text_no_more);
                        }
                        m.obj = noMoreString;
                        m.what = EVENT_SHOW_TIME_OUT_HEADER;
                        m.arg1 = type;
                        handler.sendMessageDelayed(m, 1000);
                    } else if (type == ChannelView2.EVENT_REQUEST_REFRESH) {
                        // reload cache
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty full refresh falls back to the cached list on the UI
                                // thread. When the cache has items, the pending timeout is
                                // cancelled so the error view does not appear.
                                List<FeedItem> resultList = ChannelListCache.getInitData(commData.scene, commData.subscene, channel);
                                if (resultList != null && resultList.size() > 0) {
                                    if (handler.hasMessages(EVENT_REQUEST_NO_DATA_OR_TIME_OUT)) {
                                        handler.removeMessages(EVENT_REQUEST_NO_DATA_OR_TIME_OUT);
                                    }
                                    adapter.setItems(resultList);
                                    adapter.notifyDataSetChanged();
                                    listView.setVisibility(View.VISIBLE);
                                    loadingView.stopLoading();
                                    loadingView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shows the tip banner. A positive count shows the new-item count with a scale pop on the
     * text; 0 shows the given tip or the "no more" text; -1 shows the timeout text. Any other
     * negative value does nothing. Every shown tip is hidden one second later.
     */
    private void showTip(String tip, int inserCount) {
        if (inserCount > 0) {
            popLayout.setVisibility(View.VISIBLE);
            popText.setText(getContext().getString(NewsSdkResources.StringRes.news_portal_title_bar_pop_text, Integer.toString(inserCount)));
            // 更新的动画结束时关闭提示

            popLayout.clearAnimation();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(popText, ImageView.SCALE_X, 0.8f, 1.05f, 1.0f),
                    ObjectAnimator.ofFloat(popText, ImageView.SCALE_Y, 0.8f, 1.05f, 1f));
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.setDuration(300);
            set.start();
            listView.refreshFinishAndShowTip();
            handler.removeMessages(ChannelView2.EVENT_HIDE_INSERT);
            handler.sendEmptyMessageDelayed(ChannelView2.EVENT_HIDE_INSERT, ChannelView2.EVENT_INSERT_DISMISS_INTERVAL);
        } else if (inserCount == 0) {
            // Closes the refresh header in tip mode before showing the text.
            listView.refreshFinishAndShowTip();
            popLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(tip)) {
                popText.setText(tip);
            } else {
                popText.setText(getContext().getString(NewsSdkResources.StringRes.news_portal_title_bar_pop_text_no_more, Integer.toString(inserCount)));
            }
            popLayout.clearAnimation();
            // 没有新数据的动画是停顿 1秒然后收起提示
            handler.removeMessages(ChannelView2.EVENT_HIDE_INSERT);
            handler.sendEmptyMessageDelayed(ChannelView2.EVENT_HIDE_INSERT, ChannelView2.EVENT_INSERT_DISMISS_INTERVAL);
        } else if (inserCount == -1) {
            // Timeout banner, reached from the timeout branch for pull refresh.
            listView.refreshFinishAndShowTip();
            popLayout.setVisibility(View.VISIBLE);
            popText.setText(getContext().getString(NewsSdkResources.StringRes.news_portal_title_bar_pop_text_time_out, Integer.toString(inserCount)));
            // 超时动画是停顿 1秒然后收起提示
            popLayout.clearAnimation();
            handler.removeMessages(ChannelView2.EVENT_HIDE_INSERT);
            handler.sendEmptyMessageDelayed(ChannelView2.EVENT_HIDE_INSERT, ChannelView2.EVENT_INSERT_DISMISS_INTERVAL);
        }
    }

    @Override
    public void onThemeChanged(int themeType, int themeResId) {
        if (sDebug) {
            new StringBuilder("channel ").append(channel).append(" themeRStyle chanege");
        }

        // Reads dividers and colors from the theme's styled array and recycles it before using the
        // values. Missing attributes fall back to the default integers given.
        TypedArray typedArray = getResources().obtainTypedArray(themeResId);
        Drawable videoDiver = typedArray.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_listview_divider_video);
        Drawable generalDiver = typedArray.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_listview_divider);
        int tipFontColorResId = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_tip_font_color, 2592726);
        int tipBgColorResId = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_tip_bg_color, 13953781);
        int channelBgColorResId = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_portal_bg_color,0xFFF5F5F5);
        typedArray.recycle();

        // Built-in channels get the video divider and keep their current divider height; all other
        // channels get the general divider at 0.5 dp.
        if (!builtinChannels.contains(channel)) {
            listView.setDivider(generalDiver);
            listView.setDividerHeight(DensityUtils.dpToPx(getContext(), 0.5f));
        } else {
            listView.setDivider(videoDiver);
        }
        popText.setTextColor(tipFontColorResId);
        popLayout.setBackgroundColor(tipBgColorResId);
        setBackgroundColor(channelBgColorResId);

        // Passes the theme on to the subcategory header when one exists, then rebinds the rows so
        // they pick up the new theme.
        if (secondLevelHeader != null) {
            secondLevelHeader.onThemeChanged(themeResId);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void remove(FeedItem item) {
        // Removes the item from the cache under the item's own scene, subscene and channel, then
        // shows the list that the cache returns.
        List<FeedItem> items = ChannelListCache.removeByUniqueId(item.scene, item.subscene, item.channel, item);
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    public boolean enableIntentcept() {
        // True when there is no list, when it has no data rows besides headers and footers, or
        // when the first row sits flush at the top, meaning the list is scrolled all the way up.
        return listView == null || (listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount()) == 0 || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0);
    }

    /**
     * Stamps each news card or news-list template with the current time as its keep-top timestamp,
     * then asks the cache to place them at the top. The adapter is updated only when the cache
     * returns a non-empty list.
     */
    public void refreshOnTop(List<FeedItem> resultItems) {
        if (resultItems != null && resultItems.size() > 0) {
            for (FeedItem item : resultItems) {
                if (item instanceof NewsCardItem) {
                    NewsCardItem newsCardItem = (NewsCardItem) item;
                    newsCardItem.nativeKeepTopTimestamp = System.currentTimeMillis();
                } else {
                    if (item instanceof NewsListTemplate) {
                        NewsListTemplate newsListTemplate = (NewsListTemplate) item;
                        newsListTemplate.native_keep_top_timestamp = System.currentTimeMillis();
                    }
                }
            }
        }
        List<FeedItem> items = ChannelListCache.addTopData(commData.scene, commData.subscene, channel, resultItems);
        if (items != null && items.size() > 0) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    public void jump2Top() {
        listView.setSelection(0);
    }

    /**
     * Scrolls to the first row, then starts a refresh as if the user had pulled, which leads to
     * the pull-refresh request (type 1).
     */
    public void jump2TopAndRefresh() {
        jump2Top();
        listView.manualRefresh();
    }

    public String getChannel() {
        return channel;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Re-checks auto refresh on resume only for the channel whose tab is currently selected.
        if (channel.equals(selectedTab)) {
            checkAutoRefresh();
        }
    }

    @Override
    public void onTabSelected(int index, String title) {
        // The title is stored for every tab change, so onResume() knows whether this channel is
        // the selected one; a matching title triggers show().
        selectedTab = title;
        if (!TextUtils.isEmpty(channel) && channel.equals(title)) {
            show();
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Field initializers run before constructor bodies, so the constructors' assignment of the
     * creation time replaces this 0.
     */
    private long createTime = 0;
}
