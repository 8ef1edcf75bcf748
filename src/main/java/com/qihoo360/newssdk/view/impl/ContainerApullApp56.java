/*
 * Renders a feed card for one promoted app: two description texts, an image, and a TextProgressBar
 * button whose label, fill and drawable follow a numeric download status. updateView binds an
 * AppItem, takes the first AppAd of its appList as appInfo, styles the button by formType, and
 * installs click listeners that route by formType, bannerClick and status to download, pause,
 * cancel, open-app or detail-page actions. Download callbacks from DownloadHub keep only events
 * whose id equals the bound item's downloadId, write a new status into appInfo and post
 * updateStatus. Rendering and click handling therefore share appInfo.status as their state, and
 * the report-once flags on the template are shared across the click paths.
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
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.ad.model.AppAd;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.download.DownloadHub;
import com.qihoo360.newssdk.download.DownloadListener2;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.PackageUtils;
import com.qihoo360.newssdk.ui.common.TextProgressBar;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.AppDownloadHelper;
import com.qihoo360.newssdk.view.helper.AppOpener;
import com.qihoo360.newssdk.view.helper.ConfirmDialog;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.TextPatcher;
import com.qihoo360.newssdk.view.helper.ThemeResources;

import java.util.List;

/**
 * Receives every DownloadHub event once initView has registered it. Each callback ignores ids that
 * do not match the bound item.
 */
public class ContainerApullApp56 extends BaseNewsView implements DownloadListener2,
        IgnorePopupHelper.IgnoreClickListener {
    /**
     * Read once when the class is initialized, so a later change to the SDK debug flag has no
     * effect here.
     */
    private static final boolean debugMode = NewsSDK.isDebug();
    /**
     * Set only by updateView. A second updateView call with the same instance is recognised by
     * identity and skipped.
     */
    AppItem template;
    /**
     * Always template.appList.get(0). Its status field is written by the download callbacks and
     * the click code, and it is read by updateStatus and every click listener.
     */
    AppAd appInfo;
    private ViewGroup rootLayout;
    private ImageView defaultImage;
    private TextView shortDesc;
    private TextView longDesc;
    View ignoreView;
    private TextProgressBar progressBar;
    /**
     * Static, so all instances share one Handler. It is bound to the Looper of the thread that
     * initialized this class, and postUpdate runs its rendering there.
     */
    private static Handler handler = new Handler();
    /**
     * Uptime in milliseconds of the last click handleClick accepted. It starts at 0, so the first
     * click after boot always passes.
     */
    long lastClickTime;
    /**
     * Minimum gap in milliseconds between accepted handleClick calls.
     */
    long clickInterval = 500;

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    /**
     * Text colours depend on sceneTheme, so they are reapplied whenever the theme changes.
     */
    @Override
    public void onThemeChanged() {
        updateTextColors();
    }

    @Override
    public void initView(FeedItem feedItem) {
        // Inflates into this view, so the findViewById calls below search the new layout.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_apull_app_56, this);
        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.root_layout_56);
        defaultImage = (ImageView) findViewById(NewsSdkResources.IdRes.app_default_image_56);
        shortDesc = (TextView) findViewById(NewsSdkResources.IdRes.app_short_desc_56);
        longDesc = (TextView) findViewById(NewsSdkResources.IdRes.app_long_desc_56);
        ignoreView = findViewById(NewsSdkResources.IdRes.app_ignore_56);
        progressBar = (TextProgressBar) findViewById(NewsSdkResources.IdRes.app_progress_56);

        // Registration happens per instance at inflation time, so callbacks can arrive before any
        // item is bound.
        DownloadHub.addListener(this);
    }

    @Override
    public void updateView(FeedItem feedItem) {
        // A null or non-AppItem item is ignored, and the view keeps whatever it showed before.
        if (feedItem != null && feedItem instanceof AppItem) {
            // The same instance returns early so listeners and styles are not rebuilt. A different
            // instance with equal content still rebinds fully.
            if (feedItem == template) {
                return;
            }
            this.setVisibility(View.VISIBLE);
            template = (AppItem) feedItem;
            // appList must hold at least one entry, because get(0) on an empty list throws
            // IndexOutOfBoundsException.
            appInfo = template.appList.get(0);

            // The button is made visible first, and the bannerClick check further down may hide it
            // again.
            progressBar.setVisibility(View.VISIBLE);
            // formType 0 is download mode: a rounded 5.5 dp background, a fixed 74×28 dp button
            // and a hidden right-hand view. Any formType other than 0 or 1 changes neither size
            // nor background, so a reused view keeps the previous item's styling.
            if (appInfo.formType == 0) {
                // 下载模式
                // 自定义背景
                Drawable bg = ImageUtils.createRoundedDrawable(getContext(),
                        DensityUtils.dpToPx(getContext(), 5.5f), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5), 0, false);
                progressBar.setBackgroundDrawable(bg);
                // 圆角
                applyFormStyle();

                float f = getContext().getResources().getDimension(
                        NewsSdkResources.DimenRes.common_font_size_e);
                progressBar.setTextDimen(f);
                // The LayoutParams object is changed in place rather than replaced.
                ViewGroup.LayoutParams p = progressBar.getLayoutParams();
                p.width = DensityUtils.dpToPx(getContext(), 74);
                p.height = DensityUtils.dpToPx(getContext(), 28);
                findViewById(NewsSdkResources.IdRes.app_progress_56_right).setVisibility(GONE);
            } else if (appInfo.formType == 1) {

                // 自定义背景

                progressBar.setBackgroundDrawable(null);
                // formType 1 is open mode: no background, a wrap-content button and a visible
                // right-hand view. applyFormStyle supplies this mode's progress drawable.
                applyFormStyle();

                float f = getContext().getResources().getDimension(
                        NewsSdkResources.DimenRes.common_font_size_e);
                progressBar.setTextDimen(f);
                ViewGroup.LayoutParams p = progressBar.getLayoutParams();
                p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                findViewById(NewsSdkResources.IdRes.app_progress_56_right).setVisibility(VISIBLE);
            }
            // bannerClick 3 and 4 hide the button and the right-hand view in either form. Taps on
            // the card still reach the listeners below.
            if (appInfo.bannerClick == 3 || appInfo.bannerClick == 4) {
                progressBar.setVisibility(GONE);
                findViewById(NewsSdkResources.IdRes.app_progress_56_right).setVisibility(GONE);
            }
            // Status rendering runs after the form styling, so the status-specific drawables and
            // colours for 9 to 12 override the form defaults.
            updateStatus();
            loadImage();
            if (ignoreView != null) {
                ignoreView.setVisibility(View.VISIBLE);
                // The forced hide overrides the VISIBLE set just above. Both calls are needed
                // because a reused view may carry GONE from an earlier item.
                if (template.forceHideIgnoreButton) {
                    ignoreView.setVisibility(View.GONE);
                }
                // The listener reads the template field when clicked, so the popup always uses the
                // currently bound item.
                ignoreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IgnorePopupHelper.showIgnorePopup(getContext(),
                                ContainerApullApp56.this, ignoreView, template,
                                ContainerApullApp56.this);
                    }
                });
            }

            // Routing in download mode: bannerClick 1 and 4 call handleClick(0), 2 and 3 open the
            // detail page, and 0 or any other value does nothing. Open mode always calls
            // handleOpenClick. appInfo is read at click time, so a later rebind changes the
            // behaviour without a new listener.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (appInfo.formType == 0) {
                        if (appInfo.bannerClick == 0) {
                            // 无效果
                        } else if (appInfo.bannerClick == 1) {
                            // 下载
                            handleClick(0);
                        } else if (appInfo.bannerClick == 2) {
                            // 打开APP详情页
                            openAppDetail();
                        } else if (appInfo.bannerClick == 3) {
                            // 点出详情页
                            openAppDetail();
                        } else if (appInfo.bannerClick == 4) {
                            // 直接下载
                            handleClick(0);
                        }
                    } else if (appInfo.formType == 1) {
                        // 打开模式
                        handleOpenClick();
                    }
                }
            });
            // The same routing is installed on rootLayout, because taps that land on a clickable
            // child go to that child's listener and not to this view's listener.
            rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (appInfo.formType == 0) {
                        if (appInfo.bannerClick == 0) {
                            // 无效果
                        } else if (appInfo.bannerClick == 1) {
                            // 下载
                            handleClick(0);
                        } else if (appInfo.bannerClick == 2) {
                            // 打开APP详情页
                            openAppDetail();
                        } else if (appInfo.bannerClick == 3) {
                            // 点出详情页
                            openAppDetail();
                        } else if (appInfo.bannerClick == 4) {
                            // 直接下载
                            handleClick(0);
                        }
                    } else if (appInfo.formType == 1) {
                        // 打开模式
                        handleOpenClick();
                    }
                }
            });
            if (progressBar != null) {
                progressBar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (appInfo.formType == 0) {
                            // Passing 1 marks the tap as coming from the button. In handleClick
                            // only this value pauses a running download, so card taps with 0 never
                            // pause.
                            handleClick(1);
                        } else if (appInfo.formType == 1) {
                            // 打开模式
                            handleOpenClick();
                        }
                    }
                });
                // Returning true once the dialog is shown consumes the long press, so on release
                // the button's click listener does not run.
                progressBar.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {
                        return confirmCancelDownload();
                    }

                });
            }
            updateTextColors();
        }

    }

    /**
     * Throttles taps, promotes the status to 12 when the app is already installed, then acts by
     * status: start a download for 1, 4 to 9 and 11, pause for 2 and 3 when fromProgress is
     * non-zero, or open the app for 12. Status 10 and unknown values do nothing.
     */
    private void handleClick(int fromProgress) {
        // 防止高频点击
        boolean freqClick = false;
        long currentTimeMillis = SystemClock
                .uptimeMillis();
        // Only accepted clicks update lastClickTime. Example: accepted at 10000 ms, a tap at 10300
        // ms gives 300, below 500, so it is ignored. A tap at 10600 ms gives 600 and passes.
        long pastTime = Math.abs(currentTimeMillis
                - lastClickTime);
        if (pastTime < clickInterval) {
            freqClick = true;
        } else {
            lastClickTime = currentTimeMillis;
        }

        if (!freqClick) {
            // An installed package with filterType 0 is forced to status 12, so the tap opens the
            // app whatever status the callbacks last wrote. With any other filterType the status
            // is left as it is.
            if (!TextUtils.isEmpty(appInfo.packageName)) {
                if (PackageUtils.isInstalled(getContext(), appInfo.packageName)) {
                    if (appInfo.filterType == 0) {
                        // already installed
                        appInfo.status = 12;
                    }
                }
            }
            if (appInfo.status == 1
                    || appInfo.status == 4
                    || appInfo.status == 5
                    || appInfo.status == 6
                    || appInfo.status == 7
                    || appInfo.status == 8
                    || appInfo.status == 9
                    || appInfo.status == 11) {
                // On Wi-Fi the download starts immediately. On any other connection the user must
                // confirm in a dialog first. With no connection only a toast is shown.
                if (NetworkUtils2.isConnected(getContext())) {
                    if (NetworkUtils2.isWifi(getContext())) {
                        startDownload();
                    } else {
                        String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                        String body = getContext().getString(
                                NewsSdkResources.StringRes.tips_body_start_download);
                        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                                title, body, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onClickOk() {
                                startDownload();
                            }

                            @Override
                            public void onClickCancel() {
                            }
                        });
                        // Any Throwable from showing the dialog is swallowed. No download starts
                        // then, because startDownload is reached only through onClickOk.
                        try {
                            confirmDialog.showAtLocation(this, Gravity.CENTER, 0, 0);
                        } catch (Throwable e1) {
                        }
                    }
                } else {
                    Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips,
                            Toast.LENGTH_SHORT).show();
                }
            } else if (appInfo.status == 2
                    || appInfo.status == 3) {
                // Card taps pass 0, so a status 2 or 3 card tap does nothing.
                if (fromProgress != 0) {
                    // 暂停下载
                    if (!template.pausedReported) {
                        template.pausedReported = true;
                        EventReporter.reportPaused(getContext(),
                                template);
                    }
                    AppDownloadHelper.pauseDownload(getContext(), template,
                            appInfo);
                    // The toast formats the app name into the string resource. A failure while
                    // building or showing it is ignored after the pause was already requested.
                    try {
                        String s = getContext()
                                .getResources()
                                .getString(
                                        NewsSdkResources.StringRes.newssdk_app_pause_downloading,
                                        appInfo.appName);
                        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT)
                                .show();
                    } catch (Throwable e) {
                    }
                }
            } else if (appInfo.status == 12) {
                // The opened event is reported once per item, on the first open tap.
                if (!template.openedReported) {
                    template.openedReported = true;
                    EventReporter.reportOpened(getContext(), template);
                }
                // AppOpener is tried first with adExtraInfo. Only when it returns false does the
                // code fall back to the package's launch intent.
                if(!AppOpener.openApp(getContext(),appInfo.adExtraInfo, template, appInfo)) {
                    try {
                        Intent intent = null;
                        intent = new Intent();
                        // getLaunchIntentForPackage returns null when the package has no
                        // launchable activity. The following setFlags then throws, the catch
                        // absorbs it, and the tap has no further effect.
                        intent = getContext().getPackageManager()
                                .getLaunchIntentForPackage(appInfo.packageName);
                        // NEW_TASK is required because the context may not be an Activity.
                        // CLEAR_TOP together with RESET_TASK_IF_NEEDED brings an existing task of
                        // the app to its root.
                        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        if (debugMode) {
                            new StringBuilder().append("openApp pkgname:").append(appInfo.packageName).toString();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Unlike the other actions, the detail event is reported on every tap, with no once-only flag.
     */
    private void openAppDetail() {
        EventReporter.reportAppDetail(getContext(), template);
        // 打开APP详情页
        PageLauncher.openAppDetail(getContext(), template);
    }

    /**
     * The click event shares clickReported with startDownload and updateStatus, so whichever runs
     * first reports it and the others skip it. The app is opened on every tap, and AppOpener's
     * result is not checked.
     */
    private void handleOpenClick() {
        if (!template.clickReported) {
            template.clickReported = true;
            ExposureReporter.reportExposure(template);
            EventReporter.reportClick(getContext(), template, null);
        }
        AppOpener.openApp(getContext(),appInfo.adExtraInfo, template, appInfo);
    }

    /**
     * Cancelling is offered only in download mode and only while a download is at status 2, 3, 4
     * or 7. Otherwise it returns false and the long press is not consumed.
     */
    private boolean confirmCancelDownload() {
        if (appInfo != null) {
            if (appInfo.formType == 0) {
                if (appInfo.status == 2
                        || appInfo.status == 3
                        || appInfo.status == 4
                        || appInfo.status == 7) {
                    String title = getContext()
                            .getString(NewsSdkResources.StringRes.tips_title);
                    String body = getContext()
                            .getString(
                                    NewsSdkResources.StringRes.tips_body_cancel_download,
                                    appInfo.appName);
                    ConfirmDialog confirmDialog = new ConfirmDialog(
                            getContext(), title, body,
                            new ConfirmDialog.ConfirmListener() {

                                @Override
                                public void onClickOk() {
                                    cancelDownload();
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                    try {
                        confirmDialog.showAtLocation(this, Gravity.CENTER, 0,
                                0);
                    } catch (Throwable e) {
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs only from the confirm dialog. The status does not change here: it becomes 5 only when
     * DownloadHub calls onDownloadCanceled.
     */
    private void cancelDownload() {
        if (!template.canceledReported) {
            template.canceledReported = true;
            EventReporter.reportCanceled(getContext(), template);
        }
        AppDownloadHelper.cancelDownload(getContext(), template, appInfo);
        try {
            String s = getContext()
                    .getResources()
                    .getString(
                            NewsSdkResources.StringRes.newssdk_app_cancel_downloading,
                            appInfo.appName);
            Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
        }
    }

    public ContainerApullApp56(Context context, FeedItem feedItem) {
        super(context, feedItem);
    }

    public ContainerApullApp56(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullApp56(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Writes appInfo into the views and triggers two side effects: a one-time click report on the
     * first render of status 3, and a one-time auto-open after install. It is called directly from
     * updateView and through postUpdate from every download callback.
     */
    private void updateStatus() {
        if (shortDesc != null) {
            // An empty text leaves the TextView unchanged, so a reused card keeps the previous
            // item's description.
            if (!TextUtils.isEmpty(appInfo.shortDesc)) {
                shortDesc.setText(TextPatcher.buildPatchedHtml(getContext(), appInfo.shortDesc, appInfo.shortDescPatch));
            }
        }
        if (longDesc != null) {
            if (!TextUtils.isEmpty(appInfo.longDesc)) {
                longDesc.setText(TextPatcher.buildPatchedHtml(getContext(), appInfo.longDesc, appInfo.longDescPatch));
            }
        }
        // Covers a download that reaches progress without a click through this card, for example
        // one started elsewhere. The click is then reported on the first progress render.
        if (appInfo.status == 3 && !template.clickReported) {
            template.clickReported = true;
            ExposureReporter.reportExposure(template);
            EventReporter.reportClick(getContext(), template, null);
        }
        if (appInfo.status == 12 && debugMode) {
            new StringBuilder().append("iType:").append(appInfo.itemType).toString();
            new StringBuilder().append("auto_extra_info_ui:").append(appInfo.autoExtraInfoUi).toString();
            new StringBuilder().append("auto_opened_in_ui:").append(appInfo.autoOpenedInUi).toString();
        }
        // itemType is the iType passed to onApkInstalled. The autoOpenedInUi flag on appInfo stops
        // later re-renders of status 12 from opening the app again.
        if (appInfo.status == 12
                && appInfo.itemType == 2) {
            if (!TextUtils.isEmpty(appInfo.autoExtraInfoUi) && !appInfo.autoOpenedInUi) {
                appInfo.autoOpenedInUi = true;
                ExposureReporter.reportExposure(template);
                EventReporter.reportAutoOpened(getContext(), template);
                AppOpener.openApp(getContext(),appInfo.autoExtraInfoUi, template, appInfo);
            }
        }
        if (progressBar != null) {
            // Statuses outside 1 to 12, such as 0, match no case, and the button keeps its current
            // text, fill and colours.
            switch (appInfo.status) {
                case 1:
                    applyFormStyle();
                    // The patched HTML is flattened with toString, so any spans are dropped and
                    // only plain text reaches the button. An empty buttonText falls back to the
                    // download string.
                    if (!TextUtils.isEmpty(appInfo.buttonText)) {
                        progressBar
                                .setText(
                                        TextPatcher.buildPatchedHtml(
                                                getContext(), appInfo.buttonText,
                                                appInfo.buttonTextPatch)
                                                .toString(), 0);
                    } else {
                        progressBar
                                .setText(
                                        getContext()
                                                .getString(
                                                        NewsSdkResources.StringRes.newssdk_app_download),
                                        0);
                    }

                    break;
                case 2:
                    // Status 2 shows 0% with an empty fill, even if appInfo.progress already holds
                    // a value.
                    progressBar.setText("0%", 0);
                    break;
                case 3:
                    // Text and fill both come from appInfo.progress. For example, 42 shows "42%"
                    // with fill 42.
                    progressBar.setText(appInfo.progress + "%", appInfo.progress);
                    break;
                // A paused download shows the resume label and keeps the last progress as its
                // fill.
                case 4:
                    progressBar
                            .setText(
                                    getContext()
                                            .getString(
                                                    NewsSdkResources.StringRes.newssdk_app_resume),
                                    appInfo.progress);
                    break;
                // Statuses 5, 6 and 7 show the same label as status 1 but skip applyFormStyle, so
                // the drawable and text colour stay as last set.
                case 5:
                    if (!TextUtils.isEmpty(appInfo.buttonText)) {
                        progressBar
                                .setText(
                                        TextPatcher.buildPatchedHtml(
                                                getContext(), appInfo.buttonText,
                                                appInfo.buttonTextPatch)
                                                .toString(), 0);
                    } else {
                        progressBar
                                .setText(
                                        getContext()
                                                .getString(
                                                        NewsSdkResources.StringRes.newssdk_app_download),
                                        0);
                    }
                    break;
                case 6:
                    if (!TextUtils.isEmpty(appInfo.buttonText)) {
                        progressBar
                                .setText(
                                        TextPatcher.buildPatchedHtml(
                                                getContext(), appInfo.buttonText,
                                                appInfo.buttonTextPatch)
                                                .toString(), 0);
                    } else {
                        progressBar
                                .setText(
                                        getContext()
                                                .getString(
                                                        NewsSdkResources.StringRes.newssdk_app_download),
                                        0);
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(appInfo.buttonText)) {
                        progressBar
                                .setText(
                                        TextPatcher.buildPatchedHtml(
                                                getContext(), appInfo.buttonText,
                                                appInfo.buttonTextPatch)
                                                .toString(), 0);
                    } else {
                        progressBar
                                .setText(
                                        getContext()
                                                .getString(
                                                        NewsSdkResources.StringRes.newssdk_app_download),
                                        0);
                    }
                    break;
                // Status 8, download finished, shows the install label with an empty fill.
                case 8:
                    progressBar
                            .setText(
                                    getContext()
                                            .getString(
                                                    NewsSdkResources.StringRes.newssdk_app_download_install),
                                    0);
                    break;
                // Status 9 shows the same install label as 8 but fills to appInfo.progress.
                case 9:
                    progressBar
                            .setText(
                                    getContext()
                                            .getString(
                                                    NewsSdkResources.StringRes.newssdk_app_download_install),
                                    appInfo.progress);
                    // Statuses 9 to 12 swap in a 4 dp rounded drawable and font colour 7. Case 1
                    // puts back the formType drawable and font colour when a new download begins.
                    Drawable ds = ImageUtils.createRoundedDrawable(
                            getContext(), DensityUtils.dpToPx(getContext(), 4f), 0,
                            Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(ds);
                    progressBar.setTextColor(getResources().getColor(
                            NewsSdkResources.ColorRes.common_font_color_7));
                    break;
                // Status 10 shows the installing label with the progress fill and the same 4 dp
                // styling as status 9.
                case 10:
                    progressBar
                            .setText(
                                    getContext()
                                            .getString(
                                                    NewsSdkResources.StringRes.newssdk_app_download_installing),
                                    appInfo.progress);
                    ds = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dpToPx(getContext(), 4f), 0,
                            Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(ds);
                    progressBar.setTextColor(getResources().getColor(
                            NewsSdkResources.ColorRes.common_font_color_7));
                    break;
                // Status 11, install failed, falls back to the install label so that a tap can go
                // through handleClick again.
                case 11:
                    progressBar.setText(
                            getContext().getString(
                                    NewsSdkResources.StringRes.newssdk_app_download_install),
                            appInfo.progress);
                    ds = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dpToPx(getContext(), 4f), 0,
                            Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(ds);
                    progressBar.setTextColor(getResources().getColor(
                            NewsSdkResources.ColorRes.common_font_color_7));
                    break;
                // Status 12 shows the open label. A button tap at this status goes to the open
                // branch of handleClick.
                case 12:
                    progressBar.setText(
                            getContext().getString(
                                    NewsSdkResources.StringRes.newssdk_app_open),
                            appInfo.progress);
                    ds = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dpToPx(getContext(), 4f), 0,
                            Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(ds);
                    progressBar.setTextColor(getResources().getColor(
                            NewsSdkResources.ColorRes.common_font_color_7));
                    break;
            }
        }
    }

    /**
     * Resets the text to colour 5 and picks the progress drawable for the form: a 5.5 dp rounded
     * drawable in download mode, or the formType 1 drawable in open mode. Any other formType gets
     * the text colour only and keeps the previous drawable.
     */
    private void applyFormStyle() {
        progressBar.setTextColor(getResources().getColor(
                NewsSdkResources.ColorRes.common_font_color_5));
        if (appInfo.formType == 0) {
            progressBar.setProgressDrawable(ImageUtils.createRoundedDrawable(getContext(),
                    DensityUtils.dpToPx(getContext(), 5.5f), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5), Color.parseColor("#e0f3de"), true));
        } else if (appInfo.formType == 1) {
            progressBar.setProgressDrawable(ImageUtils.createRoundedDrawable(getContext(),
                    0, 0, 0, false));
        }
    }

    /**
     * Callbacks write appInfo before posting, so when the Runnable runs it renders whatever status
     * is current then. Several quick callbacks can each post, and each post renders the latest
     * values.
     */
    private void postUpdate() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                updateStatus();
            }

        });
    }

    /**
     * Called on bind and when the image setting changes. It is skipped when the ImageView is
     * missing or imageUrl is empty, and any Throwable from the loader is swallowed, leaving the
     * old image in place.
     */
    private void loadImage() {
        try {
            if (defaultImage != null && !TextUtils.isEmpty(appInfo.imageUrl)) {
                ImageLoadHelper.getInstance().display(
                        appInfo.imageUrl,
                        defaultImage,
                        ImageOptions
                                .getDefaultOptions(), getTemplate().scene, getTemplate().subscene);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Reached directly on Wi-Fi, or from the confirm dialog's OK on other networks. The click is
     * reported once, then the download is handed to AppDownloadHelper. The status changes only
     * through the callbacks that follow.
     */
    final void startDownload() {
        if (!template.clickReported) {
            template.clickReported = true;
            ExposureReporter.reportExposure(template);
            EventReporter.reportClick(getContext(), template, null);
        }
        AppDownloadHelper.startDownload(getContext(), template, appInfo);
        try {
            String s = getContext()
                    .getResources()
                    .getString(
                            NewsSdkResources.StringRes.newssdk_app_start_downloading,
                            appInfo.appName);
            Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Returning false leaves back-press handling to the host.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onFocus(boolean isForeground) {
    }

    @Override
    public void onTimer() {
    }

    /**
     * Each callback below maps one DownloadHub event to a status: started 1, paused 4, resumed 1,
     * progress 3, canceled 5, failed 7, finished 8, install started 9, installing 10, install
     * failed 11, installed 12. An empty or non-matching id is ignored.
     */
    @Override
    public void onDownload(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            appInfo.status = 1;
            postUpdate();
        }
    }

    /**
     * Colour 2 is set first as the default. A non-zero theme colour then replaces it, and 0 means
     * the theme supplies none. Both views are dereferenced without checks, so initView must have
     * run.
     */
    private void updateTextColors() {
        shortDesc.setTextColor(getContext().getResources().getColor(
                NewsSdkResources.ColorRes.common_font_color_2));
        int textColor = ThemeResources.getApullAppTitleColor(getContext(), sceneTheme);
        if (textColor != 0) {
            shortDesc.setTextColor(textColor);
        }
        longDesc.setTextColor(getContext().getResources().getColor(
                NewsSdkResources.ColorRes.common_font_color_2));
        if (textColor != 0) {
            longDesc.setTextColor(textColor);
        }
    }

    @Override
    public void onDownloadPaused(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            appInfo.status = 4;
            postUpdate();
        }
    }

    @Override
    public void onDownloadResumed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            appInfo.status = 1;
            postUpdate();
        }
    }

    @Override
    public void onProgressUpdate(String downloadId, int progress) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            appInfo.status = 3;
            appInfo.progress = progress;
            postUpdate();
        }
    }

    @Override
    public void onDownloadCanceled(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            appInfo.status = 5;
            postUpdate();
        }
    }

    @Override
    public void onDownloadFailed(String downloadId, int code) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            appInfo.status = 7;
            postUpdate();
        }
    }

    @Override
    public void onDownloadFinished(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            appInfo.status = 8;
            postUpdate();
        }
    }

    @Override
    public void onApkInstalled(String downloadId, int iType) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            appInfo.status = 12;
            appInfo.itemType = iType;
            postUpdate();
        }
    }

    @Override
    public void onInstallingApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            appInfo.status = 10;
            postUpdate();
        }
    }

    @Override
    public void onApkInstallFailed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            appInfo.status = 11;
            postUpdate();
        }
    }

    @Override
    public void onStartInstallApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)
                && downloadId.equals(template.downloadId)) {
            appInfo.status = 9;
            postUpdate();
        }
    }

    @Override
    public void onImageEnableChange(boolean newValue) {
        loadImage();
    }

    @Override
    public void onIgnoreClick(List<String> reason) {
        EventReporter.reportUrlClick(getContext(), null, template, null);
        PageLauncher.markAsRead(template);
    }
}
