/*
 * Shows a fixed set of feed items as stacked child views, set up either from XML attributes in the
 * three-argument constructor or from a Bundle passed to manualStart. Setup fills sceneComm,
 * channel and themeRes. loadData then registers for theme and removal callbacks, paints the
 * background, and either posts the given templates or asks PolicyCache for them. Both paths end in
 * a message to LoopHandler, which reports page views and appends one item view with a divider per
 * created item. Theme changes repaint the background and each recorded divider, remove drops a
 * child by uniqueId, and the lifecycle calls forward to PageLifecycleRegistry keyed by scene and
 * subscene.
 */
package com.qihoo360.newssdk.exportui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.data.PolicyCache;
import com.qihoo360.newssdk.scene.ThemeChangeListener;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.export.support.LifeCycleInterface;
import com.qihoo360.newssdk.export.support.NewsExportArgsUtil;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.export.support.StartInterface;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.page.host.TemplateRegistry;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.feed.item.FeedItemParser;
import com.qihoo360.newssdk.template.model.ActivityItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.template.model.NewsListTemplate;
import com.qihoo360.newssdk.ui.common.DividerView;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.NewsViewFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list that shows one view per feed item, configured by XML attributes or by manualStart,
 * and fed once per instance. sceneTitlePos is static, so every instance shares it and the last
 * writer sets it for all; themeRes belongs to each instance.
 */
public class NewsEmbedView extends LinearLayout implements ThemeChangeListener, LifeCycleInterface, StartInterface, TemplateRegistry.TemplateRemoveListener {
    /**
     * Read once when the class loads; it only decides whether caught resource lookup failures
     * print their stack trace.
     */
    private static final boolean DEBUG = NewsSDK.isDebug();
    private String channel;
    private static int sceneTitlePos;
    /**
     * Resource id of a typed theme array. It is set from ThemeManager.getSceneBackground during
     * setup and replaced in onThemeChanged. Before setup it is 0, and the lookups in loadData and
     * getDivider catch the resulting failure.
     */
    private int themeRes;
    /**
     * Makes loadData run its registration and fetch at most once per instance, even if the view is
     * detached and attached again.
     */
    private boolean dataRequested = false;
    /**
     * True only when the XML gave a scene above 0. In that case onAttachedToWindow starts loading
     * and manualStart ignores its bundle.
     */
    private boolean attrLoaded = false;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that created this view.
     */
    private final LoopHandler loopHandler = new LoopHandler(this);
    private final SceneCommData sceneComm = new SceneCommData();
    /**
     * Holds each divider that LoopHandler adds so onThemeChanged can restyle them. Entries are not
     * dropped when remove() takes a child out.
     */
    private List<DividerView> dividers = new ArrayList();

    /**
     * Does nothing unless data was not yet requested, the scene is above 0 and the channel is
     * non-empty. For example, with scene 0 it returns with dataRequested still false, so a later
     * call with a valid setup can proceed.
     */
    private void loadData(List<FeedItem> initialTemplateList) {
        if (!this.dataRequested && this.sceneComm.scene > 0 && !TextUtils.isEmpty(this.channel)) {
            // Set before any registration or async request, so a second caller, such as
            // onAttachedToWindow after manualStart, returns at the guard.
            this.dataRequested = true;
            // These two registrations are what route onThemeChanged and remove calls for this
            // scene, subscene and channel to this instance.
            ThemeManager.registerListener(this.sceneComm.scene, this.sceneComm.subscene, this);
            TemplateRegistry.registerTemplate(this.sceneComm.scene, this.sceneComm.subscene, this.channel, this);
            TypedArray typedArray = null;
            try {
                typedArray = getResources().obtainTypedArray(themeRes);
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            }
            if (typedArray != null) {
                // The second argument is the color used when the theme array has no entry at that
                // index.
                int bgResId = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_portal_bg_color, -657931);
                typedArray.recycle();
                setBackgroundColor(bgResId);
            }
            // A non-empty initial list skips the network path. An empty list, for example when
            // manualStart parsed no templates, falls through to PolicyCache.
            if (initialTemplateList != null && initialTemplateList.size() > 0) {
                this.loopHandler.obtainMessage(0, initialTemplateList).sendToTarget();
            } else {
                // The response is posted through loopHandler rather than handled in onResponse, so
                // view changes run on the handler's thread whatever thread calls back.
                PolicyCache.requestByScene(getContext(), this.sceneComm, 0, this.channel, 0L, 0L, new PolicyCache.ResponseListener() {
                    @Override
                    public void onResponse(List<FeedItem> items) {
                        NewsEmbedView.this.loopHandler.obtainMessage(0, items).sendToTarget();
                    }
                });
            }
        }
    }

    // Adds the received templates as child views on the handler's thread.
    static class LoopHandler extends Handler {
        public static final int MSG_ON_RESPONSE = 0;
        private final WeakReference<NewsEmbedView> viewRef;

        public LoopHandler(NewsEmbedView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference keeps a pending message from holding the view alive. If the view
            // is gone, the message is dropped.
            NewsEmbedView view = this.viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 0:
                        // msg.obj is whatever list was posted, so it can be null if the response
                        // listener received null. The null checks below cover that.
                        List<FeedItem> items = (List) msg.obj;
                        NewsViewFactory.removeUnsupported(items);
                        if (items != null && items.size() > 0) {
                            for (FeedItem item : items) {
                                // Page views are reported only for these four template types, and
                                // only for items whose exposed flag is still false. This loop does
                                // not set the flag.
                                if (item != null && ((item instanceof AppItem) || (item instanceof MultiVideoTemplate) || (item instanceof NewsListTemplate) || (item instanceof ActivityItem))) {
                                    if (!item.exposed) {
                                        EventReporter.reportPv(view.getContext(), item);
                                    }
                                }
                            }
                        }
                        if (items != null && items.size() > 0) {
                            for (FeedItem item2 : items) {
                                // An item for which createView returns null is skipped with no
                                // divider. For example, three items with one unsupported give two
                                // children and two dividers.
                                BaseNewsView bnv = NewsViewFactory.createView(view.getContext(), item2);
                                if (bnv != null) {
                                    DividerView divider = view.getDivider();
                                    view.dividers.add(divider);
                                    // The divider is added as the item view's last child, so it
                                    // sits below the item's content and leaves with it when the
                                    // item view is removed.
                                    bnv.addView(divider, bnv.getChildCount());
                                    view.addView(bnv);
                                }
                            }
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Builds a divider styled by this view's themeRes. If the themed array cannot be
     * obtained, a plain DividerView is returned.
     */
    private DividerView getDivider() {
        TypedArray typedArray = null;
        try {
            typedArray = getResources().obtainTypedArray(themeRes);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        if (typedArray == null) {
            return new DividerView(getContext());
        }
        // Uses the current themeRes, so dividers made after a theme change match it. Older
        // dividers are updated by onThemeChanged.
        Drawable drawable = typedArray.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_listview_divider);
        typedArray.recycle();
        DividerView view = new DividerView(getContext());
        view.setDividerDrawable(drawable);
        return view;
    }

    /**
     * Reads no attributes, so attrLoaded stays false and nothing loads until manualStart supplies
     * a scene and channel.
     */
    public NewsEmbedView(Context context) {
        super(context);
        // 1 is LinearLayout.VERTICAL, which stacks item views top to bottom.
        setOrientation(1);
    }

    public NewsEmbedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsEmbedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(1);
        // Defaults when an attribute is absent: scene 0, title position 100, theme -1 and pull to
        // refresh true. Other flags default to false or 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, NewsSdkResources.StyleableRes.NewsSDKAttr);
        int scene = ta.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene, 0);
        int subscene = ta.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_subscene, 0);
        String channel = ta.getString(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_channel);
        int referScene = ta.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_refer_scene, 0);
        int referSubscene = ta.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_refer_subscene, 0);
        int i = NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene_title_pos;
        int scene_title_pos = ta.getInteger(i, 100);
        int theme = ta.getInt(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene_theme, -1);
        boolean enablePullToRefresh = ta.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_pull_to_refresh, true);
        boolean enableInviewSearchbar = ta.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_inview_searchbar, false);
        boolean forceHideIgnoreButton = ta.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_hide_ignore_button, false);
        boolean forceJumpVideoDetail = ta.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_jump_video_detail, false);
        boolean forceShowOnTop = ta.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_on_top, false);
        boolean forceShowFullscreen = ta.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_fullscreen, false);
        boolean enableNoImageMode = ta.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_no_image_mode, false);
        int customViewWidth = ta.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_custom_view_width, 0);
        boolean forceIgnorePadding = ta.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_ignore_padding, false);
        String customStype = ta.getString(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_custom_stype);
        // With scene 0 or below, every attribute read above is discarded and the view waits for
        // manualStart.
        if (scene > 0) {
            this.sceneComm.scene = scene;
            this.sceneComm.subscene = subscene;
            this.sceneComm.referScene = referScene;
            this.sceneComm.referSubscene = referSubscene;
            // A view set up from XML is its own root, so the root scene and subscene equal the
            // scene and subscene.
            this.sceneComm.rootScene = scene;
            this.sceneComm.rootSubscene = subscene;
            this.sceneComm.enablePullToRefresh = enablePullToRefresh;
            this.sceneComm.enableInviewSearchbar = enableInviewSearchbar;
            this.sceneComm.customViewWidth = customViewWidth;
            this.sceneComm.forceIgnorePadding = forceIgnorePadding;
            this.sceneComm.stype = customStype;
            this.channel = channel;
            sceneTitlePos = scene_title_pos;
            // hasValue keeps an absent attribute from overwriting theme or display settings
            // already stored for this scene. applyTheme runs before getSceneBackground so themeRes
            // reflects the theme just applied.
            if (ta.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene_theme)) {
                ThemeManager.applyTheme(this.sceneComm.scene, this.sceneComm.subscene, theme);
            }
            themeRes = ThemeManager.getSceneBackground(this.sceneComm.scene, this.sceneComm.subscene);
            if (ta.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_hide_ignore_button)) {
                DisplayModeManager.setForceHideIgnoreButton(this.sceneComm.scene, this.sceneComm.subscene, forceHideIgnoreButton);
            }
            if (ta.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_jump_video_detail)) {
                DisplayModeManager.setForceJumpVideoDetail(this.sceneComm.scene, this.sceneComm.subscene, forceJumpVideoDetail);
            }
            if (ta.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_on_top)) {
                DisplayModeManager.setForceShowOnTop(this.sceneComm.scene, this.sceneComm.subscene, forceShowOnTop);
            }
            if (ta.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_fullscreen)) {
                DisplayModeManager.setForceShowFullscreen(this.sceneComm.scene, this.sceneComm.subscene, forceShowFullscreen);
            }
            if (ta.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_no_image_mode)) {
                DisplayModeManager.setEnableNoImageMode(this.sceneComm.scene, this.sceneComm.subscene, enableNoImageMode);
            }
            // This is the only place attrLoaded becomes true, and it happens only inside the scene
            // above 0 branch.
            this.attrLoaded = true;
        }
        // Recycled only after the hasValue checks, since those still read the array.
        ta.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only XML-configured views start loading on attach. Views configured through manualStart
        // have already called loadData from there.
        if (this.attrLoaded) {
            loadData(null);
        }
    }

    @Override
    public void onThemeChanged(int bgMode, int bgRes) {
        // Updates this instance's themeRes, so dividers created later use the new theme too.
        themeRes = bgRes;
        // themeRes is updated first, so even if this lookup fails, later dividers use bgRes while
        // the background and existing dividers stay as they were.
        TypedArray typedArray = null;
        try {
            typedArray = getResources().obtainTypedArray(bgRes);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        if (typedArray != null) {
            Drawable drawable = typedArray.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_listview_divider);
            int bgResId = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_portal_bg_color, -657931);
            typedArray.recycle();
            setBackgroundColor(bgResId);
            // Includes dividers whose item view has since been removed, because the list is never
            // pruned.
            for (DividerView view : this.dividers) {
                view.setDividerDrawable(drawable);
            }
        }
    }

    @Override
    public void remove(FeedItem feedItem) {
        // Scans children in order and removes only the first BaseNewsView whose template uniqueId
        // matches. A null item or an empty id leaves the view unchanged.
        View removeView = null;
        if (feedItem != null && !TextUtils.isEmpty(feedItem.uniqueId)) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof BaseNewsView) {
                    FeedItem item = ((BaseNewsView) view).getTemplate();
                    if (item != null && feedItem.uniqueId.equals(item.uniqueId)) {
                        removeView = view;
                        break;
                    }
                }
            }
        }
        if (removeView != null) {
            removeView(removeView);
        }
    }

    @Override
    public boolean callOnBackPressed() {
        // The boolean from the registry dispatch for this scene is passed straight back to the
        // host.
        return PageLifecycleRegistry.dispatchBackPressed(this.sceneComm.scene, this.sceneComm.subscene);
    }

    @Override
    public void callOnCreate() {
    }

    @Override
    public void callOnDestroy() {
        PageLifecycleRegistry.dispatchDestroy(this.sceneComm.scene, this.sceneComm.subscene);
    }

    @Override
    public void callOnFocus(boolean focus) {
        PageLifecycleRegistry.dispatchFocus(this.sceneComm.scene, this.sceneComm.subscene, focus);
    }

    @Override
    public void callOnNewIntent() {
    }

    @Override
    public void callOnPause() {
        PageLifecycleRegistry.dispatchPause(this.sceneComm.scene, this.sceneComm.subscene);
    }

    @Override
    public void callOnResume() {
        PageLifecycleRegistry.dispatchResume(this.sceneComm.scene, this.sceneComm.subscene);
    }

    /**
     * Each addOnTop and addOnChannelTop variant throws, because this view only ever shows the list
     * it was first fed.
     */
    @Override
    public void addOnTop(Bundle args) {
        throw new RuntimeException("NewsEmbedListView not support addOnTop");
    }

    @Override
    public void addOnTop(String templateStringData) {
        throw new RuntimeException("NewsEmbedListView not support addOnTop");
    }

    @Override
    public void addOnChannelTop(String name, Bundle args) {
        throw new RuntimeException("NewsEmbedListView not support addOnChannelTop");
    }

    @Override
    public void addOnChannelTop(String name, String templateStringData) {
        throw new RuntimeException("NewsEmbedListView not support addOnChannelTop");
    }

    @Override
    public void manualStart(Bundle bundle) {
        // Ignored when XML already configured the view. Unlike the constructor, there is no scene
        // check here; loadData's guard performs it.
        if (!this.attrLoaded) {
            this.sceneComm.scene = NewsExportArgsUtil.fetchScene(bundle);
            this.sceneComm.subscene = NewsExportArgsUtil.fetchSubscene(bundle);
            this.sceneComm.referScene = NewsExportArgsUtil.fetchReferScene(bundle);
            this.sceneComm.referSubscene = NewsExportArgsUtil.fetchReferSubscene(bundle);
            this.sceneComm.rootScene = NewsExportArgsUtil.fetchScene(bundle);
            this.sceneComm.rootSubscene = NewsExportArgsUtil.fetchSubscene(bundle);
            this.sceneComm.enablePullToRefresh = NewsExportArgsUtil.fetchEnablePullToRefresh(bundle);
            this.sceneComm.enableInviewSearchbar = NewsExportArgsUtil.fetchEnableInviewSearchbar(bundle);
            this.sceneComm.customViewWidth = NewsExportArgsUtil.fetchCustomViewWidth(bundle);
            this.sceneComm.forceIgnorePadding = NewsExportArgsUtil.fetchForceIgnorePadding(bundle);
            this.sceneComm.stype = NewsExportArgsUtil.fetchCustomStype(bundle);
            this.channel = NewsExportArgsUtil.fetchChannel(bundle);
            // sceneTitlePos is static, so this overwrites the value for every instance.
            sceneTitlePos = NewsExportArgsUtil.fetchSceneTitlePos(bundle);
            int theme = NewsExportArgsUtil.fetchSceneTheme(bundle);
            // Like the hasValue checks in the constructor, each setting below is applied only when
            // its key is present in the bundle.
            if (bundle.containsKey("extra_key_scene_theme")) {
                ThemeManager.applyTheme(this.sceneComm.scene, this.sceneComm.subscene, theme);
            }
            themeRes = ThemeManager.getSceneBackground(this.sceneComm.scene, this.sceneComm.subscene);
            if (bundle.containsKey("extra_key_force_hide_ignore_button")) {
                DisplayModeManager.setForceHideIgnoreButton(this.sceneComm.scene, this.sceneComm.subscene, NewsExportArgsUtil.fetchForceHideIgnoreButton(bundle));
            }
            if (bundle.containsKey("extra_key_force_jump_video_detail")) {
                DisplayModeManager.setForceJumpVideoDetail(this.sceneComm.scene, this.sceneComm.subscene, NewsExportArgsUtil.fetchForceJumpVideoDetail(bundle));
            }
            if (bundle.containsKey("extra_key_force_show_on_top")) {
                DisplayModeManager.setForceShowOnTop(this.sceneComm.scene, this.sceneComm.subscene, NewsExportArgsUtil.fetchForceShowOnTop(bundle));
            }
            if (bundle.containsKey("extra_key_force_show_fullscreen")) {
                DisplayModeManager.setForceShowFullscreen(this.sceneComm.scene, this.sceneComm.subscene, NewsExportArgsUtil.fetchForceShowFullscreen(bundle));
            }
            if (bundle.containsKey("extra_key_enable_no_image_mode")) {
                DisplayModeManager.setEnableNoImageMode(this.sceneComm.scene, this.sceneComm.subscene, NewsExportArgsUtil.fetchEnableNoImageMode(bundle));
            }
            // Strings that parse to null are dropped. For example, three strings with one failing
            // give two initial items, and zero items make loadData request data instead.
            List<FeedItem> initialTemplates = new ArrayList<>();
            List<String> templateDatas = NewsExportArgsUtil.conventJsonStringToListData(NewsExportArgsUtil.fetchInitialTemplateList(bundle));
            if (templateDatas != null && templateDatas.size() > 0) {
                for (String strData : templateDatas) {
                    FeedItem item = FeedItemParser.parseItem(strData);
                    if (item != null) {
                        initialTemplates.add(item);
                    }
                }
            }
            // If the scene is 0 or below or the channel is empty, this does nothing. Because
            // attrLoaded and dataRequested both stay false, manualStart can then be called again.
            loadData(initialTemplates);
        }
    }

    @Override
    public void enableNoImageMode(boolean enable) {
        // This and the following setters store the flag for the whole scene and subscene in
        // DisplayModeManager. Item views that already exist are not rebuilt here.
        DisplayModeManager.setEnableNoImageMode(this.sceneComm.scene, this.sceneComm.subscene, enable);
    }

    @Override
    public void forceHideIgnoreButton(boolean force) {
        DisplayModeManager.setForceHideIgnoreButton(this.sceneComm.scene, this.sceneComm.subscene, force);
    }

    @Override
    public void forceJumpVideoDetail(boolean force) {
        DisplayModeManager.setForceJumpVideoDetail(this.sceneComm.scene, this.sceneComm.subscene, force);
    }

    @Override
    public void forceShowFullscreen(boolean force) {
        DisplayModeManager.setForceShowFullscreen(this.sceneComm.scene, this.sceneComm.subscene, force);
    }

    @Override
    public void forceShowOnTop(boolean force) {
        DisplayModeManager.setForceShowOnTop(this.sceneComm.scene, this.sceneComm.subscene, force);
    }

    @Override
    public void changeSceneTheme(int theme) {
        // Only applies the theme. This view repaints its background and dividers only inside
        // onThemeChanged.
        ThemeManager.applyTheme(this.sceneComm.scene, this.sceneComm.subscene, theme);
    }

    @Override
    public void changeSceneTitlePos(int scenePos) {
        throw new RuntimeException("NewsEmbedListView not support changeSceneTitlePos");
    }

    @Override
    public void changeStype(String stype) {
        // Changes sceneComm in place, so only later readers of sceneComm see the new stype.
        this.sceneComm.stype = stype;
    }

    /**
     * Serializes the template of each item view in display order. Dividers live inside item views,
     * so they add no entries, and removed items are no longer listed.
     */
    @Override
    public List<String> getViewDatas() {
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof BaseNewsView) {
                FeedItem item = ((BaseNewsView) view).getTemplate();
                if (item != null) {
                    ret.add(item.toJsonString());
                }
            }
        }
        return ret;
    }
}
