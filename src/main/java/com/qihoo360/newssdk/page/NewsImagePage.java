/*
 * Shows a full-screen, swipeable image gallery and picks one of four setups from the launch intent
 * extras. Templates and related items fetch their gallery detail in an AsyncTask, while
 * direct-detail and simple URL-list launches build the data locally. The resulting NewsItemData
 * feeds a PhotoPagerAdapter. Page selection drives captions, page-count reports and, near the end
 * of the gallery, a related-gallery request whose result comes back through weakHandler as message
 * 241 and becomes the adapter's header view. Closing gestures are a rightward drag on the first
 * page (scrolling the decor view and animating the "viewPagerTransX" property), a vertical drag
 * and a photo tap. WeakPageHandler runs two self-reposting timers whose effect depends on
 * lifecycleState, which the lifecycle callbacks set.
 */
package com.qihoo360.newssdk.page;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.cache.PageTimeTracker;
import com.qihoo360.newssdk.cache.TimeCounter;
import com.qihoo360.newssdk.comment.InfoPageCommentBar;
import com.qihoo360.newssdk.comment.LikeData;
import com.qihoo360.newssdk.util.text.ApiUrls;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.api.ListCallbackAdapter;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.impl.FixedUrl;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.template.model.NewsItem;
import com.qihoo360.newssdk.net.task.GetRequestTask;
import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.url.query.UrlParams;
import com.qihoo360.newssdk.net.report.ReportItem;
import com.qihoo360.newssdk.net.url.ListWithExtUrl;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.cache.action.ActionState;
import com.qihoo360.newssdk.share.ShareData;
import com.qihoo360.newssdk.share.ShareDialog;
import com.qihoo360.newssdk.storage.prefs.PrefStore;
import com.qihoo360.newssdk.ui.common.CommonTitleBar;
import com.qihoo360.newssdk.ui.common.NetErrorView;
import com.qihoo360.newssdk.ui.photowall.ImageOperationDialog;
import com.qihoo360.newssdk.ui.photowall.NewsItemData;
import com.qihoo360.newssdk.ui.photowall.PhotoPagerAdapter;
import com.qihoo360.newssdk.ui.photowall.ZoomableImageHelper;
import com.qihoo360.newssdk.ui.photowall.PhotoWallItemView;
import com.qihoo360.newssdk.ui.photowall.SimpleVerticalDragLayout;
import com.qihoo360.newssdk.ui.photowall.SliderViewPager;
import com.qihoo360.newssdk.ui.photowall.VerticalDragLayout;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.video.comment.CommentApi;
import com.qihoo360.newssdk.video.comment.HttpUtils;
import com.qihoo360.newssdk.video.comment.MediaTaskUtils;
import com.qihoo360.newssdk.video.widget.WeakHandler;
import com.qihoo360.newssdk.view.NewsGridView;
import com.qihoo360.newssdk.view.launch.IntentArgsParser;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 图集、大图页面
 */
public class NewsImagePage extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        View.OnLongClickListener, SimpleVerticalDragLayout.DragListener,
        ZoomableImageHelper.PhotoTapListener, WeakHandler.IWeakHandleMsg {

    private final static boolean debug = NewsSDK.isDebug();
    private static final String tag = NewsImagePage.class.getSimpleName();

    private View h5TipContainer;// 底部的保存tip布局
    /**
     * alphaBgView is faded by setViewAlpha while a vertical drag is in progress, and is set fully
     * transparent when that drag ends by closing the page.
     */
    private View bottomBar, alphaBgView;
    CommonTitleBar titleBar;
    private TextView pageNumView, descriptionView;
    SliderViewPager viewPager;
    InfoPageCommentBar commentBar;
    private PhotoPagerAdapter imageAdapter;
    private NetErrorView netErrorView;
    /**
     * Set to true as soon as a related-gallery request starts, and cleared only in onCreate. After
     * the first request, onPageSelected therefore starts no further ones for this activity.
     */
    private boolean loadingMore;// 加载更多
    ViewGroup contentView;
    /**
     * Gallery bound to the current adapter. It stays null until a detail load succeeds or the
     * extras build it, so most handlers check it before use.
     */
    NewsItemData imageData;
    /**
     * Holds one flag per image, filled with false after a successful detail load. The 1-based page
     * n maps to slot n - 1, and reportPageShown flips the slot so each page is counted once.
     */
    private List<Boolean> pageStatsSent = new ArrayList<>(); // 上报过的页就不能再上报

    /**
     * Together with pageApiUrl, this is recorded by the background detail load so the retry button
     * can replay the same request.
     */
    String pageUrl;

    String pageApiUrl;

    /**
     * Parsed from the intent and possibly null. It gates window flags, share or report data and
     * every timer update.
     */
    SceneCommData sceneCommData;

    /**
     * Bound to this activity as the IWeakHandleMsg target. Results from network callbacks are
     * posted here so handleMsg runs them on the main thread.
     */
    Handler weakHandler;
    private VerticalDragLayout containerLayout;
    /**
     * Denominator for the drag-to-transparency ratio in setViewAlpha.
     */
    private int screenWidth;

    /**
     * 页面停留时间统计
     */
    private PageTimeTracker.PageTimeEntry statInfo;
    /**
     * Carries the stay-time timers, message 0 every 10 s and message 1 every 120 s. See
     * WeakPageHandler.
     */
    private final WeakPageHandler pageHandler = new WeakPageHandler(this);
    private AsyncTask<String, Integer, File> saveTask;
    /**
     * Starts as an empty NewsCardItem so share and report code can read its scene fields before
     * the intent is parsed. It is replaced by the template or related item when one is given.
     */
    FeedItem currentData = new NewsCardItem();
    // 1: h5, 2: normal, 3: relate, 4: simple
    private int pageType;
    private AsyncTask<String, Integer, Integer> commentCountTask;
    /**
     * Related items last delivered by message 241. Each is reported as shown once, on the first
     * visit to the related page.
     */
    private List<FeedItem> relateItems;

    /**
     * The fling thresholds and velocityTracker serve only the swipe-right-to-close gesture on the
     * pager's first page.
     */
    int minFlingVelocity;
    int maxFlingVelocity;
    VelocityTracker velocityTracker;
    /**
     * Raw screen X at touch down. A value of 0 means "not yet captured" and is reset after every
     * ACTION_UP.
     */
    int touchDownX;
    private AsyncTask<String, Integer, NewsItemData> detailTask;
    /**
     * Guide overlay added on the first visit to the related page. Any later touch on the pager
     * removes it.
     */
    View tipView;

    /**
     * Serializes the item and its scene data under the keys that onCreate's related-image branch
     * reads, so the page opens as type 3 and loads the detail remotely.
     */
    public static void startPageWithRelateImage(Context context, NewsItem item) {
        Bundle extras = new Bundle();
        extras.putString("extra_key_relateimage", item.toJson().toString());
        extras.putString("extra_key_scene_comm_data", item.toSceneCommData().toJsonString());
        PageLauncher.openImagePage(context, extras);
    }

    /**
     * Builds the views and wires every listener before parsing the extras. That order matters
     * because the parsing branches already call setAdapter, updatePageIndicator and
     * loadRemoteDetail, which use those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the creation state. The timers add time only when the state is 3 (resumed).
        lifecycleState = 1;
        sceneCommData = IntentArgsParser.parseSceneCommData(getIntent());
        // The display mode settings for the scene can let the page appear over the lock screen,
        // dismiss the keyguard, or simply hide the status bar.
        boolean forceShowOnTop = sceneCommData != null && DisplayModeManager
                .isForceShowOnTop(sceneCommData.scene, sceneCommData.subscene);
        if (forceShowOnTop) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            attributes.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        boolean forceFullscreen = sceneCommData != null
                && DisplayModeManager.isForceShowFullscreen(sceneCommData.scene, sceneCommData.subscene);
        if (forceFullscreen) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        // A translucent window format lets whatever lies behind show through while the decor view
        // is scrolled aside or the background is faded. Any failure is ignored.
        try {
            getWindow().setFormat(PixelFormat.TRANSPARENT);
        } catch (Exception e) {
        }
        contentView = (ViewGroup) View.inflate(this, NewsSdkResources.LayoutRes.newssdk_page_news_imagelist, null);
        // Wraps the inflated layout so the whole page can be dragged vertically. The listener
        // finishes the activity when a drag completes with a true result. Dragging starts disabled
        // and is enabled only on the related page in onPageSelected.
        containerLayout = new VerticalDragLayout(this);
        containerLayout.addView(contentView);
        setContentView(containerLayout);
        minFlingVelocity = ViewConfiguration.get(this).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(this).getScaledMaximumFlingVelocity();
        screenWidth = DensityUtils.getScreenWidth(NewsImagePage.this);
        containerLayout.setChangeListener(new SimpleVerticalDragLayout.DragListener() {
            @Override
            public void onLocationChange(int x, int y) {

            }

            @Override
            public void onFinishScroll(boolean result) {
                if (result) {
                    NewsImagePage.this.finish();
                }
            }
        });
        containerLayout.setDragEnable(false);
        alphaBgView = findViewById(NewsSdkResources.IdRes.news_image_alphabg);
        titleBar = (CommonTitleBar) findViewById(NewsSdkResources.IdRes.news_image_title_bar);
        titleBar.getRootView().setBackgroundColor(getResources().getColor(NewsSdkResources.ColorRes.news_img_titlebg));
        titleBar.showRightButton(true);
        titleBar.setRightButton(getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_setting_button_image));
        titleBar.hideDividerView();
        titleBar.getCenterTextView().setTextSize(17);
        titleBar.setLeftButton(getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_ic_imginfo_back));
        titleBar.getLeftButtonView().setBackground(
                getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_appdetail_common_title_icon_bg));
        titleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsImagePage.this.finish();
            }
        });
        // Shares the gallery, with the first image's URL and caption as preview. The inner try
        // leaves those two fields unset when the image list is null or empty. The report fields
        // are copied from currentData, and the tag tells this top button apart from the bottom
        // bar's share button below.
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (imageData != null) {
                        ShareData sharedata = new ShareData();
                        sharedata.title = imageData.title;
                        sharedata.shareUrl = imageData.shareUrl;
                        sharedata.url = imageData.shareUrl;
                        sharedata.type = "tuji";
                        try {
                            sharedata.firstImageUrl = imageData.images.get(0).url;
                            sharedata.content = imageData.images.get(0).desc;
                        } catch (Throwable e) {
                        }
                        sharedata.sourceInfo = new ReportItem();
                        sharedata.sourceInfo.pageId = currentData.scene;
                        sharedata.sourceInfo.subPageId = currentData.subscene;
                        sharedata.sourceInfo.referPageId = currentData.referScene;
                        sharedata.sourceInfo.referSubPageId = currentData.referSubscene;
                        sharedata.sourceInfo.sceneId = currentData.rootScene;
                        sharedata.sourceInfo.sourceId = currentData.rootSubscene;
                        sharedata.sourceInfo.sceneType = currentData.stype;
                        sharedata.tag = "detail_top";
                        ShareDialog.create(NewsImagePage.this, titleBar, null, false).show3(sharedata);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        descriptionView = (TextView) findViewById(NewsSdkResources.IdRes.news_image_description);
        pageNumView = (TextView) findViewById(NewsSdkResources.IdRes.news_image_h5pageNum);
        findViewById(NewsSdkResources.IdRes.news_image_h5save).setOnClickListener(NewsImagePage.this);
        bottomBar = findViewById(NewsSdkResources.IdRes.news_image_containerbar);
        h5TipContainer = findViewById(NewsSdkResources.IdRes.news_image_h5tipcontainer);
        commentBar = (InfoPageCommentBar) findViewById(NewsSdkResources.IdRes.news_image_commentbar);
        commentBar.setStyle(true);
        // Opens the comment page for this gallery. The last boolean is true when the bar shows
        // zero comments, and it is always true from the input field below.
        commentBar.setCommentBtnClickL(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageData != null) {
                    CommentInfoPage.launch(NewsImagePage.this, 1, null, imageData.wapUrl,
                            imageData.rptId, commentBar.getCommentNum() == 0, sceneCommData);
                }
            }
        });
        commentBar.setInputOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageData != null) {
                    CommentInfoPage.launch(NewsImagePage.this, 1, null, imageData.wapUrl,
                            imageData.rptId, true, sceneCommData);
                }
            }
        });
        commentBar.setOnShareClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (imageData != null) {
                        ShareData sharedata = new ShareData();
                        sharedata.title = imageData.title;
                        sharedata.shareUrl = imageData.shareUrl;
                        sharedata.url = imageData.shareUrl;
                        sharedata.type = "tuji";
                        try {
                            sharedata.firstImageUrl = imageData.images.get(0).url;
                            sharedata.content = imageData.images.get(0).desc;
                        } catch (Throwable e) {
                        }
                        sharedata.sourceInfo = new ReportItem();
                        sharedata.sourceInfo.pageId = currentData.scene;
                        sharedata.sourceInfo.subPageId = currentData.subscene;
                        sharedata.sourceInfo.referPageId = currentData.referScene;
                        sharedata.sourceInfo.referSubPageId = currentData.referSubscene;
                        sharedata.sourceInfo.sceneId = currentData.rootScene;
                        sharedata.sourceInfo.sourceId = currentData.rootSubscene;
                        sharedata.sourceInfo.sceneType = currentData.stype;
                        sharedata.tag = "detail_bottom";
                        ShareDialog.create(NewsImagePage.this, titleBar, null, false).show3(sharedata);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Without login support the whole comment, input and share bar is hidden.
        if (!NewsSDK.isSupportLogin()) {
            commentBar.setVisibility(View.GONE);
        }
        viewPager = (SliderViewPager) findViewById(NewsSdkResources.IdRes.news_image_pager);
        // Keeps two pages on each side of the current one alive, so neighbouring images stay
        // loaded while swiping.
        viewPager.setOffscreenPageLimit(2);
        // Implements swipe-right-to-close on the first page. The decor view is scrolled to follow
        // the finger, and on release it either animates off screen, which finishes the page
        // through setViewPagerTransX, or back to 0. All other events go to the pager.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();// 初始化VelocityTracker
                }
                // Any touch on the pager dismisses the one-time guide overlay.
                if (tipView != null) {
                    contentView.removeView(tipView);
                    tipView = null;
                }
                velocityTracker.addMovement(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = (int) event.getRawX();
                        break;
                    // On release at page 0, a fast enough rightward fling closes the page.
                    // Otherwise the drag distance decides. For example, with a 1080 px display a
                    // scroll of -400 exceeds 360 (a third of the width), so the page animates to
                    // -1080 and closes, while a scroll of -300 animates back to 0.
                    case MotionEvent.ACTION_UP:
                        View decorView = getWindow().getDecorView();
                        if (viewPager.getCurrentItem() == 0 && velocityTracker != null && decorView != null) {
                            // Units of 1000 give pixels per second, capped at the maximum fling
                            // speed. The test below combines the horizontal speed of pointer 0 with
                            // a net rightward move.
                            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                            int velocityX = (int) velocityTracker.getXVelocity(0);
                            if (Math.abs(velocityX) > minFlingVelocity && event.getRawX() - touchDownX > 0) {
                                ObjectAnimator.ofInt(NewsImagePage.this, "viewPagerTransX",
                                        new int[] { ((ViewGroup) decorView).getScrollX(),
                                                -DensityUtils.getDisplayWidth(NewsImagePage.this) }).setDuration(300).start();
                                // Consumes the release so the pager does not also react to this
                                // gesture.
                                return true;
                            }
                            if (Math.abs(((ViewGroup) decorView).getScrollX()) > DensityUtils.getDisplayWidth(NewsImagePage.this) / 3) {
                                ObjectAnimator.ofInt(NewsImagePage.this, "viewPagerTransX",
                                        new int[] { ((ViewGroup) decorView).getScrollX(),
                                                -DensityUtils.getDisplayWidth(NewsImagePage.this) }).setDuration(300).start();
                            } else {
                                ObjectAnimator
                                        .ofInt(NewsImagePage.this, "viewPagerTransX",
                                                new int[] { ((ViewGroup) decorView).getScrollX(), 0 }).setDuration(300)
                                        .start();
                            }
                        }
                        // Clears the anchor so the next gesture's first ACTION_MOVE can capture a
                        // fresh one if ACTION_DOWN was missed.
                        touchDownX = 0;
                        break;
                    // While dragging on page 0, the decor view is scrolled by the negative
                    // rightward offset. For example, down at 200 and now at 350 gives offset 150
                    // and scrollX -150, which shifts the content 150 px right. Leftward moves fall
                    // through to the pager.
                    case MotionEvent.ACTION_MOVE:
                        if (viewPager.getCurrentItem() == 0) {
                            int curruntX = (int) event.getRawX();
                            if (touchDownX == 0) {// 一个事件序列中探测第一次
                                touchDownX = curruntX;
                            }
                            int offset = curruntX - touchDownX;
                            if (offset > 0) {// 右滑
                                View window = getWindow().getDecorView();
                                if (window != null) {
                                    ((ViewGroup) window).setScrollX(-offset);
                                    return true;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Everything not consumed above still reaches the pager, so normal paging keeps
                // working.
                return viewPager.onTouchEvent(event);
            }
        });
        loadingMore = false;
        // Delivers message 241 (related galleries) to handleMsg.
        weakHandler = new WeakHandler(this);
        netErrorView = (NetErrorView) findViewById(NewsSdkResources.IdRes.news_image_neterror);
        netErrorView.setContentGravity(Gravity.CENTER);
        netErrorView.setStyle(true);
        // Retry re-runs the last detail request from pageUrl and pageApiUrl, or shows a
        // no-connection toast when offline.
        netErrorView.setOnRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils2.isConnected(NewsImagePage.this)) {
                    Toast.makeText(NewsImagePage.this,
                            NewsImagePage.this.getResources().getString(NewsSdkResources.StringRes.net_no_connect_tips),
                            Toast.LENGTH_SHORT).show();
                } else {
                    loadRemoteDetail(pageUrl, pageApiUrl);
                }
            }
        });
        // The labeled block lets the direct-detail branch abandon setup with break. Both that
        // break and any Throwable skip the visibility and statInfo setup but not the timers posted
        // after the try.
        parseExtras:
        try {
            Intent intent = getIntent();
            Bundle extras = getIntent().getExtras();
            // Template launch (type 1). The gallery is loaded remotely, and onPostExecute later
            // installs the adapter.
            NewsCardItem data = (NewsCardItem) IntentArgsParser.parseSceneTemplate(intent);
            String loadUrl = null;
            if (data != null) {
                pageType = 1;
                loadUrl = data.rawUrl;
                String detailApi = data.detailApi;
                currentData = data;
                viewPager.setOnPageChangeListener(this);
                loadRemoteDetail(loadUrl, detailApi);
            } else if (extras.containsKey("extra_key_relateimage")) {
                String relateImageJson = extras.getString("extra_key_relateimage");
                String detailApi = null;
                // When the JSON is empty or yields no item, loadUrl stays null, so
                // loadRemoteDetail does nothing and pageType stays 0.
                if (!TextUtils.isEmpty(relateImageJson)) {
                    NewsItem item = NewsItem.fromJson(relateImageJson);
                    currentData = item;
                    if (item != null) {
                        loadUrl = item.url;
                        detailApi = item.detailApi;
                        pageType = 3;
                    }
                }
                viewPager.setOnPageChangeListener(this);
                loadRemoteDetail(loadUrl, detailApi);
            } else if (extras.containsKey("extra_key_imagedetail")) { // direct
                try {
                    String newsItemData = extras.getString("extra_key_imagedetail");
                    imageData = NewsItemData.parse(new JSONObject(newsItemData));
                    pageType = 2;
                } catch (Throwable tex) {

                }
                if (imageData == null) {
                    break parseExtras;
                }
                // Type 2 installs no drag listener on the adapter, so its photos are not dragged
                // to close through this activity.
                imageAdapter = new PhotoPagerAdapter(this, imageData);
                imageAdapter.tapListener = this;
                imageAdapter.dragListener = null;
                imageAdapter.longClickListener = this;
                viewPager.setAdapter(imageAdapter);
                viewPager.setOnPageChangeListener(this);
                // The start index must be inside the list. For example, with 5 images and index 3
                // the pager opens on page 3 and the indicator reads "4/5", while index 0, a
                // negative index or an index of 5 or more gives page 0 and "1/5".
                if (imageData.index > 0 && imageData.index < imageAdapter.getCount()) {
                    viewPager.setCurrentItem(imageData.index);
                    updatePageIndicator(imageData.index);
                } else {
                    updatePageIndicator(0);
                }
            } else if (extras.containsKey("extra_key_simpletype")) {
                pageType = 4;
                // Simple URL list (type 4). Captions are matched by position, so a shorter caption
                // list leaves later images with no extra text.
                ArrayList<String> urlList = extras.getStringArrayList("extra_key_simpletype");
                ArrayList<String> descs = extras.getStringArrayList("extra_key_subthumb");
                if (urlList != null) {
                    imageData = new NewsItemData();
                    imageData.images = new ArrayList<>();
                    for (int i = 0; i < urlList.size(); i++) {
                        NewsItemData.PhotoItem item = new NewsItemData.PhotoItem();
                        item.url = urlList.get(i);
                        if (descs != null && i >= 0 && i < descs.size()) {
                            item.extra = descs.get(i);
                        }
                        imageData.images.add(item);
                    }
                    // Absent when the caller passed index 0, in which case getInt returns 0.
                    imageData.index = extras.getInt("extra_key_subposoiton");
                    imageAdapter = new PhotoPagerAdapter(this, imageData);
                    imageAdapter.tapListener = this;
                    imageAdapter.dragListener = this;
                    imageAdapter.longClickListener = this;
                    viewPager.setAdapter(imageAdapter);
                    if (imageData.index > 0 && imageData.index < imageAdapter.getCount()) {
                        viewPager.setCurrentItem(imageData.index);
                        updatePageIndicator(imageData.index);
                    } else {
                        updatePageIndicator(0);
                    }
                }
            }
            // Type 2 shows only the save tip bar, types 1 and 3 show the comment bar, and type 4
            // shows no bars at all.
            if (pageType == 2) {
                titleBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                h5TipContainer.setVisibility(View.VISIBLE);
            } else if (pageType == 1 || pageType == 3) {
                bottomBar.setVisibility(View.VISIBLE);
                h5TipContainer.setVisibility(View.GONE);
            } else if (pageType == 4) { // 简单图片 不显示标题和底部bar
                titleBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                h5TipContainer.setVisibility(View.GONE);
            }

            // Stay-time tracking applies only to remotely loaded galleries with a known source
            // URL.
            if ((pageType == 1 || pageType == 3)
                    && !TextUtils.isEmpty(loadUrl)) {
                statInfo = new PageTimeTracker.PageTimeEntry(2, loadUrl);
            }
        } catch (Throwable e) {
        }
        // Both timer messages re-post themselves from WeakPageHandler, so these first posts start
        // the cycles. statInfo may still be null when it is added here.
        pageHandler.sendEmptyMessageDelayed(0, 10000L);
        pageHandler.sendEmptyMessageDelayed(1, 120000L);
        PageTimeTracker.addEntry(statInfo);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Looks up the pager child whose id equals the position. A page that is not a
     * PhotoWallItemView inside a SimpleVerticalDragLayout is treated as the related-galleries
     * page. Any exception in this handler is swallowed.
     */
    @Override
    public void onPageSelected(final int position) {
        try {
            View view = imageAdapter.viewContainer.findViewById(position);
            View dragView = null;
            PhotoWallItemView photoView = null;
            if (view != null && view instanceof SimpleVerticalDragLayout) {
                dragView = ((SimpleVerticalDragLayout) view).getDragView();
            }
            if (dragView != null && dragView instanceof PhotoWallItemView) {
                photoView = (PhotoWallItemView) dragView;
            }
            if (photoView == null) {// 滑动到图片推荐页面
                containerLayout.setDragEnable(true);
                titleBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.GONE);
                titleBar.setSolidTextView(getResources().getString(NewsSdkResources.StringRes.news_imagerecommend));
                titleBar.setTitleSolidTextViewColor(getResources().getColor(NewsSdkResources.ColorRes.white));
                titleBar.showRightButton(false);
                // A preference flag makes the drag-down guide appear only once per install data
                // store. The flag is set before the guide is inflated.
                if (!PrefStore.getBoolean(this, "image_guided", false, "news_sdk_default")) {
                    // 首次进入图片推荐页，弹出下拉关闭引导层
                    PrefStore.setBoolean(this, "image_guided", true, "news_sdk_default");
                    tipView = View.inflate(this, NewsSdkResources.LayoutRes.newssdk_tip_dragdown, null);
                    tipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils.dip2px(this, 190)));
                    contentView.addView(tipView);
                    AnimationSet show = (AnimationSet) AnimationUtils.loadAnimation(NewsImagePage.this,
                            NewsSdkResources.AnimRes.newssdk_imgguide_in);
                    tipView.startAnimation(show);
                }
                FeedItem item = currentData;
                // The extra report parameters come to "&where=p_detail&s=p&ext=native".
                String extParams = new StringBuilder().append("&where=p_detail").append("&s=p").toString();
                extParams += "&ext=native";
                if (item != null) {
                    String url = NetworkUtils2.getReportUrl(NewsImagePage.this);
                    ListWithExtUrl requestUrl = new ListWithExtUrl(url, item.scene, item.subscene, item.referScene,
                            item.referSubscene, item.stype, "show", "relate", extParams);
                    GetRequestTask task = new GetRequestTask(NewsImagePage.this, requestUrl);
                    task.start();
                }
                // The exposed flag keeps each related item from being reported more than once
                // across repeated visits.
                if (relateItems != null && relateItems.size() > 0) {
                    for (FeedItem item2 : relateItems) {
                        if (!item2.exposed) {
                            EventReporter.reportShow(this, item2, "relate", "",
                                    ((NewsItem) item2).url, UrlParams.detailParams());
                            item2.exposed = true;
                        }
                    }

                }

            } else {
                containerLayout.setDragEnable(false);
                // Types 2 and 4 only refresh the page counter. Types 1 and 3 show the caption,
                // restore the bars and may fetch related galleries.
                if (pageType != 1 && pageType != 3) {
                    updatePageIndicator(position);
                } else {
                    showDescription(photoView.getNewsItemData(), position);
                    titleBar.setSolidTextView("");
                    // barVisible holds the choice made by the last photo tap. Re-applying it here
                    // restores the bars after the related page forced them visible.
                    boolean upVisible = titleBar.getVisibility() == View.VISIBLE;
                    boolean bottomVisible = bottomBar.getVisibility() == View.VISIBLE;
                    int count = (upVisible ? 1 : 0) + (bottomVisible ? 1 : 0) + (barVisible ? 1 : 0);
                    if (count != 0 || count != 3) {
                        if (barVisible) {
                            bottomBar.setVisibility(View.VISIBLE);
                            descriptionView.setVisibility(View.VISIBLE);
                            titleBar.setVisibility(View.VISIBLE);
                            barVisible = true;
                            titleBar.setSolidTextView("");
                            titleBar.showRightButton(true);
                            titleBar.setRightButton(getResources()
                                    .getDrawable(NewsSdkResources.DrawableRes.newssdk_setting_button_image));
                        } else {
                            bottomBar.setVisibility(View.GONE);
                            titleBar.setVisibility(View.GONE);
                            barVisible = false;
                        }
                    }
                    // Requests related galleries near the end. For example, with 20 images
                    // position 16 qualifies (16 >= 20 - 4), and earlyPhase is false because 16 is
                    // not below 10, so the request starts. With 6 images, positions 2 to 5
                    // qualify.
                    if (!loadingMore) {
                        boolean needMore = position >= imageAdapter.getCount() - 4 && position > 0;
                        if (needMore) {
                            boolean earlyPhase = position < imageAdapter.getCount() / 2
                                    && position < imageAdapter.getCount() - 5;
                            needMore = !earlyPhase && position > 0;
                        }
                        // 接近末尾时加载相关图集
                        if (needMore) {
                            loadingMore = true;
                            if (imageData != null && !TextUtils.isEmpty(imageData.relateUrl)) {
                                String url = imageData.relateUrl;
                                FixedUrl requestUrl = new FixedUrl(url);
                                HttpGetFetcher sub = new HttpGetFetcher(NewsImagePage.this, requestUrl,
                                        new ListCallbackAdapter(new NewsLoader.Callback() {
                                            @Override
                                            public void onResponse(RequestUrl requestUrl, List<FeedItem> data, int serverTime) {
                                                Message msg = weakHandler.obtainMessage();
                                                msg.what = 241;
                                                msg.obj = data;
                                                weakHandler.sendMessage(msg);
                                            }
                                        }));
                                sub.execute();
                            }
                        }
                    }
                    // Reports are keyed by a 1-based page number.
                    reportPageShown(position + 1);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * For types 1 and 3, a tap fades both bars out or in over 300 ms, and the same AlphaAnimation
     * instance drives both views. For any other type, a tap closes the page.
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (pageType == 1 || pageType == 3) {
            if (titleBar.getVisibility() == View.VISIBLE) {
                bottomBar.clearAnimation();
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(300);
                bottomBar.startAnimation(alphaAnimation);
                bottomBar.setVisibility(View.GONE);
                titleBar.startAnimation(alphaAnimation);
                titleBar.setVisibility(View.GONE);
                barVisible = false;
            } else {
                bottomBar.clearAnimation();
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(300);
                bottomBar.startAnimation(alphaAnimation);
                bottomBar.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.VISIBLE);
                titleBar.startAnimation(alphaAnimation);
                titleBar.setVisibility(View.VISIBLE);
                barVisible = true;
            }
        } else {
            finish();
        }
    }

    /**
     * Message 241 wraps the related list in a two-column grid inside a scroll view and installs it
     * as the adapter's headerView, then notifies the adapter so the pager re-queries its pages.
     * The top padding equals the title bar height and the bottom padding is 46 dp, so the bars do
     * not cover the grid. An empty or null list changes nothing.
     */
    @Override
    public void handleMsg(Message msg) {
        try {
            switch (msg.what) {
                case 241: // 相关图集加载完成
                    List<FeedItem> newsList = (List<FeedItem>) msg.obj;
                    if (newsList != null && newsList.size() > 0) {
                        relateItems = newsList;
                        NewsGridView gridView = new NewsGridView(this, newsList, 2,
                                DensityUtils.dip2px(NewsImagePage.this, 4));
                        ScrollView listView = new ScrollView(this);
                        listView.addView(gridView);
                        listView.setVerticalScrollBarEnabled(false);
                        listView.setPadding(0, titleBar.getHeight(), 0,
                                DensityUtils.dip2px(NewsImagePage.this, 46));
                        imageAdapter.headerView = listView;
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Saves the current image. The click is dropped when offline, when no gallery is loaded or
     * when the URL is empty. Any earlier save task is cancelled first, and the background step
     * only fetches the image from the cache. An out-of-range index, for example on the related
     * page, throws and is swallowed by the outer catch.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == NewsSdkResources.IdRes.news_image_h5save) {
                if (!NetworkUtils2.isConnected(NewsImagePage.this)) {
                    Toast.makeText(
                            NewsImagePage.this,
                            this.getString(NewsSdkResources.StringRes.video_error_net),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                int index = viewPager.getCurrentItem();
                if (imageData == null) {
                    return;
                }
                final String url = imageData.images.get(index).url;
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                MediaTaskUtils.cancelTasks(saveTask);
                saveTask = new AsyncTask<String, Integer, File>() {
                    @Override
                    protected void onPostExecute(File result) {
                        // A file is added to the system gallery only when the cache lookup
                        // returned a file that exists.
                        if (result != null) {
                            try {
                                if (result.exists()) {
                                    Toast.makeText(NewsImagePage.this, "已保存至sd卡example/images文件夹下", Toast.LENGTH_SHORT)
                                            .show();
                                    MediaTaskUtils.saveImageToGallery(NewsImagePage.this, result.getAbsolutePath(),
                                            result.getName());
                                }
                            } catch (Exception e) {
                            }
                        }
                        super.onPostExecute(result);
                    }

                    @Override
                    protected File doInBackground(String... params) {
                        return ImageUtils.getCachedImage(url);
                    }

                };
                saveTask.execute("");
                // The save click is reported as soon as the task starts, regardless of whether a
                // cached file is later found.
                EventReporter.reportSceneClickExtra(NewsImagePage.this, sceneCommData, "pic_save",
                        "t_detail", ApiUrls.getOpenApiAltUrl(), url, "");
            }

        } catch (Exception e) {
        }

    }

    /**
     * The image URL comes from the tapped view's tag, and a missing tag gives the dialog a null
     * URL. The event is always consumed so no click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        ImageOperationDialog dialog = null;
        Object tag = v.getTag();
        String url = tag != null ? tag.toString() : null;
        dialog = new ImageOperationDialog(this);
        dialog.imageUrl = url;
        dialog.commData = sceneCommData;
        dialog.show();
        return true;
    }

    /**
     * Counts a page view once per page for types 1 and 3. For example, with 8 images, index 3
     * checks slot 2 and sends "&ext=native_3_8". An index beyond the flag list sends nothing,
     * which covers the case where the flags have not been filled yet.
     */
    private void reportPageShown(int index) {// 进行上报
        if ((pageType == 1 || pageType == 3) && imageData != null
                && !TextUtils.isEmpty(imageData.wapUrl)) {
            if (index > pageStatsSent.size() || pageStatsSent.get(index - 1)) {

            } else {
                if (imageData.images != null && imageData.images.size() > 0) {
                    EventReporter.reportItemClickExtra(NewsImagePage.this, currentData,
                            "p_count", "p_detail", ApiUrls.getOpenApiAltUrl(),
                            imageData.wapUrl, "&ext=native_" + index + "_" + imageData.images.size());
                    pageStatsSent.set(index - 1, true);
                }

            }
        }
    }

    /**
     * Renders "current/total" with the total drawn at 12 dp. For "3/10" the span runs from index 2
     * to 4 and covers "10". imageData must be non-null.
     */
    private void updatePageIndicator(int index) {
        String text = (index + 1) + "/" + imageData.images.size();
        SpannableString msp = new SpannableString(text);
        int start = text.indexOf("/") + 1, end = text.length();
        int textSize = DensityUtils.dip2px(NewsImagePage.this.getApplicationContext(), 12);
        msp.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pageNumView.setText(msp);
    }

    // 逐渐变成透明
    private void setViewAlpha(View view, int offset) {
        // The view fades in proportion to drag distance. For example, an offset of 270 on a 1080
        // px screen gives alpha 0.75, and an offset of 0 restores full opacity.
        view.setAlpha(1 - Math.abs(offset) * 1.0f / screenWidth);
    }

    // 纵向偏移view，up表示向上偏移
    private static void translateView(View dragView, int originTop, int offset, boolean up) {
        // Only the direction flag sets the sign. For example, originTop 100 with offset -50 and up
        // true gives a top of 50, and the view keeps its height because bottom is recomputed from
        // it.
        int signedOffset = up ? -Math.abs(offset) : Math.abs(offset);
        int top = originTop + signedOffset;
        int bottom = top + dragView.getHeight();
        dragView.layout(dragView.getLeft(), top, dragView.getRight(), bottom);
    }

    /**
     * The caption is prefixed with "n/total  ". For "3/10  " the span runs from index 2 to 5 and
     * sizes "10 " at 12 dp. Scrolling is enabled when the estimated wrapped height reaches the
     * space left in a 200 dp box.
     */
    private void showDescription(NewsItemData data, int index) {
        try {
            if (data == null || data.images == null) {
                return;
            }
            String text = (index + 1) + "/" + data.images.size() + "  ";
            int start = text.indexOf("/") + 1, end = text.length() - 1;
            // Shows the caption of the image at index. An index outside the list throws and is
            // caught below, which leaves the previous text in place.
            String fullText = text + data.images.get(index).desc;
            SpannableString msp = new SpannableString(fullText);
            int textSize = DensityUtils.dip2px(NewsImagePage.this.getApplicationContext(), 12);
            msp.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionView.setMovementMethod(null); // Reset scroll
            Paint paint = descriptionView.getPaint();
            if (paint != null) {
                Rect rect = new Rect();
                paint.getTextBounds(fullText, 0, fullText.length(), rect);
                if (!rect.isEmpty()) {
                    int paintWidth = DensityUtils.getDisplayWidth(this) - DensityUtils.dip2px(this, 24);
                    int lineHeight = descriptionView.getLineHeight();
                    int height = DensityUtils.dip2px(this, 200);
                    int needHeight = height - descriptionView.getPaddingTop() - descriptionView.getPaddingBottom()
                            - lineHeight;
                    // The estimate multiplies before dividing in integers. For example, lineHeight
                    // 40, single-line width 5400 and paintWidth 1000 give 216, which stays below a
                    // needHeight of 560, so the caption does not scroll.
                    if (lineHeight * rect.width() / paintWidth >= needHeight) {
                        descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    }
                }
            }
            descriptionView.setText(msp);
            // Every new caption starts scrolled to its top.
            descriptionView.scrollTo(0, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null URL. Otherwise it cancels any earlier detail load and starts a new
     * one. Without a detail API, the request URL carries the app key, the encoded page URL and the
     * mid; with one, the API's "u" parameter is replaced by the mid. The chosen URLs are stored
     * for the retry button.
     */
    private void loadRemoteDetail(final String url, final String detailApi) {
        final String titleLoadUrl = url;
        if (titleLoadUrl != null) {
            MediaTaskUtils.cancelTasks(detailTask);
            detailTask = new AsyncTask<String, Integer, NewsItemData>() {

                private NewsItemData loadDetail() {
                    NewsItemData data = null;
                    try {
                        String detailUrl = null;
                        if (TextUtils.isEmpty(detailApi)) {
                            detailUrl = "http://news.example/detail?f=json&sign=" + NewsSDK.getAppKey() + "&url="
                                    + URLEncoder.encode(url, "UTF-8") + "&u=" + NewsSDK.getMid();
                        } else {
                            detailUrl = HttpUtils.replaceUrlParam(detailApi, "u", NewsSDK.getMid());
                        }
                        pageUrl = url;
                        pageApiUrl = detailUrl;
                        String res = HttpUtils.get(detailUrl);
                        data = NewsItemData.parse(new JSONObject(res));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return data;
                }

                // On success this replaces the adapter and shows the first caption, then starts
                // the comment bar and an asynchronous comment count. It also fills the per-page
                // report flags and reports page 1. A null result, meaning a request or parse
                // failure, shows the retry view instead.
                @Override
                protected void onPostExecute(NewsItemData result) {
                    if (result != null) {
                        netErrorView.setVisibility(View.GONE);
                        imageData = result;
                        imageAdapter = new PhotoPagerAdapter(NewsImagePage.this, result);
                        imageAdapter.tapListener = NewsImagePage.this;
                        // Types other than 2 let photo drags move the bars and background through
                        // onLocationChange and onFinishScroll.
                        if (pageType != 2) {
                            imageAdapter.dragListener = NewsImagePage.this;
                        }
                        imageAdapter.longClickListener = NewsImagePage.this;
                        viewPager.setAdapter(imageAdapter);
                        showDescription(imageData, 0);
                        LikeData ld = new LikeData(imageData.title, imageData.wapUrl);
                        commentBar.startInitData(imageData.wapUrl, imageData.rptId, ld);
                        final String wapUrl = imageData.wapUrl;
                        final String rptId = imageData.rptId;
                        MediaTaskUtils.cancelTasks(commentCountTask);
                        commentCountTask = new AsyncTask<String, Integer, Integer>() {
                            @Override
                            protected void onPostExecute(Integer result) {
                                try {
                                    commentBar.setCommentNum(result);
                                    ActionState.setCommentCount(wapUrl, result);
                                } catch (Exception e) {

                                }
                                super.onPostExecute(result);
                            }

                            @Override
                            protected Integer doInBackground(String... params) {
                                int serverCount = CommentApi.getCommentCount(NewsImagePage.this, wapUrl, rptId);
                                int localCount = ActionState.getCommentCount(wapUrl);
                                // The larger of the server and locally recorded counts wins, so a
                                // comment posted here is not lost behind a stale server count. The
                                // same value is written back to local state.
                                return Math.max(serverCount, localCount);
                            }
                        };
                        commentCountTask.execute("");
                        if (imageData != null && imageData.images != null) {
                            for (int i = 0; i < imageData.images.size(); i++) {
                                // One false flag is appended per image, and reportPageShown relies
                                // on the list being exactly as long as the image list.
                                pageStatsSent.add(false);
                            }
                        } // 填充上报状态
                        reportPageShown(1);
                    } else {
                        netErrorView.setVisibility(View.VISIBLE);
                    }
                    super.onPostExecute(result);
                }

                @Override
                protected NewsItemData doInBackground(String... params) {
                    return loadDetail();
                }

                @Override
                protected void onPreExecute() {
                    // The error view is hidden while a request is in flight, including retries.
                    netErrorView.setVisibility(View.GONE);
                    super.onPreExecute();
                }

            };
            detailTask.execute("");
        }
    }

    // directly by url
    public static void startPageSimpleType(Context context, ArrayList<String> mSubThumbNails,
                                           ArrayList<String> imgs, int selectedIndex) {
        Bundle extras = new Bundle();
        if (imgs == null) {
            imgs = new ArrayList<>();
        }
        extras.putSerializable("extra_key_simpletype", imgs);
        if (mSubThumbNails != null && mSubThumbNails.size() > 0) {
            extras.putSerializable("extra_key_subthumb", mSubThumbNails);
        }
        if (selectedIndex > 0) {
            extras.putInt("extra_key_subposoiton", selectedIndex);
        }
        PageLauncher.openImagePage(context, extras);
    }

    // directly by newsitem data
    public static void startPageWithImageDetail(final Context context, String imageDetailData, String commData) {
        Bundle extras = new Bundle();
        extras.putString("extra_key_imagedetail", imageDetailData);
        extras.putString("extra_key_scene_comm_data", commData);
        PageLauncher.openImagePage(context, extras);
    }

    /**
     * Marks the page destroyed, stops the 10 s timer and cancels all three background tasks so
     * their callbacks do not touch dead views. It also resets the scene time counter and closes
     * the stay-time entry.
     */
    @Override
    protected void onDestroy() {
        lifecycleState = 4;
        pageHandler.removeMessages(0);
        MediaTaskUtils.cancelTasks(detailTask, commentCountTask, saveTask);
        if (sceneCommData != null) {
            TimeCounter.reset(sceneCommData);
        }
        if (sceneCommData != null && statInfo != null) {
            PageTimeTracker.finish(sceneCommData, statInfo);
        }
        super.onDestroy();
    }

    /**
     * -1000 means "no original position captured". The first onLocationChange of a drag records
     * each bar's starting top, and onFinishScroll clears both values again.
     */
    private int lastTopOffset = -1000;
    private int lastBottomOffset = -1000;
    /**
     * Survives page changes so the bars' hidden or shown state carries over between images.
     */
    private boolean barVisible = true;
    // 1: onCreate, 2: onPause, 3: onResume, 4: onDestroy
    private int lifecycleState = 0;

    /**
     * Ends a photo drag. A completed drag hides the background and closes the page, while a
     * cancelled one relays out the bars to drop the manual layout and restores the background's
     * full opacity.
     */
    @Override
    public void onFinishScroll(boolean isFinish) {
        lastTopOffset = -1000;
        lastBottomOffset = -1000;
        if (isFinish) {
            alphaBgView.setAlpha(0);
            finish();
        } else {
            titleBar.requestLayout();
            bottomBar.requestLayout();
            h5TipContainer.requestLayout();
            setViewAlpha(alphaBgView, 0);
        }
    }

    /**
     * The x value is used as the vertical drag distance. For example, a value of -120 moves the
     * title bar 120 px up from its start, moves the bottom bar (or the save tip for type 2) 120 px
     * down, and sets the background alpha to 1 - 120/screenWidth.
     */
    @Override
    public void onLocationChange(int x, int y) {
        if (lastTopOffset < 0) {
            lastTopOffset = titleBar.getTop();
        }
        translateView(titleBar, lastTopOffset, x, true);
        if (pageType == 2) {
            if (lastBottomOffset < 0) {
                lastBottomOffset = h5TipContainer.getTop();
            }
            translateView(h5TipContainer, lastBottomOffset, x, false);
        } else {
            if (lastBottomOffset < 0) {
                lastBottomOffset = bottomBar.getTop();
            }
            translateView(bottomBar, lastBottomOffset, x, false);
        }

        setViewAlpha(alphaBgView, x);
    }

    /**
     * Holds the page only weakly, so queued delayed messages do not keep a finished activity
     * reachable. Once the page is collected, the chain stops because nothing is re-posted.
     */
    static final class WeakPageHandler extends Handler {
        private final WeakReference<NewsImagePage> pageRef;

        public WeakPageHandler(NewsImagePage page) {
            pageRef = new WeakReference<NewsImagePage>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsImagePage page = pageRef.get();
            if (page != null) {
                switch (msg.what) {
                    // Every 10 s while the page is resumed, 2 is passed to TimeCounter.addSecond.
                    // In other states the tick only re-schedules itself.
                    case 0: // 停留时间上报
                        removeMessages(0);
                        if (page.sceneCommData != null && page.lifecycleState == 3) {
                            TimeCounter.addSecond(page.sceneCommData, 2);
                        }
                        sendEmptyMessageDelayed(0, 10000L);
                        break;
                    // Every 120 s while the page is resumed, the entry's time is set to 120 to
                    // match the interval and then added to the tracker.
                    case 1: // 页面时间上报
                        removeMessages(1);
                        if (page.sceneCommData != null && page.lifecycleState == 3 && page.statInfo != null) {
                            page.statInfo.time = 120;
                            PageTimeTracker.addTime(page.sceneCommData, page.statInfo);
                        }
                        sendEmptyMessageDelayed(1, 120000L);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Stops the 120 s timer and pauses tracking. The 10 s timer keeps running but adds nothing
     * because the state is no longer 3.
     */
    @Override
    protected void onPause() {
        lifecycleState = 2;
        if (pageHandler != null && pageHandler.hasMessages(1)) {
            pageHandler.removeMessages(1);
        }
        PageTimeTracker.pause(sceneCommData, statInfo);
        super.onPause();
    }

    /**
     * Raises the comment count if a higher local count was recorded elsewhere, for example on the
     * comment page. The 120 s timer and tracker resume only when no message 1 is pending, so the
     * first resume after onCreate, which already posted one, does not call resume.
     */
    @Override
    protected void onResume() {
        lifecycleState = 3;
        try {
            if (commentBar != null && imageData != null) {
                int localCommentCount = ActionState.getCommentCount(imageData.wapUrl);
                if (localCommentCount > commentBar.getCommentNum()) {
                    commentBar.setCommentNum(localCommentCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pageHandler != null && !pageHandler.hasMessages(1)) {
            pageHandler.sendEmptyMessageDelayed(1, 120000L);
            PageTimeTracker.resume(statInfo);
        }
        super.onResume();
    }

    /**
     * Repeats the pause step, so a stop without a prior pause still halts the 120 s timer.
     */
    @Override
    protected void onStop() {
        if (pageHandler != null && pageHandler.hasMessages(1)) {
            pageHandler.removeMessages(1);
        }
        PageTimeTracker.pause(sceneCommData, statInfo);
        super.onStop();
    }


    /**
     * Setter for the "viewPagerTransX" property that ObjectAnimator calls on every frame. It
     * scrolls the decor view and closes the page when the value reaches exactly the negative
     * display width, which is the end value of the close animation.
     */
    public void setViewPagerTransX(int offsetX) {
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            ((ViewGroup) decorView).setScrollX(offsetX);
        }
        if (offsetX == -DensityUtils.getDisplayWidth(this)) {
            finish();
        }
    }

}
