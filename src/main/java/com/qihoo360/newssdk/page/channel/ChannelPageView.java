/*
 * A news channel page for local news: a vertical LinearLayout that builds a pull-to-refresh list
 * and asks PolicyCache for feed items. Every result, timeout and tip is sent to the main thread as
 * a ChannelHandler message. start() must run first, because it binds the views and creates the
 * adapter that show(), loadData() and onThemeChanged() then use. show() either reuses cached items
 * from the last two hours or starts a load. Scroll callbacks queue items for exposure reports. Tab
 * selection decides which city the page shows and can pop up a window that offers a switch of
 * city.
 */
package com.qihoo360.newssdk.page.channel;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.keys.KeyBuilder;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.source.ref.PageRef;
import com.qihoo360.newssdk.template.model.ActivityItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.template.model.NewsListTemplate;
import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.page.adapter.NewsListAdapter;
import com.qihoo360.newssdk.page.host.ChannelJumpRegistry;
import com.qihoo360.newssdk.page.host.ChannelListCache;
import com.qihoo360.newssdk.page.host.PageLifecycleListener;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.page.host.TabSelectListener;
import com.qihoo360.newssdk.page.host.TabSelectRegistry;
import com.qihoo360.newssdk.page.host.TemplateRegistry;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.channel2.ChannelManager;
import com.qihoo360.newssdk.data.PolicyCache;
import com.qihoo360.newssdk.scene.ThemeChangeListener;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.storage.SceneChannelStatus;
import com.qihoo360.newssdk.storage.prefs.PrefStore;
import com.qihoo360.newssdk.ui.common.LoadingView;
import com.qihoo360.newssdk.ui.common.RefreshListView;
import com.qihoo360.newssdk.ui.common.SecondLevelHeader;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.LocationCache;
import com.qihoo360.newssdk.util.Md5Utils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.NewsViewFactory;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ChannelPageView extends LinearLayout implements View.OnClickListener, ThemeChangeListener, TemplateRegistry.TemplateRemoveListener, TabSelectListener, PageLifecycleListener {
    private static final boolean debug = NewsSDK.isDebug();

    /**
     * Channel code used as the key in every registry, cache and status lookup. It starts as
     * config.code and onTabSelected may replace it with a detected city's code.
     */
    protected String channel;
    /**
     * Set only when the tab id equals this channel. onResume compares against it, so auto-refresh
     * checks run only for the page that was last selected.
     */
    protected String selectedChannel;
    protected RefreshListView listView;
    protected SceneCommData sceneData = new SceneCommData();

    /**
     * Created again on each start(). It holds what the list shows, and loadData reads its items to
     * find the time bounds of the next request.
     */
    NewsListAdapter adapter;
    private RelativeLayout popLayout;
    private TextView popText;
    /**
     * Inflated on first need from a ViewStub in message 1. It stays null until then, which is why
     * every access checks for null.
     */
    private View netErrorView;
    private ImageView noDataImage;
    private TextView noDataText;
    private LoadingView loadingView;
    private SecondLevelHeader secondLevelHeader;
    private View selectCityView;
    private TextView localCityText;
    private View dividerView;  //分割线
    private TextView headerCityText;
    private View headerDivider;
    private View noLocationView;//定位页面
    /**
     * Stops a second start() from adding the city header to the list again.
     */
    private boolean headerAdded;

    /**
     * Delivers results and timeouts; the pending state between calls lives in its queue. Message 1
     * is the load timeout, and hasMessages(1) is how later steps tell that a load has not yet been
     * answered.
     */
    private final ChannelHandler handler = new ChannelHandler(this);
    /**
     * Set only in the constructor. The scroll listener compares against it to decide when to call
     * reportSlip.
     */
    long lastCheckTime;
    private Channel config;

    /**
     * Static and holding only a weak reference, so delayed messages (up to 6 s) do not keep the
     * page reachable. If the page is gone, the message is dropped. The what codes are: 0 data
     * arrived, 1 load timeout, 2 hide tip, 3 show count tip, 4 auto refresh, 5 exposure report, 6
     * empty refresh tip.
     */
    static final class ChannelHandler extends Handler {
        private final WeakReference<ChannelPageView> ownerRef;

        public ChannelHandler(ChannelPageView instance) {
            ownerRef = new WeakReference<ChannelPageView>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            final ChannelPageView owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    // A response arrived, so cancel the 6-second timeout queued by loadData.
                    // Otherwise the error view or timeout tip would still show over fresh data.
                    owner.handler.removeMessages(1);
                    if (msg == null || msg.obj == null) {
                        break;
                    }
                    List<FeedItem> list = (List<FeedItem>) msg.obj;
                    // pull type: 0 initial load, 1 pull to refresh, 2 next page
                    int op = msg.arg1;
                    // arg2 is the count of new items, which the count tip shows later through
                    // message 3.
                    int newsCount = msg.arg2;
                    if (op == 0 || op == 1) {
                        long now = System.currentTimeMillis();
                        String suffixKey = KeyBuilder.buildSuffixKey(owner.sceneData.scene, owner.sceneData.subscene, owner.channel);
                        long lastRefreshTime = SceneChannelStatus.getTime(owner.getContext(), suffixKey);
                        // The stored time is the one show() writes under the same key. If it is
                        // more than two hours old, the cache is cut back before merging: with 5 or
                        // more new items only the first cached item goes, and with fewer the
                        // channel cache is trimmed.
                        long refreshDelta = Math.abs(now - lastRefreshTime);
                        if (refreshDelta > 2 * 60 * 60 * 1000) {
                            if (list.size() >= 5) {
                                ChannelListCache.dropFirstCacheItem(owner.sceneData.scene, owner.sceneData.subscene, owner.channel);
                            } else {
                                ChannelListCache.trimChannelCache(owner.sceneData.scene, owner.sceneData.subscene, owner.channel);
                            }
                        }
                    }
                    // The cache merges the new list according to op and returns the whole list to
                    // show. The adapter always takes that merged list, never the raw response.
                    List<FeedItem> data = ChannelListCache.refreshData(owner.sceneData.scene, owner.sceneData.subscene, owner.channel, op, list);
                    if (op == 0) {
                        owner.adapter.setItems(data);
                        owner.adapter.notifyDataSetChanged();
                        owner.listView.setVisibility(View.VISIBLE);
                        owner.loadingView.stopLoading();
                        owner.loadingView.setVisibility(View.GONE);
                        if (owner.netErrorView != null) {
                            owner.netErrorView.setVisibility(View.GONE);
                        }
                        // The count tip goes through message 3, not a direct call, and any queued
                        // tip is removed first so only one is pending. For example, 8 new items
                        // lead to showTip(null, 8).
                        owner.handler.removeMessages(3);
                        Message m = Message.obtain();
                        m.what = 3;
                        m.arg1 = newsCount;
                        owner.handler.sendMessage(m);
                        // Below API 19, layout is requested again 10 ms later so the newly filled
                        // list is measured and drawn.
                        if (Build.VERSION.SDK_INT < 19) {
                            owner.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    owner.requestLayout();
                                }
                            }, 10);
                        }
                        owner.selectCityView.setVisibility(GONE);
                    } else if (op == 1) {
                        owner.adapter.setItems(data);
                        owner.adapter.notifyDataSetChanged();
                        owner.handler.removeMessages(3);
                        Message m = Message.obtain();
                        m.what = 3;
                        m.arg1 = newsCount;
                        owner.handler.sendMessage(m);
                    } else if (op == 2) {
                        owner.adapter.setItems(data);
                        owner.adapter.notifyDataSetChanged();
                        // Tells the list that the next-page load succeeded (code 1), as opposed to
                        // code 2 sent on timeout.
                        owner.listView.loadFinish(1);
                    }
                }
                break;
                case 1: {
                    if (msg == null) {
                        return;
                    }
                    // arg1 is the pull type passed to loadData, so the failure shown matches the
                    // kind of load that timed out.
                    int op = msg.arg1;
                    if (op == 1) {
                        // A pull-to-refresh timeout shows the timeout tip: -1 selects that branch
                        // in showTip.
                        owner.showTip(null, -1);
                    } else if (op == 0) {
                        if (null == owner.netErrorView) {
                            // The error layout is inflated only once. Later timeouts reuse it and
                            // only make it visible.
                            ViewStub vs = (ViewStub) owner.findViewById(R.id.vs_net_error);
                            owner.netErrorView = vs.inflate();
                            owner.noDataImage = (ImageView) owner.findViewById(R.id.no_data_img);
                            owner.noDataText = (TextView) owner.findViewById(R.id.no_data_txt);
                            owner.netErrorView.setVisibility(View.VISIBLE);
                            // A tap on the error view goes to onClick, which retries the initial
                            // load.
                            owner.netErrorView.setOnClickListener(owner);
                        } else {
                            owner.netErrorView.setVisibility(View.VISIBLE);
                        }
                        // With network present, the editor image shows and the text stays hidden.
                        // Without network, both the net-error image and the text show.
                        boolean isNetworkConnect = NetworkUtils2.isNetworkConnected(NewsSDK.getContext());
                        if (isNetworkConnect) {
                            owner.noDataImage.setVisibility(View.VISIBLE);
                            owner.noDataText.setVisibility(View.GONE);
                            owner.noDataImage.setImageResource(R.drawable.in_the_editor);
                        } else {
                            owner.noDataImage.setVisibility(View.VISIBLE);
                            owner.noDataText.setVisibility(View.VISIBLE);
                            owner.noDataImage.setImageResource(R.drawable.newssdk_icon_net_error);
                        }
                        owner.listView.setVisibility(View.GONE);
                        owner.loadingView.stopLoading();
                        owner.loadingView.setVisibility(View.GONE);
                    } else {
                        // Any other pull type, which is a next-page load here, ends the list's
                        // footer loading with code 2.
                        owner.listView.loadFinish(2);
                    }
                }
                break;
                case 2: {
                    // Slides the tip bar up by its own full height over 300 ms. FillAfter keeps it
                    // at the end position before it is set to GONE.
                    TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
                    translateAnimation.setDuration(300);
                    translateAnimation.setFillAfter(true);
                    owner.popLayout.startAnimation(translateAnimation);
                    owner.popLayout.setVisibility(GONE);
                    owner.listView.refreshFinish();
                    owner.handler.removeMessages(2);
                }
                break;
                case 3: {
                    owner.showTip(null, msg.arg1);
                    owner.handler.removeMessages(3);
                }
                break;
                case 4: {
                    // Auto refresh: scrolls to the top and starts the list's own refresh, which
                    // calls loadData(1) through the refresh listener.
                    owner.refresh();
                    owner.handler.removeMessages(4);
                }
                break;
                case 5: {
                    // Collects items whose rows are on screen now and have not been exposed, and
                    // reports them as one list. show() sends this 3 s after it runs.
                    List<FeedItem> newsList = new ArrayList<FeedItem>();
                    for (int i = 0; i < owner.listView.getChildCount(); i++) {
                        View v = owner.listView.getChildAt(i);
                        if (v != null && debug) {
                            new StringBuilder().append("v:").append(v);
                            new StringBuilder().append("v isSee:").append(isViewVisible(v));
                        }
                        // A row counts only if it is a BaseNewsView, its position passes
                        // isViewVisible, and its item is one of the four tracked template types.
                        if (v != null && v instanceof BaseNewsView && isViewVisible(v)) {
                            BaseNewsView cv = (BaseNewsView) v;
                            FeedItem template = cv.getTemplate();
                            if (template != null &&
                                    (template instanceof AppItem
                                            || template instanceof MultiVideoTemplate
                                            || template instanceof NewsListTemplate
                                            || template instanceof ActivityItem)
                                    && !template.exposed) {
                                newsList.add(template);
                            }
                        }
                    }
                    ExposureReporter.reportList(owner.getContext(), newsList);
                    owner.handler.removeMessages(5);
                }
                break;
                case 6: {
                    // only show the tip while the load timeout message is still pending
                    if (owner.handler.hasMessages(1)) {
                        owner.handler.removeMessages(1);
                        String tips = null;
                        if (msg.obj != null) {
                            tips = (String) msg.obj;
                        }
                        // Count 0 shows the given text, or the no-more text when none was passed.
                        owner.showTip(tips, 0);
                    }
                }
                break;
            }
        }
    }

    /**
     * Only stores its inputs; no view exists until start() inflates the layout. A null config
     * leaves channel null.
     */
    public ChannelPageView(Context context, SceneCommData sceneData, Channel config) {
        super(context);
        setOrientation(VERTICAL);
        lastCheckTime = System.currentTimeMillis();
        this.sceneData = sceneData;
        this.config = config;
        if (this.config != null) {
            this.channel = config.code;
        }
        lastCheckTime = System.currentTimeMillis();
    }

    public final void start() {
        if (debug) {
            new StringBuilder().append("start channel=").append(channel);
        }

        // Registration happens before the validity check below, so a page with no scene or channel
        // still receives lifecycle, tab, template and theme callbacks. Two of the registries are
        // keyed by the MD5 of the channel and the others by the raw code.
        PageLifecycleRegistry.registerLifecycleListener(sceneData.scene, sceneData.subscene, Md5Utils.md5(channel), this);
        ChannelListCache.initChannel(sceneData.scene, sceneData.subscene, channel);
        TemplateRegistry.registerTemplate(sceneData.scene, sceneData.subscene, channel, this);
        TabSelectRegistry.registerTabListener(sceneData.scene, sceneData.subscene, Md5Utils.md5(channel), this);
        ThemeManager.registerListenerWithKey(sceneData.scene, sceneData.subscene, channel, this);

        if (sceneData.scene <= 0 || TextUtils.isEmpty(channel)) {
            return;
        }
        // When onTabSelected calls start() again, the layout is not inflated a second time. The
        // lookups below still rebind the fields, and a new adapter replaces the old one.
        if (listView == null) {
            inflate(getContext(), R.layout.newssdk_layout_listview_local, this);
        }
        listView = (RefreshListView) this.findViewById(R.id.lv_portal_fragment);
        listView.setReportData(sceneData, channel);

        localCityText = (TextView) findViewById(R.id.tv_select_city);
        dividerView = findViewById(R.id.v_local_divider);
        adapter = new NewsListAdapter(this.getContext());

        loadingView = (LoadingView) findViewById(R.id.news_listview_loading);
        popText = (TextView) findViewById(R.id.news_portal_pop_text);
        popLayout = (RelativeLayout) findViewById(R.id.news_portal_pop_text_parent);
        selectCityView = findViewById(R.id.rl_select_city);
        noLocationView = findViewById(R.id.rl_select_city_no_location);

        listView.setAdapter(adapter);
        loadingView.setVisibility(View.VISIBLE);

        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        // Pull to refresh stays on unless the scene data turns it off.
        if (!sceneData.enablePullToRefresh) {
            listView.setPullRefreshEnable(false);
        }
        // Each load path reports its own event name. Pull-to-refresh loads with type 1 and
        // next-page loads with type 2.
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(1);
                EventReporter.reportSceneClick(getContext(), sceneData, "refresh_pull", "&channel=" + channel);
            }
        });
        listView.setOnLoadNextPageListener(new RefreshListView.OnLoadNextPageListener() {
            @Override
            public void onLoadNextPage() {
                loadData(2);
                EventReporter.reportSceneClick(getContext(), sceneData, "refresh_slip", "&channel=" + channel);
            }
        });
        listView.setOnInterceptScrollListener(new RefreshListView.OnInterceptScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each visible row's item is queued once per scroll callback if it is one of the
                // four tracked types and not yet exposed. Rows with no item are skipped.
                if (listView != null && adapter != null) {
                    for (int i = 0; i < visibleItemCount; i++) {
                        FeedItem item = adapter.getItemAt(firstVisibleItem + i);
                        if (item == null)
                            continue;
                        if (item != null && (item instanceof AppItem || item instanceof MultiVideoTemplate
                                || item instanceof NewsListTemplate || item instanceof ActivityItem)
                                && !item.exposed) {
                            ExposureReporter.addItem(sceneData.scene, sceneData.subscene, channel, item);
                        }
                    }
                }
                if (Math.abs(System.currentTimeMillis() - lastCheckTime) > 10 * 1000) {
                    ExposureReporter.reportSlip(getContext(), sceneData);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The queued items are reported only when scrolling stops, not on every scroll
                // frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ExposureReporter.exposeItems(getContext(), sceneData.scene, sceneData.subscene, channel);
                }
            }
        });
        // The city picker, the no-location view and the list header all open the same city list.
        // Each passes the scene data as JSON under the same key.
        selectCityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_key_scene_comm_data", sceneData.toJsonString());
                PageLauncher.openCityList(getContext(), bundle);
                EventReporter.reportSceneClick(getContext(), sceneData, "bendi-city", "");
            }
        });
        noLocationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_key_scene_comm_data", sceneData.toJsonString());
                PageLauncher.openCityList(getContext(), bundle);
                EventReporter.reportSceneClick(getContext(), sceneData, "bendi-city", "");
            }
        });
        if (!headerAdded) {
            LayoutInflater localInflater = LayoutInflater.from(getContext());
            View headView = localInflater.inflate(R.layout.newssdk_local_header, this, false);
            headerCityText = (TextView) headView.findViewById(R.id.tv_header_select_city);
            headerDivider = headView.findViewById(R.id.v_header_divider);
            listView.addHeaderAndShow(headView);
            headView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_key_scene_comm_data", sceneData.toJsonString());
                    PageLauncher.openCityList(getContext(), bundle);
                    EventReporter.reportSceneClick(getContext(), sceneData, "bendi-city", "");
                }
            });
            headerAdded = true;
        }
        // Applies the scene's current theme at once. This call needs every view bound above, which
        // is why it comes last.
        int theme = ThemeManager.getSceneTheme(sceneData.scene, sceneData.subscene);
        int themeRStyle = ThemeManager.getSceneBackground(sceneData.scene, sceneData.subscene);
        onThemeChanged(theme, themeRStyle);
    }

    /**
     * Needs start() to have run, since it uses the adapter, list and loading view directly.
     */
    public final void show() {
        if (debug) {
            new StringBuilder().append("show channel =").append(channel);
        }
        long current = System.currentTimeMillis();
        String suffixKey = KeyBuilder.buildSuffixKey(sceneData.scene, sceneData.subscene, channel);
        long lastTime = SceneChannelStatus.getTime(getContext(), suffixKey);
        long delta = Math.abs(current - lastTime);
        // If this page was shown within the last two hours and the cache holds items, they are
        // shown with no request. Otherwise an initial load starts with the spinner visible. For
        // example, a page last shown 30 minutes ago with 20 cached items shows them at once.
        if (delta < 2 * 60 * 60 * 1000) {
            List<FeedItem> currdata = ChannelListCache.getInitData(sceneData.scene, sceneData.subscene, channel);
            if (currdata != null && currdata.size() > 0) {
                adapter.setItems(currdata);
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                loadingView.stopLoading();
                loadingView.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT < 19) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestLayout();
                        }
                    }, 10);
                }
                selectCityView.setVisibility(GONE);
            } else {
                loadData(0);
                loadingView.startLoading();
                loadingView.setVisibility(View.VISIBLE);
                if (netErrorView != null) {
                    netErrorView.setVisibility(View.GONE);
                }
                EventReporter.reportSceneClick(getContext(), sceneData, "auto_refresh", null);
            }
        } else {
            loadData(0);
            loadingView.startLoading();
            loadingView.setVisibility(View.VISIBLE);
            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }
            EventReporter.reportSceneClick(getContext(), sceneData, "auto_refresh", null);
        }
        // Stored after the choice above, so the next show() and message 0 measure their two-hour
        // windows from this moment.
        SceneChannelStatus.setTime(getContext(), suffixKey, current);
        // Runs after any loadData above. If a load was started here, that load has just stamped
        // the refresh time, so the check only triggers on the cached path when the last refresh is
        // over two hours old.
        autoRefreshCheck();
        handler.sendEmptyMessageDelayed(5, 3000);
    }


    /**
     * pullType is 0 for the initial load, 1 for pull to refresh and 2 for next page. It travels
     * through the timeout message and the response message so the handler can react to each case.
     */
    private void loadData(final int pullType) {
        long now = System.currentTimeMillis();
        String suffixKey = KeyBuilder.buildSuffixKey(sceneData.scene, sceneData.subscene, channel);
        // This refresh time is what autoRefreshCheck measures from.
        SceneChannelStatus.setRefreshTime(getContext(), suffixKey, now);

        Message message = handler.obtainMessage();
        message.what = 1;
        message.arg1 = pullType;
        // The timeout fires in 6 s unless a response removes it first through message 0, message 6
        // or the cached fallback.
        handler.sendMessageDelayed(message, 6000);

        // Finds the newest and oldest positive showTime among the news cards on screen, for paging
        // the request. Example: times 300, 100, 0, 200 give up 300 and down 100. A leading 0
        // leaves both at 0, so the next card sets both again.
        long upTime = 0;
        long downTime = 0;
        List<FeedItem> data = adapter.items;
        if (data != null && data.size() > 0) {
            for (FeedItem item : data) {
                if (item != null && item instanceof NewsCardItem) {
                    NewsCardItem card = (NewsCardItem) item;
                    if (upTime == 0 && downTime == 0) {
                        upTime = card.showTime;
                        downTime = card.showTime;
                    }
                    if (upTime < card.showTime) {
                        upTime = card.showTime;
                    }
                    if (downTime > card.showTime) {
                        if (card.showTime > 0) {
                            downTime = card.showTime;
                        }
                    }
                }
            }
        }
        PolicyCache.requestByScene(getContext(),
                sceneData,
                pullType,
                channel,
                upTime,
                downTime,
                new PolicyCache.ResponseListener() {
                    @Override
                    public void onResponse(List<FeedItem> list) {
                        NewsViewFactory.removeUnsupported(list);
                        // Count is read after unsupported items are removed, so the tip counts
                        // only items that can be shown.
                        int count = list != null ? list.size() : 0;
                        if (list != null && list.size() > 0) {
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            msg.obj = list;
                            msg.arg1 = pullType;
                            msg.arg2 = count;

                            // Delivery is held back until at least one second after the first
                            // item's requestTime. Example: a response 400 ms after the request is
                            // delivered 600 ms later, so the refresh animation stays visible that
                            // long.
                            long itemTime = System.currentTimeMillis() - list.get(0).requestTime;
                            if (itemTime < 1000) {
                                handler.sendMessageDelayed(msg, 1000 - itemTime);
                            } else {
                                handler.sendMessage(msg);
                            }
                        } else {
                            // An empty refresh shows a tip after 1 s: no more items when the
                            // network is up, timeout text when it is down. Message 6 shows it only
                            // if the timeout is still pending.
                            if (pullType == 1) {
                                final Message msg = handler.obtainMessage();
                                if (NetworkUtils2.isNetworkConnected(getContext())) {
                                    msg.obj = getResources().getString(R.string.news_portal_title_bar_pop_text_no_more);
                                } else {
                                    msg.obj = getResources().getString(R.string.news_portal_title_bar_pop_text_time_out);
                                }
                                msg.what = 6;
                                msg.arg1 = pullType;
                                handler.sendMessageDelayed(msg, 1000);
                            } else if (pullType == 0) {
                                // An empty initial load falls back to cached items on the
                                // handler's thread. If there are any, the timeout is cancelled so
                                // the error view does not replace them. An empty next-page load
                                // gets no message here and ends through the timeout.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<FeedItem> data = ChannelListCache.getInitData(sceneData.scene, sceneData.subscene, channel);
                                        if (data != null && data.size() > 0) {
                                            if (handler.hasMessages(1)) {
                                                handler.removeMessages(1);
                                            }
                                            adapter.setItems(data);
                                            adapter.notifyDataSetChanged();
                                            listView.setVisibility(View.VISIBLE);
                                            loadingView.stopLoading();
                                            loadingView.setVisibility(View.GONE);
                                            selectCityView.setVisibility(GONE);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
        );
    }

    /**
     * 查看当前tab是否为本地，判断是否弹出选择城市按钮 获取本地新闻数据并填充 判断是否弹出本地换城toast
     */
    @Override
    public final void onTabSelected(int index, String tabId) {
        // Only the page whose channel code equals the selected tab id reacts. Note the lookups:
        // requestCity holds the show city, tipCity the request location, and showCity the last tip
        // location.
        if (!TextUtils.isEmpty(channel) && channel.equals(tabId)) {
            selectedChannel = tabId;
            PageRef selectCity = LocationCache.getUserSelectLocation(getContext());
            PageRef requestCity = LocationCache.getShowCity(getContext());
            PageRef tipCity = LocationCache.getRequestLocation(getContext());
            PageRef showCity = LocationCache.getLastTipLocation(getContext());
            // If a city was chosen by the user or is already shown, the page simply shows. With no
            // request location either, the no-location view appears. Otherwise the request
            // location becomes this page's channel, and start() runs again before show() so every
            // registration and the view binding use the new code.
            if (selectCity != null || requestCity != null) {
                show();
            } else {
                if (tipCity == null) {
                    noLocationView.setVisibility(VISIBLE);
                    if (debug) {
                    }
                } else {
                    if (debug) {
                        new StringBuilder().append("request locayion = ").append(tipCity.toJsonString());
                    }
                    ChannelManager.updateLocalChannel(tipCity);
                    LocationCache.saveShowCity(getContext(), tipCity.toJsonString());
                    channel = tipCity.code;
                    start();
                    show();
                }
            }
            if (selectCity == null) {
                // The popup appears only when the user picked no city, a request location with a
                // code differs from the shown city, and no earlier popup was made for that same
                // location.
                if (requestCity != null && tipCity != null && !TextUtils.isEmpty(tipCity.code) && !tipCity.code.equals(requestCity.code)) {

                    if (showCity == null || (showCity != null && !tipCity.code.equals(showCity.code))) {
                        if (debug) {
                            new StringBuilder().append("change to location pop = ").append(tipCity.toJsonString());
                        }
                        Context context = getContext();
                        String tipLocation = tipCity.toJsonString();
                        if (!TextUtils.isEmpty(tipLocation)) {
                            // The location is stored as the last tip before the window is built,
                            // so the same location does not prompt again even if showing the
                            // window fails.
                            PrefStore.setString(context, "last_tip_location", tipLocation, "news_sdk_location");
                        }
                        try {
                            final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                            layoutParams.format = PixelFormat.RGBA_8888;
                            // An application panel on this view's window token, with the content
                            // behind it dimmed by half.
                            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                            layoutParams.dimAmount = 0.5f;
                            layoutParams.token = getWindowToken();

                            final ViewGroup tipView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.newssdk_local_change_location, null);

                            final TextView cancel = (TextView) tipView.findViewById(R.id.tv_local_cancel);
                            TextView change = (TextView) tipView.findViewById(R.id.tv_local_change);
                            TextView tipContent = (TextView) tipView.findViewById(R.id.tv_local_tip_content);

                            PageRef location = LocationCache.getRequestLocation(getContext());
                            // The popup is added only when a request location exists. Its text is
                            // filled with that location's name.
                            if (location != null) {
                                tipContent.setText(String.format(getContext().getString(R.string.newssdk_local_pop_content), location.name));
                                cancel.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        windowManager.removeView(tipView);
                                    }
                                });
                                change.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The window is removed before the switch, then the local
                                        // channel is updated, the host is asked to jump to the new
                                        // code, and it is saved as the shown city.
                                        windowManager.removeView(tipView);
                                        PageRef requestLocation = LocationCache.getRequestLocation(getContext());
                                        if (requestLocation != null) {
                                            ChannelManager.updateLocalChannel(requestLocation);
                                            ChannelJumpRegistry.notifyChannelInner(sceneData.scene, sceneData.subscene, requestLocation.code);
                                            LocationCache.saveShowCity(getContext(), requestLocation.toJsonString());
                                        }
                                        PageRef userLocation = LocationCache.getShowCity(getContext());
                                        PageRef showcity = LocationCache.getLastTipLocation(getContext());
                                        // The event records the shown city as it was read just
                                        // after the switch, or a fixed marker when there is none,
                                        // together with the last tip location's code.
                                        if (userLocation == null) {
                                            EventReporter.reportSceneClick(getContext(), sceneData, "bendi-change", "&ext=0_none&where=1_" + showcity.code);
                                        } else {
                                            EventReporter.reportSceneClick(getContext(), sceneData, "bendi-change", "&ext=" + userLocation.code + "&where=1_" + showcity.code);
                                        }
                                    }
                                });
                                windowManager.addView(tipView, layoutParams);
                            }
                        } catch (Throwable w) {
                        }
                    }
                }
            }
        }
    }

    /**
     * count chooses the tip: a positive number shows the new-item count with a scale pop, 0 shows
     * the given text or the no-more text, and -1 shows the timeout text. Every branch ends the
     * list refresh and hides the bar after 1 s through message 2. Other negative values do
     * nothing.
     */
    private void showTip(String tip, int count) {
        if (count > 0) {
            popLayout.setVisibility(VISIBLE);
            popText.setText(getContext().getString(R.string.news_portal_title_bar_pop_text, Integer.toString(count)));
            popLayout.clearAnimation();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(popText, View.SCALE_X, 0.8f, 1.05f, 1.0f),
                    ObjectAnimator.ofFloat(popText, View.SCALE_Y, 0.8f, 1.05f, 1.0f));
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.setDuration(300);
            set.start();
            listView.refreshFinishAndShowTip();
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 1000);
        } else if (count == 0) {
            listView.refreshFinishAndShowTip();
            popLayout.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(tip)) {
                popText.setText(tip);
            } else {
                popText.setText(getContext().getString(R.string.news_portal_title_bar_pop_text_no_more, Integer.toString(count)));
            }
            popLayout.clearAnimation();
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 1000);
        } else if (count == -1) {
            listView.refreshFinishAndShowTip();
            popLayout.setVisibility(VISIBLE);
            popText.setText(getContext().getString(R.string.news_portal_title_bar_pop_text_time_out, Integer.toString(count)));
            popLayout.clearAnimation();
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    }


    /**
     * A view counts as visible only if its top edge on screen lies strictly between 0 and the
     * screen height. If the lookup throws, the location stays at 0 and the view counts as not
     * visible.
     */
    private static boolean isViewVisible(View view) {
        int[] location = new int[2];
        try {
            view.getLocationOnScreen(location);
        } catch (Throwable e) {
        }
        return !(location[1] <= 0 || location[1] >= NewsSDK.getScreenHeight());
    }

    public static void reset() {

    }

    /**
     * Asks for a refresh one second from now (message 4) when the last recorded load is more than
     * two hours old. It then writes the current time at once, so repeated calls within that second
     * do not queue more refreshes.
     */
    private void autoRefreshCheck() {
        String suffixKey = KeyBuilder.buildSuffixKey(sceneData.scene, sceneData.subscene, channel);
        long current = System.currentTimeMillis();
        long lastRefreshTime = SceneChannelStatus.getRefreshTime(getContext(), suffixKey);
        long autoRefreshDeltaTime = Math.abs(current - lastRefreshTime);
        if (debug) {
            new StringBuilder().append("autoRefreshCheck now:").append(current)
                    .append(" lastRefreshTime:").append(lastRefreshTime)
                    .append(" autoRefreshDeltaTime:").append(autoRefreshDeltaTime);
        }
        if (autoRefreshDeltaTime > 2 * 60 * 60 * 1000) {
            handler.sendEmptyMessageDelayed(4, 1000);
            SceneChannelStatus.setRefreshTime(getContext(), suffixKey, current);
            EventReporter.reportSceneClick(getContext(), sceneData, "auto_refresh", null);
        }
    }

    public final void scrollToTop() {
        listView.setSelection(0);
    }

    /**
     * Scrolling to the top first lets the list's manual refresh show its header. The refresh
     * listener then calls loadData(1).
     */
    public final void refresh() {
        scrollToTop();
        listView.manualRefresh();
    }

    public final String getChannel() {
        return channel;
    }

    @Override
    public final void onFocus(boolean focus) {
    }

    @Override
    public final boolean onBackPressed() {
        return false;
    }

    /**
     * Handles a tap on the network error view: it hides the error, shows the loading state and
     * retries the initial load.
     */
    @Override
    public final void onClick(View v) {
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        selectCityView.setVisibility(VISIBLE);
        loadingView.startLoading();
        loadingView.setVisibility(View.VISIBLE);
        loadData(0);
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
        // Only the selected page checks for auto refresh. channel must not be null here.
        if (channel.equals(selectedChannel)) {
            autoRefreshCheck();
        }
    }

    @Override
    public final void onThemeChanged(int theme, int themeRStyle) {
        if (debug) {
            new StringBuilder().append("channel ").append(channel).append(" themeRStyle chanege");
        }
        // Reads the theme style's attributes; the literal colors are used when an attribute is
        // missing. The array is recycled before its values are applied.
        TypedArray a = getResources().obtainTypedArray(themeRStyle);
        Drawable divider = a.getDrawable(R.styleable.NewsSDKTheme_newssdk_listview_divider);
        int tipFontColor = a.getColor(R.styleable.NewsSDKTheme_newssdk_tip_font_color, 0xff278fd6);
        int tipBgColor = a.getColor(R.styleable.NewsSDKTheme_newssdk_tip_bg_color, 0xffd4eaf5);
        int portalBgColor = a.getColor(R.styleable.NewsSDKTheme_newssdk_portal_bg_color, 0xfff5f5f5);
        int cardDividerColor = a.getColor(R.styleable.NewsSDKTheme_newssdk_news_card_divider, 0x19ffffff);
        int selectCityTextColor = a.getColor(R.styleable.NewsSDKTheme_newssdk_local_select_city_text_color, 0x66ffffff);
        a.recycle();
        listView.setDivider(divider);
        // The list divider is half a density-independent pixel, converted to pixels.
        listView.setDividerHeight(DensityUtils.dipToPx(getContext(), 0.5f));
        popText.setTextColor(tipFontColor);
        popLayout.setBackgroundColor(tipBgColor);
        setBackgroundColor(portalBgColor);
        if (secondLevelHeader != null) {
            secondLevelHeader.onThemeChanged(themeRStyle);
        }
        localCityText.setTextColor(selectCityTextColor);
        dividerView.setBackgroundColor(cardDividerColor);
        // The header views exist only once start() has added the header, so they are checked
        // before use.
        if (headerCityText != null && headerDivider != null) {
            headerCityText.setTextColor(selectCityTextColor);
            headerDivider.setBackgroundColor(cardDividerColor);
        }
        // Rebinds the visible rows so each one picks up the new theme.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onTimer() {
    }

    @Override
    public final void remove(FeedItem item) {
        // The item is removed from the cache entry for its own scene, subscene and channel. The
        // adapter then takes the cache's returned list in place of editing its own.
        List<FeedItem> data = ChannelListCache.removeByUniqueId(item.scene, item.subscene, item.channel, item);
        if (adapter != null) {
            adapter.setItems(data);
            adapter.notifyDataSetChanged();
        }
    }
}
