/*
 * Shows one recommended app, the first entry of an AppItem's app list, as a feed card with icon,
 * name, short description, either an ad label or a rating and install count, and a combined action
 * and progress button. initView must run first, because it finds the child views and registers the
 * card with DownloadHub. updateView then binds the item, styles the button, applies theme colours,
 * renders the data through bindAppInfo, loads the icon and installs the click listeners. Clicks
 * branch on appInfo's formType, bannerClick and numeric status to start, pause or cancel a
 * download, open the installed app, or open a detail page. Download callbacks whose id matches the
 * bound item overwrite appInfo.status and progress, then post bindAppInfo again so the button
 * follows the download.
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.ad.model.AppAd;
import com.qihoo360.newssdk.download.DownloadHub;
import com.qihoo360.newssdk.download.DownloadListener2;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.ui.common.TextProgressBar;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.InstallCountFormatter;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.PackageUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.helper.AppDownloadHelper;
import com.qihoo360.newssdk.view.helper.AppOpener;
import com.qihoo360.newssdk.view.helper.ConfirmDialog;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.TextPatcher;
import com.qihoo360.newssdk.view.helper.ThemeResources;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.util.List;

/**
 * 应用推荐卡片 8
 */
public class ContainerApullApp8 extends BaseNewsView implements DownloadListener2, IgnorePopupHelper.IgnoreClickListener {
    /**
     * Read once when the class is loaded, so later changes to the SDK debug flag do not affect
     * existing instances.
     */
    private static final boolean DEBUG = NewsSDK.isDebug();

    /**
     * The first element of adTemplate.appList. Its status field is the state that the click
     * handlers and download callbacks write and that bindAppInfo renders. Values used here run
     * from 1 to 12, with 12 meaning installed.
     */
    AppAd appInfo;
    private ImageView iconView;
    private TextProgressBar progressBar;
    private RatingBar starBar;
    private TextView installView, adTitleView, adDescView;
    private TextView shortDescView;
    private TextView typeView;
    private TextView nameView;
    View ignoreView;
    /**
     * The item currently bound, set only by updateView. It stays null until the first successful
     * updateView. It is the identity that updateView compares against, and it supplies the
     * downloadId that the download callbacks match.
     */
    AppItem adTemplate;
    private ViewGroup rootLayout;
    /**
     * Time of the last accepted tap, on the uptime clock. The card listener (bannerClick 1 and 4)
     * and the button listener share it, so a tap on either one blocks the other for
     * minClickInterval.
     */
    long lastClickTime;
    /**
     * Debounce window in milliseconds. Example: a tap accepted at 1000 sets lastClickTime to 1000.
     * A tap at 1300 gives |300| < 500 and is dropped without moving lastClickTime. A tap at 1600
     * gives 600 and is accepted.
     */
    long minClickInterval = 500;
    /**
     * One handler for all instances. It is created with the no-argument constructor during class
     * initialisation, so it posts to the looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler();

    public ContainerApullApp8(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp8(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullApp8(Context context, FeedItem item) {
        super(context, item);
    }

    /**
     * Returns null before the first successful updateView. loadIcon reads scene and subscene from
     * this value.
     */
    @Override
    public FeedItem getTemplate() {
        return adTemplate;
    }

    @Override
    public void initView(FeedItem itemAd) {
        // Attaches the inflated layout as children of this view, so the findViewById calls below
        // search that layout.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_apull_app_8, this);
        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.root_layout_8);
        iconView = (ImageView) findViewById(NewsSdkResources.IdRes.app_default_image_8);
        shortDescView = (TextView) findViewById(NewsSdkResources.IdRes.app_short_desc_8);
        starBar = (RatingBar) findViewById(NewsSdkResources.IdRes.app_star_8);
        // A maximum of 100 pairs with the factor of ten applied to appInfo.hot in bindAppInfo, so
        // a hot value of 10 fills the bar.
        starBar.setMax(100);
        installView = (TextView) findViewById(NewsSdkResources.IdRes.app_install_8);
        adTitleView = (TextView) findViewById(NewsSdkResources.IdRes.app_ad_title_8);
        adDescView = (TextView) findViewById(NewsSdkResources.IdRes.app_ad_desc_8);
        typeView = (TextView) findViewById(NewsSdkResources.IdRes.app_type_8);
        nameView = (TextView) findViewById(NewsSdkResources.IdRes.app_name_8);
        ignoreView = findViewById(NewsSdkResources.IdRes.app_ignore_8);
        progressBar = (TextProgressBar) findViewById(NewsSdkResources.IdRes.app_progress_8);
        // From here on, every download event reaches this card. The callbacks filter events by
        // downloadId.
        DownloadHub.addListener(this);
    }

    @Override
    public void updateView(FeedItem feedItem) {
        // Input that is null or not an AppItem is ignored, and the card keeps its previous content
        // and listeners.
        if (null == feedItem || !(feedItem instanceof AppItem)) {
            return;
        }

        // This is a reference comparison. A different AppItem object with equal content is bound
        // again, and the listeners are replaced.
        if (feedItem == adTemplate) {
            // 已经更新过了
            return;
        }

        setVisibility(View.VISIBLE);

        adTemplate = (AppItem) feedItem;
        // An empty appList throws IndexOutOfBoundsException here, after the card has already been
        // made visible.
        appInfo = adTemplate.appList.get(0);

        // The button is made visible on every bind, because an earlier bind with bannerClick 3 or
        // 4 may have hidden it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5));
        {
            // The background and progress drawables share the 5.5 dp radius and font colour 5.
            // They differ only in the light fill colour and the final flag passed for the progress
            // layer.
            Drawable bg = ImageUtils.createRoundedDrawable(
                    getContext(),
                    DensityUtils
                            .dip2px(getContext(), 5.5f),
                    getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5),
                    0,
                    false);
            progressBar.setBackgroundDrawable(bg);
            Drawable progress = ImageUtils.createRoundedDrawable(
                    getContext(),
                    DensityUtils
                            .dip2px(getContext(), 5.5f),
                    getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5),
                    Color.parseColor("#e0f3de"),
                    true);
            progressBar.setProgressDrawable(progress);
        }
        // With bannerClick 3 or 4 the button is hidden, so only the card listener handles taps: 3
        // opens the detail page and 4 runs the download or open flow.
        if (appInfo.bannerClick == 3 || appInfo.bannerClick == 4) {
            progressBar.setVisibility(View.GONE);
        }

        applyThemeColors();

        bindAppInfo();

        // This runs after adTemplate is assigned, because loadIcon reads the scene values through
        // getTemplate().
        loadIcon();

        if (ignoreView != null) {
            // The button is shown first and then hidden if the item forces it. A reused card
            // therefore shows it again for an item without the flag.
            ignoreView.setVisibility(View.VISIBLE);
            if (adTemplate.forceHideIgnoreButton == true) {
                ignoreView.setVisibility(View.GONE);
            }
            ignoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This card is passed as the listener, so the popup's result arrives in
                    // onIgnoreClick.
                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullApp8.this, ignoreView, adTemplate, ContainerApullApp8.this);
                }
            });
        }

        // For formType 0 the card branches on bannerClick: 0 does nothing, 1 and 4 run the
        // download or open flow, and 2 and 3 open the detail page. For any other formType, only 1
        // is handled, and it opens through AppOpener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appInfo.formType == 0) {
                    if (appInfo.bannerClick == 0) {
                        // banner clicks do nothing for this type
                    } else if (appInfo.bannerClick == 1) {
                        {
                            // This is the same debounce that the button listener uses, so a card
                            // tap just after a button tap is dropped.
                            boolean isFastDoubleClick = false;
                            long now = SystemClock.uptimeMillis();
                            if (Math.abs(now - lastClickTime) < minClickInterval) {
                                isFastDoubleClick = true;
                            } else {
                                lastClickTime = now;
                            }
                            if (isFastDoubleClick) {
                                return;
                            }
                        }
                        {
                            // An installed package forces status 12 before the dispatch, whatever
                            // a stale status said, but only when filterType is 0.
                            if (!TextUtils.isEmpty(appInfo.packageName) && PackageUtils.isInstalled(getContext(), appInfo.packageName) && appInfo.filterType == 0) {
                                appInfo.status = 12;
                            }

                            // These statuses start a download. Statuses 2, 3 and 10 fall through
                            // both branches, so a card tap during a download or install does
                            // nothing.
                            if (appInfo.status == 1 || appInfo.status == 4
                                    || appInfo.status == 5
                                    || appInfo.status == 6 || appInfo.status == 7
                                    || appInfo.status == 8
                                    || appInfo.status == 9 || appInfo.status == 11) {
                                boolean needConfirm = false;
                                // With no network the card shows a toast and stops. On a non-Wi-Fi
                                // network it asks for confirmation first. On Wi-Fi it starts the
                                // download directly.
                                if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                    if (!NetworkUtils2.isWifiConnected(getContext())) {
                                        needConfirm = true;
                                    }
                                } else {
                                    Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (needConfirm) {
                                    String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                                    String body = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
                                    ConfirmDialog confirmDlg = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onClickOk() {
                                            startDownload();
                                        }

                                        @Override
                                        public void onClickCancel() {
                                        }
                                    });
                                    // If the dialog cannot be shown, the error is swallowed and no
                                    // download starts.
                                    try {
                                        confirmDlg.showAtLocation(ContainerApullApp8.this, Gravity.CENTER, 0, 0);
                                    } catch (Throwable e) {
                                    }
                                    // Returning here means startDownload runs only from onClickOk,
                                    // never twice for one tap.
                                    return;
                                }

                                startDownload();
                            } else if (appInfo.status == 12) {
                                // The opened event is reported once per item object. Later opens
                                // still launch the app but report nothing.
                                if (!adTemplate.openedReported) {
                                    adTemplate.openedReported = true;
                                    EventReporter.reportOpened(getContext(), adTemplate);
                                }
                                // AppOpener is tried first. When it returns false, the package's
                                // launch intent is used. If no launch intent exists, the resulting
                                // NullPointerException is caught and the tap does nothing.
                                if (AppOpener.open(getContext(), appInfo.adExtraInfo, adTemplate, appInfo) == true) {

                                } else {
                                    try {
                                        Intent intent = new Intent();
                                        intent = getContext().getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        getContext().startActivity(intent);
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("openApp pkgname:");
                                        sb.append(appInfo.packageName);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    } else if (appInfo.bannerClick == 2) {
                        // bannerClick 2 and 3 behave the same: they report the detail view on
                        // every tap and open the item's detail page.
                        EventReporter.reportAppDetail(getContext(), adTemplate);
                        PageLauncher.openAppDetail(getContext(), adTemplate);
                    } else if (appInfo.bannerClick == 3) {
                        EventReporter.reportAppDetail(getContext(), adTemplate);
                        PageLauncher.openAppDetail(getContext(), adTemplate);
                    } else if (appInfo.bannerClick == 4) {
                        {
                            // The same debounce and flow as bannerClick 1. Only the button
                            // visibility set in updateView differs for this value.
                            boolean isFastDoubleClick = false;
                            long now = SystemClock.uptimeMillis();
                            if (Math.abs(now - lastClickTime) < minClickInterval) {
                                isFastDoubleClick = true;
                            } else {
                                lastClickTime = now;
                            }
                            if (isFastDoubleClick) {
                                return;
                            }
                        }
                        {
                            // An installed package forces status 12 here as well, provided
                            // filterType is 0.
                            if (!TextUtils.isEmpty(appInfo.packageName) && PackageUtils.isInstalled(getContext(), appInfo.packageName) && appInfo.filterType == 0) {
                                appInfo.status = 12;
                            }

                            if (appInfo.status == 1 || appInfo.status == 4
                                    || appInfo.status == 5
                                    || appInfo.status == 6 || appInfo.status == 7
                                    || appInfo.status == 8
                                    || appInfo.status == 9 || appInfo.status == 11) {
                                boolean needConfirm = false;
                                if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                    if (!NetworkUtils2.isWifiConnected(getContext())) {
                                        needConfirm = true;
                                    }
                                } else {
                                    Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (needConfirm) {
                                    String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                                    String body = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
                                    ConfirmDialog confirmDlg = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onClickOk() {
                                            startDownload();
                                        }

                                        @Override
                                        public void onClickCancel() {
                                        }
                                    });
                                    try {
                                        confirmDlg.showAtLocation(ContainerApullApp8.this, Gravity.CENTER, 0, 0);
                                    } catch (Throwable e) {
                                    }
                                    return;
                                }

                                startDownload();
                            } else if (appInfo.status == 12) {
                                if (!adTemplate.openedReported) {
                                    adTemplate.openedReported = true;
                                    EventReporter.reportOpened(getContext(), adTemplate);
                                }
                                if (AppOpener.open(getContext(), appInfo.adExtraInfo, adTemplate, appInfo) == true) {

                                } else {
                                    try {
                                        Intent intent = new Intent();
                                        intent = getContext().getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        getContext().startActivity(intent);
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("openApp pkgname:");
                                        sb.append(appInfo.packageName);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The click is reported only on the first tap for this item, while AppOpener
                    // runs on every tap using adExtraInfo.
                    if (appInfo.formType == 1) {
                        if (!adTemplate.clickReported) {
                            adTemplate.clickReported = true;
                            ExposureReporter.reportClick(adTemplate);
                            EventReporter.reportClick(getContext(), adTemplate, null);
                        }
                        AppOpener.open(getContext(), appInfo.adExtraInfo, adTemplate, appInfo);
                    }
                }
            }
        });

        if (progressBar != null) {
            // This follows the card flow for bannerClick 1, with one addition: statuses 2 and 3
            // pause a running download. Status 10 still does nothing.
            progressBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appInfo.formType == 0) {
                        {
                            boolean isFastDoubleClick = false;
                            long now = SystemClock.uptimeMillis();
                            if (Math.abs(now - lastClickTime) < minClickInterval) {
                                isFastDoubleClick = true;
                            } else {
                                lastClickTime = now;
                            }
                            if (isFastDoubleClick) {
                                return;
                            }
                        }
                        {
                            // The installed check overrides status here too, so a button showing
                            // an old status still opens an app that is already installed.
                            if (!TextUtils.isEmpty(appInfo.packageName) && PackageUtils.isInstalled(getContext(), appInfo.packageName) && appInfo.filterType == 0) {
                                appInfo.status = 12;
                            }

                            if (appInfo.status == 1 || appInfo.status == 4
                                    || appInfo.status == 5
                                    || appInfo.status == 6 || appInfo.status == 7
                                    || appInfo.status == 8
                                    || appInfo.status == 9 || appInfo.status == 11) {
                                boolean needConfirm = false;
                                if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                    if (!NetworkUtils2.isWifiConnected(getContext())) {
                                        needConfirm = true;
                                    }
                                } else {
                                    Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (needConfirm) {
                                    String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                                    String body = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
                                    ConfirmDialog confirmDlg = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onClickOk() {
                                            startDownload();
                                        }

                                        @Override
                                        public void onClickCancel() {
                                        }
                                    });
                                    try {
                                        confirmDlg.showAtLocation(ContainerApullApp8.this, Gravity.CENTER, 0, 0);
                                    } catch (Throwable e) {
                                    }
                                    return;
                                }

                                startDownload();
                            } else if (appInfo.status == 2 || appInfo.status == 3) {
                                if (!adTemplate.pausedReported) {
                                    adTemplate.pausedReported = true;
                                    EventReporter.reportPaused(getContext(), adTemplate);
                                }
                                AppDownloadHelper.pauseDownload(getContext(), adTemplate, appInfo);
                                try {
                                    String tips = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_pause_downloading, appInfo.appName);
                                    Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
                                } catch (Throwable e) {
                                }
                            } else if (appInfo.status == 12) {
                                if (!adTemplate.openedReported) {
                                    adTemplate.openedReported = true;
                                    EventReporter.reportOpened(getContext(), adTemplate);
                                }
                                if (AppOpener.open(getContext(), appInfo.adExtraInfo, adTemplate, appInfo) == true) {

                                } else {
                                    try {
                                        Intent intent = new Intent();
                                        intent = getContext().getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        getContext().startActivity(intent);
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("openApp pkgname:");
                                        sb.append(appInfo.packageName);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    } else {
                        if (appInfo.formType == 1) {
                            if (!adTemplate.clickReported) {
                                adTemplate.clickReported = true;
                                ExposureReporter.reportClick(adTemplate);
                                EventReporter.reportClick(getContext(), adTemplate, null);
                            }
                            AppOpener.open(getContext(), appInfo.adExtraInfo, adTemplate, appInfo);
                        }
                    }
                }
            });
            progressBar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only formType 0 items in a downloading, paused or failed state (2, 3, 4, 7)
                    // offer cancellation, and only after confirmation.
                    if (appInfo != null && appInfo.formType == 0) {
                        if (appInfo.status == 2 || appInfo.status == 3
                                || appInfo.status == 4 || appInfo.status == 7) {
                            String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                            String body = getContext().getString(NewsSdkResources.StringRes.tips_body_cancel_download, appInfo.appName);
                            ConfirmDialog confirmDlg = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onClickOk() {
                                    // The cancel event is reported once per item. The helper call
                                    // and the toast run on every confirmed cancel.
                                    if (!adTemplate.canceledReported) {
                                        adTemplate.canceledReported = true;
                                        EventReporter.reportCanceled(getContext(), adTemplate);
                                    }
                                    AppDownloadHelper.cancelDownload(getContext(), adTemplate, appInfo);
                                    try {
                                        String tips = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_cancel_downloading,
                                                appInfo.appName);
                                        Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
                                    } catch (Throwable e) {
                                    }
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                            try {
                                confirmDlg.showAtLocation(ContainerApullApp8.this, Gravity.CENTER, 0, 0);
                            } catch (Throwable e) {
                            }
                            // Returning true consumes the long press, so releasing the finger does
                            // not also pause or start the download.
                            return true;
                        }
                    }
                    // Otherwise returning false leaves the long press unconsumed, so lifting the
                    // finger also delivers the normal click to this button.
                    return false;
                }
            });
        }
    }

    /**
     * Renders appInfo into the views. It runs on each bind and again, through postRefresh, after
     * each download callback, so it must tolerate repeated calls. Text fields are set only when
     * the source is non-empty, so an empty value leaves whatever text the view already had.
     */
    private void bindAppInfo() {
        if (shortDescView != null) {
            if (!TextUtils.isEmpty(appInfo.shortDesc)) {

                CharSequence cs = TextPatcher.buildPatchedHtml(getContext(), appInfo.shortDesc, appInfo.shortDescPatch);
                shortDescView.setText(cs);
            }
        }
        if (typeView != null) {

            // The negative vertical padding of 0.5 dp tightens the type label inside its rounded
            // background, with 3 dp of horizontal padding on each side.
            typeView.setPadding(DensityUtils.dip2px(getContext(), 3), -DensityUtils.dip2px(getContext(), (float) 0.5), DensityUtils.dip2px(getContext(), 3),
                    -DensityUtils.dip2px(getContext(), (float) 0.5));
        }
        if (nameView != null) {
            if (!TextUtils.isEmpty(appInfo.appName)) {
                CharSequence cs = TextPatcher.buildPatchedHtml(getContext(), appInfo.appName, appInfo.appNamePatch);
                nameView.setText(cs);
            }
        }

        // Binding an item whose download is already in progress counts as its click, once per
        // item, so startDownload will not report it again.
        if (appInfo.status == 3 && !adTemplate.clickReported) {
            adTemplate.clickReported = true;
            ExposureReporter.reportClick(adTemplate);
            EventReporter.reportClick(getContext(), adTemplate, null);
        }

        if (appInfo.status == 12 && DEBUG) {
            StringBuilder sb = new StringBuilder("iType:");
            sb.append(appInfo.itemType);
            sb = new StringBuilder("auto_extra_info_ui:");
            sb.append(appInfo.autoExtraInfoUi);
            sb = new StringBuilder("auto_opened_in_ui:");
            sb.append(appInfo.autoOpenedInUi);
        }

        // This opens an installed app automatically, without a tap, when itemType is 2 (set by
        // onApkInstalled) and autoExtraInfoUi is present. The flag is set first, so the rebinds
        // that later callbacks trigger do not open it again.
        if (appInfo.status == 12 && appInfo.itemType == 2
                && !TextUtils.isEmpty(appInfo.autoExtraInfoUi) && !appInfo.autoOpenedInUi) {
            appInfo.autoOpenedInUi = true;
            ExposureReporter.reportClick(adTemplate);
            EventReporter.reportAutoOpened(getContext(), adTemplate);
            AppOpener.open(getContext(), appInfo.autoExtraInfoUi, adTemplate, appInfo);
        }

        // The ad label replaces the rating and install count only when both views exist and
        // adTitle is non-empty. Otherwise the rating branch runs and hides the label views.
        if (adTitleView != null && adDescView != null && !TextUtils.isEmpty(appInfo.adTitle)) {
            adTitleView.setVisibility(View.VISIBLE);
            adDescView.setVisibility(View.VISIBLE);
            // adType chooses the label background and the description colour, and unknown values
            // fall back to the look of type 1. Only case 4 sets the title text colour. The other
            // cases keep the colour from the layout or from a previous bind of this view.
            switch (appInfo.adType) {
                case 1:

                    adTitleView.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_app_ad_type1);
                    adTitleView.setText(appInfo.adTitle);

                    // An empty description hides its view; the next bind with an ad title shows
                    // it again.
                    if (!TextUtils.isEmpty(appInfo.adDesc)) {
                        adDescView.setTextColor(0xFFF98900);
                        adDescView.setText(appInfo.adDesc);
                    } else {
                        adDescView.setVisibility(View.GONE);
                    }

                    break;
                case 2:
                    adTitleView.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_app_ad_type2);
                    adTitleView.setText(appInfo.adTitle);

                    if (!TextUtils.isEmpty(appInfo.adDesc)) {
                        adDescView.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_3));
                        adDescView.setText(appInfo.adDesc);
                    } else {
                        adDescView.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    adTitleView.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_app_ad_type3);
                    adTitleView.setText(appInfo.adTitle);
                    if (!TextUtils.isEmpty(appInfo.adDesc)) {
                        adDescView.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_6));
                        adDescView.setText(appInfo.adDesc);
                    } else {
                        adDescView.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    adTitleView.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_app_ad_bg_safe_v7_protect);
                    adTitleView.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5));
                    adTitleView.setText(appInfo.adTitle);

                    if (!TextUtils.isEmpty(appInfo.adDesc)) {
                        adDescView.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5));
                        adDescView.setText(appInfo.adDesc);
                    } else {
                        adDescView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    adTitleView.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_app_ad_type1);
                    adTitleView.setText(appInfo.adTitle);
                    if (!TextUtils.isEmpty(appInfo.adDesc)) {
                        adDescView.setTextColor(0xFFF98900);
                        adDescView.setText(appInfo.adDesc);
                    } else {
                        adDescView.setVisibility(View.GONE);
                    }
                    break;
            }

            if (starBar != null) {
                // The ad label takes the place of the rating and install count, so these are
                // hidden. The else branch shows them again on a later bind.
                starBar.setVisibility(View.GONE);
            }
            if (installView != null) {
                installView.setVisibility(View.GONE);
            }

        } else {
            if (starBar != null) {
                // The rating bar is shown even when hot is empty. It then keeps the progress set
                // by an earlier bind of this view.
                starBar.setVisibility(View.VISIBLE);
            }
            if (starBar != null && !TextUtils.isEmpty(appInfo.hot)) {
                // The value is scaled before the cast, so "4.7" becomes 47. A value that
                // is not a number throws NumberFormatException out of bindAppInfo.
                starBar.setProgress((int) (Float.parseFloat(appInfo.hot) * 10));
            }
            if (installView != null) {
                installView.setVisibility(View.VISIBLE);
                // The formatted download count is followed by downloadDesc when present, otherwise
                // by the default install suffix from resources.
                String install = InstallCountFormatter.formatInstallCount(getContext(), appInfo.download);
                if (!TextUtils.isEmpty(appInfo.downloadDesc)) {
                    install += appInfo.downloadDesc;
                } else {
                    install += getResources().getString(NewsSdkResources.StringRes.app_install_default);
                }
                installView.setText(install);
            }

            if (adTitleView != null) {
                adTitleView.setVisibility(View.GONE);
            }
            if (adDescView != null) {
                adDescView.setVisibility(View.GONE);
            }
        }

        if (null != progressBar) {

            // The button text follows status. 1, 5, 6 and 7 show buttonText or the default
            // download label with 0 as the second argument. 2 shows "0%". 3 shows the percentage,
            // so progress 42 gives "42%" and passes 42. 4 shows resume and keeps the progress
            // value. 8 to 12 show install, installing or open text. Any other status leaves the
            // button unchanged.
            switch (appInfo.status) {
                case 1:
                    // Only status 1 restores the 5.5 dp drawable and text colour. Statuses 5 to 7
                    // keep whatever styling the button already had, which is the updateView
                    // styling unless an install state changed it.
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5));
                    progressBar.setProgressDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 5.5f), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5), Color.parseColor("#e0f3de"), true));
                    if (!TextUtils.isEmpty(appInfo.buttonText)) {
                        CharSequence buttonText = TextPatcher.buildPatchedHtml(getContext(), appInfo.buttonText, appInfo.buttonTextPatch);
                        progressBar.setText(buttonText.toString(), 0);
                    } else {
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 2:
                    progressBar.setText("0%", 0);
                    break;
                case 3:
                    progressBar.setText(appInfo.progress + "%", appInfo.progress);
                    break;
                case 4:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_resume), appInfo.progress);
                    break;
                case 5:
                    if (!TextUtils.isEmpty(appInfo.buttonText)) {
                        CharSequence buttonText = TextPatcher.buildPatchedHtml(getContext(), appInfo.buttonText, appInfo.buttonTextPatch);
                        progressBar.setText(buttonText.toString(), 0);
                    } else {
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 6:
                    if (!TextUtils.isEmpty(appInfo.buttonText)) {
                        CharSequence buttonText = TextPatcher.buildPatchedHtml(getContext(), appInfo.buttonText, appInfo.buttonTextPatch);
                        progressBar.setText(buttonText.toString(), 0);
                    } else {
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(appInfo.buttonText)) {
                        CharSequence buttonText = TextPatcher.buildPatchedHtml(getContext(), appInfo.buttonText, appInfo.buttonTextPatch);
                        progressBar.setText(buttonText.toString(), 0);
                    } else {
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 8:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), 0);
                    break;
                case 9:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), appInfo.progress);
                    // Install and open states swap in a 4 dp drawable and another text colour.
                    // Status 1 puts the 5.5 dp drawable and colour back for a new download.
                    progressBar.setProgressDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 4), 0, Color.parseColor("#eb9e18"), false));

                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;
                case 10:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_installing), appInfo.progress);
                    progressBar.setProgressDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 4), 0, Color.parseColor("#eb9e18"), false));
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;
                case 11:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), appInfo.progress);
                    progressBar.setProgressDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 4), 0, Color.parseColor("#eb9e18"), false));
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;
                case 12:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_open), appInfo.progress);
                    progressBar.setProgressDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 4), 0, Color.parseColor("#eb9e18"), false));
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;
                default:
                    break;
            }
        }
    }

    private void postRefresh() {
        // Each callback posts its own runnable, and bindAppInfo reads appInfo when the runnable
        // runs. When several callbacks arrive quickly, each run therefore renders the latest
        // status. Only bindAppInfo reruns; the listeners and the icon are left alone.
        handler.post(new Runnable() {
            @Override
            public void run() {
                bindAppInfo();
            }
        });
    }

    /**
     * An empty URL skips loading, so a reused card keeps its previous icon. Any loading error is
     * swallowed so that binding continues. The method runs on each bind and whenever image loading
     * is switched on or off.
     */
    private void loadIcon() {
        try {
            if (iconView != null) {
                if (!TextUtils.isEmpty(appInfo.imageUrl)) {
                    ImageLoadHelper.getInstance().display(appInfo.imageUrl, iconView, ImageOptions.getDefaultOptions(), getTemplate().scene, getTemplate().subscene);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Runs after the network check or a confirmed dialog. It reports the click once per item and
     * hands the download to AppDownloadHelper. It does not change status, so the button changes
     * only when DownloadHub calls back or on the next bind.
     */
    final void startDownload() {
        if (!adTemplate.clickReported) {
            adTemplate.clickReported = true;
            ExposureReporter.reportClick(adTemplate);
            EventReporter.reportClick(getContext(), adTemplate, null);
        }

        AppDownloadHelper.startDownload(getContext(), adTemplate, appInfo);
        try {
            String tips = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_start_downloading, appInfo.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
        }
    }

    /**
     * Each download callback ignores an empty id and ids of other items, writes one status value,
     * and posts a refresh. This one also stores iType as itemType, which bindAppInfo's auto-open
     * check compares with 2.
     */
    @Override
    public void onApkInstalled(String downloadId, int iType) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            appInfo.status = 12;
            appInfo.itemType = iType;
            postRefresh();
        }
    }

    @Override
    public void onApkInstallFailed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            // A failed install returns to status 11. Both tap listeners treat 11 as a state that
            // starts a new download.
            appInfo.status = 11;
            postRefresh();
        }
    }

    @Override
    public void onDownloadCanceled(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            // A canceled download becomes status 5, which renders the download label again and
            // lets a tap restart the download.
            appInfo.status = 5;
            postRefresh();
        }
    }

    @Override
    public void onDownloadFailed(String downloadId, int reason) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            // Status 7 lets a tap restart the download, and a long press on the button still
            // offers cancellation.
            appInfo.status = 7;
            postRefresh();
        }
    }

    @Override
    public void onDownloadPaused(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            // Status 4 renders the resume label with the last progress value. Tapping it calls
            // startDownload, not a separate resume path.
            appInfo.status = 4;
            postRefresh();
        }
    }

    @Override
    public void onDownloadResumed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            // Resuming sets status 1, the same value as a new download, so the button shows its
            // download label until the first progress update.
            appInfo.status = 1;
            postRefresh();
        }
    }

    @Override
    public void onProgressUpdate(String downloadId, int progress) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            // Every progress event also forces status 3, so a progress event arriving after a
            // pause would switch the button back to the percentage.
            appInfo.status = 3;
            appInfo.progress = progress;
            postRefresh();
        }
    }

    @Override
    public void onDownload(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            // A started download first shows status 1, and the first progress update switches it
            // to the percentage.
            appInfo.status = 1;
            postRefresh();
        }
    }

    @Override
    public void onDownloadFinished(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            // Status 8 shows the install label with 0 as the second argument. A tap calls
            // startDownload again.
            appInfo.status = 8;
            postRefresh();
        }
    }

    @Override
    public void onInstallingApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            // Status 10 shows the installing text, and neither tap listener acts on it.
            appInfo.status = 10;
            postRefresh();
        }
    }

    @Override
    public void onStartInstallApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            // Status 9 shows the install label with the current progress value and the 4 dp
            // install styling.
            appInfo.status = 9;
            postRefresh();
        }
    }

    @Override
    public void onIgnoreClick(List<String> ids) {
        // This reports the ignore action against the bound item and marks it read through
        // PageLauncher. The list of ids is passed on to neither call.
        EventReporter.reportUrlClick(getContext(), null, adTemplate, null);
        PageLauncher.markAsRead(adTemplate);
    }

    private void applyThemeColors() {
        // A theme colour of 0 means the scene theme has none. Each view is first given its default
        // colour and is overridden only by a non-zero theme colour, so switching back to a theme
        // without colours restores the defaults.
        int adColor = ThemeResources.getApullAppAdColor(getContext(), sceneTheme);
        typeView.setTextColor(getContext().getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4));
        typeView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(
                getContext(),
                DensityUtils.dip2px(getContext(), 3),
                getContext().getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), 0, false));
        if (adColor != 0) {
            typeView.setTextColor(adColor);
            typeView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(
                    getContext(),
                    DensityUtils.dip2px(getContext(), 3),
                    adColor, 0, false));
        }

        int primaryTextColor = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
        // The name gets a fixed dark default before the theme check, so a reused card does not
        // keep an earlier theme's colour.
        nameView.setTextColor(Color.parseColor("#2c2c2c"));
        if (primaryTextColor != 0) {
            nameView.setTextColor(primaryTextColor);
        }

        int secondaryTextColor = ThemeResources.getCommonFontColorSecondLevel(getContext(), sceneTheme);
        shortDescView.setTextColor(Color.parseColor("#878787"));
        if (secondaryTextColor != 0) {
            shortDescView.setTextColor(secondaryTextColor);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFocus(boolean hasFocus) {
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press for other handlers.
        return false;
    }

    @Override
    public void onThemeChanged() {
        // Only the type label, name and description are recoloured. Button colours set per status
        // by bindAppInfo are left alone until the next bind.
        applyThemeColors();
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void onImageEnableChange(boolean enableChange) {
        // Reloads the icon from the current item, so the image loader can apply the new image
        // setting. This happens only if an item is bound and its URL is non-empty.
        loadIcon();
    }
}
