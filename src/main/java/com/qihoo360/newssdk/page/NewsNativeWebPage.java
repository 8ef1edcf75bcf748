/*
 * Shows a news article in a web view placed as the header of a scrollable list, then fills the
 * list below it with recommended items, ad-flow items and comments. When the web page reports that
 * its content has rendered, reloadData starts a chain: recommendations arrive through the
 * WeakHandler as MSG_RECOMMEND_LOADED, ad items as MSG_AD_LOADED, and loadComments then fetches
 * hot and paged comments in an AsyncTask. Across these steps the adapter's layoutMode field marks
 * the list index where the comment section begins. mActivityStatus follows the lifecycle and gates
 * two repeating time reports. Web-page file uploads go through showOptions and onActivityResult.
 */
package com.qihoo360.newssdk.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.template.model.NewsListItem;
import com.qihoo360.newssdk.net.report.ReportItem;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.cache.NewsShowListener;
import com.qihoo360.newssdk.cache.PageTimeTracker;
import com.qihoo360.newssdk.cache.TimeCounter;
import com.qihoo360.newssdk.data.PolicyCache;
import com.qihoo360.newssdk.dialog.ConfirmPopupHelper;
import com.qihoo360.newssdk.scene.BackgroundManager;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.comment.CommentUtils;
import com.qihoo360.newssdk.comment.InfoPageCommentBar;
import com.qihoo360.newssdk.comment.LikeData;
import com.qihoo360.newssdk.comment.model.CommentListReturn;
import com.qihoo360.newssdk.comment.model.CommentSendReturn;
import com.qihoo360.newssdk.comment.model.InfoCommentData;
import com.qihoo360.newssdk.share.ShareData;
import com.qihoo360.newssdk.share.ShareDialog;
import com.qihoo360.newssdk.cache.action.ActionState;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.page.adapter.PageListAdapter;
import com.qihoo360.newssdk.ui.common.CommonTitleBar;
import com.qihoo360.newssdk.ui.common.LoadingView;
import com.qihoo360.newssdk.ui.common.NewsWebView;
import com.qihoo360.newssdk.ui.photowall.DirectionalDragLayout;
import com.qihoo360.newssdk.util.PhotoUtils;
import com.qihoo360.newssdk.util.StringUtils;
import com.qihoo360.newssdk.video.comment.CommentApi;
import com.qihoo360.newssdk.video.comment.DebugConfig;
import com.qihoo360.newssdk.video.comment.MediaTaskUtils;
import com.qihoo360.newssdk.video.view.SimpleRefreshListView;
import com.qihoo360.newssdk.video.widget.WeakHandler;
import com.qihoo360.newssdk.view.ContainerTypes;
import com.qihoo360.newssdk.view.launch.ActivityStarter;
import com.qihoo360.newssdk.view.launch.IntentArgsParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click, item-click, comment-done, show-news, next-page and handler-message
 * interfaces itself, so these callbacks all share this object's fields; the comment cache is the
 * one field also used from the comment task's background thread, and it is guarded by
 * synchronizing on this activity.
 */
public class NewsNativeWebPage extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, InfoPageCommentBar.OnCommentDone, NewsShowListener, SimpleRefreshListView.OnLoadNextPageListener, WeakHandler.IWeakHandleMsg {
    /**
     * Read once at class load; it only decides whether caught exceptions in onItemClick get their
     * stack trace printed.
     */
    private static final boolean debugEnabled = NewsSDK.isDebug();
    private static final String tag = NewsNativeWebPage.class.getSimpleName();
    /**
     * Bundle key holding a NewsListItem as JSON, read in onCreate only when the intent carries
     * neither a card template nor an initial URL.
     */
    public static final String KEY_RELATENEWS = "key_relateNews";
    /**
     * Bundle key holding a whole WebInfoData as JSON, used only when the KEY_RELATENEWS value is
     * empty.
     */
    public static final String KEY_WEB_INFO = "key_web_info";

    /**
     * Lifecycle code: 1 after onCreate, 3 in onResume, 2 in onPause, 4 in onDestroy; the timed
     * reports and showNews act only at 3.
     */
    private int mActivityStatus = 0;

    /**
     * Delivers every message to handleMsg; the recommendation and ad callbacks post through it so
     * their results reach the adapter via handleMsg.
     */
    WeakHandler handler;

    private View rootView;
    SimpleRefreshListView listView;
    private ViewGroup headerView;
    NewsWebView webView;
    InfoPageCommentBar commentBar;
    private CommonTitleBar titleBar;
    /**
     * Created only when the article URL is non-empty, so it can be null when passed to
     * PageTimeTracker in onCreate, onPause, onResume and onStop.
     */
    private PageTimeTracker.PageTimeEntry pageRequest;

    /**
     * Holds every row under the web-view header: section titles, recommendations, the read-more
     * row, ads, comments and the empty-comments tip.
     */
    private PageListAdapter adapter;

    private ProgressBar progressBar;

    private NewsWebView.WebInfoData webInfo;
    private SceneCommData sceneComm;
    /**
     * Pending upload callbacks from the web view, one per chooser API; onActivityResult or
     * cancelFileChoosers answers and clears each one.
     */
    ValueCallback<Uri> fileCallback;
    ValueCallback<Uri[]> fileCallbackArray;
    /**
     * Set when the camera option is chosen and read back in onActivityResult for request code 1.
     */
    private Uri photoUri;
    private String photoPath;
    /**
     * Holds the last camera or gallery intent launched from the chooser dialog.
     */
    private Intent pendingIntent;

    /**
     * Message codes handled in handleMsg; the two load codes carry a List<FeedItem> in msg.obj,
     * the two report codes repeat themselves.
     */
    private final int MSG_RECOMMEND_LOADED = 0xF1;
    private final int MSG_AD_LOADED = 0xF2;
    private final int MSG_SCENE_REPORT = 0xF3;
    private final int MSG_PULSE_REPORT = 0xF4;

    /**
     * 10 seconds between scene ticks; each tick while resumed adds 1 to TimeCounter.
     */
    private final int SCENE_REPORT_DELAY = 10 * 1000;
    /**
     * Two minutes between page-time pulses; handleMsg credits PULSE_REPORT_DELAY / 1000 = 120
     * seconds per pulse.
     */
    private final int PULSE_REPORT_DELAY = 2 * 60 * 1000;

    /**
     * Stops a second reloadData from starting while one runs; set by the render message or
     * onLoadNextPage and cleared only when MSG_AD_LOADED arrives.
     */
    boolean loadingNextPage = false;
    private boolean useRelateApi;
    /**
     * Once true, pulling for the next page loads more comments instead of rerunning reloadData,
     * which would clear the list.
     */
    private boolean isFinalPage = false;
    private boolean hasMoreComments = true;

    /**
     * One-based comment page; page 1 also fetches hot comments, adds the newest-comments title and
     * may show the empty tip.
     */
    private int commentPage = 1;

    /**
     * At most this many hot comments are added, however many the server returns.
     */
    private final int hotCommentLimit = 5;

    /**
     * At most one comment task runs at a time; loadComments makes a new one only after the
     * previous one has finished.
     */
    private AsyncTask<String, CommentListReturn, Object> commentTask;
    /**
     * Comments posted on this page plus those merged from the disk cache; swapped on the task's
     * background thread, so every access synchronizes on this activity.
     */
    private List<InfoCommentData> cachedComments;
    /**
     * When true, onDestroy writes cachedComments back to disk for this article's raw URL.
     */
    private boolean cacheDirty;
    /**
     * Makes the disk-cache merge happen only on the first comment fetch of this page.
     */
    private boolean commentsCached;
    private boolean commentsDisabled = false;
    /**
     * False for the joke and Q&A styles, where loadAdOrComments skips the ad request and goes
     * straight to comments.
     */
    private boolean useAdFlow = true;
    /**
     * While true, a recommendation list marked for folding shows only its first foldThreshold
     * items plus a read-more row; clicking read-more clears it.
     */
    private boolean foldRecommend = true;
    private List<FeedItem> recommendList;
    /**
     * Number of recommendations shown before the read-more row; the rest are added from this index
     * on.
     */
    private final int foldThreshold = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the activity as created; the timed reports still do nothing until onResume sets 3.
        mActivityStatus = 1;

        // May be null; each use in this class checks it or goes through webInfo.sceneData instead.
        sceneComm = IntentArgsParser.parseSceneCommData(getIntent());


        // 锁屏上显示并全屏显示
        if (sceneComm != null && DisplayModeManager.isForceShowOnTop(sceneComm.scene, sceneComm.subscene)) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            params.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        if (sceneComm != null && DisplayModeManager.isForceShowFullscreen(sceneComm.scene, sceneComm.subscene)) { // 设置全屏显示
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }


        // Keeps the keyboard from resizing the layout and starts it hidden; any failure here is
        // ignored so the page still opens.
        try{
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING |  WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch (Exception e){

        }

        // Wraps the inflated page so a horizontal drag can slide it away; when the drag settles in
        // the closing state the activity finishes.
        DirectionalDragLayout ddl = new DirectionalDragLayout(this);

        rootView = View.inflate(this, NewsSdkResources.LayoutRes.newssdk_page_news_native_webview, null);

        ddl.addView(rootView);
        ddl.setHorizontalDragEnable(true);

        ddl.setChangeListener(new DirectionalDragLayout.OnSettleListener() {
            @Override
            public void onSettled(boolean closing) {
                if (closing) {
                    finish();
                }
            }
        });

        setContentView(ddl);

        Intent intent = getIntent();

        // webInfo starts from the scene data and is then filled from one source in this order:
        // card template, initial URL, bundle JSON.
        webInfo = new NewsWebView.WebInfoData(sceneComm);

        String style = "";
        NewsCardItem newsCardItem = (NewsCardItem) IntentArgsParser.parseSceneTemplate(intent);
        if (newsCardItem == null) {
            String url = IntentArgsParser.parseInitialUrl(intent);
            if (!TextUtils.isEmpty(url)) {
                webInfo.url = url;
                webInfo.rawurl = url;
                // The unique id is derived from the URL, so the same URL always maps to the same
                // id.
                webInfo.uniqueid = StringUtils.toUniqueId(url);
            } else {
                Bundle bundle = IntentArgsParser.extractBundle(getIntent());
                if (bundle != null) {
                    final String newsJson = bundle.getString(KEY_RELATENEWS);
                    if (!TextUtils.isEmpty(newsJson)) {
                        NewsListItem news = NewsListItem.fromJson(newsJson);
                        webInfo.parseFrom(news);
                    } else {
                        String webJson = bundle.getString(KEY_WEB_INFO);
                        // Replaces webInfo outright, so its scene data comes only from the JSON
                        // rather than from sceneComm.
                        webInfo = NewsWebView.WebInfoData.createFromJson(webJson);
                    }
                }
            }
        } else {
            webInfo.parseFrom(newsCardItem);
            // Only the card-template path sets a style; URL and bundle sources keep the empty
            // string and take the else branch below.
            style = newsCardItem.style;
        }


        // The "duanzi" and "q" styles use neither the ad flow nor the related API and are final
        // from the start, so the render message goes straight to comments.
        if ("duanzi".equals(style) || "q".equals(style)) {
            isFinalPage = true;
            useAdFlow = false;
            useRelateApi = false;
        } else {
            useAdFlow = true;
            // The related API is used only when the URL parses to relate style 2 and a relate_api
            // address is present; otherwise reloadData skips to the ad step.
            if (ActivityStarter.parseRelateStyle(webInfo.url) == 2 && !TextUtils.isEmpty(webInfo.relate_api)) {
                useRelateApi = true;
            } else {
                useRelateApi = false;
            }
        }

        if (!TextUtils.isEmpty(webInfo.url)) {
            // A URL containing "cmnt=0", for example "...?id=5&cmnt=0", disables comments:
            // loadComments returns at once and the comment bar is hidden below.
            commentsDisabled = webInfo.url.contains("cmnt=0");
        }

        if (!TextUtils.isEmpty(webInfo.url)) {
            // Page-time entry for this URL; it is registered at the end of onCreate and closed in
            // onDestroy.
            pageRequest = new PageTimeTracker.PageTimeEntry(4, webInfo.url);
        }


        titleBar = (CommonTitleBar) findViewById(NewsSdkResources.IdRes.newswebnative_newstitlebar);
        // The back button just finishes the activity, which leaves cleanup to onDestroy.
        titleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // true marks the share as coming from the top bar, which sets the "detail_top" tag
                // in showShareDialog.
                showShareDialog(true);
            }
        });
        listView = (SimpleRefreshListView) findViewById(NewsSdkResources.IdRes.newswebnative_listview);

        headerView = (ViewGroup) View.inflate(this, NewsSdkResources.LayoutRes.newssdk_nativeweb_header, null);

        webView = (NewsWebView) headerView.findViewById(NewsSdkResources.IdRes.newswebnative_newswebview);
        webView.setSupportNativeCmtList(true);
        // The first "$contentRendered" message that arrives while no load is running starts
        // reloadData and is reported handled; any other message, or one arriving mid-load, returns
        // false.
        webView.setOnWebMessageListener(new NewsWebView.WebMessageHandler() {
            @Override
            public boolean handleWebMessage(WebView view, String message) {
                boolean handled = false;
                if (!loadingNextPage) {
                    if (message != null && message.startsWith("$contentRendered")) {
                        loadingNextPage = true;
                        reloadData();
                        handled = true;
                    }
                }
                return handled;
            }
        });

        webView.setWebContentChangedListener(new NewsWebView.IWebContentChanged() {
            @Override
            public void onUrlChanged(String url) {
                try {
                    // On the error page the list stops offering pull-to-load and the comment bar
                    // is disabled; any other URL re-enables the comment bar but leaves
                    // pull-to-load as it is.
                    if ("http://m.portal.example/404.html".equals(url)) {
                        listView.setPullLoadEnable(false);
                        if (NewsNativeWebPage.this.commentBar != null) {
                            commentBar.setEnabled(false);
                        }
                    } else {
                        if (NewsNativeWebPage.this.commentBar != null) {
                            if (!commentBar.isEnabled()) {
                                commentBar.setEnabled(true);
                            }
                        }
                    }
                    // Resetting the height to WRAP_CONTENT makes the header web view measure again
                    // for the new page instead of keeping its old height.
                    ViewGroup.LayoutParams lp = webView.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    webView.setLayoutParams(lp);
                } catch (Throwable t) {
                }
            }

            @Override
            public void onTitleChanged(String title) {

            }

            @Override
            public void onPageFinished(String url) {

            }
        });
        // Both chooser callbacks store their ValueCallback and open the same dialog; the
        // single-Uri and Uri-array forms are answered separately in onActivityResult.
        webView.setopenFileChooserLister(new NewsWebView.openFileChooserLister() {

            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                fileCallback = uploadMsg;
                showOptions();
            }
        });
        webView.setshowFileChooserLister(new NewsWebView.showFileChooserLister() {
            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
                fileCallbackArray = filePathCallback;
                showOptions();
            }
        });
        // The header is added before setAdapter below, the order ListView needs for header views
        // on older platform versions.
        listView.addHeaderView(headerView);

        if (webInfo != null) {
            // Progress, loading and error views are wired only when webInfo exists; tapping the
            // error view reloads the page in place.
            progressBar = (ProgressBar) headerView.findViewById(NewsSdkResources.IdRes.newswebnative_pb_progress);
            LoadingView loadingView = (LoadingView) findViewById(NewsSdkResources.IdRes.newswebnative_loading);
            View netError = findViewById(NewsSdkResources.IdRes.newswebnative_neterror);
            netError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView != null) {
                        webView.reload();
                    }
                }
            });
            webView.setNews(webInfo, titleBar, progressBar, loadingView, netError);
        }
        // Pull-to-refresh is off and pull-to-load on; each pull calls onLoadNextPage, which drives
        // both the first load chain and comment paging.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setOnLoadNextPageListener(this);

        listView.setOnItemClickListener(this);
        listView.setSmoothScrollbarEnabled(true);

        listView.setOnInterceptScrollListener(new SimpleRefreshListView.OnInterceptScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    // When the first visible row is the web container, its negative top is passed
                    // as a positive scroll distance: a top of -300 sends 300 to the page's scroll
                    // handler.
                    View firstView = absListView.getChildAt(0);
                    if (firstView == null) {
                        return;
                    }
                    if (firstView.getId() == NewsSdkResources.IdRes.newswebnative_container) {
                        if (webView != null) {
                            webView.callWebScrollEvent(-firstView.getTop());
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }
        });


        commentBar = (InfoPageCommentBar) findViewById(NewsSdkResources.IdRes.newswebnative_commentbar);
        // Without login support the bar is hidden but comments are still loaded; with comments
        // disabled the bar is hidden and paging stops; otherwise the bar is set up and its comment
        // icon and share button route to onClick.
        if (!NewsSDK.isSupportLogin()) {
            commentBar.setVisibility(View.GONE);
        } else if (commentsDisabled) {
            listView.setPullLoadEnable(false);
            commentBar.setVisibility(View.GONE);
        } else {
            commentBar.setVisibility(View.VISIBLE);

            if (webInfo != null) {
                // Initialised with the raw URL and rptid, the same keys the adapter and the
                // comment requests use, so all three refer to one article.
                commentBar.startInitData(webInfo.rawurl, webInfo.rptid, new LikeData(webInfo.title, webInfo.url));
                commentBar.refreshCommentNum();
            }
            commentBar.setCommentDoneListener(this);
            commentBar.setCommentBtnClickL(this);
            commentBar.setOnShareClick(this);
        }

        // Falls back to scene 0/0 when there is no scene data; applyTheme below chooses the same
        // way.
        int themeId = 0;
        if (webInfo != null && webInfo.sceneData != null) {
            themeId = ThemeManager.getSceneBackground(webInfo.sceneData.rootScene, webInfo.sceneData.rootSubscene);
        } else {
            themeId = ThemeManager.getSceneBackground(0, 0);
        }

        // Uses webInfo.rawurl and webInfo.rptid, so webInfo must be non-null here.
        adapter = new PageListAdapter(this, webInfo.rawurl, webInfo.rptid, themeId);
        listView.setAdapter(adapter);

        // Both report timers start here; MSG_PULSE_REPORT is later removed in onPause and onStop
        // and re-sent in onResume only when none is pending.
        handler = new WeakHandler(this);
        handler.sendEmptyMessageDelayed(MSG_SCENE_REPORT, SCENE_REPORT_DELAY);
        handler.sendEmptyMessageDelayed(MSG_PULSE_REPORT, PULSE_REPORT_DELAY);

        // Registers the entry even when it is null because the URL was empty.
        PageTimeTracker.addEntry(pageRequest);

        if (webInfo != null && webInfo.sceneData != null) {
            applyTheme(webInfo.sceneData.rootScene, webInfo.sceneData.rootSubscene);
        } else {
            applyTheme(0, 0);
        }
    }

    /**
     * Clears every row and starts the load chain: related API, then ads, then comments, each step
     * starting the next one from handleMsg or loadAdOrComments.
     */
    final void reloadData() {

        if (adapter != null) {
            // Clearing first means a reload never leaves duplicate sections from an earlier run.
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }

        if (useRelateApi) {
            if (webInfo != null) {
                String pos = "";
                // The request position comes from otherData.u; without it an empty string is sent.
                if (webInfo.otherData != null && !TextUtils.isEmpty(webInfo.otherData.u)) {
                    pos = webInfo.otherData.u;
                }
                // Builds scene data for the info page's news subscene and copies the refer, root
                // and type fields from sceneComm when present, so the related request is tied to
                // the scene that opened this page.
                SceneCommData comm = new SceneCommData();
                comm.scene = NewsSDK.getNewsInfoPageScene();
                comm.subscene = NewsSDK.getNewsInfoPageSubsceneNews();
                if (sceneComm != null) {
                    comm.referScene = sceneComm.referScene;
                    comm.referSubscene = sceneComm.referSubscene;
                    comm.rootScene = sceneComm.rootScene;
                    comm.rootSubscene = sceneComm.rootSubscene;
                    comm.stype = sceneComm.stype;
                }
                comm.showBottomDivider = true;

                PolicyCache.requestByChannel(this, comm, pos, webInfo.relate_api, new PolicyCache.ResponseListener() {
                    @Override
                    public void onResponse(List<FeedItem> data) {
                        // The result is handed to the handler instead of touching the adapter in
                        // the callback; a null list still arrives and still moves the chain on to
                        // loadAdOrComments.
                        Message msg = handler.obtainMessage(MSG_RECOMMEND_LOADED);
                        msg.obj = data;
                        msg.sendToTarget();
                    }
                });
            }
        } else {
            // Without the related API the chain starts at the ad step, and no recommendation
            // section is built.
            loadAdOrComments();
        }
    }

    @Override
    public void onClick(View v) {
        // The comment icon toggles between the article top and the comment section; it does
        // nothing while the loading view is visible.
        if (v.getId() == NewsSdkResources.IdRes.cbar_commenticon) {
            View loadingView = findViewById(NewsSdkResources.IdRes.newswebnative_loading);
            if (loadingView == null || loadingView.getVisibility() != View.VISIBLE) {
                // layoutMode is the adapter index where comments begin; if that index is at or
                // before the first or the last visible position, the view is already at or past
                // the comments, so it jumps back to the top.
                int webFootEnd = listView.getFirstVisiblePosition();
                int select = adapter.layoutMode;
                int listLastPos = listView.getLastVisiblePosition();
                if (select <= webFootEnd || select <= listLastPos) {
                    listView.setSelection(0);
                    DebugConfig.init();
                } else {
                    final int offset = listView.getHeaderViewsCount();
                    // Converts the adapter index to a list position by adding the header count and
                    // clamps it to [0, count-1]: layoutMode 10 with one header and 30 rows selects
                    // 10; with only 5 rows it selects 4.
                    int realpos = Math.min(Math.max(0, select - 1 + offset), listView.getCount() - 1);

                    listView.setSelection(realpos);

                    DebugConfig.init();

                    // After 200 ms, if the jump reached the last row, the list footer is set to
                    // state 2, the same state used when no more comments remain.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listView.getLastVisiblePosition() >= (listView.getCount() - 1)) {
                                listView.loadFinish(2);
                            }
                        }
                    }, 200);
                }

            }
            return;
        }

        if (v.getId() == NewsSdkResources.IdRes.cbar_sharebtn) {
            showShareDialog(false);
            return;
        }
    }

    @Override
    public void onCommentDone(CommentSendReturn sendReturn) {
        // A failed send (null result or non-zero errno) changes nothing on screen or in the cache.
        if (sendReturn == null || sendReturn.errno != 0) {
            return;
        }

        // The "tagTip_"-prefixed title is added only once; it is inserted at layoutMode, and
        // layoutMode then moves to the last index, where the new comment is inserted next.
        String title = "tagTip_" + getString(NewsSdkResources.StringRes.news_native_newcomment);
        if (!adapter.containData(title)) {
            adapter.addData(title, adapter.layoutMode);
            adapter.layoutMode = adapter.getCount() - 1;
        }
        adapter.addData(sendReturn.commentData, adapter.layoutMode);

        adapter.notifyDataSetChanged();

        // 评论成功后，修改缓存。
        InfoCommentData icd = sendReturn.commentData;
        if (icd != null) {
            // Locks because the comment task may swap cachedComments on its background thread; the
            // comment goes first in the list, and cacheDirty makes onDestroy write it to disk.
            synchronized (this) {
                if (cachedComments == null) {
                    cachedComments = new ArrayList<InfoCommentData>();
                }
                cachedComments.add(0, icd);
                cacheDirty = true;
            }
        }

        if (commentBar != null) {
            // Bumps the shown count by one locally instead of waiting for the next server total.
            commentBar.setCommentNum(commentBar.getCommentNum() + 1);
        }
        // A new comment means the list is no longer empty, so any empty tip is removed.
        showEmptyTip(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int pos, long i) {
        try {
            // 列表中添加了头部，这个位置是实际在listview中的位置。
            pos = pos - listView.getHeaderViewsCount();
            // The adapter numbers its own row types after all container types, so subtracting
            // their count leaves 1 for a comment, 2 for the read-more row and 3 for the next case
            // below.
            int type = adapter.getItemViewType(pos) - ContainerTypes.ContainerType.values().length;
            switch (type) {
                case 1:
                    InfoCommentData cdata = (InfoCommentData) adapter.getItem(pos);
                    // Opens the comment's detail page with the article keys; the boolean tells it
                    // whether the comment has no sub-comments.
                    CommentInfoPage.launch(this, 0, cdata, webInfo.rawurl, webInfo.rptid,
                            cdata.sub_num == 0, sceneComm);
                    break;
                case 2:
                    // Replaces the read-more row with the recommendations from index foldThreshold
                    // on, at the same position; with 8 recommendations, 5 rows come in for the 1
                    // removed, so layoutMode moves by 4.
                    adapter.removeData(pos);
                    if (recommendList.size() > foldThreshold) {
                        List<FeedItem> fullList = recommendList.subList(foldThreshold, recommendList.size());
                        adapter.addAll(fullList, pos);
                        if (fullList != null) {
                            adapter.layoutMode = adapter.layoutMode - 1 + fullList.size();
                        }
                    }


                    // From here on, a new recommendation load shows the full list without folding.
                    foldRecommend = false;
                    adapter.notifyDataSetChanged();
                    // Reports the read-more click with the "read_more" and "t_detail" labels.
                    EventReporter.reportSceneClickExtra(this, sceneComm, "read_more", "t_detail", "", "", "");

                    break;
                case 3:
                    // 当前是评论类型。
                    if (NewsSDK.isSupportLogin()) {
                        commentBar.showCommentInput();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Errors from a bad position or a cast are swallowed; the trace is printed only in
            // debug builds.
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        try {
            switch (msg.what) {
                case MSG_RECOMMEND_LOADED:
                    try {
                        // Counts the NewsListItem entries and sets foldCount to 1 for good once
                        // any of them has bId 61; other FeedItem kinds are not counted.
                        recommendList = (List<FeedItem>) msg.obj;
                        if (recommendList != null && recommendList.size() > 0) {
                            int count = 0;
                            int foldCount = 0;
                            for (int i = 0; i < recommendList.size(); ++i) {
                                FeedItem item = recommendList.get(i);
                                if (item != null && item instanceof NewsListItem) {
                                    ++count;
                                    NewsListItem nlItem = (NewsListItem) item;
                                    if (foldCount != 0 || nlItem.bId == 61) {
                                        foldCount = 1;
                                    }
                                }
                            }

                            // Only when there is at least one news item: the old recommendation
                            // title is removed and added again so it appears once, then the items
                            // follow.
                            if (count > 0) {
                                String title = "tagTip_" + getString(NewsSdkResources.StringRes.news_native_recommend);
                                adapter.removeData(title);
                                adapter.addData(title);
                                // Folding needs foldRecommend, the bId flag and more than
                                // foldThreshold items: 6 items with the flag show items 0 to 2
                                // plus a read-more row; 3 items are shown in full.
                                if (foldRecommend && foldCount == 1) {
                                    if (recommendList.size() > foldThreshold) {
                                        List<FeedItem> subList = recommendList.subList(0, foldThreshold);
                                        adapter.addAll(subList);
                                        PageListAdapter.ReadMoreItem readMore = new PageListAdapter.ReadMoreItem("查看更多");
                                        readMore.sceneData = sceneComm;
                                        adapter.addData(readMore);
                                    } else {
                                        adapter.addAll(recommendList);
                                    }
                                } else {
                                    adapter.addAll(recommendList);
                                }

                                adapter.notifyDataSetChanged();
                                // layoutMode moves past the recommendations so the comment section
                                // starts after them.
                                adapter.layoutMode = adapter.getCount();
                            }
                        }
                    } catch (Exception e) {

                    }
                    // Runs even when the list was null, empty or failed to parse, so the chain
                    // always goes on to ads or comments.
                    loadAdOrComments();
                    break;
                case MSG_AD_LOADED:
                    // Ends the first load: later pulls go to onLoadNextPage's comment branch, and
                    // layoutMode moves past any ad items appended here.
                    loadingNextPage = false;
                    isFinalPage = true;
                    if (msg.obj != null) {
                        List<FeedItem> data = (List<FeedItem>) msg.obj;
                        if (data != null && data.size() > 0) {

                            adapter.addAll(data);

                            adapter.notifyDataSetChanged();

                            adapter.layoutMode = adapter.getCount();
                        }
                    }
                    // Comments are fetched after ads whether or not any ads came back.
                    loadComments();
                    break;
                case MSG_SCENE_REPORT:
                    // Removing before re-sending keeps a single pending tick; the tick is re-sent
                    // whatever the status, but only counts while resumed.
                    handler.removeMessages(MSG_SCENE_REPORT);
                    if (sceneComm != null && mActivityStatus == 3) {
                        TimeCounter.addSecond(sceneComm, 1);
                    }
                    handler.sendEmptyMessageDelayed(MSG_SCENE_REPORT, SCENE_REPORT_DELAY);
                    break;
                case MSG_PULSE_REPORT:
                    handler.removeMessages(MSG_PULSE_REPORT);
                    if (sceneComm != null && mActivityStatus == 3) {
                        // Each pulse credits a full 120 seconds to the page entry while resumed;
                        // onPause and onStop remove the pending pulse.
                        pageRequest.time = PULSE_REPORT_DELAY / 1000;
                        PageTimeTracker.addTime(sceneComm, pageRequest);
                    }
                    handler.sendEmptyMessageDelayed(MSG_PULSE_REPORT, PULSE_REPORT_DELAY);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shares the article, with the tag telling whether the top bar or the bottom comment bar
     * started it.
     */
    final void showShareDialog(boolean fromtop) {
        if (webView != null) {
            String tag;
            if (fromtop) {
                tag = "detail_top";
            } else {
                tag = "detail_bottom";
            }
            ShareData sharedata = webView.getNewsData();
            // The report carries this page's scene, refer, root and type ids when scene data is
            // present; otherwise its fields stay at their defaults.
            ReportItem report = new ReportItem();
            if (webInfo.sceneData != null) {
                report.pageId = webInfo.sceneData.scene;
                report.subPageId = webInfo.sceneData.subscene;
                report.referPageId = webInfo.sceneData.referScene;
                report.referSubPageId = webInfo.sceneData.referSubscene;
                report.sceneId = webInfo.sceneData.rootScene;
                report.sourceId = webInfo.sceneData.rootSubscene;
                report.sceneType = webInfo.sceneData.stype;
            }

            if (sharedata != null) {
                sharedata.sourceInfo = report;
                sharedata.tag = tag;
                // The web view is passed to the dialog only when the share data has a claim URL;
                // every branch sets forceNativeOpen before showing.
                if (sharedata.hasClaimUrl()) {
                    ShareDialog dialog = ShareDialog.create(this, rootView, webView, fromtop);
                    dialog.forceNativeOpen = true;
                    dialog.show3(sharedata);
                } else {
                    ShareDialog dialog = ShareDialog.create(this, rootView, null, fromtop);
                    dialog.forceNativeOpen = true;
                    dialog.show3(sharedata);
                }
            } else {
                // Without share data from the page, a minimal share is built from the web view's
                // current title and URL, using the URL for both link fields.
                sharedata = new ShareData();
                sharedata.title = webView.getTitle();
                sharedata.url = webView.getUrl();
                sharedata.shareUrl = webView.getUrl();
                sharedata.sourceInfo = report;
                sharedata.tag = tag;
                ShareDialog dialog = ShareDialog.create(this, rootView, null, fromtop);
                dialog.forceNativeOpen = true;
                dialog.show3(sharedata);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick answers every pending callback with null, which the web view
        // needs before it can accept another chooser request.
        if (resultCode != RESULT_OK) {
            cancelFileChoosers();
            return;
        }
        if (fileCallback == null && fileCallbackArray == null) {
            return;
        }
        try {
            Uri result = null;
            // Request 1 is the camera: the captured file is registered in MediaStore as a JPEG and
            // photoUri, set in showOptions, becomes the result.
            if (requestCode == 1) {
                File file = new File(photoPath);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                values.clear();
                result = photoUri;
            } else if (requestCode == 0) {
                // Request 0 is the gallery: the picked URI is turned into a file path through the
                // DATA column of the media store.
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                String picturePath;
                try {
                    cursor.moveToFirst();
                    int column_index = cursor.getColumnIndex(proj[0]);
                    picturePath = cursor.getString(column_index);
                } finally {
                    cursor.close();
                }

                // Only paths ending in .png, .PNG, .jpg or .JPG are accepted, so "a.Jpg" is
                // rejected; a rejected pick shows a toast and delivers null.
                if (picturePath != null && (picturePath.endsWith(".png") || picturePath.endsWith(".PNG")
                        || picturePath.endsWith(".jpg") || picturePath.endsWith(".JPG"))) {
                    result = PhotoUtils.getFileUri(picturePath);
                } else {
                    Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
                }
            }

            // The Uri-array callback is answered first, with a one-element array or null; the
            // single-Uri callback is answered only when no array callback is pending.
            if (fileCallbackArray != null) {
                fileCallbackArray.onReceiveValue(result == null ? null : new Uri[]{result});
                fileCallbackArray = null;
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any error while resolving the file still answers the pending callbacks with null.
            cancelFileChoosers();
        }
    }

    /** Answers each pending chooser callback with null and clears it. */
    private void cancelFileChoosers() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        if (fileCallbackArray != null) {
            fileCallbackArray.onReceiveValue(null);
            fileCallbackArray = null;
        }
    }

    private void loadComments() {
        // With comments disabled no request is made, so the list footer keeps its current state.
        if (commentsDisabled) {
            return;
        }
        // 只串行获取评论。
        if (commentTask == null || commentTask.getStatus() == AsyncTask.Status.FINISHED) {
            // A fresh AsyncTask is built each time because a task instance can execute only once.
            commentTask = new AsyncTask<String, CommentListReturn, Object>() {
                @Override
                protected Object doInBackground(String... params) {
                    return fetchCommentList();
                }

                private Object fetchCommentList() {
                    Object response = null;
                    try {
                        // 获取热评，再获取评论
                        if (commentPage == 1) {
                            // On page 1 the hot list is fetched first and published, so hot
                            // comments appear before the newest ones.
                            CommentListReturn ret = CommentApi.getHotCommentList(NewsNativeWebPage.this, webInfo.rawurl, webInfo.rptid);
                            publishProgress(ret);
                        }
                        CommentListReturn ret = CommentApi.getCommentList(NewsNativeWebPage.this,
                                1, null, webInfo.rawurl, webInfo.rptid, commentPage);
                        response = ret;
                        // 仅在页面第一次刷新时，进行缓存的合并
                        if (!commentsCached) {
                            commentsCached = true;
                            synchronized (NewsNativeWebPage.this) {
                                List<InfoCommentData> posted = cachedComments;
                                cachedComments = CommentUtils.getCacheData(NewsNativeWebPage.this, webInfo.rawurl);

                                if (cachedComments != null && cachedComments.size() > 0) {
                                    int size = cachedComments.size();
                                    ret.commentListData = CommentUtils.combineComments(ret.commentListData, cachedComments);
                                    // 可能有删除
                                    if (size != cachedComments.size()) {
                                        cacheDirty = true;
                                    }
                                }
                                if (posted != null && posted.size() > 0) {
                                    if (cachedComments == null) {
                                        cachedComments = new ArrayList<InfoCommentData>();
                                    }
                                    cachedComments.addAll(0, posted);
                                }
                            }
                        }

                        // The total is never lower than the rows returned or the stored count:
                        // server total 3, 5 rows and a stored count of 7 give 7.
                        if (ret.total < ret.commentListData.size()) {
                            ret.total = ret.commentListData.size();
                        }

                        int cachedCount = ActionState.getCommentCount(webInfo.rawurl);
                        ret.total = Math.max(ret.total, cachedCount);
                    } catch (Throwable t) {
                        // 不做任何输出
                    }
                    return response;
                }

                @Override
                protected void onProgressUpdate(CommentListReturn[] values) {
                    if (values != null && values.length > 0) {
                        try {
                            CommentListReturn cmt = values[0];
                            if (cmt != null && cmt.commentListData != null && cmt.commentListData.size() > 0) {
                                String tip = "tagTip_" + getString(NewsSdkResources.StringRes.news_native_hotcomment);
                                adapter.removeData(tip);
                                adapter.addData(tip);
                                if (cmt.commentListData.size() > hotCommentLimit) {
                                    adapter.addAll(cmt.commentListData.subList(0, hotCommentLimit));
                                } else {
                                    adapter.addAll(cmt.commentListData);
                                }

                                adapter.layoutMode = adapter.getCount();
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {

                        }
                    }
                    super.onProgressUpdate(values);
                }

                @Override
                protected void onPostExecute(Object o) {
                    try {
                        // Row count before this page's rows are added, used below to detect that
                        // page 1 added nothing.
                        final int count = adapter.getCount();
                        if (o != null) {
                            showEmptyTip(false);
                            CommentListReturn cmt = (CommentListReturn) o;
                            // errno 0: page 1 with rows adds the newest-comments title and sets
                            // layoutMode right after it; the rows are appended, and the comment
                            // bar and stored count take the total.
                            if (cmt.errno == 0) {
                                if (commentPage == 1) {
                                    if (cmt.commentListData != null && cmt.commentListData.size() > 0) {
                                        String title = "tagTip_" + getString(NewsSdkResources.StringRes.news_native_newcomment);
                                        adapter.removeData(title);
                                        adapter.addData(title);
                                        adapter.layoutMode = adapter.getCount();
                                    }
                                }

                                adapter.addAll(cmt.commentListData);

                                adapter.notifyDataSetChanged();
                                commentBar.setCommentNum(cmt.total);
                                ActionState.setCommentCount(webInfo.rawurl, cmt.total);

                                // next == 0 ends paging with footer state 2; otherwise the page
                                // advances and the footer gets state 1 for the next pull.
                                if (cmt.next == 0) {
                                    listView.loadFinish(2);
                                    hasMoreComments = false;
                                } else {
                                    ++commentPage;
                                    listView.loadFinish(1);
                                }
                            } else {
                                listView.loadFinish(2);
                                hasMoreComments = false;
                            }
                        } else {
                            // A null response sets footer state 2 but leaves hasMoreComments, so a
                            // later pull can try again.
                            listView.loadFinish(2);
                        }

                        // Page 1 that added no rows ends paging and shows the empty tip: 4 rows
                        // before, an empty list and next 0 leave commentPage at 1, and 4 >= 4
                        // shows it.
                        if (commentPage == 1 && count >= adapter.getCount()) {
                            hasMoreComments = false;
                            showEmptyTip(true);
                        }

                    } catch (Exception e) {
                    }
                    super.onPostExecute(o);
                }
            };
            // The string argument is ignored by doInBackground.
            commentTask.execute("");
        }
    }

    /**
     * Colours the page from the scene's theme typed array and, for the transparent themes, from
     * the scene's configured background.
     */
    private void applyTheme(int scene, int subscene) {
        int theme = ThemeManager.getSceneBackground(scene, subscene);
        TypedArray ta = this.getResources().obtainTypedArray(theme);
        if (ta == null) {
            rootView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Root and header share the theme's root background colour, read with 0xffffff as the
        // default.
        int listBgColor = ta.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_webview_root_bg, 0xffffff);
        rootView.setBackgroundColor(listBgColor);

        headerView.setBackgroundColor(listBgColor);

        BackgroundManager.BackgroundConfig backg = BackgroundManager.getBackground(scene, subscene);
        // Only transparent themes use the custom background: type 0 is parsed as a colour string,
        // type 1 is an image file path.
        if (theme == ThemeManager.transparentTheme || theme == ThemeManager.transparentBlueTheme) {
            if (backg != null && !TextUtils.isEmpty(backg.background)) {
                if (backg.backgroundType == 0) {
                    rootView.setBackgroundColor(Color.parseColor(backg.background));
                }

                if (backg.backgroundType == 1) {
                    try {
                        File file = new File(backg.background);
                        if (file.exists()) {
                            Bitmap bm = BitmapFactory.decodeFile(backg.background);
                            // If the image file cannot be decoded, or decoding throws, the root
                            // falls back to white.
                            if (bm == null) {
                                rootView.setBackgroundColor(Color.WHITE);
                            } else {
                                rootView.setBackgroundDrawable(new BitmapDrawable(bm));
                            }
                        }
                    } catch (Throwable t) {
                        rootView.setBackgroundColor(Color.WHITE);
                    }
                }
            }
        }


        // Outside the night theme the list itself is always white, whatever the root background
        // is.
        if (theme != ThemeManager.nightTheme) {
            listView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        if (titleBar != null) {
            titleBar.initTheme(theme);
        }
        if (commentBar != null) {
            commentBar.initTheme(theme);
        }

        // The progress bar takes its drawable from the theme, and the typed array is recycled when
        // done.
        if (progressBar != null && ta != null) {
            Drawable normal = ta.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_webview_progress_drawable);
            progressBar.setProgressDrawable(normal);
        }
        if (ta != null) {
            ta.recycle();
        }
    }

    /**
     * Removing before adding keeps at most one empty-comments row, which is always appended at the
     * end.
     */
    private void showEmptyTip(boolean isEmpty) {
        if (isEmpty) {
            if (adapter != null) {
                adapter.removeData("暂无评论");
                adapter.addData("暂无评论");
                adapter.notifyDataSetChanged();
            }
        } else {
            if (adapter != null) {
                adapter.removeData("暂无评论");
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void loadAdOrComments() {
        // The ad request needs scene data; the position comes from otherData.u as in reloadData.
        if (useAdFlow) {
            String pos = "";
            if (webInfo != null && webInfo.otherData != null && !TextUtils.isEmpty(webInfo.otherData.u)) {
                if (!TextUtils.isEmpty(webInfo.otherData.u)) {
                    pos = webInfo.otherData.u;
                }
            }

            if (webInfo != null && webInfo.sceneData != null) {

                // Same inheritance as in reloadData, but with the ad subscene, and the refer and
                // root fields are taken from webInfo.sceneData.
                SceneCommData comm = new SceneCommData();
                comm.scene = NewsSDK.getNewsInfoPageScene();
                comm.subscene = NewsSDK.getNewsInfoPageSubsceneAd();
                comm.referScene = webInfo.sceneData.referScene;
                comm.referSubscene = webInfo.sceneData.referSubscene;
                comm.rootScene = webInfo.sceneData.rootScene;
                comm.rootSubscene = webInfo.sceneData.rootSubscene;
                comm.stype = webInfo.sceneData.stype;

                NewsLoader.fetchNewsWithParams(this, comm, 0, pos, null, new NewsLoader.Callback() {
                    @Override
                    public void onResponse(RequestUrl self, List<FeedItem> data, int errno) {
                        // The response goes to the handler whatever errno is; a null list still
                        // reaches loadComments via MSG_AD_LOADED.
                        Message msg = handler.obtainMessage(MSG_AD_LOADED);
                        msg.obj = data;
                        msg.sendToTarget();
                    }
                });
            }
        } else {
            // Without the ad flow, comments load right away.
            loadComments();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityStatus = 4;
        if (handler != null) {
            // Only the scene tick is removed here; the pulse was already removed in onStop.
            handler.removeMessages(MSG_SCENE_REPORT);
        }

        try {
            if (webView != null) {
                // The web view is taken out of its parent before being destroyed, and the field is
                // nulled so later callbacks skip it.
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeAllViews();
                webView.destroy();
                webView = null;
            }

            // 写缓存
            if (cacheDirty && webInfo != null) {
                CommentUtils.writeCachetoDisk(this, webInfo.rawurl, cachedComments);
            }

            MediaTaskUtils.cancelTasks(commentTask);
        } catch (Exception e) {

        }

        // Resets this scene's counter and closes the page-time entry; both are skipped without
        // scene data.
        if (sceneComm != null) {
            TimeCounter.reset(sceneComm);
        }

        if (sceneComm != null && pageRequest != null) {
            PageTimeTracker.finish(sceneComm, pageRequest);
        }
    }

    @Override
    public void onLoadNextPage() {
        if (!isFinalPage) {
            if (!loadingNextPage) {
                loadingNextPage = true;
                reloadData();
            }
        } else {
            if (hasMoreComments) {
                loadComments();
            } else {
                listView.loadFinish(2);
            }
        }
    }

    @Override
    protected void onPause() {
        // Leaving the resumed state stops both timed reports from counting, and the pending pulse
        // is removed.
        mActivityStatus = 2;

        if (handler != null && handler.hasMessages(MSG_PULSE_REPORT)) {
            handler.removeMessages(MSG_PULSE_REPORT);
        }
        PageTimeTracker.pause(sceneComm, pageRequest);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The comment bar and the web view are resumed, and the adapter redraws, before the status
        // goes back to 3.
        if (commentBar != null) {
            commentBar.onResume();
        }
        mActivityStatus = 3;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (webView != null) {
            webView.onActivityResume();
        }

        // A pulse is rescheduled, and the tracker resumed, only when none is pending, so repeated
        // resumes don't stack pulses.
        if (handler != null && !handler.hasMessages(MSG_PULSE_REPORT)) {
            handler.sendEmptyMessageDelayed(MSG_PULSE_REPORT, PULSE_REPORT_DELAY);
            PageTimeTracker.resume(pageRequest);
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        // onStop repeats the pause so the pulse is gone even when onPause did not remove it.
        if (handler != null && handler.hasMessages(MSG_PULSE_REPORT)) {
            handler.removeMessages(MSG_PULSE_REPORT);
        }
        PageTimeTracker.pause(sceneComm, pageRequest);
        super.onStop();
    }

    @Override
    public boolean showNews(long newsId, String actionResult) {
        if (debugEnabled) {
            new StringBuilder("showNews mActivityStatus:").append(mActivityStatus);
        }
        boolean result = false;

        if (mActivityStatus == 3) {
            result = ConfirmPopupHelper.showConfirmPopup(this, rootView, newsId, actionResult);
        }
        return result;
    }

    /**
     * Bottom dialog offering camera or gallery for a web upload; cancelling it answers the pending
     * callbacks with null.
     */
    public void showOptions() {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(NewsSdkResources.LayoutRes.newssdk_webview_photosdialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setOnCancelListener(new FileChooserCancelListener());
        dialog.getWindow().setContentView(layout);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout takePhotos = (LinearLayout) layout.findViewById(NewsSdkResources.IdRes.newssdk_webview_dialog_takephotos);
        LinearLayout photos = (LinearLayout) layout.findViewById(NewsSdkResources.IdRes.newssdk_webview_dialog_photos);

        takePhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo path and its URI are kept in fields because onActivityResult needs
                // them for request code 1.
                pendingIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   //调用照相机
                photoPath = PhotoUtils.createPhotoPath();
                photoUri = PhotoUtils.getFileUri(photoPath);
                pendingIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(pendingIntent, 1);
                // dismiss, unlike cancel, does not fire the cancel listener, so the callbacks stay
                // pending until onActivityResult answers them.
                dialog.dismiss();
            }
        });

        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 0 tells onActivityResult to resolve the picked image from the
                // gallery.
                startActivityForResult(pendingIntent, 0);
                dialog.dismiss();
            }
        });
    }

    /**
     * Cancel listener for the chooser dialog; a back press or an outside tap answers every pending
     * upload callback with null through cancelFileChoosers.
     */
    final private class FileChooserCancelListener implements DialogInterface.OnCancelListener {
        private FileChooserCancelListener() {

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cancelFileChoosers();
        }
    }
}
