/*
 * Embeddable vertical LinearLayout that hosts a ChannelPage news portal for one scene/subscene
 * pair. It is configured either from XML attributes in the three-argument constructor or from a
 * Bundle given to manualStart. Both paths fill sceneData, push theme and display flags into
 * per-scene managers, and then reach initContent, which builds everything once and only for a
 * positive scene. Host lifecycle calls are recorded in activityStatus and focusStatus and
 * forwarded to PageLifecycleRegistry. LoopHandler runs a ten-second timer for time counting and
 * also handles the new-channel guide and media-update messages.
 */
package com.qihoo360.newssdk.exportui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.NewsSdkResources.StyleableRes;
import com.qihoo360.newssdk.api.LocationLoader;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.feed.item.FeedItemParser;
import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.source.ref.PageRef;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.cache.NewsShowListener;
import com.qihoo360.newssdk.cache.NewsShowReceiver;
import com.qihoo360.newssdk.cache.TimeCounter;
import com.qihoo360.newssdk.channel2.ChannelManager;
import com.qihoo360.newssdk.device.PortalDataListener;
import com.qihoo360.newssdk.device.PortalErrorListener;
import com.qihoo360.newssdk.data.PolicyTemplates;
import com.qihoo360.newssdk.dialog.ConfirmPopupHelper;
import com.qihoo360.newssdk.scene.ThemeChangeListener;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.export.support.LifeCycleInterface;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.export.support.StartInterface;
import com.qihoo360.newssdk.page.CityListActivity;
import com.qihoo360.newssdk.page.host.BundleRegistry;
import com.qihoo360.newssdk.page.host.BundleRegistry.BundleCallback;
import com.qihoo360.newssdk.page.host.ChannelJumpListener;
import com.qihoo360.newssdk.page.host.ChannelJumpRegistry;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.page.portal.ChannelPage;
import com.qihoo360.newssdk.page.channel.ChannelView;
import com.qihoo360.newssdk.storage.SdkStatusPrefs;
import com.qihoo360.newssdk.ui.guide.ChannelGuidePopup;
import com.qihoo360.newssdk.ui.guide.GuideClickListener;
import com.qihoo360.newssdk.ui.guide.GuideDismissTask;
import com.qihoo360.newssdk.util.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.conventJsonStringToListData;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchChannel;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchCustomStype;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchCustomViewWidth;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchEnableInviewSearchbar;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchEnableNoImageMode;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchEnablePullToRefresh;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchForceHideIgnoreButton;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchForceIgnorePadding;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchForceJumpVideoDetail;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchForceShowFullscreen;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchForceShowOnTop;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchInitialTemplateList;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchReferScene;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchReferSubscene;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchScene;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchSceneTheme;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchSceneTitlePos;
import static com.qihoo360.newssdk.export.support.NewsExportArgsUtil.fetchSubscene;

/**
 * Each listener role is registered in initContent: NewsShowListener answers through showNews,
 * ThemeChangeListener through onThemeChanged, BundleCallback through callback and
 * ChannelJumpListener through the jump methods.
 */
public class NewsEmbedPortalView extends LinearLayout implements
        NewsShowListener, ThemeChangeListener, LifeCycleInterface, StartInterface,
        BundleCallback, ChannelJumpListener {
    static final boolean debug = NewsSDK.isDebug();

    /**
     * Created with the view, so it exists before initContent runs; MediaUpdateResponseHandler also
     * posts to it from outside this class.
     */
    final LoopHandler loopHandler = new LoopHandler(this);

    /**
     * Both values are kept per instance and are set from the attributes or manualStart before
     * initContent reads them.
     */
    private int sceneTitlePos;
    private int sceneTheme;

    /**
     * Scene identity and feature flags; a positive scene is what lets initContent proceed, and
     * ChannelPage is constructed with this same object.
     */
    private final SceneCommData sceneData = new SceneCommData();
    /**
     * Set by the first successful initContent so that later calls from onAttachedToWindow or
     * manualStart skip the body.
     */
    private boolean initialized = false;
    /**
     * True only when XML attributes carried a positive scene; it makes onAttachedToWindow build
     * the content and makes manualStart ignore its Bundle.
     */
    private boolean attributesParsed = false;
    /**
     * Assigned only in the three-argument constructor; the rest of the class uses getContext().
     */
    private Context context;
    /**
     * Channel to select after building and the target of addOnTop; null or empty selects nothing
     * and adds to youlike.
     */
    private String channel;
    /**
     * Null until initContent builds it, so every method that delegates to it must run after a
     * successful initContent.
     */
    private ChannelPage channelPage;
    // 1 创建，2 暂停，3 恢复，4 销毁
    private int activityStatus = 0;
    // 0 获得焦点，1 失去焦点
    private int focusStatus = 0;

    /**
     * Builds the portal once per instance and only when scene is positive; with scene 0 nothing is
     * registered or inflated and channelPage stays null.
     */
    private void initContent() {
        if (!initialized) {
            if (sceneData.scene > 0) {
                // Set before any work so that every later call skips registration and inflation.
                initialized = true;

                ChannelManager.fetchChannels();
                PolicyTemplates.fetchPolicy();
                LocationLoader.requestLocation(NewsSDK.getContext(), new PortalDataListener());
                LocationLoader.requestCityList(NewsSDK.getContext(), new PortalErrorListener());

                // Starts the timer chain; LoopHandler re-arms it on each tick.
                loopHandler.sendEmptyMessageDelayed(LoopHandler.MSG_ON_TIMER, LoopHandler.LOOP_CHECK_TIME);
                // Registrations are keyed by scene and subscene, so dispatches for other scenes do
                // not reach this view.
                ChannelJumpRegistry.registerListener(
                        sceneData.scene, sceneData.subscene, this);
                ThemeManager.registerListener(
                        sceneData.scene, sceneData.subscene, this);
                BundleRegistry.registerCallback(
                        CityListActivity.class.getSimpleName(), this);
                NewsShowReceiver.addListener(this);

                // The layout goes into this view before ChannelPage is constructed with it.
                inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_page_news_portal_view, this);

                channelPage = new ChannelPage(
                        this, sceneData, getContext());
                channelPage.setSceneTitlePos(sceneTitlePos);
                setOrientation(LinearLayout.VERTICAL);
                if (!TextUtils.isEmpty(channel)) {
                    channelPage.selectChannel(channel);
                }
                // sceneTheme here is the background read back from ThemeManager during
                // configuration, not the raw attribute value.
                initTheme(sceneTheme);
            }
        }
    }

    /**
     * Reads no attributes, so attributesParsed stays false and content is built only when
     * manualStart supplies a positive scene.
     */
    public NewsEmbedPortalView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public NewsEmbedPortalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All NewsSDK attributes are read into locals first and copied into sceneData only when scene
     * is positive; otherwise the view waits for manualStart.
     */
    public NewsEmbedPortalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.NewsSDKAttr);
        int scene = a.getInteger(StyleableRes.NewsSDKAttr_newssdk_scene, 0);
        int subscene = a.getInteger(StyleableRes.NewsSDKAttr_newssdk_subscene, 0);
        String channel = a.getString(StyleableRes.NewsSDKAttr_newssdk_channel);
        int referScene = a.getInteger(StyleableRes.NewsSDKAttr_newssdk_refer_scene, 0);
        int referSubscene = a.getInteger(StyleableRes.NewsSDKAttr_newssdk_refer_subscene, 0);
        // Defaults: title position 100 and theme -1; the theme value is applied only when the
        // attribute is actually present.
        int sceneTitlePos = a.getInteger(StyleableRes.NewsSDKAttr_newssdk_scene_title_pos, 100);
        int sceneTheme = a.getInt(StyleableRes.NewsSDKAttr_newssdk_scene_theme, -1);
        boolean enablePullToRefresh = a.getBoolean(StyleableRes.NewsSDKAttr_newssdk_enable_pull_to_refresh, true);
        boolean enableInviewSearchbar = a.getBoolean(StyleableRes.NewsSDKAttr_newssdk_enable_inview_searchbar, false);
        boolean forceHideIgnoreButton = a.getBoolean(StyleableRes.NewsSDKAttr_newssdk_force_hide_ignore_button, false);
        boolean forceJumpVideoDetail = a.getBoolean(StyleableRes.NewsSDKAttr_newssdk_force_jump_video_detail, false);
        boolean forceShowOnTop = a.getBoolean(StyleableRes.NewsSDKAttr_newssdk_force_show_on_top, false);
        boolean forceShowFullscreen = a.getBoolean(StyleableRes.NewsSDKAttr_newssdk_force_show_fullscreen, false);
        boolean enableNoImageMode = a.getBoolean(StyleableRes.NewsSDKAttr_newssdk_enable_no_image_mode, false);
        int customViewWidth = a.getInteger(StyleableRes.NewsSDKAttr_newssdk_custom_view_width, 0);
        boolean forceIgnorePadding = a.getBoolean(StyleableRes.NewsSDKAttr_newssdk_force_ignore_padding, false);
        String customStype = a.getString(StyleableRes.NewsSDKAttr_newssdk_custom_stype);
        boolean supportReturnHome = a.getBoolean(StyleableRes.NewsSDKAttr_newssdk_support_return_home, false);

        if (scene > 0) {
            sceneData.isPortal = true;
            sceneData.scene = scene;
            sceneData.subscene = subscene;
            sceneData.referScene = referScene;
            sceneData.referSubscene = referSubscene;
            // The root scene starts equal to the scene this view was declared with.
            sceneData.rootScene = scene;
            sceneData.rootSubscene = subscene;
            sceneData.enablePullToRefresh = enablePullToRefresh;
            sceneData.enableInviewSearchbar = enableInviewSearchbar;
            sceneData.customViewWidth = customViewWidth;
            sceneData.forceIgnorePadding = forceIgnorePadding;
            sceneData.supportReturnHome = supportReturnHome;
            // A missing or empty custom stype falls back to portal.
            if (TextUtils.isEmpty(customStype)) {
                sceneData.stype = "portal";
            } else {
                sceneData.stype = customStype;
            }

            this.channel = channel;
            this.sceneTitlePos = sceneTitlePos;

            // The theme is written to ThemeManager only when set in XML, while sceneTheme is
            // always read back from ThemeManager for this scene.
            if (a.hasValue(StyleableRes.NewsSDKAttr_newssdk_scene_theme)) {
                ThemeManager.applyTheme(sceneData.scene, sceneData.subscene, sceneTheme);
            }
            this.sceneTheme = ThemeManager.getSceneBackground(
                    sceneData.scene, sceneData.subscene);
            // Each display flag is written to DisplayModeManager only when its attribute is
            // present, so an absent attribute writes nothing for this scene.
            if (a.hasValue(StyleableRes.NewsSDKAttr_newssdk_force_hide_ignore_button)) {
                DisplayModeManager.setForceHideIgnoreButton(sceneData.scene, sceneData.subscene, forceHideIgnoreButton);
            }
            if (a.hasValue(StyleableRes.NewsSDKAttr_newssdk_force_jump_video_detail)) {
                DisplayModeManager.setForceJumpVideoDetail(sceneData.scene, sceneData.subscene, forceJumpVideoDetail);
            }
            if (a.hasValue(StyleableRes.NewsSDKAttr_newssdk_force_show_on_top)) {
                DisplayModeManager.setForceShowOnTop(sceneData.scene, sceneData.subscene, forceShowOnTop);
            }
            if (a.hasValue(StyleableRes.NewsSDKAttr_newssdk_force_show_fullscreen)) {
                DisplayModeManager.setForceShowFullscreen(sceneData.scene, sceneData.subscene, forceShowFullscreen);
            }
            if (a.hasValue(StyleableRes.NewsSDKAttr_newssdk_enable_no_image_mode)) {
                DisplayModeManager.setEnableNoImageMode(sceneData.scene, sceneData.subscene, enableNoImageMode);
            }
            attributesParsed = true;
        }
        // Recycled on both branches, including when scene is not positive.
        a.recycle();
    }

    /**
     * The Bundle variant converts its templates to the JSON-string form and delegates.
     */
    @Override
    public void addOnChannelTop(String channel, Bundle initialData) {
        addOnChannelTop(channel, fetchInitialTemplateList(initialData));
    }

    /**
     * Parses each template string with FeedItemParser and drops items it returns null for; a null
     * or empty list still calls addOnChannelTop with an empty list. An empty channelId falls back
     * to youlike.
     */
    @Override
    public void addOnChannelTop(String channelId, String initialDataJson) {
        List<FeedItem> feedItems = new ArrayList<>();
        List<String> templateList = conventJsonStringToListData(initialDataJson);
        if (templateList != null && templateList.size() > 0) {
            FeedItem item;
            for (String data : templateList) {
                item = FeedItemParser.parseItem(data);
                if (item != null) {
                    feedItems.add(item);
                }
            }
        }
        if (TextUtils.isEmpty(channelId)) {
            channelPage.addOnChannelTop("youlike", feedItems);
        } else {
            channelPage.addOnChannelTop(channelId, feedItems);
        }
    }

    @Override
    public void addOnTop(Bundle initialData) {
        addOnTop(fetchInitialTemplateList(initialData));
    }

    /**
     * Targets the configured channel, so a view configured without a channel adds to youlike.
     */
    @Override
    public void addOnTop(String initialDataJson) {
        addOnChannelTop(channel, initialDataJson);
    }

    /**
     * Returns whether a registered page for this scene handled the back press.
     */
    @Override
    public boolean callOnBackPressed() {
        return PageLifecycleRegistry.dispatchBackPressed(sceneData.scene, sceneData.subscene);
    }

    @Override
    public void callOnCreate() {
        activityStatus = 1;
    }

    /**
     * The timer is removed before destroy is dispatched, and the scene's time counter is reset
     * afterwards.
     */
    @Override
    public void callOnDestroy() {
        activityStatus = 4;
        loopHandler.removeMessages(LoopHandler.MSG_ON_TIMER);
        PageLifecycleRegistry.dispatchDestroy(sceneData.scene, sceneData.subscene);
        TimeCounter.reset(sceneData);
    }

    /**
     * Maps focused to 0 and unfocused to 1 before forwarding the event.
     */
    @Override
    public void callOnFocus(boolean focused) {
        if (focused) {
            focusStatus = 0;
        } else {
            focusStatus = 1;
        }
        PageLifecycleRegistry.dispatchFocus(sceneData.scene, sceneData.subscene, focused);
    }

    /**
     * A new intent marks the activity as created again (1), which counts as active.
     */
    @Override
    public void callOnNewIntent() {
        activityStatus = 1;
    }

    @Override
    public void callOnPause() {
        activityStatus = 2;
        PageLifecycleRegistry.dispatchPause(sceneData.scene, sceneData.subscene);
    }

    /**
     * Only when ChannelView has collected channels does this update the imedia red dot from the
     * tab bar's result, subscribe imedia and clear the collection, so the next resume skips this
     * block until new channels are collected.
     */
    @Override
    public void callOnResume() {
        activityStatus = 3;
        PageLifecycleRegistry.dispatchResume(sceneData.scene, sceneData.subscene);
        if (ChannelView.hasChannels()) {
            if (channelPage.tabBar.showChannelRedDot("imedia", true)) {
                channelPage.mediaRedDot.setVisibility(View.VISIBLE);
            } else {
                channelPage.mediaRedDot.setVisibility(View.GONE);
            }
            ChannelManager.subscribeChannel("imedia");
            ChannelView.clearChannels();
        }
    }

    public boolean canJumpToChannel(String channel) {
        return ChannelManager.containsChannel(channel);
    }

    /**
     * Negative values, such as the -1 attribute default, are ignored.
     */
    @Override
    public void changeSceneTheme(int theme) {
        if (theme >= 0) {
            ThemeManager.applyTheme(sceneData.scene, sceneData.subscene, theme);
        }
    }

    @Override
    public void changeSceneTitlePos(int sceneTitlePos) {
        channelPage.setSceneTitlePos(sceneTitlePos);
    }

    /**
     * Only updates sceneData, which ChannelPage shares because it was constructed with the same
     * object.
     */
    @Override
    public void changeStype(String stype) {
        sceneData.stype = stype;
    }

    @Override
    public void enableNoImageMode(boolean enable) {
        DisplayModeManager.setEnableNoImageMode(sceneData.scene, sceneData.subscene, enable);
    }

    @Override
    public void forceHideIgnoreButton(boolean force) {
        DisplayModeManager.setForceHideIgnoreButton(sceneData.scene, sceneData.subscene, force);
    }

    @Override
    public void forceJumpVideoDetail(boolean force) {
        DisplayModeManager.setForceJumpVideoDetail(sceneData.scene, sceneData.subscene, force);
    }

    @Override
    public void forceShowFullscreen(boolean force) {
        DisplayModeManager.setForceShowFullscreen(sceneData.scene, sceneData.subscene, force);
    }

    @Override
    public void forceShowOnTop(boolean force) {
        DisplayModeManager.setForceShowOnTop(sceneData.scene, sceneData.subscene, force);
    }

    @Override
    public List<String> getViewDatas() {
        return null;
    }

    /**
     * Requires channelPage, so it is valid only after initContent; the tab bar is set up through
     * initWithTheme here.
     */
    public void initTheme(int theme) {
        channelPage.setTheme(theme);
        channelPage.tabBar.initWithTheme(theme);
    }

    @Override
    public void jumpToChannelInner(String channel, boolean backTop) {
        channelPage.jumpToChannel(channel);
    }

    @Override
    public void jumpToChannelTop(String channel, boolean needRefresh) {
        if (debug) {
            new StringBuilder("jumpToChannelTop channel:").append(channel).append(" needRefresh:").append(needRefresh);
        }
        channelPage.selectChannel(channel);
    }

    public void jumpToTop(boolean refresh) {
        channelPage.scrollToTop(refresh);
    }

    @Override
    public void jumpToTopInner(String channel, boolean refresh) {
        channelPage.scrollToTop(refresh);
    }

    /**
     * Bundle path mirroring the constructor: extra_key_* presence checks replace hasValue, then
     * initContent runs immediately and the Bundle's initial templates are added on top. args must
     * be non-null because containsKey is called on it.
     */
    @Override
    public void manualStart(Bundle args) {
        // 已从XML中获取过属性时不再重复获取，否则会导致从XML中获取的属性被覆写
        if (!attributesParsed) {
            sceneData.scene = fetchScene(args);
            sceneData.subscene = fetchSubscene(args);
            sceneData.referScene = fetchReferScene(args);
            sceneData.referSubscene = fetchReferSubscene(args);
            sceneData.rootScene = fetchScene(args);
            sceneData.rootSubscene = fetchSubscene(args);
            sceneData.enablePullToRefresh = fetchEnablePullToRefresh(args);
            sceneData.enableInviewSearchbar = fetchEnableInviewSearchbar(args);
            sceneData.customViewWidth = fetchCustomViewWidth(args);
            sceneData.forceIgnorePadding = fetchForceIgnorePadding(args);
            String stype = fetchCustomStype(args);
            if (TextUtils.isEmpty(stype)) {
                sceneData.stype = "portal";
            } else {
                sceneData.stype = stype;
            }
            channel = fetchChannel(args);
            sceneTitlePos = fetchSceneTitlePos(args);
            int fetchSceneTheme = fetchSceneTheme(args);

            // The same presence rule as the XML path: each value is written to the managers only
            // when its key exists in args.
            if (args.containsKey("extra_key_scene_theme")) {
                ThemeManager.applyTheme(sceneData.scene, sceneData.subscene, fetchSceneTheme);
            }
            sceneTheme = ThemeManager.getSceneBackground(sceneData.scene, sceneData.subscene);
            if (args.containsKey("extra_key_force_hide_ignore_button")) {
                DisplayModeManager.setForceHideIgnoreButton(sceneData.scene, sceneData.subscene, fetchForceHideIgnoreButton(args));
            }
            if (args.containsKey("extra_key_force_jump_video_detail")) {
                DisplayModeManager.setForceJumpVideoDetail(sceneData.scene, sceneData.subscene, fetchForceJumpVideoDetail(args));
            }
            if (args.containsKey("extra_key_force_show_on_top")) {
                DisplayModeManager.setForceShowOnTop(sceneData.scene, sceneData.subscene, fetchForceShowOnTop(args));
            }
            if (args.containsKey("extra_key_force_show_fullscreen")) {
                DisplayModeManager.setForceShowFullscreen(sceneData.scene, sceneData.subscene, fetchForceShowFullscreen(args));
            }
            if (args.containsKey("extra_key_enable_no_image_mode")) {
                DisplayModeManager.setEnableNoImageMode(sceneData.scene, sceneData.subscene, fetchEnableNoImageMode(args));
            }

            // initContent itself checks for a positive scene; this path performs no check of its
            // own.
            initContent();
            // Needs channelPage, which exists only if initContent built it, that is, only with a
            // positive scene.
            addOnChannelTop(channel, fetchInitialTemplateList(args));
        }
    }

    /**
     * Only XML-configured views build here; Bundle-configured views build in manualStart, and
     * initialized prevents a second build on reattach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attributesParsed) {
            initContent();
        }
    }

    /**
     * Later theme changes go to the tab bar through onThemeChanged, where the first setup used
     * initWithTheme.
     */
    @Override
    public void onThemeChanged(int scene, int theme) {
        channelPage.setTheme(theme);
        channelPage.tabBar.onThemeChanged(theme);
    }

    /**
     * Every focus gain queues a guide check; the handler decides whether anything is shown.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            loopHandler.sendEmptyMessage(LoopHandler.MSG_NEW_CHANNEL_GUIDE);
        }
    }

    /**
     * Handles the result registered under CityListActivity's simple name: the citymodel string is
     * parsed into a PageRef and its code is used as the channel to jump to. An unparseable model
     * leaves the page unchanged.
     */
    @Override
    public void callback(int type, Bundle param) {
        String model = param.getString("citymodel");
        PageRef pr = PageRef.parse(model);
        if (pr != null) {
            channelPage.jumpToChannel(pr.code);
        }
    }

    /**
     * Returns the popup helper's result only while active. For example, with focus support on,
     * activityStatus 3 and focusStatus 1 return false without showing anything.
     */
    @Override
    public boolean showNews(long id, String source) {
        if (debug) {
            new StringBuilder("showNews mActivityStatus:").append(activityStatus);
            new StringBuilder("showNews mFocusStatus:").append(focusStatus);
        }
        if (activityStatus != 2 && activityStatus != 4
                && (!NewsSDK.isSupportFocus() || focusStatus != 1)) {
            return ConfirmPopupHelper.showConfirmPopup(getContext(), this, id, source);
        }
        return false;
    }

    /**
     * Holds the view through a WeakReference, so messages that arrive after the view is collected
     * are dropped. The no-argument Handler constructor binds it to the Looper of the thread that
     * creates the view.
     */
    static class LoopHandler extends Handler {
        public static final int MSG_ON_TIMER = 0;
        public static final int MSG_NEW_CHANNEL_GUIDE = 1;
        public static final int MSG_CHECK_MEDIA_UPDATE = 2;
        /**
         * Delay between timer ticks in milliseconds.
         */
        public static final int LOOP_CHECK_TIME = 10000;
        private final WeakReference<NewsEmbedPortalView> viewRef;

        public LoopHandler(NewsEmbedPortalView view) {
            super();
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsEmbedPortalView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case MSG_ON_TIMER:
                        // Drops any other pending tick so that only one timer chain is queued.
                        removeMessages(MSG_ON_TIMER);
                        // With 10-second ticks, dispatchTimer fires on ticks 0, 6, 12 and so on,
                        // roughly once a minute; the counter is static, so all instances advance
                        // it.
                        if ((tickCount++) % 6 == 0) {
                            PageLifecycleRegistry.dispatchTimer(
                                    view.sceneData.scene, view.sceneData.subscene);
                        }
                        // Same activity and focus test as showNews; time is added only while the
                        // view counts as active.
                        if (view.activityStatus != 2
                                && view.activityStatus != 4
                                && (!NewsSDK.isSupportFocus() || view.focusStatus != 1)) {
                            TimeCounter.addSecond(view.sceneData, 0);
                        }
                        // The loop reschedules itself after every tick and stops when the view
                        // is destroyed or gone.
                        sendEmptyMessageDelayed(MSG_ON_TIMER, LOOP_CHECK_TIME);
                        break;
                    case MSG_NEW_CHANNEL_GUIDE: {
                        ChannelPage page = view.channelPage;
                        HashMap<String, Channel> configs = ChannelManager.getExtChannelMap();
                        if (configs != null && configs.size() != 0) {
                            // 存在标记为新的频道时才展示新频道引导
                            boolean hasNewChannel = false;
                            // Scans every entry; an ext of "1" marks a channel as new.
                            for (String key : configs.keySet()) {
                                Channel config = configs.get(key);
                                if (config != null && "1".equals(config.ext)) {
                                    hasNewChannel = true;
                                }
                            }
                            // The guide needs both a new channel and the stored preference;
                            // otherwise the preference is set to false. For example, a non-empty
                            // map with no ext "1" clears it. An empty or null map changes nothing.
                            if (hasNewChannel && SdkStatusPrefs.getShowChannelEditAddNewChannelGuide(page.context)) {
                                ChannelGuidePopup popup = ChannelGuidePopup.create(page.guideContext, page.guideAnchor);
                                View rootView = popup.getContentView().findViewById(NewsSdkResources.IdRes.newssdk_new_channel_guide_root);
                                rootView.setOnClickListener(new GuideClickListener(popup));
                                // Shows the popup 2 dp below its anchor and posts a dismiss after
                                // 5000 ms on a Handler for the current thread.
                                popup.showAsDropDown(popup.anchorView, 0, DensityUtils.dip2px(popup.context, 2.0F));
                                new Handler().postDelayed(new GuideDismissTask(popup), 5000L);
                            } else {
                                SdkStatusPrefs.setShowChannelEditAddNewChannelGuide(page.context, false);
                            }
                        }
                        break;
                    }
                    // The string in obj is the label posted by MediaUpdateResponseHandler; it is
                    // stored as the last no-update request, imedia is subscribed, its red dot is
                    // shown and the clicked flag is reset to false.
                    case MSG_CHECK_MEDIA_UPDATE:
                        if (msg != null && msg.obj != null) {
                            String src = (String) msg.obj;
                            SdkStatusPrefs.setLastRequestMediaNoUpdateTime(
                                    view.getContext(), src);
                            ChannelManager.subscribeChannel("imedia");
                            view.channelPage.tabBar.showChannelRedDot("imedia", true);
                            SdkStatusPrefs.setMedialNoRedDotShowClicked(
                                    view.getContext(), false);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Static, starting at 0, so the first tick of the first timer chain dispatches to
     * PageLifecycleRegistry.
     */
    private static int tickCount = 0;
}
