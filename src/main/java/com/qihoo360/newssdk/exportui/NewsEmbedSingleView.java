/*
 * Shows a single news feed card inside a vertical LinearLayout for one scene, subscene and
 * channel. Settings come either from XML attributes read in the constructor, which sets configured
 * so that onAttachedToWindow starts loading, or from manualStart with a Bundle, which does nothing
 * once configured and loads at once with any templates parsed from the bundle. loadTemplates runs
 * at most once per instance: it registers for theme changes, paints the theme background, then
 * passes the preloaded items or a PolicyCache response to LoopHandler. LoopHandler may report a
 * page view, then builds a view for the first item only. Host lifecycle calls and display-mode
 * setters go to static registries keyed by scene and subscene, while the add-on-top and
 * title-position calls throw.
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
import com.qihoo360.newssdk.export.support.LifeCycleInterface;
import com.qihoo360.newssdk.export.support.NewsExportArgsUtil;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.export.support.StartInterface;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.page.host.TemplateRegistry;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.data.PolicyCache;
import com.qihoo360.newssdk.scene.ThemeChangeListener;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.feed.item.FeedItemParser;
import com.qihoo360.newssdk.template.model.ActivityItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.template.model.NewsListTemplate;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.NewsViewFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewsEmbedSingleView extends LinearLayout
        implements
        ThemeChangeListener,
        LifeCycleInterface,
        StartInterface,
        TemplateRegistry.TemplateRemoveListener {

    /**
     * Read once when the class loads; it only decides whether theme lookup exceptions get their
     * stack trace printed.
     */
    private static final boolean debug = NewsSDK.isDebug();

    /**
     * Moves feed results onto the thread whose looper it was built with (the thread constructing
     * the view, since no looper is passed), so addView is called there even when PolicyCache
     * answers from elsewhere.
     */
    static class LoopHandler extends Handler {

        public static final int MSG_ON_RESPONSE = 0;

        /**
         * Held weakly so a queued message does not keep a discarded view alive; if the view has
         * been collected, handleMessage drops the message.
         */
        private final WeakReference<NewsEmbedSingleView> viewRef;

        public LoopHandler(NewsEmbedSingleView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsEmbedSingleView view = viewRef.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ON_RESPONSE: {
                    // The list may be null when PolicyCache returns nothing, so both blocks below
                    // check for null and empty before using it.
                    List<FeedItem> list = (List<FeedItem>) msg.obj;
                    NewsViewFactory.removeUnsupported(list);

                    // 上报pv
                    if (list != null && list.size() > 0) {
                        // Only the first item counts toward page-view reporting, and only if it is
                        // one of the four template types tested here.
                        FeedItem firstTemplate = list.get(0);
                        if (firstTemplate != null && (firstTemplate instanceof AppItem
                                || firstTemplate instanceof MultiVideoTemplate
                                || firstTemplate instanceof NewsListTemplate
                                || firstTemplate instanceof ActivityItem)) {
                            // Items already flagged as exposed are skipped, so the same item is
                            // not reported twice.
                            if (!firstTemplate.exposed) {
                                EventReporter.reportPv(view.getContext(), firstTemplate);
                            }
                        }
                    }

                    if (list != null && list.size() > 0) {
                        // Only index 0 becomes a view: a list of three items still adds one child,
                        // and items 1 and 2 are ignored. Earlier children are not removed first,
                        // and a null view from the factory adds nothing.
                        View tmpView = NewsViewFactory.createView(view.getContext(), list.get(0));
                        if (tmpView != null) {
                            view.addView(tmpView);
                        }
                    }

                    break;
                }
            }
        }
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread running the
     * constructor.
     */
    private final LoopHandler loopHandler = new LoopHandler(this);

    /**
     * Must be non-empty before loadTemplates will proceed; an XML layout without a channel
     * attribute never loads on attach.
     */
    private String channel;

    /**
     * Set once loading begins and never reset, so detaching and reattaching, or calling
     * manualStart again, does not fetch or add another card.
     */
    private boolean started = false;

    /**
     * sceneTitlePos is static and shared by every instance. The last view to configure itself sets
     * the value all of them read. themeBgResId belongs to each instance.
     */
    private int themeBgResId;
    private static int sceneTitlePos;

    /**
     * True only when the XML gave a scene above zero. It makes onAttachedToWindow load and makes
     * manualStart return early, so the two setup paths never both run on one instance. manualStart
     * does not set it.
     */
    private boolean configured = false;
    /**
     * Shared scene settings sent with the PolicyCache request; its scene and subscene also key
     * every theme, display-mode and lifecycle call made here.
     */
    private final SceneCommData sceneData = new SceneCommData();

    /**
     * A null or empty preloadList means fetch from PolicyCache; a non-empty one is shown without
     * any request.
     */
    private void loadTemplates(final List<FeedItem> preloadList) {
        // Returning here before started is set lets a later call try again once scene and channel
        // are valid, for example scene 0 or a null channel leaves the view idle but restartable.
        if (started || sceneData.scene <= 0 || TextUtils.isEmpty(channel)) {
            return;
        }
        started = true;

        // 应用主题颜色
        ThemeManager.registerListener(sceneData.scene, sceneData.subscene, this);

        // The theme resource may be missing or invalid, so a failed lookup only skips the
        // background change instead of crashing the attach.
        TypedArray ta = null;
        try {
            ta = getResources().obtainTypedArray(themeBgResId);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        if (ta != null) {
            // Fallback colour used when the theme array has no portal background entry.
            int default_portal_bg_color = 0xFFF5F5F5;
            @SuppressWarnings("UnnecessaryLocalVariable")
            int color = ta
                    .getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_portal_bg_color, default_portal_bg_color);
            // Recycled right after the colour is read, because the typed array must not be used
            // after recycle.
            ta.recycle();
            setBackgroundColor(color);
        }


        // Preloaded items also go through the handler rather than calling addView directly, so the
        // card appears on a later pass of the message loop, just as a network result would.
        if (preloadList != null && preloadList.size() > 0) {
            loopHandler.obtainMessage(LoopHandler.MSG_ON_RESPONSE, preloadList).sendToTarget();
        } else {
            // The zero arguments are passed unchanged to PolicyCache; only sceneData and channel
            // come from this view's configuration.
            PolicyCache.requestByScene(
                    getContext(), sceneData, 0, channel, 0L, 0L,
                    new PolicyCache.ResponseListener() {
                        @Override
                        public void onResponse(List<FeedItem> list) {
                            // The listener runs in whatever thread PolicyCache uses; sending the
                            // message hands the list to LoopHandler on the view's thread.
                            loopHandler.obtainMessage(LoopHandler.MSG_ON_RESPONSE, list).sendToTarget();
                        }
                    });
        }
    }

    /**
     * Code-only construction leaves configured false, so nothing loads until manualStart supplies
     * scene and channel.
     */
    public NewsEmbedSingleView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public NewsEmbedSingleView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    public NewsEmbedSingleView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);

        // 读取xml
        TypedArray a = context.obtainStyledAttributes(attrs, NewsSdkResources.StyleableRes.NewsSDKAttr);
        int scene = a.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene, 0);
        int subscene = a.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_subscene, 0);
        String channel = a.getString(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_channel);
        int referScene = a.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_refer_scene, 0);
        int referSubscene = a.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_refer_subscene, 0);
        // Defaults to 100 when the attribute is absent and is written to the static sceneTitlePos
        // only if scene is above zero.
        int titlepos = a.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene_title_pos, 100);
        // The -1 default is never applied, because applyTheme below runs only when the attribute
        // is actually present.
        int theme = a.getInt(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene_theme, -1);
        boolean enablePullToRefresh = a.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_pull_to_refresh, true);
        boolean enableInviewSearchbar = a.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_inview_searchbar, false);
        boolean forceHideIgnoreButton = a.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_hide_ignore_button, false);
        boolean forceJumpVideoDetail = a.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_jump_video_detail, false);
        boolean forceShowOnTop = a.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_on_top, false);
        boolean forceShowFullscreen = a.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_fullscreen, false);
        boolean enableNoImageMode = a.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_no_image_mode, false);
        int customViewWidth = a.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_custom_view_width, 0);
        boolean forceIgnorePadding = a.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_ignore_padding, false);
        String customStype = a.getString(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_custom_stype);

        // A missing or zero scene leaves every field at its default and configured false, so such
        // a layout must be started through manualStart.
        if (scene > 0) {
            sceneData.scene = scene;
            sceneData.subscene = subscene;
            sceneData.referScene = referScene;
            sceneData.referSubscene = referSubscene;
            // The root scene starts out equal to the scene itself, and manualStart does the same.
            sceneData.rootScene = scene;
            sceneData.rootSubscene = subscene;
            sceneData.enablePullToRefresh = enablePullToRefresh;
            sceneData.enableInviewSearchbar = enableInviewSearchbar;
            sceneData.customViewWidth = customViewWidth;
            sceneData.forceIgnorePadding = forceIgnorePadding;
            sceneData.stype = customStype;

            this.channel = channel;
            sceneTitlePos = titlepos;

            // Each optional setting is sent to the shared managers only when the layout sets it,
            // so absent attributes leave existing per-scene values for this scene untouched.
            if (a.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene_theme)) {
                ThemeManager.applyTheme(sceneData.scene, sceneData.subscene, theme);
            }
            // Read after any applyTheme call above, so the stored background id is looked up once
            // that call has run.
            themeBgResId = ThemeManager.getSceneBackground(sceneData.scene, sceneData.subscene);

            if (a.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_hide_ignore_button)) {
                DisplayModeManager.setForceHideIgnoreButton(sceneData.scene,
                        sceneData.subscene, forceHideIgnoreButton);
            }
            if (a.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_jump_video_detail)) {
                DisplayModeManager.setForceJumpVideoDetail(sceneData.scene,
                        sceneData.subscene, forceJumpVideoDetail);
            }
            if (a.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_on_top)) {
                DisplayModeManager.setForceShowOnTop(sceneData.scene,
                        sceneData.subscene, forceShowOnTop);
            }
            if (a.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_fullscreen)) {
                DisplayModeManager.setForceShowFullscreen(sceneData.scene,
                        sceneData.subscene, forceShowFullscreen);
            }
            if (a.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_no_image_mode)) {
                DisplayModeManager.setEnableNoImageMode(sceneData.scene,
                        sceneData.subscene, enableNoImageMode);
            }

            configured = true;
        }

        // Recycled on both branches, after every attribute read including the hasValue checks
        // inside the if block.
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading waits for attachment so the view has a window before data arrives. Unconfigured
        // views skip it here and rely on manualStart.
        if (configured) {
            loadTemplates(null);
        }
    }

    @Override
    public boolean callOnBackPressed() {
        // The result comes entirely from the registry for this scene and subscene; this view keeps
        // no back-stack of its own.
        return PageLifecycleRegistry.dispatchBackPressed(sceneData.scene, sceneData.subscene);
    }

    @Override
    public void callOnCreate() {
    }

    @Override
    public void callOnDestroy() {
        // Destroy, pause, resume and focus are all forwarded by scene and subscene, so every page
        // registered under the same pair gets them, not just this view.
        PageLifecycleRegistry.dispatchDestroy(sceneData.scene, sceneData.subscene);
    }

    @Override
    public void callOnNewIntent() {

    }

    @Override
    public void callOnPause() {
        PageLifecycleRegistry.dispatchPause(sceneData.scene, sceneData.subscene);
    }

    @Override
    public void callOnResume() {
        PageLifecycleRegistry.dispatchResume(sceneData.scene, sceneData.subscene);
    }

    @Override
    public void callOnFocus(boolean hasFocus) {
        PageLifecycleRegistry.dispatchFocus(sceneData.scene, sceneData.subscene, hasFocus);
    }

    @Override
    public void remove(FeedItem template) {

    }

    @Override
    public void addOnTop(Bundle extras) {
        // This view supports only the single card chosen at load time; all add-on-top variants
        // throw instead of inserting content.
        throw new RuntimeException("NewsEmbedListView not support addOnTop");
    }

    @Override
    public void addOnChannelTop(String channel, Bundle extras) {
        throw new RuntimeException("NewsEmbedListView not support addOnChannelTop");
    }

    @Override
    public void addOnTop(String templates_json) {
        throw new RuntimeException("NewsEmbedListView not support addOnTop");
    }

    @Override
    public void addOnChannelTop(String channel, String templates_json) {
        throw new RuntimeException("NewsEmbedListView not support addOnChannelTop");
    }

    /**
     * Called through the ThemeManager registration made in loadTemplates; it repaints with the
     * same lookup and fallback colour that loadTemplates uses.
     */
    @Override
    public void onThemeChanged(int theme, int resId) {
        // The new id is stored in this instance as well, so a later load here uses it.
        themeBgResId = resId;

        // A bad resource id is swallowed as in loadTemplates, leaving the old background colour in
        // place.
        TypedArray ta = null;
        try {
            ta = getResources().obtainTypedArray(resId);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        if (ta != null) {
            int color = ta.getColor(
                    NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_portal_bg_color, 0xFFF5F5F5);
            ta.recycle();
            setBackgroundColor(color);
        }
    }

    @Override
    public void changeSceneTitlePos(int titlepos) {
        throw new RuntimeException("NewsEmbedListView not support changeSceneTitlePos");
    }

    @Override
    public void changeSceneTheme(int theme) {
        // Only updates ThemeManager for this scene and subscene; any repaint here happens through
        // onThemeChanged.
        ThemeManager.applyTheme(sceneData.scene, sceneData.subscene, theme);
    }

    @Override
    public void forceHideIgnoreButton(boolean forceHideIgnoreButton) {
        // These setters change per-scene display modes in DisplayModeManager and do not touch this
        // view's children directly.
        DisplayModeManager.setForceHideIgnoreButton(sceneData.scene, sceneData.subscene, forceHideIgnoreButton);
    }

    @Override
    public void forceJumpVideoDetail(boolean forceJumpVideoDetail) {
        DisplayModeManager.setForceJumpVideoDetail(sceneData.scene, sceneData.subscene, forceJumpVideoDetail);
    }

    @Override
    public void forceShowOnTop(boolean forceShowOnTop) {
        DisplayModeManager.setForceShowOnTop(sceneData.scene, sceneData.subscene, forceShowOnTop);
    }

    @Override
    public void forceShowFullscreen(boolean forceShowFullscreen) {
        DisplayModeManager.setForceShowFullscreen(sceneData.scene, sceneData.subscene, forceShowFullscreen);
    }

    @Override
    public void enableNoImageMode(boolean enableNoImageMode) {
        DisplayModeManager.setEnableNoImageMode(sceneData.scene, sceneData.subscene, enableNoImageMode);
    }

    @Override
    public List<String> getViewDatas() {
        // Builds one JSON string per child that is a BaseNewsView with a template: after a normal
        // load that is at most one entry, and other child views or null templates are skipped.
        List<String> result = new ArrayList<String>();

        for (int i = 0; i < getChildCount(); ++i) {
            final View v = getChildAt(i);
            if (v instanceof BaseNewsView) {
                FeedItem template = ((BaseNewsView) v).getTemplate();
                if (template != null) {
                    result.add(template.toJsonString());
                }
            }
        }

        return result;
    }

    @Override
    public void changeStype(String stype) {
        // Only updates sceneData; the request already sent by loadTemplates is not repeated, so
        // the new stype affects only later uses of sceneData.
        sceneData.stype = stype;
    }

    /**
     * Bundle counterpart of the XML constructor. It fills sceneData, channel and theme settings
     * from args, then loads directly instead of waiting for attachment.
     */
    @Override
    public void manualStart(Bundle args) {
        // An XML-configured view ignores the bundle entirely, including any preloaded templates in
        // it.
        if (configured) {
            return;
        }

        sceneData.scene = NewsExportArgsUtil.fetchScene(args);
        sceneData.subscene = NewsExportArgsUtil.fetchSubscene(args);
        sceneData.referScene = NewsExportArgsUtil.fetchReferScene(args);
        sceneData.referSubscene = NewsExportArgsUtil.fetchReferSubscene(args);
        // The root scene and subscene repeat the scene fetch, matching the XML path where the root
        // equals the scene.
        sceneData.rootScene = NewsExportArgsUtil.fetchScene(args);
        sceneData.rootSubscene = NewsExportArgsUtil.fetchSubscene(args);
        sceneData.enablePullToRefresh = NewsExportArgsUtil.fetchEnablePullToRefresh(args);
        sceneData.enableInviewSearchbar = NewsExportArgsUtil.fetchEnableInviewSearchbar(args);
        sceneData.customViewWidth = NewsExportArgsUtil.fetchCustomViewWidth(args);
        sceneData.forceIgnorePadding = NewsExportArgsUtil.fetchForceIgnorePadding(args);
        sceneData.stype = NewsExportArgsUtil.fetchCustomStype(args);

        channel = NewsExportArgsUtil.fetchChannel(args);
        // Overwrites the static value, which changes the title position seen by every instance.
        sceneTitlePos = NewsExportArgsUtil.fetchSceneTitlePos(args);
        int bgTheme = NewsExportArgsUtil.fetchSceneTheme(args);

        // As in the XML path, optional settings are applied only when their key is present, so
        // absent keys keep current per-scene values.
        if (args.containsKey("extra_key_scene_theme")) {
            ThemeManager.applyTheme(sceneData.scene, sceneData.subscene, bgTheme);
        }
        // Looked up after the optional theme change, so the background id follows any theme
        // applied just above.
        themeBgResId = ThemeManager.getSceneBackground(sceneData.scene, sceneData.subscene);

        if (args.containsKey("extra_key_force_hide_ignore_button")) {
            DisplayModeManager.setForceHideIgnoreButton(sceneData.scene, sceneData.subscene, NewsExportArgsUtil.fetchForceHideIgnoreButton(args));
        }
        if (args.containsKey("extra_key_force_jump_video_detail")) {
            DisplayModeManager.setForceJumpVideoDetail(sceneData.scene, sceneData.subscene, NewsExportArgsUtil.fetchForceJumpVideoDetail(args));
        }
        if (args.containsKey("extra_key_force_show_on_top")) {
            DisplayModeManager.setForceShowOnTop(sceneData.scene, sceneData.subscene, NewsExportArgsUtil.fetchForceShowOnTop(args));
        }
        if (args.containsKey("extra_key_force_show_fullscreen")) {
            DisplayModeManager.setForceShowFullscreen(sceneData.scene, sceneData.subscene, NewsExportArgsUtil.fetchForceShowFullscreen(args));
        }
        if (args.containsKey("extra_key_enable_no_image_mode")) {
            DisplayModeManager.setEnableNoImageMode(sceneData.scene, sceneData.subscene, NewsExportArgsUtil.fetchEnableNoImageMode(args));
        }

        // Starts empty, so a bundle without an initial template list leads loadTemplates to
        // request from PolicyCache.
        List<FeedItem> preloadData = new ArrayList<FeedItem>();
        String jsonString = NewsExportArgsUtil.fetchInitialTemplateList(args);
        List<String> jsonList = NewsExportArgsUtil.conventJsonStringToListData(jsonString);
        if (jsonList != null && jsonList.size() > 0) {
            for (String json : jsonList) {
                // Entries the parser cannot turn into an item come back null and are dropped; for
                // example, two valid strings and one bad one give a preload list of two.
                FeedItem template = FeedItemParser.parseItem(json);
                if (template != null) {
                    preloadData.add(template);
                }
            }
        }

        // If scene or channel from the bundle are invalid, loadTemplates returns without setting
        // started, so a later manualStart can still succeed.
        loadTemplates(preloadData);
    }

}
