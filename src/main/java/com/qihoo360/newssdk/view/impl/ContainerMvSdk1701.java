/*
 * Binds a feed ad item to a card view that shows a title, a description, an image and a type
 * label, plus an app name and a download button when the item's actionType is 1. updateView fills
 * the views from the item, reconciles its installState with whether the package is installed, and
 * wires the click, long-press and ignore handlers. Download and install callbacks rewrite the
 * item's installState and loadState, then post updateContent to the main handler so the button
 * label and progress follow the download. Button clicks go through the cached ad's onNaAdClick
 * callback into handleAppAction, which starts, pauses or opens the app depending on installState.
 * initView must run before updateView because the views it looks up are used without null checks
 * in applyTheme and updateView.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ak.android.other.news.ActCallBack;
import com.ak.android.other.news.DownloadUtil;
import com.ak.android.other.news.Na;
import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources.ColorRes;
import com.qihoo360.newssdk.NewsSdkResources.IdRes;
import com.qihoo360.newssdk.NewsSdkResources.LayoutRes;
import com.qihoo360.newssdk.NewsSdkResources.StringRes;
import com.qihoo360.newssdk.download.ApkDownloadListener;
import com.qihoo360.newssdk.download.ApkDownloadNotifier;
import com.qihoo360.newssdk.download.DownloadHub;
import com.qihoo360.newssdk.download.DownloadListener2;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsAdTemplate;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.PackageUtils;
import com.qihoo360.newssdk.ui.common.TextProgressBar;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.AppDownloadHelper;
import com.qihoo360.newssdk.view.helper.ConfirmDialog;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.ThemeResources;

import org.json.JSONObject;

import java.util.List;

public class ContainerMvSdk1701 extends BaseNewsView implements DownloadListener2, ApkDownloadListener,
    IgnorePopupHelper.IgnoreClickListener {
    /**
     * Read once when the class is initialised, so a later change of the SDK debug flag does not
     * affect this class.
     */
    final static boolean debugEnabled = NewsSDK.isDebug();
    /**
     * The item currently bound, null until the first accepted updateView; every callback and click
     * handler reads this field when it runs, not when it was set up.
     */
    NewsAdTemplate template;
    View ignoreView;

    private ViewGroup rootLayout;
    private TextView titleView;
    private TextView descView;
    private ImageView largeImage;
    private TextView typeView;
    private TextView appNameView;
    private TextProgressBar progressBar;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that first
     * initialises this class; every instance shares it.
     */
    private static Handler mainHandler = new Handler();
    
    long lastClickTime;
    /**
     * Minimum gap between two accepted clicks; the root layout and the progress bar share
     * lastClickTime, so a click on one also blocks the other for this long.
     */
    long clickIntervalMs = 500;

    public ContainerMvSdk1701(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerMvSdk1701(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainerMvSdk1701(Context context, FeedItem item) {
        super(context, item);
    }

    /**
     * Download callbacks change the model directly but leave the views alone; this moves the view
     * update onto the handler's looper thread, whichever thread the callback arrived on.
     */
    private void postRefresh() {
        mainHandler.post(new Runnable() {
            
            @Override
            public void run() {
                updateContent();
            }
        });
    }
    
    
    /**
     * Returns true when the click must be ignored; lastClickTime only moves on accepted clicks.
     * Example: accepted at 1000 ms, a click at 1300 ms gives 300 < 500 and is blocked with
     * lastClickTime still 1000, then a click at 1550 ms gives 550 and is accepted, setting
     * lastClickTime to 1550.
     */
    private boolean checkClickInterval() {
        boolean needBlock = false;
        long nowTime = SystemClock.uptimeMillis();
        
        long interval = nowTime - lastClickTime;
        // Math.abs makes a negative interval count by its size, so it is blocked when under 500 ms
        // in either direction.
        if (Math.abs(interval) < clickIntervalMs) {
            needBlock = true;
        } else {
            lastClickTime = nowTime;
        }
        return needBlock;
    }

    /**
     * Empty fields leave the previous text in place instead of clearing it, so a reused view can
     * keep text from the item shown before.
     */
    private void updateContent() {
        if (titleView != null) {
            if (!TextUtils.isEmpty(template.title)) {
                titleView.setText(template.title);
            }
        }
        
        // The app name view shows the item's title, not appName; titleView and appNameView never
        // show at the same time, as updateView picks one of them by actionType.
        if (appNameView != null) {
            if (!TextUtils.isEmpty(template.title)) {
                appNameView.setText(template.title);
            }
        }

        if (descView != null) {
            if (!TextUtils.isEmpty(template.desc)) {
                descView.setText(template.desc);
            }
        }

        // The vertical padding is negative half a dp on top and bottom, pulling the label text
        // closer to the edges of its rounded background.
        if (typeView != null) {
            typeView.setPadding(DensityUtils.dp2px(getContext(),3), -DensityUtils.dp2px(getContext(),0.5f), DensityUtils.dp2px(getContext(),3), -DensityUtils.dp2px(getContext(),0.5f));
        }

        // button label by install state
        if (progressBar != null) {
            // States come from the download callbacks below: 1 for started or resumed, 3 for
            // progress, 4 paused, 5 cancelled, 7 failed, 8 downloaded, 9 install starting, 10
            // installing, 11 install failed, 12 installed. No callback in this class sets 2 or 6.
            switch (template.installState) {
            case 6:
                progressBar.setText(getContext().getString(StringRes.newssdk_app_download), 0);
                break;
            // Shows a zero percent label with an empty bar; only the state 3 case reads loadState
            // as a live percentage, e.g. loadState 42 gives "42%" and a bar at 42.
            case 2:
                progressBar.setText("0%", 0);
                break;
            case 3:
                progressBar.setText(template.loadState + "%", template.loadState);
                break;
            // applyTheme runs before the label is set so the drawable and text colour of states 9
            // to 12 are replaced by the theme ones when a download starts again.
            case 1:
                applyTheme();
                progressBar.setText(getContext().getString(StringRes.newssdk_app_download), 0);
                break;
            // Keeps loadState as the bar level, so a download paused at 60 shows the resume label
            // over a bar still at 60.
            case 4:
                progressBar.setText(getContext().getString(StringRes.newssdk_app_resume), template.loadState);
                break;
            case 5:
                progressBar.setText(getContext().getString(StringRes.newssdk_app_download), 0);
                break;
            case 7:
                progressBar.setText(getContext().getString(StringRes.newssdk_app_download), 0);
                break;
            case 8:
                progressBar.setText(getContext().getString(StringRes.newssdk_app_download_install), 0);
                break;
            // States 9 to 12 also replace the progress drawable and text colour. State 1 runs
            // applyTheme, which puts them back when a new download begins.
            case 10:
                progressBar.setText(getContext().getString(StringRes.newssdk_app_download_installing), template.loadState);
                Drawable bg = ImageUtils.createRoundedDrawable(getContext(),
                        DensityUtils.dp2px(getContext(), 4),
                        0,
                        Color.parseColor("#eb9e18"),
                        false);
                progressBar.setProgressDrawable(bg);
                progressBar.setTextColor(getResources().getColor(ColorRes.common_font_color_7));
                break;
            case 12:
                progressBar.setText(getContext().getString(StringRes.newssdk_app_open), template.loadState);
                Drawable bg1 = ImageUtils.createRoundedDrawable(getContext(),
                        DensityUtils.dp2px(getContext(), 4),
                        0,
                        Color.parseColor("#eb9e18"),
                        false);
                progressBar.setProgressDrawable(bg1);
                progressBar.setTextColor(getResources().getColor(ColorRes.common_font_color_7));
                break;
            case 9:
                progressBar.setText(getContext().getString(StringRes.newssdk_app_download_install), template.loadState);
                Drawable bg2 = ImageUtils.createRoundedDrawable(getContext(),
                        DensityUtils.dp2px(getContext(), 4),
                        0,
                        Color.parseColor("#eb9e18"),
                        false);
                progressBar.setProgressDrawable(bg2);
                progressBar.setTextColor(getResources().getColor(ColorRes.common_font_color_7));
                break;
            case 11:
                progressBar.setText(getContext().getString(StringRes.newssdk_app_download_install), template.loadState);
                Drawable bg3 = ImageUtils.createRoundedDrawable(getContext(),
                        DensityUtils.dp2px(getContext(), 4),
                        0,
                        Color.parseColor("#eb9e18"),
                        false);
                progressBar.setProgressDrawable(bg3);
                progressBar.setTextColor(getResources().getColor(ColorRes.common_font_color_7));
                break;

            default:
                break;
            }
        }
        
    }

    /**
     * Does nothing when there is no image URL, so the previous image stays in a reused view; scene
     * and subscene are handed to the loader together with the URL.
     */
    private void loadImage() {
        if (largeImage != null) {
            if (!TextUtils.isEmpty(template.contentImg)) {
                ImageLoadHelper.getInstance().display(template.contentImg, largeImage, ImageOptions.getSecondaryOptions(), getTemplate().scene, getTemplate().subscene);

            }
        }
    }

    /**
     * Sets default colours and drawables first and only overrides them when ThemeResources returns
     * a non-zero colour, so 0 means the scene theme defines no colour and the defaults stay. Uses
     * progressBar, typeView, appNameView, descView and titleView without null checks, so initView
     * must have run first.
     */
    private void applyTheme() {
        // The same theme colour drives both the button and the type label; it is looked up twice,
        // here and again below.
        int color = ThemeResources.getApullAppAdColor(getContext(), sceneTheme);
        progressBar.setTextColor(getResources().getColor(ColorRes.common_font_color_4));
        Drawable bg0 = ImageUtils.createRoundedDrawable(getContext(),
                DensityUtils.dp2px(getContext(), 4),
                getResources().getColor(ColorRes.common_font_color_4),
                0,
                false);
        progressBar.setBackgroundDrawable(bg0);

        Drawable progress0 = ImageUtils.createRoundedDrawable(getContext(),
                DensityUtils.dp2px(getContext(), 4),
                getResources().getColor(ColorRes.common_font_color_4),
                Color.parseColor("#14000000"),
                true);
        progressBar.setProgressDrawable(progress0);
        progressBar.setTextDimen(DensityUtils.dp2px(getContext(), 12));


        // With a theme colour the text, background and progress drawables are all rebuilt from it
        // with the same 4 dp radius and overlay colour as the defaults.
        if (color != 0) {
            progressBar.setTextColor(color);

            Drawable bg = ImageUtils.createRoundedDrawable(getContext(),
                    DensityUtils.dp2px(getContext(), 4),
                    color,
                    0,
                    false);
            progressBar.setBackgroundDrawable(bg);

            Drawable progress = ImageUtils.createRoundedDrawable(getContext(),
                    DensityUtils.dp2px(getContext(), 4),
                    color,
                    Color.parseColor("#14000000"),
                    true);
            progressBar.setProgressDrawable(progress);
        }

        
        int type_color = ThemeResources.getApullAppAdColor(getContext(), sceneTheme);
        typeView.setTextColor(getContext().getResources().getColor(ColorRes.common_font_color_4));
        typeView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(),
                DensityUtils.dp2px(getContext(), 3),
                getContext().getResources().getColor(ColorRes.common_font_color_4),
                0,
                false));
        if (type_color != 0) {
            typeView.setTextColor(type_color);
            typeView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(),
                    DensityUtils.dp2px(getContext(), 3),
                    type_color,
                    0,
                    false));
        }

        // The app name and titleView use the second-level font colour, while descView uses the
        // primary one, so the description reads as the main text.
        int appNameColor = ThemeResources.getCommonFontColorSecondLevel(getContext(), sceneTheme);
        appNameView.setTextColor(Color.parseColor("#878787"));
        if (appNameColor != 0) {
            appNameView.setTextColor(appNameColor);
        }
        
        
        int titleColor = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
        descView.setTextColor(Color.parseColor("#2c2c2c"));
        if (titleColor != 0) {
            descView.setTextColor(titleColor);
        }

        titleColor = ThemeResources.getCommonFontColorSecondLevel(getContext(), sceneTheme);
        titleView.setTextColor(Color.parseColor("#878787"));
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }


    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void updateView(FeedItem item) {

        // Rebinding the very same instance returns at once, which skips the rebinding of listeners
        // and the repeated onNaAdShowed call; any item that is not a NewsAdTemplate is also
        // ignored.
        if (item == null || !(item instanceof NewsAdTemplate) || item == template) {
            return;
        }
        setVisibility(View.VISIBLE);
        template = (NewsAdTemplate) item;
        // actionType 1 is the app-download layout: the title gives way to the app name and the
        // download button.
        if(template.actionType == 1) {
            titleView.setVisibility(View.GONE);
            appNameView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            
            // Checked on every bind because the package can be installed or removed while the item
            // is out of view; the first check promotes to 12 and the second demotes a stale 12
            // back to 1.
            if (!TextUtils.isEmpty(template.appPkg)
                    && PackageUtils.isInstalled(getContext(), template.appPkg)) {
                //已安装
                template.installState = 12;
            }
            if (template.installState == 12
                    && !TextUtils.isEmpty(template.appPkg)
                    && !PackageUtils.isInstalled(getContext(), template.appPkg)) {
                //未安装, 已删除
                template.installState = 1;
            }
            
        }else {
            titleView.setVisibility(View.VISIBLE);
            appNameView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        // applyTheme must come before updateContent, otherwise the theme defaults would overwrite
        // the drawable and text colour that states 9 to 12 put on the button.
        applyTheme();
        updateContent();
        loadImage();

        // The view is reused for different items, so for app items the root listener is cleared
        // below; otherwise a tap on an app card would still run a previous item's page-open
        // handler.
        if(rootLayout != null && template.actionType != 1) {
            rootLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    // Taps are dropped when they come too soon after the last one or when the item
                    // carries no cached ad, since the cached ad is needed to deliver the click.
                    if (checkClickInterval() || template.getCachedAd() == null) {
                        return;
                    }
                    // 上报点击事件
                    Na listener = (Na) (template).getCachedAd();
                    // The cached ad is cast to Na, given the click and a callback; only result 0
                    // with data updates the item's path and key and then opens the ad page at that
                    // path.
                    listener.onNaAdClick(null, ContainerMvSdk1701.this, 1, new ActCallBack() {

                        @Override
                        public void onActionCall(int result, JSONObject data) {
                            if (debugEnabled) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("root onClick");
                                sb.append(" arg0:").append(result);
                                sb.append(" arg1:").append(data);
                            }

                            if (result == 0 && data != null) {
                                template.updatePathAndKey(data);
                                PageLauncher.openAdPage(getContext(), template.path, template);
                            }
                        }

                    });

                    
                }
            });
        } else if (rootLayout != null) {
            rootLayout.setOnClickListener(null);
        }
        
        // Made visible first so a reused view does not stay hidden from an earlier item that
        // forced the button off.
        if (ignoreView != null) {
            ignoreView.setVisibility(View.VISIBLE);
            if (template.forceHideIgnoreButton) {
                ignoreView.setVisibility(View.GONE);
            }
            
            // The popup gets this view twice: as the anchor owner and as the IgnoreClickListener
            // whose onIgnoreClick marks the item as read.
            ignoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerMvSdk1701.this, ignoreView, template,
                            ContainerMvSdk1701.this);
                }
            });
        }
        

        if (progressBar != null) {
            progressBar.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same guards as the root tap; the progress bar and root share the click
                    // timer.
                    if (checkClickInterval() || template.getCachedAd() == null) {
                        return;
                    }
                    // 上报点击事件
                    Na listener = (Na) (template).getCachedAd();
                    listener.onNaAdClick(null, ContainerMvSdk1701.this, 1, new ActCallBack() {
                        @Override
                        public void onActionCall(int result, JSONObject data) {
                            if (debugEnabled) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("app onClick");
                                sb.append(" arg0:").append(result);
                                sb.append(" arg1:").append(data);
                            }
                            // Only result 1 with data counts here, unlike the root tap which
                            // expects 0; the item is refreshed from the data before
                            // handleAppAction reads its fields.
                            if (result == 1 && data != null) {
                                template.updateFromJson(data);
                                handleAppAction();
                            }

                        }
                    });
                }
            });

            progressBar.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true once the dialog is shown consumes the long press, so on
                    // release the framework does not also deliver a click to the same button.
                    return confirmCancelDownload();
                }
            });
        }

        // Called on every accepted bind of a new item, passing this view and 1.
        Object obj = template.getCachedAd();
        if (obj != null) {
            ((Na) obj).onNaAdShowed(this, 1);
        }

    }

    @Override
    public void initView(FeedItem item) {
        // The layout is inflated into this view itself, and the root is cast to LinearLayout, so
        // the layout's root element must be one.
        inflate(getContext(), LayoutRes.newssdk_container_mvsdk_1701, this);
        rootLayout = (LinearLayout) findViewById(IdRes.mvsdk_root_layout_1701);
        titleView = (TextView) findViewById(IdRes.mvsdk_title_1701);
        descView = (TextView) findViewById(IdRes.mvsdk_desc_1701);
        largeImage = (ImageView) findViewById(IdRes.mvsdk_large_image_1701);
        typeView = (TextView) findViewById(IdRes.mvsdk_type_1701);
        ignoreView = findViewById(IdRes.mvsdk_ignore_1701);
        appNameView = (TextView) findViewById(IdRes.mvsdk_appname_1701);
        progressBar = (TextProgressBar) findViewById(IdRes.mvsdk_progress_1701);
        

        // Only one download source is registered per view, chosen by the SDK flag; the same flag
        // decides in handleAppAction, cancelDownload and startDownload which downloader is driven.
        if (NewsSDK.isSupportCustomMvadDownload()) {
            DownloadHub.addListener(this);
        } else {
            ApkDownloadNotifier.addListener(this);
        }
    }

    /**
     * Callbacks whose name starts with onApk match by template.key; the rest match by
     * template.downloadId. Each view receives every event, so a missing or foreign key is ignored
     * and only the bound item changes.
     */
    @Override
    public void onApkDownloadCanceled(String downloadKey) {
        if (!TextUtils.isEmpty(downloadKey)
                && downloadKey.equals(template.key)) {
            template.installState = 5;
            postRefresh();
        }
    }

    @Override
    public void onApkDownloadCompleted(String downloadKey) {
        if (!TextUtils.isEmpty(downloadKey)
                && downloadKey.equals(template.key)) {
            template.installState = 8;
            postRefresh();
        }
    }

    @Override
    public void onApkDownloadContinued(String downloadKey) {
        if (!TextUtils.isEmpty(downloadKey)
                && downloadKey.equals(template.key)) {
            template.installState = 1;
            postRefresh();
        }
    }

    @Override
    public void onApkDownloadFailed(String downloadKey) {
        if (!TextUtils.isEmpty(downloadKey)
                && downloadKey.equals(template.key)) {
            template.installState = 7;
            postRefresh();
        }
    }

    @Override
    public void onApkDownloadPaused(String downloadKey) {
        if (!TextUtils.isEmpty(downloadKey)
                && downloadKey.equals(template.key)) {
            template.installState = 4;
            postRefresh();
        }
    }

    /**
     * Stores the raw percent as loadState, which updateContent shows as the label and bar level of
     * state 3.
     */
    @Override
    public void onApkDownloadProgress(String downloadKey, int percent) {
        if (!TextUtils.isEmpty(downloadKey)
                && downloadKey.equals(template.key)) {
            template.installState = 3;
            template.loadState = percent;
            postRefresh();
            if (debugEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append("onApkDownloadProgress");
                sb.append(" key:").append(downloadKey);
                sb.append(" progress:").append(percent);
            }
        }
    }

    @Override
    public void onApkDownloadStart(String downloadKey) {
        if (!TextUtils.isEmpty(downloadKey)
                && downloadKey.equals(template.key)) {
            template.installState = 1;
            postRefresh();
        }
    }

    /**
     * The ReferrerString argument is not used; only the state changes to installed.
     */
    @Override
    public void onApkInstallCompleted(String downloadKey, String ReferrerString) {
        if (!TextUtils.isEmpty(downloadKey)
                && downloadKey.equals(template.key)) {
            template.installState = 12;
            postRefresh();
        }
    }

    @Override
    public void onApkInstallFailed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            template.installState = 11;
            postRefresh();
        }
    }

    /**
     * Besides marking the item installed, keeps the clickState from the callback on the item and
     * reports the install through DownloadUtil with the item's state and key.
     */
    @Override
    public void onApkInstalled(String downloadId, int clickState) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            template.installState = 12;
            template.clickState = clickState;
            postRefresh();

            DownloadUtil.onApkInstalled(this.getContext(), template.state, template.key);
        }
    }

    /**
     * Each downloadId callback that calls DownloadUtil reports with template.state and
     * template.key, not with the downloadId it matched on.
     */
    @Override
    public void onDownload(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            template.installState = 1;
            postRefresh();

            DownloadUtil.onDownloadStarted(this.getContext(), template.state, template.key);
        }
    }

    @Override
    public void onDownloadCanceled(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            template.installState = 5;
            postRefresh();
        }
    }

    @Override
    public void onDownloadFailed(String downloadId, int failType) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            template.installState = 7;
            postRefresh();

            // The fail type from the callback is passed on with an empty message string.
            DownloadUtil.onDownloadError(this.getContext(), template.state, template.key, failType, "");
        }
    }

    @Override
    public void onDownloadFinished(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            template.installState = 8;
            postRefresh();

            DownloadUtil.onDownloadCompleted(this.getContext(), template.state, template.key);
        }
    }

    @Override
    public void onDownloadPaused(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            template.installState = 4;
            postRefresh();
        }
    }

    @Override
    public void onDownloadResumed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            template.installState = 1;
            postRefresh();
        }
    }
    
    /**
     * The reason list is not used; picking any reason only marks the item as read.
     */
    @Override
    public void onIgnoreClick(List<String> reasonList) {
        PageLauncher.markAsRead(template);
    }

    /**
     * Reloads the bound image when image loading is switched on or off; with an empty URL nothing
     * happens.
     */
    @Override
    public void onImageEnableChange(boolean isEnable) {
        loadImage();
    }

    @Override
    public void onInstallingApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            template.installState = 10;
            postRefresh();
        }
    }

    /**
     * Mirrors onApkDownloadProgress but also forwards the percent to DownloadUtil.
     */
    @Override
    public void onProgressUpdate(String downloadId, int percent) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            template.installState = 3;
            template.loadState = percent;
            postRefresh();
            if (debugEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append("onProgressUpdate");
                sb.append(" downloadid:").append(downloadId);
                sb.append(" progress:").append(percent);
            }
            DownloadUtil.onDownloadProgress(this.getContext(), template.state, template.key, percent);
        }
    }

    @Override
    public void onStartInstallApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            template.installState = 9;
            postRefresh();
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * Needs all four of appMd5, appName, appPkg and path; if any is empty a tap does nothing.
     * State 10, installing, is not listed in any branch, so taps then do nothing either.
     */
    private void handleAppAction() {
        if (TextUtils.isEmpty(template.appMd5)
                || TextUtils.isEmpty(template.appName)
                || TextUtils.isEmpty(template.appPkg)
                || TextUtils.isEmpty(template.path)) {
            return;
        }

        // Same reconcile as in updateView, repeated because the click may come long after binding
        // and the package may have changed meanwhile.
        if (!TextUtils.isEmpty(template.appPkg)
                && PackageUtils.isInstalled(getContext(), template.appPkg)) {
            //已安装
            template.installState = 12;
        }
        if (template.installState == 12
                && !TextUtils.isEmpty(template.appPkg)
                && !PackageUtils.isInstalled(getContext(), template.appPkg)) {
            //未安装, 已删除
            template.installState = 1;
        }

        // A downloaded item in state 8 and one whose install failed (9 or 11) also take the
        // download-start path.
        if (template.installState == 1
                || template.installState == 4
                || template.installState == 5
                || template.installState == 6
                || template.installState == 7
                || template.installState == 8
                || template.installState == 9
                || template.installState == 11) {
            //都有可能启动下载
            //判断网络状态
            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                // On Wi-Fi the download starts at once; on any other connected network the user
                // must confirm first, and cancel does nothing.
                if (NetworkUtils2.isWifi(getContext())) {
                    startDownload();
                } else {
                    //提示是否下载
                    String title = getContext().getString(StringRes.tips_title);
                    String body = getContext().getString(StringRes.tips_body_start_download);
                    ConfirmDialog dialog = new ConfirmDialog(
                            getContext(),
                            title,
                            body,
                            new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onClickCancel() {
                                }

                                @Override
                                public void onClickOk() {
                                    startDownload();
                                }
                            });
                    // A failure to show the dialog is swallowed, so the download then simply does
                    // not start.
                    try {
                        dialog.showAtLocation(ContainerMvSdk1701.this, Gravity.CENTER, 0, 0);
                    } catch (Throwable e) {
                    }
                }
            } else {
                // The toast takes the string resource id directly, so no download or dialog
                // happens offline.
                Toast.makeText(getContext(), StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
            }

        } else if (template.installState == 2
                || template.installState == 3) {
            // States 2 and 3 pause the download; the pause toast names the app via the resource
            // format argument.
            if (NewsSDK.isSupportCustomMvadDownload()) {
                AppDownloadHelper.pauseDownload(getContext(), template);
            } else {
                DownloadUtil.pauseDownload(this.getContext(), template.state, template.key);
            }
            Toast toast = null;
            try {
                String msg = getContext().getResources().getString(StringRes.newssdk_app_pause_downloading,
                        template.appName);
                toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                toast.show();
            } catch (Throwable e) {
            }
        } else if (template.installState == 12) {
            // In the custom-download mode the activation is reported before the launch, so it is
            // sent even when the launch fails.
            if (NewsSDK.isSupportCustomMvadDownload()) {
                try {
                    DownloadUtil.onApkActived(this.getContext(), template.state, template.key);
                    Intent launchIntent = new Intent();
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity; setFlags then throws and the catch drops it, so nothing opens.
                    launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(template.appPkg);
                    // NEW_TASK lets startActivity work from a view whose context is not an
                    // Activity.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    getContext().startActivity(launchIntent);

                    StringBuilder sb = new StringBuilder();
                    sb.append("openApp package_name:").append(template.appPkg);
                } catch (Exception e) {
                }
            } else {
                //打开
                try {
                    Intent launchIntent = new Intent();
                    launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(template.appPkg);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    getContext().startActivity(launchIntent);

                    StringBuilder sb = new StringBuilder();
                    sb.append("openApp package_name:").append(template.appPkg);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns false when it does not apply so the long press is not consumed; only states 2, 3, 4
     * and 7 can be cancelled, and the same four fields as in handleAppAction must be present.
     */
    private boolean confirmCancelDownload() {
        if (TextUtils.isEmpty(template.appMd5)
                || TextUtils.isEmpty(template.appName)
                || TextUtils.isEmpty(template.appPkg)
                || TextUtils.isEmpty(template.path)) {
            return false;
        }
        if (template.installState != 2
                && template.installState != 3
                && template.installState != 4
                && template.installState != 7) {
            return false;
        }

        // The body string takes the app name as its format argument.
        String title = getContext().getString(StringRes.tips_title);
        String body = getContext().getString(StringRes.tips_body_cancel_download, template.appName);
        ConfirmDialog dialog = new ConfirmDialog(
                getContext(),
                title,
                body,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClickCancel() {
                    }

                    @Override
                    public void onClickOk() {
                        cancelDownload();
                    }
                });
        try {
            dialog.showAtLocation(ContainerMvSdk1701.this, Gravity.CENTER, 0, 0);
        } catch (Throwable e) {
        }
        // Returns true even when showing the dialog threw, so the long press is still consumed.
        return true;
    }

    /**
     * Runs only from the dialog's OK button; the cancel callback later moves the item to state 5
     * and refreshes the button.
     */
    private void cancelDownload() {
        if (NewsSDK.isSupportCustomMvadDownload()) {
            AppDownloadHelper.cancelDownload(getContext(), template);
        } else {
            DownloadUtil.cancelDownload(this.getContext(), template.state, template.key);
        }
        Toast toast = null;
        try {
            String msg = getContext().getResources().getString(StringRes.newssdk_app_cancel_downloading,
                    template.appName);
            toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Throwable e) {
        }
    }

    /**
     * Called directly on Wi-Fi and from the dialog's OK button otherwise; the state change to 1
     * arrives later through a download callback.
     */
    final void startDownload() {
        if (NewsSDK.isSupportCustomMvadDownload()) {
            AppDownloadHelper.startDownload(getContext(), template);
        } else {
            DownloadUtil.startDownload(this.getContext(), template.state, template.key);
        }
        // Any failure while building or showing the toast is ignored, so the download request
        // above is never undone by it.
        Toast toast = null;
        try {
            String msg = getContext().getResources().getString(StringRes.newssdk_app_start_downloading,
                    template.appName);
            toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Throwable e) {
        }
    }

}
