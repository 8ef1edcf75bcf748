/*
 * Embeds a growing news list inside an enclosing ScrollView. It builds one row view per feed item
 * and adds more rows when the user scrolls near the bottom. Setup takes one of two paths: XML
 * attributes with a positive scene id fill the scene data and init() runs on attach, or
 * manualStart() fills it from a Bundle and calls init() directly. The nested LoopHandler does all
 * the asynchronous work on the thread that built the view: it polls for the ScrollView ancestor,
 * registers the scroll listener, applies responses and handles request timeouts. The scene and
 * subscene ids key every registry call, so they must be set before init().
 */
package com.qihoo360.newssdk.exportui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.data.PolicyCache;
import com.qihoo360.newssdk.scene.ThemeChangeListener;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.ActivityItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.template.model.NewsListTemplate;
import com.qihoo360.newssdk.export.support.LifeCycleInterface;
import com.qihoo360.newssdk.export.support.NewsExportArgsUtil;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.export.support.StartInterface;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.page.host.TemplateRegistry;
import com.qihoo360.newssdk.ui.common.DividerView;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.NewsViewFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 嵌入式的 Scrollview 刷新视图。<br>
 * 该视图处于一个类型为ScrolllView(s)中，<br>
 * 上拉数据前，监听底部滚动事件，<br>
 * 上拉满足条件后请求数据。
 */
public class NewsEmbedRefreshView extends LinearLayout implements
        ThemeChangeListener, LifeCycleInterface, StartInterface,
        TemplateRegistry.TemplateRemoveListener {
    /**
     * Read once when the class loads; it gates the stack traces and the debug string building
     * below.
     */
    static final boolean debug = NewsSDK.isDebug();

    /**
     * Receives every message for one view. The view is held only through a WeakReference, so once
     * the view has been collected, pending delayed messages return without doing anything.
     */
    static class LoopHandler extends Handler {
        private final WeakReference<NewsEmbedRefreshView> viewRef;
        /**
         * Message codes: a delivered non-empty response, the request deadline armed by
         * requestData, and one step of the poll for the ScrollView ancestor.
         */
        public static final int MSG_ON_RESPONSE = 0;
        public static final int MSG_REQUEST_TIME_OUT = 1;
        public static final int MSG_LOOP_CHECK_PARRENT = 2;

        /**
         * Delay in milliseconds between poll steps. Polling repeats until a scroll listener is
         * registered or the view detaches.
         */
        public static final int LOOP_CHECK_PARENT_TIME = 50;

        public LoopHandler(NewsEmbedRefreshView view) {
            viewRef = new WeakReference<NewsEmbedRefreshView>(view);
        }

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            NewsEmbedRefreshView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ON_RESPONSE:
                    // 移除超时消息
                    removeMessages(MSG_REQUEST_TIME_OUT);
                    // removeMessages above cancels every pending timeout, not only the one for
                    // this request, because all requests share the same what code. msg.obj holds
                    // the item list and arg1 holds the source given to requestData.
                    if (msg != null && msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<FeedItem> data = (List<FeedItem>) msg.obj;
                        int source = msg.arg1;
                        int count = msg.arg2;
                        // PV统计
                        if (data != null && data.size() > 0) {
                            for (FeedItem i : data) {
                                if (i == null) {
                                    continue;
                                }
                                // Only these four template types get a page-view report, and only
                                // while their exposed flag is still false.
                                if ((i instanceof AppItem) || (i instanceof MultiVideoTemplate) || (i instanceof NewsListTemplate) || (i instanceof ActivityItem)) {
                                    if (!i.exposed) {
                                        EventReporter.reportPv(view.getContext(), i);
                                    }
                                }
                            }
                        }
                        // 加入头条数据
                        if (data != null && data.size() > 0) {
                            // 先移除 Footer
                            view.removeView(view.footerView);
                            // The footer is removed just before this loop and added again after
                            // it, so it stays the last child below the new rows. Items for which
                            // the factory returns null are skipped and get no divider.
                            for (FeedItem item : data) {
                                BaseNewsView newsView = NewsViewFactory
                                        .createView(view.getContext(), item);
                                if (newsView != null) {
                                    // Each row gets a themed divider as its last child. Keeping it
                                    // in dividers lets onThemeChanged restyle it later.
                                    DividerView divider = view.getDivider();
                                    view.dividers.add(divider);
                                    newsView.addView(divider,
                                            newsView.getChildCount());
                                    view.addView(newsView);
                                }
                            }
                            // 重新加入 Footer
                            view.addView(view.footerView);
                            // Counts non-empty responses, the first load included. When the count
                            // reaches 5, the footer shows the full-list text, the spinner is
                            // hidden and scroll-triggered requests stop. For example, the initial
                            // request plus four load-more responses reach 5.
                            view.loadCount++;
                            //第5次之后没有数据
                            if (view.loadCount >= 5) {
                                view.noMoreData = true;
                                view.loadTipText.setText(NewsSdkResources.StringRes.load_full);
                                view.loadingIcon.setVisibility(GONE);
                            }
                        } else {
                            // 没有返回数据
                            view.scrollAfterLoad();
                        }
                    }
                    break;
                // No response removed this deadline in time. The footer is scrolled back out of
                // view and the next bottom-reach may request again. An empty response never
                // removes this message, so that case also ends here, 6000 ms after the request.
                case MSG_REQUEST_TIME_OUT: // 超时。
                    if (msg != null) {
                        view.scrollAfterLoad();
                        view.loadingMore = false;
                    }
                    break;
                // One poll step. Until a ScrollView ancestor is known and this view has a non-zero
                // measured height, the else branch searches for the ancestor and schedules the
                // next step.
                case MSG_LOOP_CHECK_PARRENT: {
                    // 1 必须有parent
                    // 2 parent 必须有实际值
                    if (view.scrollView != null && view.getMeasuredHeight() > 0) {
                        if (view.scrollView != null) {
                            // Both heights come from the ScrollView and its direct child at index
                            // 0, which contains this view somewhere in its subtree.
                            int scrollViewMeasuredHeight = view.scrollView.getHeight();
                            int scrollViewChildMeasuredHeight = view.scrollView
                                    .getChildAt(0).getMeasuredHeight();
                            if (debug) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("register scroll listener:")
                                        .append("ScrolllViewHeight=")
                                        .append(scrollViewMeasuredHeight)
                                        .append(",")
                                        .append("first child = ")
                                        .append(scrollViewChildMeasuredHeight);
                            }

                            // 子视图有效测量高度，比父亲view的高度大10dip，使Listview可以滚动
                            // 由于LinearLayout动态增加子view时，measuredHeight并不是变化的。但是本身是可滚动的。
                            // 列表创建时就可以滚动的，footer始终放在scrollView 可视区域的外边
                            // 只有子view有效高度比父亲大10逻辑像素，列表才可以滚动。
                            if (scrollViewChildMeasuredHeight > (scrollViewMeasuredHeight + DensityUtils
                                    .dipToPx(view.getContext(), 10.0F))) {
                                // The content is scrollable, so the footer is shown and the
                                // listener is registered. No further step is scheduled here, which
                                // ends the poll. Example at density 2: a ScrollView 1000 px high
                                // needs a child taller than 1020 px.
                                view.footerView.setVisibility(View.VISIBLE);
                                // 注册滚动事件
                                view.scrollView.getViewTreeObserver()
                                        .addOnScrollChangedListener(view.scrollListener =
                                                new ViewTreeObserver.OnScrollChangedListener() {

                                                    @SuppressLint("NewApi")
                                                    @Override
                                                    public void onScrollChanged() {
                                                        // Runs on every scroll of the ancestor. A request
                                                        // starts when the bottom of the visible area is
                                                        // within 160 dip of the content end and no load is
                                                        // running or finished. Example at density 2: with
                                                        // content 3000 px and viewport 1000 px, 160 dip is
                                                        // 320 px, so any scrollY above 1680 triggers a load.
                                                        int scrollY = view.scrollView
                                                                .getScrollY();
                                                        // 获取父视图高度
                                                        int height = view.scrollView
                                                                .getHeight();
                                                        // 获取子视图高度
                                                        int mSrcollViewMeasuredHeight = view.scrollView
                                                                .getChildAt(0)
                                                                .getMeasuredHeight();
                                                        if (debug) {
                                                            StringBuilder sb = new StringBuilder();
                                                            sb.append(
                                                                            "scrollY:")
                                                                    .append(scrollY)
                                                                    .append("height:")
                                                                    .append(height)
                                                                    .append("scrollViewMeasuredHeight:")
                                                                    .append(mSrcollViewMeasuredHeight);

                                                        }

                                                        // 比较是否滚动到底部
                                                        if (!view.loadingMore
                                                                && !view.noMoreData
                                                                && scrollY
                                                                + height
                                                                + DensityUtils
                                                                .dipToPx(view.getContext(), 160.0F) > mSrcollViewMeasuredHeight) {
                                                            // Set before the request so that later scroll events
                                                            // are ignored until the posted reset in requestData
                                                            // or the timeout clears it.
                                                            view.loadingMore = true;
                                                            // 显示 loading 动画
                                                            ImageView target = view.loadingIcon;
                                                            // An endless one-second linear spin around the
                                                            // icon's center. The delayed scroll in
                                                            // scrollAfterLoad clears it.
                                                            Animation rotate = new RotateAnimation(0, 360,
                                                                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                                            rotate.setDuration(1000);
                                                            rotate.setRepeatMode(Animation.RESTART);
                                                            rotate.setRepeatCount(Animation.INFINITE);
                                                            LinearInterpolator lir = new LinearInterpolator();
                                                            rotate.setInterpolator(lir);
                                                            target.startAnimation(rotate);
                                                            view.loadingIcon.setVisibility(VISIBLE);
                                                            // Source 2 marks a scroll-triggered load; init()
                                                            // passes 0.
                                                            view.requestData(2);
                                                        }
                                                    }
                                                });
                            } else {
                                // The content is not yet taller than the viewport plus 10 dip, so
                                // the check runs again in 50 ms, typically after more rows arrive.
                                sendEmptyMessageDelayed(MSG_LOOP_CHECK_PARRENT,
                                        LOOP_CHECK_PARENT_TIME);
                            }
                        }
                    } else {
                        // 获取父视图ScrollView
                        if (view.scrollView == null) {
                            // Walks up from this view to the nearest ScrollView ancestor. The
                            // first match wins, so an inner ScrollView is chosen over an outer
                            // one. A parent that is not a View, found at the top of the hierarchy,
                            // makes the cast throw, and the catch ends the walk.
                            View scrollviewParent = view;
                            try {
                                while (null != (scrollviewParent = (View) scrollviewParent
                                        .getParent())) {
                                    if (scrollviewParent instanceof ScrollView) {
                                        view.scrollView = (ScrollView) scrollviewParent;
                                        if (debug) {
                                            StringBuilder sb = new StringBuilder(
                                                    "finded scroll parent = ");
                                            sb.append(view.scrollView
                                                    .toString());
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                if (debug) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Scheduled whether or not the ancestor was found, so the search repeats
                        // every 50 ms while the view is attached.
                        sendEmptyMessageDelayed(MSG_LOOP_CHECK_PARRENT,
                                LOOP_CHECK_PARENT_TIME);
                    }
                }
                break;
            }
        }

    }

    /**
     * Created with the view, so it is bound to the Looper of the thread that constructs it. Every
     * response and timeout is applied on that thread.
     */
    private final LoopHandler loopHandler = new LoopHandler(this);

    /**
     * Inflated in init(), but added as a child only when the first non-empty response arrives.
     * After that it always stays the last child.
     */
    private View footerView;
    /**
     * Nearest ScrollView ancestor, found by the poll. While it is null, scrollAfterLoad returns at
     * once.
     */
    ScrollView scrollView;
    private TextView loadTipText;
    ImageView loadingIcon;
    /**
     * Number of non-empty responses applied; a value of 5 or more sets noMoreData.
     */
    private int loadCount = 0;
    /**
     * Once set, this blocks every later scroll-triggered load for the rest of this instance's
     * life.
     */
    boolean noMoreData = false;
    /**
     * True from the scroll trigger until the posted reset or the timeout. It prevents overlapping
     * load-more requests.
     */
    boolean loadingMore = false;
    /**
     * Kept so that onDetachedFromWindow can unregister this same instance.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    /**
     * Makes init() run at most once per instance, even across repeated attaches.
     */
    private boolean initialized = false;
    /**
     * True when XML attributes supplied a positive scene. In that case init() runs on attach and
     * manualStart() does nothing.
     */
    private boolean fromAttrs = false;

    /**
     * Static, so the last value assigned by any instance, through manualStart or the attribute
     * constructor, is shared by all instances.
     */
    private static int sceneTitlePos;
    /**
     * Scene ids and display options for this instance. Its scene and subscene key every registry
     * and manager call below.
     */
    private final SceneCommData commData = new SceneCommData();

    /**
     * Theme resource of this instance's scene; updated by its theme changes.
     */
    private int themeResId;
    /**
     * Channel used for template registration and for every data request.
     */
    private String channel;

    /**
     * Every divider created for a row, so that a theme change can restyle them all.
     */
    private List<DividerView> dividers = new ArrayList<DividerView>();

    @Override
    public void remove(FeedItem item) {
        // TemplateRegistry callback, registered in init(). It removes the first row whose template
        // has the same uniqueId. A null item, an empty id or no matching row removes nothing.
        View target = null;
        if (item != null && !TextUtils.isEmpty(item.uniqueId)) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof BaseNewsView) {
                    FeedItem template = ((BaseNewsView) child).getTemplate();
                    if (template != null && item.uniqueId.equals(template.uniqueId)) {
                        target = child;
                        break;
                    }
                }
            }
        }
        if (target != null) {
            removeView(target);
        }
    }

    /**
     * This view supports no insertion at the top of a channel or list. These overloads and
     * changeSceneTitlePos always throw, so callers must not invoke them.
     */
    @Override
    public void addOnChannelTop(String channel, Bundle args) {
        throw new RuntimeException(
                "NewsEmbedListView not support addOnChannelTop");
    }

    @Override
    public void addOnChannelTop(String channel, String args) {
        throw new RuntimeException(
                "NewsEmbedListView not support addOnChannelTop");
    }

    @Override
    public void addOnTop(Bundle bundle) {
        throw new RuntimeException("NewsEmbedListView not support addOnTop");
    }

    @Override
    public void addOnTop(String extra) {
        throw new RuntimeException("NewsEmbedListView not support addOnTop");
    }

    @Override
    public boolean callOnBackPressed() {
        // Returns whatever PageLifecycleRegistry reports after dispatching the back press to this
        // scene and subscene.
        if (PageLifecycleRegistry.dispatchBackPressed(commData.scene,
                commData.subscene)) {
            return true;
        }
        return false;
    }

    /**
     * Host lifecycle calls are forwarded to PageLifecycleRegistry, keyed by scene and subscene.
     * Create and new-intent have nothing to forward.
     */
    @Override
    public void callOnCreate() {
        // do nothing
    }

    @Override
    public void callOnDestroy() {
        PageLifecycleRegistry.dispatchDestroy(commData.scene, commData.subscene);
    }

    @Override
    public void callOnFocus(boolean pIsFoucus) {
        PageLifecycleRegistry.dispatchFocus(commData.scene, commData.subscene,
                pIsFoucus);
    }

    @Override
    public void callOnNewIntent() {
        // do nothing
    }

    @Override
    public void callOnPause() {
        PageLifecycleRegistry.dispatchPause(commData.scene, commData.subscene);
    }

    @Override
    public void callOnResume() {
        PageLifecycleRegistry
                .dispatchResume(commData.scene, commData.subscene);
    }

    @Override
    public void changeSceneTheme(int theme) {
        // Applies the theme through ThemeManager for the whole scene. This view picks it up
        // through its registered onThemeChanged callback.
        ThemeManager.applyTheme(commData.scene, commData.subscene, theme);
    }

    @Override
    public void changeSceneTitlePos(int scenePos) {
        throw new RuntimeException(
                "NewsEmbedListView not support changeSceneTitlePos");
    }

    @Override
    public void changeStype(String stype) {
        commData.stype = stype;
    }

    @Override
    public void enableNoImageMode(boolean enable) {
        // These display switches are passed to DisplayModeManager, keyed by scene and subscene;
        // this view keeps no copy of them.
        DisplayModeManager.setEnableNoImageMode(commData.scene,
                commData.subscene, enable);
    }

    @Override
    public void forceHideIgnoreButton(boolean on) {
        DisplayModeManager.setForceHideIgnoreButton(commData.scene,
                commData.subscene, on);
    }

    @Override
    public void forceJumpVideoDetail(boolean jump) {
        DisplayModeManager.setForceJumpVideoDetail(commData.scene,
                commData.subscene, jump);
    }

    @Override
    public void forceShowFullscreen(boolean fullscreen) {
        DisplayModeManager.setForceShowFullscreen(commData.scene,
                commData.subscene, fullscreen);
    }

    @Override
    public void forceShowOnTop(boolean top) {
        DisplayModeManager.setForceShowOnTop(commData.scene, commData.subscene,
                top);
    }

    @Override
    public List<String> getViewDatas() {
        // This view exposes no item data and always returns null.
        return null;
    }

    @Override
    public void manualStart(Bundle args) {
        // Entry point for instances created in code: it copies the scene data from the Bundle and
        // starts loading through init(). It is skipped entirely when XML attributes already
        // configured the view.
        if (!fromAttrs) {
            commData.scene = NewsExportArgsUtil.fetchScene(args);
            commData.subscene = NewsExportArgsUtil.fetchSubscene(args);
            commData.referScene = NewsExportArgsUtil.fetchReferScene(args);
            commData.referSubscene = NewsExportArgsUtil.fetchReferSubscene(args);
            // The root scene starts as the view's own scene and subscene.
            commData.rootScene = NewsExportArgsUtil.fetchScene(args);
            commData.rootSubscene = NewsExportArgsUtil.fetchSubscene(args);
            commData.enablePullToRefresh = NewsExportArgsUtil.fetchEnablePullToRefresh(args);
            commData.enableInviewSearchbar = NewsExportArgsUtil.fetchEnableInviewSearchbar(args);
            commData.customViewWidth = NewsExportArgsUtil.fetchCustomViewWidth(args);
            commData.forceIgnorePadding = NewsExportArgsUtil.fetchForceIgnorePadding(args);
            commData.stype = NewsExportArgsUtil.fetchCustomStype(args);
            channel = NewsExportArgsUtil.fetchChannel(args);
            sceneTitlePos = NewsExportArgsUtil.fetchSceneTitlePos(args);
            int scene_theme = NewsExportArgsUtil.fetchSceneTheme(args);
            // The theme and each display flag are applied only when their key is present, so
            // absent keys leave the scene's current settings in ThemeManager and
            // DisplayModeManager untouched.
            if (args.containsKey("extra_key_scene_theme")) {
                ThemeManager.applyTheme(commData.scene, commData.subscene,
                        scene_theme);
            }
            // Read after any theme has been applied, so the background and the dividers use the
            // scene's current theme.
            themeResId = ThemeManager.getSceneBackground(commData.scene,
                    commData.subscene);
            if (args.containsKey("extra_key_force_hide_ignore_button")) {
                DisplayModeManager.setForceHideIgnoreButton(commData.scene,
                        commData.subscene,
                        NewsExportArgsUtil.fetchForceHideIgnoreButton(args));
            }
            if (args.containsKey("extra_key_force_jump_video_detail")) {
                DisplayModeManager.setForceJumpVideoDetail(commData.scene,
                        commData.subscene,
                        NewsExportArgsUtil.fetchForceJumpVideoDetail(args));
            }
            if (args.containsKey("extra_key_force_show_on_top")) {
                DisplayModeManager.setForceShowOnTop(commData.scene,
                        commData.subscene,
                        NewsExportArgsUtil.fetchForceShowOnTop(args));
            }
            if (args.containsKey("extra_key_force_show_fullscreen")) {
                DisplayModeManager.setForceShowFullscreen(commData.scene,
                        commData.subscene,
                        NewsExportArgsUtil.fetchForceShowFullscreen(args));
            }
            if (args.containsKey("extra_key_enable_no_image_mode")) {
                DisplayModeManager.setEnableNoImageMode(commData.scene,
                        commData.subscene,
                        NewsExportArgsUtil.fetchEnableNoImageMode(args));
            }
            // Registration and the first request run only now, after the scene fields are filled,
            // because init() keys everything by them.
            init();
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public NewsEmbedRefreshView(final Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public NewsEmbedRefreshView(final Context context, AttributeSet attrs) {
        // The inflation constructor delegates here with defStyle 0.
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public NewsEmbedRefreshView(final Context context, AttributeSet attrs,
                                int defStyle) {
        // Reads the scene configuration from XML attributes. Only a positive scene id takes
        // effect; otherwise nothing is stored and the view waits for manualStart. Defaults are 0
        // for ids and width, 100 for the title position, pull-to-refresh on and the other flags
        // off.
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs,
                NewsSdkResources.StyleableRes.NewsSDKAttr);
        int scene = a.getInteger(
                NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene, 0);
        int subscene = a
                .getInteger(
                        NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_subscene, 0);
        String channelName = a
                .getString(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_channel);
        int refer_scene = a.getInteger(
                NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_refer_scene, 0);
        int refer_subscene = a
                .getInteger(
                        NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_refer_subscene,
                        0);
        int scene_title_pos = a
                .getInteger(
                        NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene_title_pos,
                        100);
        int scene_theme = a
                .getInt(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene_theme, -1);
        boolean enablePullToRefresh = a
                .getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_pull_to_refresh, true);
        boolean enableInviewSearchbar = a
                .getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_inview_searchbar, false);
        boolean force_hide_ignore_button = a
                .getBoolean(
                        NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_hide_ignore_button,
                        false);
        boolean force_jump_video_detail = a
                .getBoolean(
                        NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_jump_video_detail,
                        false);
        boolean force_show_on_top = a
                .getBoolean(
                        NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_on_top,
                        false);
        boolean force_show_fullscreen = a
                .getBoolean(
                        NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_fullscreen,
                        false);
        boolean enable_no_image_mode = a
                .getBoolean(
                        NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_no_image_mode,
                        false);
        int customViewWidth = a.getInteger(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_custom_view_width, 0);
        boolean forceIgnorePadding = a.getBoolean(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_ignore_padding, false);
        String customStyle = a.getString(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_custom_stype);
        if (scene > 0) {
            commData.scene = scene;
            commData.subscene = subscene;
            commData.referScene = refer_scene;
            commData.referSubscene = refer_subscene;
            commData.rootScene = scene;
            commData.rootSubscene = subscene;
            commData.enablePullToRefresh = enablePullToRefresh;
            commData.enableInviewSearchbar = enableInviewSearchbar;
            commData.customViewWidth = customViewWidth;
            commData.forceIgnorePadding = forceIgnorePadding;
            commData.stype = customStyle;
            channel = channelName;
            sceneTitlePos = scene_title_pos;
            // As in manualStart, the theme and each flag are applied only when the attribute is
            // actually set, whatever its default value is.
            if (a.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_scene_theme)) {
                ThemeManager.applyTheme(commData.scene, commData.subscene,
                        scene_theme);
            }
            themeResId = ThemeManager.getSceneBackground(commData.scene,
                    commData.subscene);
            if (a.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_hide_ignore_button)) {
                DisplayModeManager.setForceHideIgnoreButton(commData.scene,
                        commData.subscene, force_hide_ignore_button);
            }
            if (a.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_jump_video_detail)) {
                DisplayModeManager.setForceJumpVideoDetail(commData.scene,
                        commData.subscene, force_jump_video_detail);
            }
            if (a.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_on_top)) {
                DisplayModeManager.setForceShowOnTop(commData.scene,
                        commData.subscene, force_show_on_top);
            }
            if (a.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_force_show_fullscreen)) {
                DisplayModeManager.setForceShowFullscreen(commData.scene,
                        commData.subscene, force_show_fullscreen);
            }
            if (a.hasValue(NewsSdkResources.StyleableRes.NewsSDKAttr_newssdk_enable_no_image_mode)) {
                DisplayModeManager.setEnableNoImageMode(commData.scene,
                        commData.subscene, enable_no_image_mode);
            }
            // Leaves the call to init() to onAttachedToWindow.
            fromAttrs = true;
        }
        // Recycled on both paths, after every read.
        a.recycle();
    }

    /**
     * One-time setup: builds the footer, registers for template removals and theme changes under
     * this scene, sets the background from the scene theme and issues the first request with
     * source 0.
     */
    private void init() {
        if (!initialized) {
            initialized = true;
            setOrientation(LinearLayout.VERTICAL);
            // init footer view
            footerView = LayoutInflater.from(getContext()).inflate(
                    NewsSdkResources.LayoutRes.newssdk_listview_footer, null);
            // Adds 10 dip of padding above and below the footer content.
            footerView.setPadding(0, DensityUtils.dipToPx(getContext(), 10.0F), 0,
                    DensityUtils.dipToPx(getContext(), 10.0F));
            loadTipText = (TextView) footerView
                    .findViewById(NewsSdkResources.IdRes.tv_listview_load_tip);
            loadingIcon = (ImageView) footerView
                    .findViewById(NewsSdkResources.IdRes.iv_loading_progress);

            TemplateRegistry.registerTemplate(commData.scene,
                    commData.subscene, channel, this);
            ThemeManager.registerListener(commData.scene, commData.subscene,
                    this);
            // If themeResId does not name a typed-array resource, the lookup throws, a stays null
            // and the background is left as it is.
            TypedArray a = null;
            try {
                a = getResources().obtainTypedArray(themeResId);
            } catch (Exception e) {
                if (debug) {
                    e.printStackTrace();
                }
            }
            if (a != null) {
                // Uses the theme's portal background color, falling back to 0xfff5f5f5 when the
                // theme has none.
                int bgColor = a
                        .getColor(
                                NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_portal_bg_color,
                                0xfff5f5f5);
                a.recycle();
                setBackgroundColor(bgColor);
            }

            // 加载活头条数据
            requestData(0);
        }

    }

    /**
     * Creates the divider for one row, styled from the current themeResId. When the theme cannot
     * be read, the divider keeps DividerView's default look.
     */
    private DividerView getDivider() {
        TypedArray a = null;
        try {
            a = getResources().obtainTypedArray(themeResId);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        DividerView divider;
        if (a == null) {
            divider = new DividerView(getContext());
        } else {
            Drawable dr = a
                    .getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_listview_divider);
            a.recycle();
            divider = new DividerView(getContext());
            divider.setDividerDrawable(dr);
        }
        return divider;
    }

    /**
     * Runs after a load that added no rows, either an empty response or a timeout. It scrolls the
     * ancestor back so the footer, which the scroll trigger brought near the viewport, moves out
     * of view.
     */
    @SuppressLint("NewApi")
    private void scrollAfterLoad() {
        // 尚未找到父视图 ScrollView 时无法滚动
        if (footerView == null || scrollView == null) {
            return;
        }
        int scrollYTop = scrollView.getScrollY();

        // dis is how much of the footer shows: the footer height minus the content still hidden
        // below the viewport. Example: footer 100 px, content 3000 px, scrollY 1950 and viewport
        // 1000 px leave 50 px below, so dis is 50 and the view scrolls up by 52 px.
        int footerH = footerView.getHeight();
        int scrollViewMeasuredHeight = scrollView.getChildAt(0)
                .getHeight();
        // footerH - (listViewHeight - scrollYTop - screenHeight)
        int dis = footerH
                - (scrollViewMeasuredHeight - scrollYTop - scrollView
                .getHeight());

        if (debug) {
            StringBuilder sb = new StringBuilder();
            sb.append(scrollYTop).append(":").append(footerH).append(":")
                    .append(scrollViewMeasuredHeight).append(":").append(dis);
        }

        // A negative dis means the footer lies wholly below the viewport, so no scroll is posted.
        if (footerView != null && scrollView != null && dis >= 0) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Runs 200 ms later. It moves up by dis plus 2 px so that the footer is fully
                    // hidden, then stops the spinner.
                    scrollView.smoothScrollBy(0, -dis - 2);
                    loadingIcon.clearAnimation();
                }
            }, 200);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Every attach restarts the ancestor poll, which also registers the scroll listener again
        // after a detach removed it. Here init() runs only for attribute-configured views, and
        // only once.
        super.onAttachedToWindow();
        // 检查，并注册滚动事件
        loopHandler.sendEmptyMessageDelayed(LoopHandler.MSG_LOOP_CHECK_PARRENT, LoopHandler.LOOP_CHECK_PARENT_TIME);
        if (fromAttrs) {
            init();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the poll and unregisters the scroll listener, so a later attach, which registers a
        // new one, does not leave two listeners on the ancestor's observer.
        loopHandler.removeMessages(LoopHandler.MSG_LOOP_CHECK_PARRENT);
        if (scrollView != null && scrollListener != null) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollListener = null;
        }
        super.onDetachedFromWindow();
    }


    /**
     * ThemeManager callback for this scene. It resets the background and restyles every existing
     * divider from the new theme; if the theme cannot be read, both are left unchanged.
     */
    @Override
    public void onThemeChanged(int pScene, int resId) {
        // Stored so dividers created afterwards in this instance use this theme.
        this.themeResId = resId;
        TypedArray a = null;
        try {
            a = getResources().obtainTypedArray(resId);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        if (a != null) {
            Drawable dr = a
                    .getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_listview_divider);
            int bgColor = a
                    .getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_portal_bg_color,
                            0xfff5f5f5);
            a.recycle();

            setBackgroundColor(bgColor);
            // Only dividers recorded in the list are updated. Rows added later take the theme from
            // getDivider.
            for (DividerView divider : dividers) {
                divider.setDividerDrawable(dr);
            }
        }
    }

    /**
     * Starts one request and arms its timeout. The response listener forwards a non-empty list to
     * the handler, and both the row insertion and the loadingMore reset then run on the handler's
     * thread.
     */
    final void requestData(final int source) {
        // Milliseconds before MSG_REQUEST_TIME_OUT fires, unless a non-empty response removes it
        // first.
        int timeOutValue = 6000;
        Message msg = loopHandler.obtainMessage();
        msg.what = LoopHandler.MSG_REQUEST_TIME_OUT;
        msg.arg1 = source;
        loopHandler.sendMessageDelayed(msg, timeOutValue);

        PolicyCache.requestByScene(getContext(), commData, source, channel, 0L, 0L,
                new PolicyCache.ResponseListener() {
                    @Override
                    public void onResponse(List<FeedItem> data) {
                        NewsViewFactory.removeUnsupported(data);

                        // 检查数据是否有效
                        if (data != null && data.size() > 0) {
                            // Only a non-empty list reaches the handler; arg1 carries the source
                            // and arg2 the list size.
                            Message msg = loopHandler.obtainMessage();
                            msg.what = LoopHandler.MSG_ON_RESPONSE;
                            msg.obj = data;
                            msg.arg1 = source;
                            msg.arg2 = data.size();
                            loopHandler.sendMessage(msg);
                        }

                        // Reset on the handler's thread after the rows are added, and also when
                        // the response is empty.
                        loopHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // This runnable and the response message go to the same queue with
                                // no delay, so queue order runs it after the rows are inserted.
                                // With an empty response it runs at once, while the timeout
                                // message is still pending.
                                loadingMore = false;
                            }
                        });
                    }
                });
    }


}
