/*
 * Shows the news list for one channel and moves between four states: a loading spinner, the list,
 * an empty panel for a single album item without media, and a lazily inflated network-error view.
 * fetchData sends a request and also posts a 6-second timeout message. A successful response posts
 * a data message to RefreshHandler that cancels the timeout, and the handler swaps views on the
 * main thread. The constructor registers this view with the lifecycle, tab, template and theme
 * registries, then starts the first load. Tab selection and resume decide between a full reload
 * and a quiet refresh.
 */
package com.qihoo360.newssdk.page.channel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.api.ListCallbackAdapter;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.ActivityItem;
import com.qihoo360.newssdk.template.model.AlbumTemplate;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.template.model.NewsListTemplate;
import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.impl.AttentionUrl;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.scene.ThemeChangeListener;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.page.adapter.NewsListAdapter;
import com.qihoo360.newssdk.page.host.ChannelListCache;
import com.qihoo360.newssdk.page.host.PageLifecycleListener;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.page.host.TabSelectListener;
import com.qihoo360.newssdk.page.host.TabSelectRegistry;
import com.qihoo360.newssdk.page.host.TemplateRegistry;
import com.qihoo360.newssdk.storage.MediaUpdateCounter;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.LoginUtils;
import com.qihoo360.newssdk.util.Md5Utils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.SystemInfoUtil;
import com.qihoo360.newssdk.view.NewsViewFactory;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.ui.common.LoadingView;
import com.qihoo360.newssdk.ui.common.RefreshListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public final class ChannelView extends LinearLayout implements View.OnClickListener, ThemeChangeListener, TemplateRegistry.TemplateRemoveListener, TabSelectListener,
        PageLifecycleListener {
    private static final boolean DEBUG = NewsSDK.isDebug();

    /**
     * Message 0 carries a list of FeedItem from a response, and message 1 is the timeout or error
     * signal; the handler holds only a weak reference, so messages arriving after the view is
     * collected are dropped.
     */
    static final class RefreshHandler extends Handler {
        private final WeakReference<ChannelView> owner;

        public RefreshHandler(ChannelView view) {
            owner = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            final ChannelView view = owner.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    // A response cancels every pending timeout, including ones from earlier
                    // fetchData calls, so the error state is not shown after data has arrived.
                    removeMessages(1);

                    if (msg == null || msg.obj == null) {
                        return;
                    }

                    @SuppressWarnings("unchecked")
                    final List<FeedItem> datas = (List<FeedItem>) msg.obj;
                    view.noContent = false;
                    // On a first-page load the list replaces the loading spinner and any error
                    // view; otherwise this is a pull refresh, which only needs its indicator
                    // stopped.
                    if (view.loadingFirstPage) {
                        view.loadingFirstPage = false;
                        view.adapter.setItems(datas);
                        view.adapter.notifyDataSetChanged();

                        view.listView.setVisibility(VISIBLE);
                        view.loadingView.stopLoading();
                        view.loadingView.setVisibility(GONE);
                        if (view.netErrorView != null) {
                            view.netErrorView.setVisibility(GONE);
                        }
                    } else {
                        view.adapter.setItems(datas);
                        view.adapter.notifyDataSetChanged();
                        view.listView.refreshFinish();
                    }

                    // A response made of one album item whose nativeRelativeMedia is null means
                    // the channel has nothing to show, so the list is hidden and the empty panel
                    // is shown instead.
                    if (datas.size() == 1 && datas.get(0) instanceof AlbumTemplate) { // 如果只有一个数据，并且是
                                                                                      // AlbumTemplate 那么更新,
                                                                                      // 则显示状态。
                        AlbumTemplate albumTemplate = (AlbumTemplate) datas.get(0);
                        if (albumTemplate.nativeRelativeMedia == null) {
                            view.loadingView.stopLoading();
                            view.loadingView.setVisibility(GONE);
                            view.emptyView.setVisibility(VISIBLE);
                            // Tapping the empty panel returns to the spinner and repeats a
                            // first-page fetch.
                            view.emptyView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    view.emptyView.setVisibility(GONE);
                                    view.loadingView.startLoading();
                                    view.loadingView.setVisibility(VISIBLE);
                                    view.loadingFirstPage = true;
                                    view.fetchData();
                                }
                            });

                            view.listView.setVisibility(GONE);

                            // The text opens the album's url as a web page, passing the scene data
                            // as JSON, and reports the click.
                            view.emptyText.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    if (view.commData != null) {
                                        bundle.putString("extra_key_scene_comm_data", view.commData.toJsonString());
                                    }
                                    PageLauncher.openWebPage(view.getContext(), albumTemplate.url, bundle);
                                    EventReporter.reportSceneClick(view.getContext(), view.commData, "guanzhu", "&where=guanzhu_channel");
                                }
                            });

                            // Marks the channel as empty so the next resume or tab selection does
                            // a full reload rather than a quiet refresh.
                            view.noContent = true;
                        }

                    }
                    break;
                case 1:
                    if (msg != null) {
                        if (view.loadingFirstPage) {
                            // The error view comes from a ViewStub inflated on first use; its
                            // clicks go to onClick, which reloads.
                            if (view.netErrorView == null) {
                                ViewStub vs = (ViewStub) view.findViewById(R.id.vs_net_error);
                                view.netErrorView = vs.inflate();
                                view.netErrorView.setVisibility(VISIBLE);
                                view.netErrorView.setOnClickListener(view);
                            } else {
                                view.netErrorView.setVisibility(VISIBLE);
                            }

                            view.listView.setVisibility(GONE);
                            view.loadingView.stopLoading();
                            view.loadingView.setVisibility(GONE);
                        } else {
                            // A timeout during a pull refresh only stops the refresh indicator and
                            // keeps the list that is already shown.
                            view.listView.refreshFinish();
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Posts to the thread whose Looper was current when this view was constructed.
     */
    final RefreshHandler handler = new RefreshHandler(this);
    protected SceneCommData commData = new SceneCommData();
    protected String channelId;

    public RefreshListView listView;
    private NewsListAdapter adapter;
    LoadingView loadingView;
    LinearLayout emptyView;
    private TextView emptyText;
    private View netErrorView;

    /**
     * True from reload until the first data message arrives; it selects between the full-screen
     * states and the pull-refresh path in the handler.
     */
    private boolean loadingFirstPage;
    /**
     * Set by onTabSelected; onResume refreshes only while this channel's tab is selected.
     */
    private boolean selected;
    private boolean noContent;
    /**
     * Used as a set: each channel name is stored as both key and value, so registering a name
     * twice keeps one entry.
     */
    private static HashMap<String, String> activeChannels = new HashMap<>();

    public ChannelView(Context context, SceneCommData commData, String channelId) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        this.commData = commData;
        this.channelId = channelId;

        // The lifecycle and tab registries are keyed by the MD5 of the channel id, while the
        // template and theme registries use the raw id.
        PageLifecycleRegistry.registerLifecycleListener(this.commData.scene, this.commData.subscene, Md5Utils.md5(this.channelId), this);
        ChannelListCache.initChannel(this.commData.scene, this.commData.subscene, this.channelId);
        TemplateRegistry.registerTemplate(this.commData.scene, this.commData.subscene, this.channelId, this);
        TabSelectRegistry.registerTabListener(this.commData.scene, this.commData.subscene, Md5Utils.md5(this.channelId), this);

        ThemeManager.registerListenerWithKey(this.commData.scene, this.commData.subscene, this.channelId, this);
        // With no scene or channel id the constructor stops here after registering, and the layout
        // and view fields are left unset.
        if (this.commData.scene <= 0 || TextUtils.isEmpty(this.channelId)) {
            return;
        }

        inflate(getContext(), R.layout.newssdk_layout_listview_zhongmei, this);
        listView = (RefreshListView) findViewById(R.id.lv_portal_fragment);
        adapter = new NewsListAdapter(getContext());
        loadingView = (LoadingView) findViewById(R.id.news_listview_loading);

        emptyView = (LinearLayout) findViewById(R.id.ll_portal_zhongmei);
        emptyText = (TextView) findViewById(R.id.text_portal_addzhongmei);

        Drawable bg = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 5.0F), Color.parseColor("#d6d6d6"), 0, false);
        emptyText.setBackgroundDrawable(bg);

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                fetchData();
                EventReporter.reportSceneClick(getContext(), commData, "refresh_pull", "&channel=imedia");
            }
        });
        // Only pull-to-refresh is used; loading more at the bottom is turned off.
        listView.setPullLoadEnable(false);
        listView.setOnInterceptScrollListener(new RefreshListView.OnInterceptScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Items collected during scrolling are reported together once the list comes to
                // rest.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ExposureReporter.exposeItems(getContext(), commData.scene, commData.subscene, channelId);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listView != null && adapter != null) {
                    for (int i = 0; i < visibleItemCount; i++) {
                        FeedItem item = adapter.getItemAt(firstVisibleItem + i);

                        if (item == null) {
                            continue;
                        }

                        // Only app, multi-video, news-list and activity items are tracked, and
                        // each is queued only while its exposed flag is false.
                        if (!(item instanceof AppItem || item instanceof MultiVideoTemplate || item instanceof NewsListTemplate
                                || item instanceof ActivityItem)) {
                            continue;
                        }

                        if (item.exposed) {
                            continue;
                        }

                        ExposureReporter.addItem(commData.scene, commData.subscene, channelId, item);
                    }
                }
            }
        });

        // Applies the scene's current theme before the first load so colours and the divider are
        // set from the start.
        onThemeChanged(ThemeManager.getSceneTheme(commData.scene, commData.subscene), ThemeManager.getSceneBackground(commData.scene, commData.subscene));

        reload();
    }

    public static void registerChannel(String channel) {
        activeChannels.put(channel, channel);
    }

    public static void clearChannels() {
        activeChannels.clear();
    }

    public static void unregisterChannel(String channel) {
        activeChannels.remove(channel);
    }

    public static boolean hasChannels() {
        return activeChannels.size() > 0;
    }

    @Override
    public void onFocus(boolean hasFocus) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTimer() {
        // 暂不实现...
    }

    /**
     * Only the selected channel refreshes on resume, and an empty channel gets a full reload so
     * its spinner and empty panel are reset.
     */
    @Override
    public void onResume() {
        if (selected) {
            if (noContent) {
                reload();
            } else {
                fetchData();
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Every channel view receives this call; only the one whose id matches refreshes and marks
     * itself selected, and the others clear their flag.
     */
    @Override
    public void onTabSelected(int index, String channelId) {

        if (!TextUtils.isEmpty(this.channelId) && this.channelId.equals(channelId)) {
            if (loadingFirstPage || noContent) {
                reload();
            } else {
                fetchData();
            }
            selected = true;
        } else {
            selected = false;
        }
    }

    /**
     * Puts the view into the loading state before fetching, so the handler treats the next
     * response or timeout as a first-page result.
     */
    private void reload() {
        loadingFirstPage = true;
        listView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        if (netErrorView != null) {
            netErrorView.setVisibility(GONE);
        }
        loadingView.startLoading();
        loadingView.setVisibility(VISIBLE);
        fetchData();
    }

    final void fetchData() {
        // Timeout message: shows the error state unless a response arrives first
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.arg1 = 0;
        handler.sendMessageDelayed(msg, 6000);

        // Falls back to "0" when no previous row id is stored.
        String lastRowId = MediaUpdateCounter.getRequestHtml(getContext());
        if (TextUtils.isEmpty(lastRowId)) {
            lastRowId = "0";
        }

        // App info is sent only for users who are not logged in.
        String appInfo = (!LoginUtils.isLoggedIn(getContext())) ? SystemInfoUtil.getAppInfo(getContext()) : null;
        final String loginInfo = LoginUtils.getLoginInfoString(getContext());

        Context context = this.getContext();
        SceneCommData commData = this.commData;
        String channelId = this.channelId;

        NewsLoader.Callback callback = new NewsLoader.Callback() {
            @Override
            public void onResponse(RequestUrl url, List<FeedItem> items, int count) {
                // Unsupported items are filtered out first; if nothing is left, no message is sent
                // and the pending timeout later shows the error state.
                NewsViewFactory.removeUnsupported(items);
                if (items != null && items.size() > 0) {
                    // count is replaced by the filtered size and sent in arg2.
                    count = items.size();
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = items;
                    msg.arg1 = 0;
                    msg.arg2 = count;
                    handler.sendMessage(msg);
                }
            }
        };

        String networkType = String.valueOf(NetworkUtils2.getNetworkType(context));
        AttentionUrl url = new AttentionUrl(networkType, commData, channelId, appInfo, lastRowId);
        // The response arrives through ListCallbackAdapter, which forwards it to the callback
        // above.
        new HttpGetFetcher(context, url, loginInfo, new ListCallbackAdapter(callback)).execute();
    }

    /**
     * Used only by the network-error view, so a tap retries with a full reload.
     */
    @Override
    public void onClick(View v) {
        reload();
    }

    public void scrollToTop() {
        listView.setSelection(0);
    }

    @Override
    public void onThemeChanged(int theme, int newsListAdapter) {
        if (DEBUG) {
            new StringBuilder().append("channel ").append(channelId).append(" themeRStyle chanege");
        }

        // The second argument is used as a typed-array resource id holding the theme's divider
        // drawable and title colour.
        TypedArray attrs = getResources().obtainTypedArray(newsListAdapter);
        if (attrs != null) {
            Drawable drawable = attrs.getDrawable(R.styleable.NewsSDKTheme_newssdk_listview_divider);
            int defaultColor = getResources().getColor(R.color.common_font_color_5);
            int fontColor = attrs.getColor(R.styleable.NewsSDKTheme_newssdk_title_font_select_color, defaultColor);
            emptyText.setTextColor(fontColor);
            attrs.recycle();
            listView.setDivider(drawable);
            // Sets the divider height to half a dip after the themed drawable is applied.
            listView.setDividerHeight(DensityUtils.dip2px(getContext(), .5f));
        }

    }

    @Override
    public void remove(FeedItem removeItem) {
        // The cache removes the item under its own scene, subscene and channel and returns the
        // remaining list, which then replaces the adapter's items.
        List<FeedItem> items = ChannelListCache.removeByUniqueId(removeItem.scene, removeItem.subscene, removeItem.channel, removeItem);
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }
}
