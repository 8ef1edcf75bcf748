/*
 * An embeddable news feed list built on ChannelView2 that is set up either from XML attributes in
 * the constructor or from a Bundle passed to manualStart. XML takes priority, because a successful
 * XML setup sets configured and manualStart then returns at once. Both paths fill commData, the
 * channel, the scene theme and the per-scene display-mode flags. They then go through
 * checkAutoRefresh, which registers the jump listener, starts a repeating one-minute timer, and
 * calls start and show exactly once. Host lifecycle calls are forwarded to PageLifecycleRegistry
 * by scene and subscene, and the addOnTop variants turn JSON template lists into FeedItems pushed
 * through refreshOnTop.
 */
package com.qihoo360.newssdk.exportui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.export.support.LifeCycleInterface;
import com.qihoo360.newssdk.export.support.NewsExportArgsUtil;
import com.qihoo360.newssdk.export.support.StartInterface;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.feed.item.FeedItemParser;
import com.qihoo360.newssdk.page.channel.ChannelView2;
import com.qihoo360.newssdk.page.host.ChannelJumpListener;
import com.qihoo360.newssdk.page.host.ChannelJumpRegistry;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewsEmbedListView extends ChannelView2 implements
        LifeCycleInterface,
        StartInterface,
        ChannelJumpListener {
    /**
     * Read once, when the class loads, from NewsSDK.isDebug().
     */
    private static final boolean debugEnabled = NewsSDK.isDebug();
    /**
     * Created in both constructors. Its handler keeps only a weak reference to this view, so a
     * queued timer message does not keep the view reachable.
     */
    private final LoopHandler loopHandler;
    /**
     * Guards checkAutoRefresh so that listener registration, timer start, start and show happen
     * only once per instance.
     */
    private boolean started = false;
    /**
     * Set only when the XML gave a scene greater than 0. It makes manualStart a no-op and lets
     * onAttachedToWindow start the view.
     */
    private boolean configured = false;
    /**
     * Comes from the XML attribute (default 100) or from the Bundle.
     */
    private int sceneTitlePos;
    /**
     * Holds the background returned by ThemeManager.getSceneBackground after any theme has been
     * applied, not the raw theme attribute.
     */
    private int sceneTheme;

    /**
     * Passes defStyle 0 to the three-argument constructor so that XML attributes are still read.
     */
    public NewsEmbedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads no attributes, so configured stays false and the view can only be started through
     * manualStart.
     */
    public NewsEmbedListView(Context context) {
        super(context);
        loopHandler = new LoopHandler(this);
    }

    public NewsEmbedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loopHandler = new LoopHandler(this);

        // 读取配置项
        TypedArray array = context.obtainStyledAttributes(attrs, NewsSdkResources.StyleableRes.NewsSDKAttr);
        // A default of 0 means no scene was configured; the whole setup block below runs only when
        // scene is greater than 0.
        int scene = array.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene, 0);
        int subscene = array.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_subscene, 0);
        String channel = array.getString(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_channel);
        int referScene = array.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_refer_scene, 0);
        int referSubscene = array.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_refer_subscene, 0);
        int sceneTitlePos = array.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene_title_pos, 100);
        // The -1 default never reaches ThemeManager, because the theme is applied only when the
        // attribute is present.
        int sceneTheme = array.getInt(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene_theme, -1);
        boolean enablePullToRefresh = array.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_pull_to_refresh,true);
        boolean enableInviewSearchbar = array.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_inview_searchbar,false);
        boolean forceHideIgnoreButton = array.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_hide_ignore_button,false);
        boolean forceJumpVideoDetail = array.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_jump_video_detail,false);
        boolean forceShowOnTop = array.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_on_top,false);
        boolean forceShowFullscreen = array.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_fullscreen,false);
        boolean enableNoImageMode = array.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_no_image_mode,false);
        int customViewWidth = array.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_custom_view_width,0);
        boolean forceIgnorePadding = array.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_ignore_padding,false);
        String stype = array.getString(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_custom_stype);
        boolean supportReturnHome = array.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_support_return_home,false);
        // 根据配置项进行初始化
        if (scene > 0) {
            commData.scene = scene;
            commData.subscene = subscene;
            commData.referScene = referScene;
            commData.referSubscene = referSubscene;
            // The root scene and subscene are set to the same values as scene and subscene.
            commData.rootScene = scene;
            commData.rootSubscene = subscene;
            commData.enablePullToRefresh = enablePullToRefresh;
            commData.enableInviewSearchbar = enableInviewSearchbar;
            commData.customViewWidth = customViewWidth;
            commData.forceIgnorePadding = forceIgnorePadding;
            commData.stype = stype;
            commData.supportReturnHome = supportReturnHome;

            this.channel = channel;
            this.sceneTitlePos = sceneTitlePos;
            // hasValue limits the theme change to layouts that actually set the attribute;
            // otherwise the theme already registered for this scene and subscene is kept. The
            // background is read on the next line either way.
            if(array.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene_theme)){
                ThemeManager.applyTheme(commData.scene,commData.subscene,sceneTheme);
            }
            this.sceneTheme = ThemeManager.getSceneBackground(commData.scene, commData.subscene);


            // displayMode
            if(array.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_hide_ignore_button)){
                DisplayModeManager.setForceHideIgnoreButton(commData.scene,commData.subscene,forceHideIgnoreButton);
            }
            if(array.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_jump_video_detail)){
                DisplayModeManager.setForceJumpVideoDetail(commData.scene,commData.subscene,forceJumpVideoDetail);
            }
            if(array.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_on_top)){
                DisplayModeManager.setForceShowOnTop(commData.scene,commData.subscene,forceShowOnTop);
            }
            if(array.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_fullscreen)){
                DisplayModeManager.setForceShowFullscreen(commData.scene,commData.subscene,forceShowFullscreen);
            }
            if(array.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_no_image_mode)){
                DisplayModeManager.setEnableNoImageMode(commData.scene,commData.subscene,enableNoImageMode);
            }
            // Set only here, inside the scene > 0 branch.
            configured = true;
        }
        // Must stay after every getX and hasValue call above, because a recycled TypedArray can no
        // longer be read.
        array.recycle();
    }

    // 仅在第一次调用时注册监听、开启定时任务并启动显示
    private void checkAutoRefresh() {
        // The listener is keyed by scene, subscene and channel, so these must be set before this
        // runs. That is why manualStart calls it after filling commData, and the XML path waits
        // until the view is attached.
        if (!started) {
            started = true;
            // 注册跳转监听器
            ChannelJumpRegistry.registerKeyedListener(commData.scene,commData.subscene,channel,this);

            // 开启定时任务,仅需要进行1次
            loopHandler.sendEmptyMessageDelayed(LoopHandler.MSG_ON_TIMER, LoopHandler.LOOP_CHECK_TIME);

            // 手动调用start启动
            start();
            // 手动调用显示出来吧
            show();
        }
    }

    // ******************* public方法,Lifecycle相关 **************************//
    @Override
    public boolean enableIntentcept() {
        // Returns true when there is no list, when the adapter holds no content rows, or when the
        // list is scrolled to the very top. For example, an adapter count of 3 with one header and
        // one footer leaves 1 content row, so the second test fails and the result depends on the
        // scroll position.
        return listView == null
                || (listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() == 0)
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0);
    }

    /**
     * Returns whatever the registry reports for this scene and subscene.
     */
    @Override
    public boolean callOnBackPressed() {
        return PageLifecycleRegistry.dispatchBackPressed(commData.scene, commData.subscene);
    }

    @Override
    public void callOnDestroy() {
        PageLifecycleRegistry.dispatchDestroy(commData.scene, commData.subscene);
    }

    /**
     * Intentionally empty; setup happens in the constructor or in manualStart.
     */
    @Override
    public void callOnCreate() {

    }

    @Override
    public void callOnPause() {
        PageLifecycleRegistry.dispatchPause(commData.scene, commData.subscene);
    }

    @Override
    public void callOnResume() {
        PageLifecycleRegistry.dispatchResume(commData.scene, commData.subscene);
    }

    @Override
    public void callOnFocus(boolean hasFocus) {
        PageLifecycleRegistry.dispatchFocus(commData.scene, commData.subscene, hasFocus);
    }

    /**
     * Intentionally empty.
     */
    @Override
    public void callOnNewIntent() {

    }

    // ******************* public方法,对外开放接口 **************************//
    @Override
    public void manualStart(Bundle onCreateParams) {
        // 存在了xml参数,优先使用它
        if (configured) return;

        // 读取配置项
        commData.scene = NewsExportArgsUtil.fetchScene(onCreateParams);
        // The Bundle fills the same fields as the XML path. The root scene and subscene are
        // fetched with the same calls as scene and subscene, so they are equal.
        commData.subscene = NewsExportArgsUtil.fetchSubscene(onCreateParams);
        commData.referScene = NewsExportArgsUtil.fetchReferScene(onCreateParams);
        commData.referSubscene = NewsExportArgsUtil.fetchReferSubscene(onCreateParams);
        commData.rootScene = NewsExportArgsUtil.fetchScene(onCreateParams);
        commData.rootSubscene = NewsExportArgsUtil.fetchSubscene(onCreateParams);
        commData.enablePullToRefresh = NewsExportArgsUtil.fetchEnablePullToRefresh(onCreateParams);
        commData.enableInviewSearchbar = NewsExportArgsUtil.fetchEnableInviewSearchbar(onCreateParams);
        commData.customViewWidth = NewsExportArgsUtil.fetchCustomViewWidth(onCreateParams);
        commData.forceIgnorePadding = NewsExportArgsUtil.fetchForceIgnorePadding(onCreateParams);
        commData.stype = NewsExportArgsUtil.fetchCustomStype(onCreateParams);
        this.channel = NewsExportArgsUtil.fetchChannel(onCreateParams);
        this.sceneTitlePos = NewsExportArgsUtil.fetchSceneTitlePos(onCreateParams);
        int sceneTheme = NewsExportArgsUtil.fetchSceneTheme(onCreateParams);
        // The theme is applied only if the Bundle carries the key, mirroring the hasValue check in
        // the constructor.
        if (onCreateParams.containsKey("extra_key_scene_theme")) {
            ThemeManager.applyTheme(commData.scene, commData.subscene, sceneTheme);
        }
        this.sceneTheme = ThemeManager.getSceneBackground(commData.scene, commData.subscene);

        // displayMode
        if (onCreateParams.containsKey("extra_key_force_hide_ignore_button")) {
            // The display-mode flags follow the same present-only rule as the XML path, checked
            // key by key.
            DisplayModeManager.setForceHideIgnoreButton(commData.scene, commData.subscene,
                    NewsExportArgsUtil.fetchForceHideIgnoreButton(onCreateParams));
        }
        if (onCreateParams.containsKey("extra_key_force_jump_video_detail")) {
            DisplayModeManager.setForceJumpVideoDetail(commData.scene, commData.subscene,
                    NewsExportArgsUtil.fetchForceJumpVideoDetail(onCreateParams));
        }
        if (onCreateParams.containsKey("extra_key_force_show_on_top")) {
            DisplayModeManager.setForceShowOnTop(commData.scene, commData.subscene,
                    NewsExportArgsUtil.fetchForceShowOnTop(onCreateParams));
        }
        if (onCreateParams.containsKey("extra_key_force_show_fullscreen")) {
            DisplayModeManager.setForceShowFullscreen(commData.scene, commData.subscene,
                    NewsExportArgsUtil.fetchForceShowFullscreen(onCreateParams));
        }
        if (onCreateParams.containsKey("extra_key_enable_no_image_mode")) {
            DisplayModeManager.setEnableNoImageMode(commData.scene, commData.subscene,
                    NewsExportArgsUtil.fetchEnableNoImageMode(onCreateParams));
        }

        // Runs after commData and channel are set. A second manualStart call re-applies the
        // settings and adds templates, but starts nothing again because started is already true.
        checkAutoRefresh();
        // The initial template list from the Bundle is parsed and placed at the top after the view
        // has started.
        addOnTop(NewsExportArgsUtil.fetchInitialTemplateList(onCreateParams));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only XML-configured views start here; Bundle-configured views have already started in
        // manualStart.
        if (configured) {
            checkAutoRefresh();
        }
    }

    /**
     * Always throws, so callers must not use this method on this view.
     */
    public boolean canJumpToChannel(String channelId) {
        throw new RuntimeException("NewsEmbedListView not support canJumpToChannel");
    }

    @Override
    public void jumpToChannelInner(String channelId, boolean refresh) {
        throw new RuntimeException("NewsEmbedListView not support jumpToChannelInner");
    }

    @Override
    public void jumpToChannelTop(String channelId, boolean refresh) {
        throw new RuntimeException("NewsEmbedListView not support jumpToChannelTop");
    }

    /**
     * Applies the flags to ThemeManager for this scene and subscene.
     */
    @Override
    public void changeSceneTheme(int flags) {
        ThemeManager.applyTheme(commData.scene, commData.subscene, flags);
    }

    @Override
    public void changeSceneTitlePos(int type) {
        throw new RuntimeException("NewsEmbedListView not support changeSceneTitlePos");
    }

    /**
     * Only updates commData; no reload is triggered here.
     */
    @Override
    public void changeStype(String stype) {
        commData.stype = stype;
    }

    @Override
    public void forceHideIgnoreButton(boolean force) {
        DisplayModeManager.setForceHideIgnoreButton(commData.scene, commData.subscene, force);
    }

    @Override
    public void forceJumpVideoDetail(boolean force) {
        DisplayModeManager.setForceJumpVideoDetail(commData.scene, commData.subscene, force);
    }

    @Override
    public void forceShowOnTop(boolean force) {
        DisplayModeManager.setForceShowOnTop(commData.scene, commData.subscene, force);
    }

    @Override
    public void forceShowFullscreen(boolean force) {
        DisplayModeManager.setForceShowFullscreen(commData.scene, commData.subscene, force);

    }

    @Override
    public void enableNoImageMode(boolean force) {
        DisplayModeManager.setEnableNoImageMode(commData.scene, commData.subscene, force);
    }

    @Override
    public void addOnTop(String json) {
        // Template strings that parse to null are dropped. For example, 3 templates with 1
        // unparsable yield 2 items. A null or empty list still calls refreshOnTop with an empty
        // list.
        List<FeedItem> refreshData = new ArrayList<FeedItem>();
        List<String> tmplList = NewsExportArgsUtil.conventJsonStringToListData(json);
        if (tmplList != null && tmplList.size() > 0) {
            for (String tmpl : tmplList) {
                FeedItem item = FeedItemParser.parseItem(tmpl);
                if (item != null) {
                    refreshData.add(item);
                }
            }
        }
        refreshOnTop(refreshData);
    }

    @Override
    public void addOnTop(Bundle usableBundle) {
        // Extracts the initial template JSON from the Bundle and reuses the string overload.
        this.addOnTop(NewsExportArgsUtil.fetchInitialTemplateList(usableBundle));
    }

    @Override
    public void addOnChannelTop(String channelId, String json) {
        // channelId is not consulted; items always go to the top of this view's list, exactly as
        // in addOnTop.
        List<FeedItem> refreshData = new ArrayList<FeedItem>();
        List<String> tmplList = NewsExportArgsUtil.conventJsonStringToListData(json);
        if (tmplList != null && tmplList.size() > 0) {
            for (String tmpl : tmplList) {
                FeedItem item = FeedItemParser.parseItem(tmpl);
                if (item != null) {
                    refreshData.add(item);
                }
            }
        }
        refreshOnTop(refreshData);
    }

    @Override
    public void addOnChannelTop(String channelId, Bundle usableBundle) {
        this.addOnChannelTop(channelId, NewsExportArgsUtil.fetchInitialTemplateList(usableBundle));
    }

    @Override
    public void jumpToTopInner(final String channelId, boolean refresh) {
        // Acts only when the id matches this view's channel; any other id is ignored.
        if (channel.equals(channelId)) {
            jumpToTop(refresh);
        }
    }

    public void jumpToTop(boolean refresh) {
        // Chooses between a jump with refresh and a plain jump to the top.
        if (refresh) {
            this.jump2TopAndRefresh();
        } else {
            this.jump2Top();
        }
    }

    // ******************* 内部类,Handler ********************** //
    static class LoopHandler extends Handler {
        /**
         * The only message type handled.
         */
        public static final int MSG_ON_TIMER = 0;
        /**
         * 60 × 1000 = 60000 ms, so the timer fires once a minute.
         */
        public static final int LOOP_CHECK_TIME = 60 * 1000;
        private final WeakReference<NewsEmbedListView> viewRef;

        public LoopHandler(NewsEmbedListView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // Stops handling the message once the view has been garbage-collected, which also ends
            // the rescheduling loop.
            NewsEmbedListView view = viewRef.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ON_TIMER:
                    // 重置定时器
                    removeMessages(MSG_ON_TIMER);
                    PageLifecycleRegistry.dispatchTimer(view.commData.scene, view.commData.subscene);
                    sendEmptyMessageDelayed(MSG_ON_TIMER, LOOP_CHECK_TIME);
                    break;
            }
        }
    }

    /**
     * Always returns null, so callers must handle a null list.
     */
    @Override
    public List<String> getViewDatas(){
        return null;
    }
}
