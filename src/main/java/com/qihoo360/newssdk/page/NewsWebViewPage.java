/*
 * Shows a news article in a web view wrapped in a swipe-to-close drag layout. It builds the page's
 * web info from the launching intent: a card template, a plain URL, a related-news JSON or a
 * web-info JSON. That info, plus the title bar, progress bar, loading view and error view, goes to
 * the web view. Share actions sit on the title bar and the comment bar, and the comment bar
 * appears only after the page sends a visibility message and the SDK flags, URL and intent all
 * allow it. Web file-upload requests go through a camera or gallery dialog and are answered in
 * onActivityResult. Lifecycle callbacks set activityStatus, which gates the time-counting messages
 * of a weakly held handler and the confirm popup in showNews.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.template.model.NewsListItem;
import com.qihoo360.newssdk.cache.DisplayModeListener;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.cache.NewsShowListener;
import com.qihoo360.newssdk.cache.NewsShowReceiver;
import com.qihoo360.newssdk.cache.PageTimeTracker;
import com.qihoo360.newssdk.cache.TimeCounter;
import com.qihoo360.newssdk.comment.InfoPageCommentBar;
import com.qihoo360.newssdk.comment.LikeData;
import com.qihoo360.newssdk.dialog.ConfirmPopupHelper;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.net.report.ReportItem;
import com.qihoo360.newssdk.scene.BackgroundManager;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.share.ShareData;
import com.qihoo360.newssdk.share.ShareDialog;
import com.qihoo360.newssdk.ui.common.CommonTitleBar;
import com.qihoo360.newssdk.ui.common.LoadingView;
import com.qihoo360.newssdk.ui.common.NewsWebView;
import com.qihoo360.newssdk.ui.photowall.DirectionalDragLayout;
import com.qihoo360.newssdk.util.StringUtils;
import com.qihoo360.newssdk.util.PhotoUtils;
import com.qihoo360.newssdk.util.ActivityUtil;
import com.qihoo360.newssdk.view.launch.IntentArgsParser;

import java.io.File;
import java.lang.ref.WeakReference;

public class NewsWebViewPage extends Activity implements DisplayModeListener, NewsShowListener {
    private final static boolean debugMode = NewsSDK.isDebug();
    private final static String logTag = NewsWebViewPage.class.getSimpleName();
    /**
     * Intent extra key; when the extras hold true under it, the comment bar stays hidden even
     * after the page asks for it with payload "1".
     */
    public static final String KEY_HIDECOMMENTBAR = "hide_commentbar";

    /**
     * 当前状态
     */
    private int activityStatus = 0;

    private String pendingUrl = null;

    NewsWebView webView;

    InfoPageCommentBar commentBar;

    /**
     * Scene ids parsed from the intent; may be null, and then the force-display flags, time
     * counting and page-time tracking are all skipped.
     */
    SceneCommData sceneData;
    /**
     * Article description given to the web view; its own sceneData feeds the share report fields
     * and the display-mode registration.
     */
    NewsWebView.WebInfoData webInfo;
    View rootView;
    private CommonTitleBar titleBar;
    private ProgressBar progressBar;

    /** 上传文件1 **/
    private ValueCallback<Uri> fileUploadCallback;
    /** 上传文件5.x **/
    private ValueCallback<Uri[]> multiFileUploadCallback;

    // for Photos
    private String photoPath;
    /**
     * Holds the last camera or gallery intent started from the options dialog.
     */
    private Intent pendingIntent;
    /**
     * File URI the camera is told to write into; it becomes the upload result when request code 1
     * returns OK.
     */
    private Uri photoUri;
    /**
     * Page-time entry, created only when webInfo has a non-empty url; while null, the 120-second
     * handler tick adds no time.
     */
    private PageTimeTracker.PageTimeEntry pageParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activityStatus goes 1 here, 2 in onPause, 3 in onResume and 4 in onDestroy; only 3 lets
        // the timers count and lets showNews show its popup.
        activityStatus = 1;
        sceneData = IntentArgsParser.parseSceneCommData(this.getIntent());
        // Flags are OR-ed into the window's attribute object before setContentView. Show-on-top
        // scenes get lock-screen display, keyguard dismissal and fullscreen together, while
        // fullscreen-only scenes get just the last.
        if (sceneData != null && DisplayModeManager.isForceShowOnTop(sceneData.scene, sceneData.subscene)) {
            LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags |= LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            layoutParams.flags |= LayoutParams.FLAG_DISMISS_KEYGUARD;
            layoutParams.flags |= LayoutParams.FLAG_FULLSCREEN;
        }
        if (sceneData != null && DisplayModeManager.isForceShowFullscreen(sceneData.scene, sceneData.subscene)) {
            getWindow().getAttributes().flags |= LayoutParams.FLAG_FULLSCREEN;
        }
        // The inflated page is wrapped in a horizontally draggable layout; when a drag settles
        // with the next page opened, the activity finishes, which gives swipe-to-close.
        DirectionalDragLayout frameLayout = new DirectionalDragLayout(this);
        View view = View.inflate(this, NewsSdkResources.LayoutRes.newssdk_page_news_webview, null);
        frameLayout.addView(view);
        frameLayout.setHorizontalDragEnable(true);
        frameLayout.setChangeListener(new DirectionalDragLayout.OnSettleListener() {
            @Override
            public void onSettled(boolean nextPageOpened) {
                if (nextPageOpened) {
                    finish();
                }
            }
        });
        setContentView(frameLayout);

        progressBar = (ProgressBar) this.findViewById(NewsSdkResources.IdRes.newswebviewpage_pb_progress);
        View newswebviewpage_newswebview_error = findViewById(NewsSdkResources.IdRes.newswebviewpage_newswebview_error);

        LoadingView newswebviewpage_newswebview_loading = (LoadingView) this.findViewById(NewsSdkResources.IdRes.newswebviewpage_newswebview_loading);
        rootView = findViewById(NewsSdkResources.IdRes.newswebviewpage_root);
        Intent intent = this.getIntent();
        // webInfo starts from sceneData and is then filled from the first source present: a card
        // template, else a non-empty initial URL, else the bundle's "key_relateNews" JSON, else
        // its "key_web_info" JSON.
        webInfo = new NewsWebView.WebInfoData(sceneData);
        NewsCardItem card = (NewsCardItem) IntentArgsParser.parseSceneTemplate(intent);
        if (card == null) {
            // For a plain URL, url and rawurl are the same string, and uniqueid derived from it is
            // later the key for the detail-listener registration.
            String url = IntentArgsParser.parseInitialUrl(intent);
            if (!TextUtils.isEmpty(url)) {
                webInfo.url = url;
                webInfo.rawurl = url;
                webInfo.uniqueid = StringUtils.getUniqueId(url);
            } else {
                Bundle bundle = IntentArgsParser.extractBundle(this.getIntent());
                if (bundle != null) {
                    String relateNewsJson = bundle.getString("key_relateNews");
                    if (!TextUtils.isEmpty(relateNewsJson)) {
                        NewsListItem item = NewsListItem.fromJson(relateNewsJson);
                        webInfo.parseFrom(item);
                    } else {
                        // Unlike the other branches, this replaces the object built from sceneData
                        // instead of filling it, so every field now comes from createFromJson.
                        webInfo = NewsWebView.WebInfoData.createFromJson(bundle.getString("key_web_info"));
                    }
                }
            }
        } else {
            webInfo.parseFrom(card);
        }

        // This is the only place pageParams is set; with an empty url it stays null, and the
        // tracker calls in onCreate, onPause, onResume and onStop receive null.
        if (!TextUtils.isEmpty(webInfo.url)) {
            pageParams = new PageTimeTracker.PageTimeEntry(1, webInfo.url);
        }

        titleBar = (CommonTitleBar) this.findViewById(NewsSdkResources.IdRes.newswebviewpage_newstitlebar);
        titleBar.getRootView().setBackgroundColor(getResources().getColor(NewsSdkResources.ColorRes.common_titlebar_bg));
        if (titleBar != null) {
            // The left button first steps back in the web history and leaves the page only when
            // there is nothing to go back to.
            titleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!NewsWebViewPage.this.webView.tryGoBack()) {
                        onBackPressed();
                    }
                }
            });
            // Share builds a ReportItem from the scene ids, then shares the web view's own
            // ShareData when it has one. The web view is handed to the dialog only if that data
            // has a claim URL; with no data, a minimal ShareData is built from the view's current
            // title and URL.
            titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (NewsWebViewPage.this.webView != null) {
                        ShareData newsData = NewsWebViewPage.this.webView.getNewsData();
                        ReportItem sourceInfo = new ReportItem();
                        if (NewsWebViewPage.this.webInfo.sceneData != null) {
                            sourceInfo.pageId = NewsWebViewPage.this.webInfo.sceneData.scene;
                            sourceInfo.subPageId = NewsWebViewPage.this.webInfo.sceneData.subscene;
                            sourceInfo.referPageId = NewsWebViewPage.this.webInfo.sceneData.referScene;
                            sourceInfo.referSubPageId = NewsWebViewPage.this.webInfo.sceneData.referSubscene;

                            sourceInfo.sceneId = NewsWebViewPage.this.webInfo.sceneData.rootScene;
                            sourceInfo.sourceId = NewsWebViewPage.this.webInfo.sceneData.rootSubscene;
                            sourceInfo.sceneType = NewsWebViewPage.this.webInfo.sceneData.stype;
                        }
                        if (newsData != null) {
                            newsData.sourceInfo = sourceInfo;
                            newsData.tag = "detail_top";
                            if (newsData.hasClaimUrl()) {
                                ShareDialog.create(NewsWebViewPage.this, rootView, NewsWebViewPage.this.webView, true).show3(newsData);
                            } else {
                                ShareDialog.create(NewsWebViewPage.this, rootView, null, true).show3(newsData);
                            }
                        } else {
                            ShareData data = new ShareData();
                            data.title = NewsWebViewPage.this.webView.getTitle();
                            data.url = NewsWebViewPage.this.webView.getUrl();
                            data.shareUrl = NewsWebViewPage.this.webView.getUrl();
                            data.sourceInfo = sourceInfo;
                            data.tag = "detail_top";
                            ShareDialog.create(NewsWebViewPage.this, rootView, null, true).show3(data);
                        }
                    }
                }
            });
            // Close finishes at once, skipping any web history the left button would walk back
            // through.
            titleBar.setCloseButtonOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            titleBar.showRightButton(false);
        }

        // Registers this page for display-mode changes keyed by scene, subscene and uniqueid;
        // without scene data, the theme falls back to scene 0, subscene 0 and nothing is
        // registered.
        if (webInfo != null && webInfo.sceneData != null) {
            DisplayModeManager.registerDetailListener(webInfo.sceneData.scene, webInfo.sceneData.subscene, webInfo.uniqueid, this);
            applyTheme(webInfo.sceneData.scene, webInfo.sceneData.subscene);
        } else {
            applyTheme(0, 0);
        }

        // Tapping the error view reloads the current page, if the web view still exists.
        newswebviewpage_newswebview_error.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (NewsWebViewPage.this.webView != null) {
                    NewsWebViewPage.this.webView.reload();
                }
            }
        });
        commentBar = (InfoPageCommentBar) this.findViewById(NewsSdkResources.IdRes.newswebviewpage_commentbar);
        webView = (NewsWebView) this.findViewById(NewsSdkResources.IdRes.newswebviewpage_newswebview);
        webView.setNews(webInfo, titleBar, progressBar, newswebviewpage_newswebview_loading, newswebviewpage_newswebview_error);
        webView.setOnWebMessageListener(new NewsWebView.WebMessageHandler() {
            public boolean handleWebMessage(WebView view, String url) {
                boolean handle = false;
                // The page talks to the native side through URLs starting
                // "$setCommentbarVisiable:". Returning true marks such a message as consumed; any
                // other URL leaves handle false and is left to the web view.
                if (url != null && url.startsWith("$setCommentbarVisiable:")) {

                    handle = true;
                    String msg = url.substring("$setCommentbarVisiable:".length());
                    // The bar shows only if native web is supported, the payload is exactly "1",
                    // login is supported, the url lacks "cmnt=0" and KEY_HIDECOMMENTBAR is not
                    // true. For example, payload "0" or a url containing "cmnt=0" hides it.
                    if (NewsSDK.isSupportNativeWeb() && "1".equals(msg)) {
                        commentBar = (InfoPageCommentBar) NewsWebViewPage.this.findViewById(NewsSdkResources.IdRes.newswebviewpage_commentbar);
                        if (!NewsSDK.isSupportLogin() || NewsWebViewPage.this.webInfo == null || NewsWebViewPage.this.webInfo.url.contains("cmnt=0")) {
                            commentBar.setVisibility(View.GONE);
                        } else {
                            Intent intent = NewsWebViewPage.this.getIntent();
                            if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean(KEY_HIDECOMMENTBAR, false)) {
                                commentBar.setVisibility(View.GONE);
                            } else {
                                if (NewsWebViewPage.this.webInfo != null) {
                                    // Comment data is keyed by rawurl and rptid, and like data by
                                    // title and url; the comment count is then fetched.
                                    commentBar.startInitData(NewsWebViewPage.this.webInfo.rawurl, NewsWebViewPage.this.webInfo.rptid, (new LikeData(NewsWebViewPage.this.webInfo.title, NewsWebViewPage.this.webInfo.url)));
                                    commentBar.refreshCommentNum();
                                }
                                // The count button opens the comment page and passes true only
                                // when the count is zero, while the input box below always passes
                                // true.
                                commentBar.setCommentBtnClickL(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        if (NewsWebViewPage.this.webInfo != null)
                                            CommentInfoPage.launch(NewsWebViewPage.this, 1, null, NewsWebViewPage.this.webInfo.rawurl, NewsWebViewPage.this.webInfo.rptid, (commentBar.getCommentNum() == 0), sceneData);
                                    }
                                });
                                commentBar.setInputOnclick(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        if (NewsWebViewPage.this.webInfo != null)
                                            CommentInfoPage.launch(NewsWebViewPage.this, 1, null, NewsWebViewPage.this.webInfo.rawurl, NewsWebViewPage.this.webInfo.rptid, true, sceneData);
                                    }
                                });
                                // Same share flow as the title bar's right button, using the same
                                // "detail_top" tag.
                                commentBar.setOnShareClick(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        if (NewsWebViewPage.this.webView != null) {
                                            ShareData newsData = NewsWebViewPage.this.webView.getNewsData();
                                            ReportItem sourceInfo = new ReportItem();
                                            if (NewsWebViewPage.this.webInfo.sceneData != null) {
                                                sourceInfo.pageId = NewsWebViewPage.this.webInfo.sceneData.scene;
                                                sourceInfo.subPageId = NewsWebViewPage.this.webInfo.sceneData.subscene;
                                                sourceInfo.referPageId = NewsWebViewPage.this.webInfo.sceneData.referScene;
                                                sourceInfo.referSubPageId = NewsWebViewPage.this.webInfo.sceneData.referSubscene;

                                                sourceInfo.sceneId = NewsWebViewPage.this.webInfo.sceneData.rootScene;
                                                sourceInfo.sourceId = NewsWebViewPage.this.webInfo.sceneData.rootSubscene;
                                                sourceInfo.sceneType = NewsWebViewPage.this.webInfo.sceneData.stype;
                                            }
                                            if (newsData != null) {
                                                newsData.sourceInfo = sourceInfo;
                                                newsData.tag = "detail_top";
                                                if (newsData.hasClaimUrl()) {
                                                    ShareDialog.create(NewsWebViewPage.this, rootView, NewsWebViewPage.this.webView, true).show3(newsData);
                                                } else {
                                                    ShareDialog.create(NewsWebViewPage.this, rootView, null, true).show3(newsData);
                                                }
                                            } else {
                                                ShareData data = new ShareData();
                                                data.title = NewsWebViewPage.this.webView.getTitle();
                                                data.url = NewsWebViewPage.this.webView.getUrl();
                                                data.shareUrl = NewsWebViewPage.this.webView.getUrl();
                                                data.sourceInfo = sourceInfo;
                                                data.tag = "detail_top";
                                                ShareDialog.create(NewsWebViewPage.this, rootView, null, true).show3(data);
                                            }
                                        }
                                    }
                                });
                                commentBar.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        commentBar.setVisibility(View.GONE);
                    }
                }
                return handle;
            }
        });

        // 接受上传文件
        webView.setopenFileChooserLister(new NewsWebView.openFileChooserLister() {

            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                fileUploadCallback = uploadMsg;
                showOptions();
            }
        });
        // 5.x
        webView.setshowFileChooserLister(new NewsWebView.showFileChooserLister() {

            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> uploadMsg) {
                multiFileUploadCallback = uploadMsg;
                showOptions();
            }
        });

        // Message 0 first fires after 10 s and message 1 after 120 s; each reschedules itself in
        // handleMessage.
        messageHandler.sendEmptyMessageDelayed(0, 10000L);
        messageHandler.sendEmptyMessageDelayed(1, 120000L);
        PageTimeTracker.addEntry(pageParams);
        NewsShowReceiver.addListener(this);
        // Failures in ActivityUtil.setup are swallowed so they cannot abort page creation.
        try {
            ActivityUtil.setup(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one step back in web history when possible; otherwise the key falls through to
        // default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK && webView.tryGoBack()) || super.onKeyDown(keyCode, event);
    }

    // 处理上传文件的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any non-OK result, such as a cancelled camera or gallery, answers every pending callback
        // with null, so the page's file input is not left pending.
        if (resultCode != RESULT_OK) {
            cancelFileChoosers();
            return;
        }
        if (fileUploadCallback != null || multiFileUploadCallback != null) {
            try {
                Uri uri = null;

                //拍照
                if (requestCode == 1) {
                    File file = new File(photoPath);
                    ContentValues values = new ContentValues();

                    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                    this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    values.clear();
                    uri = photoUri;
                } else if (requestCode == 0) {//相册

                    // Gallery result (code 0): the picked content URI is resolved to a file path
                    // through the DATA column of the cursor's first row, and the cursor is closed
                    // even if reading fails.
                    Uri si = intent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = this.getContentResolver().query(si, filePathColumn, null, null, null);

                    String picturePath;
                    try {
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        cursor.close();
                    }

                    // The suffix check is case-exact per form: "a.jpg" and "a.JPG" pass, but
                    // "a.Jpg" and ".jpeg" do not. On rejection uri stays null, and the callback
                    // still receives it, as null for the multi-file callback too.
                    if (picturePath != null &&
                            (picturePath.endsWith(".png") || picturePath.endsWith(".PNG") ||
                                    picturePath.endsWith(".jpg") || picturePath.endsWith(".JPG"))) {

                        // An accepted path is turned into a file URI; a rejected one shows a toast
                        // saying only png or jpg are supported.
                        uri = PhotoUtils.getFileUri(picturePath);
                    } else {
                        Toast.makeText(this, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
                    }
                }

                // When both callbacks are pending, only the multi-file one is answered here; each
                // answered callback is cleared so it is used once.
                if (multiFileUploadCallback != null) {
                    multiFileUploadCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    multiFileUploadCallback = null;
                } else if (fileUploadCallback != null) {
                    fileUploadCallback.onReceiveValue(uri);
                    fileUploadCallback = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                cancelFileChoosers();
            }

        }
    }

    /** Answers each pending chooser callback with null and clears it. */
    private void cancelFileChoosers() {
        if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(null);
            fileUploadCallback = null;
        }
        if (multiFileUploadCallback != null) {
            multiFileUploadCallback.onReceiveValue(null);
            multiFileUploadCallback = null;
        }
    }

    /**
     * Reads the scene theme's attributes and sets the root background from them, with 0xffffff as
     * the colour default. The two transparent themes may override it from BackgroundManager: type
     * 0 is a colour string, type 1 an image file path. The title bar theme and the progress
     * drawable come from the same theme.
     */
    private void applyTheme(int sceneId, int subSceneId) {
        final int themeId = ThemeManager.getSceneBackground(sceneId, subSceneId);
        TypedArray array = getResources().obtainTypedArray(themeId);
        if (array == null) {
            rootView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        int rootview_bg = array.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_webview_root_bg, 0xffffff);
        rootView.setBackgroundColor(rootview_bg);

        BackgroundManager.BackgroundConfig bgconf = BackgroundManager.getBackground(sceneId, subSceneId);
        // A custom background applies only to the two transparent themes, and only when a
        // non-empty background value is configured.
        if (
                (themeId == ThemeManager.transparentTheme ||
                        themeId == ThemeManager.transparentBlueTheme)
                        && bgconf != null &&
                        !TextUtils.isEmpty(bgconf.background)
                ) {
            if (bgconf.backgroundType == 0) {
                rootView.setBackgroundColor(Color.parseColor(bgconf.background));
            }
            if (bgconf.backgroundType == 1) {
                Bitmap bitmap = null;
                try {
                    // If the file does not exist, the theme colour stays; if decoding returns null
                    // or anything throws, the background becomes white.
                    if (new File(bgconf.background).exists()) {
                        bitmap = BitmapFactory.decodeFile(bgconf.background);
                        if (bitmap == null) {
                            rootView.setBackgroundColor(Color.WHITE);
                        } else {
                            rootView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }
                    }
                } catch (Throwable t) {
                    rootView.setBackgroundColor(Color.WHITE);
                }
            }
        }

        if (titleBar != null) {
            titleBar.initTheme(themeId);
        }
        if (progressBar != null && array != null) {
            Drawable d = array.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_webview_progress_drawable);
            progressBar.setProgressDrawable(d);
        }
        // The TypedArray is recycled last, after both colour and drawable reads.
        if (array != null) {
            array.recycle();
        }
    }

    /**
     * Unlike onCreate, this writes the attributes back with setAttributes so the change reaches
     * the shown window, and it toggles LAYOUT_NO_LIMITS together with fullscreen.
     */
    @Override
    public void forceShowFullscreenNotify(boolean fullscreen) {
        if (fullscreen) {
            LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags |= LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(layoutParams);
            getWindow().addFlags(LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.flags &= ~LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(layoutParams);
            getWindow().clearFlags(LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * The other display-mode notifications have no effect on this page.
     */
    @Override
    public void forceShowOnTopNotify(boolean showOnTop) {
    }

    @Override
    public void enableNoImageModeNotify(boolean enableNoImage) {
    }

    @Override
    public void forceJumpVideoDetailNotify(boolean forceJumpVideoDetail) {
    }

    @Override
    public void forceHideIgnoreButtonNotify(boolean forceHideIgnoreButton) {
    }

    @Override
    protected void onDestroy() {
        // Status 4 stops both timers from counting; message 1 has already been removed by onPause
        // and onStop, so only message 0 is cleared here.
        activityStatus = 4;
        messageHandler.removeMessages(0);
        if (webView != null) {
            // The parent is read before destroy because the web view field is nulled right after;
            // all of the parent's children are then removed.
            ViewGroup parent = (ViewGroup) webView.getParent();
            webView.destroy();
            webView = null;
            parent.removeAllViews();
        }
        // The visible-seconds counter for the scene is reset, and page-time tracking is finished
        // only when an entry exists.
        if (sceneData != null) {
            TimeCounter.reset(sceneData);
        }
        if (sceneData != null && pageParams != null) {
            PageTimeTracker.finish(sceneData, pageParams);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        activityStatus = 2;
        // Pausing removes the two-minute message, so onResume starts a fresh 120-second interval
        // instead of crediting time across the pause.
        if (messageHandler != null && messageHandler.hasMessages(1)) {
            messageHandler.removeMessages(1);
        }
        PageTimeTracker.pause(sceneData, pageParams);
        super.onPause();
    }

    @Override
    protected void onResume() {
        activityStatus = 3;
        if (webView != null) {
            webView.onActivityResume();
        }
        // Schedules only when none is pending; on first start, onCreate has already queued message
        // 1, so this avoids a second copy.
        if (!messageHandler.hasMessages(1)) {
            messageHandler.sendEmptyMessageDelayed(1, 120000L);
        }
        PageTimeTracker.resume(pageParams);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // onStop repeats the pause bookkeeping so tracking stays paused even if this runs without
        // a matching onPause state.
        if (messageHandler != null && messageHandler.hasMessages(1)) {
            messageHandler.removeMessages(1);
        }
        PageTimeTracker.pause(sceneData, pageParams);
        super.onStop();
    }

    @Override
    public boolean showNews(long serId, String action) {
        if (debugMode) {
            new StringBuilder("showNews mActivityStatus:").append(activityStatus);
        }
        if (activityStatus == 3) {
            return ConfirmPopupHelper.showConfirmPopup(this, rootView, serId, action);
        }
        return false;
    }

    // 使用Handler给UI线程发送消息
    private final WeakHandler2 messageHandler = new WeakHandler2(this);

    /**
     * Holds the page weakly so delayed messages do not keep a finished activity alive; once the
     * page is collected, a message is dropped and not rescheduled.
     */
    static final class WeakHandler2 extends Handler {
        private final WeakReference<NewsWebViewPage> pageRef;

        public WeakHandler2(NewsWebViewPage detailPage) {
            super();
            pageRef = new WeakReference<NewsWebViewPage>(detailPage);
        }

        @Override
        public final void handleMessage(Message msg) {
            int msgId = msg.what;
            NewsWebViewPage page = pageRef.get();
            if (page != null) {
                switch (msgId) {
                    // counts visible seconds every 10 seconds
                    case 0: {
                        // Pending copies are removed before rescheduling, so only one message 0 is
                        // ever queued. Each 10-second tick adds 1 while resumed, so a minute on
                        // screen adds 6.
                        removeMessages(0);
                        if (page.sceneData != null && page.activityStatus == 3) {
                            TimeCounter.addSecond(page.sceneData, 1);
                        }
                        sendEmptyMessageDelayed(0, 10000L);
                        break;
                    }
                    // adds 120 seconds of page time every two minutes
                    case 1: {
                        // The tick reschedules whatever the status, so it keeps running until
                        // onPause, onStop or page collection removes it.
                        removeMessages(1);
                        if (page.sceneData != null && page.pageParams != null && page.activityStatus == 3) {
                            // Each resumed tick records a full 120-second interval; a stay shorter
                            // than 120 s adds nothing here, since pausing removes the pending
                            // tick.
                            page.pageParams.time = 120;
                            PageTimeTracker.addTime(page.sceneData, page.pageParams);
                        }
                        sendEmptyMessageDelayed(1, 120000L);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows a bottom dialog to take a photo or pick one from the gallery for a web file upload.
     */
    public void showOptions() {
        // show() is called before the window's content view is set, so the custom options layout
        // replaces the dialog's own content and sits at the bottom.
        LinearLayout optionsView = (LinearLayout) LayoutInflater.from(this).inflate(NewsSdkResources.LayoutRes.newssdk_webview_photosdialog, null);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.show();
        // Cancelling by back or an outside touch answers the callbacks with null, while dismiss()
        // after a choice does not cancel, so the callbacks wait for onActivityResult.
        dialog.setOnCancelListener(new CancelListener());
        dialog.getWindow().setContentView(optionsView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout takePhotosBtn = (LinearLayout) optionsView.findViewById(NewsSdkResources.IdRes.newssdk_webview_dialog_takephotos);
        LinearLayout photosBtn = (LinearLayout) optionsView.findViewById(NewsSdkResources.IdRes.newssdk_webview_dialog_photos);
        // 相机
        takePhotosBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new photo path and its file URI are created and passed as EXTRA_OUTPUT so the
                // camera writes there; request code 1 routes the result to the camera branch.
                pendingIntent = new Intent(
                        "android.media.action.IMAGE_CAPTURE");
                photoPath = PhotoUtils.createPhotoPath();
                photoUri = PhotoUtils.getFileUri(photoPath);
                pendingIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                        photoUri);
                startActivityForResult(pendingIntent, 1);
                dialog.dismiss();
            }
        });
        // 相册
        photosBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The gallery picker uses request code 0, which routes the result to the path
                // lookup in onActivityResult.
                pendingIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pendingIntent, 0);
                dialog.dismiss();
            }
        });
    }

    /**
     * Routes a dialog cancel to cancelFileChoosers, so a closed chooser still answers the page.
     */
    private final class CancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            cancelFileChoosers();
        }
    }
}
