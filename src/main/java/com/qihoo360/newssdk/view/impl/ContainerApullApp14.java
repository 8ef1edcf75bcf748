/*
 * Renders one app-promotion feed card from the first AppAd of an AppItem and turns taps into
 * download, pause, cancel, open or detail-page actions. updateView binds a new item, styles the
 * progress button and attaches the click and long-click listeners. bindData fills the texts and
 * sets the button label and progress from appData.status, and loadImages loads the pictures and
 * sizes the large image. initView registers the view with DownloadHub. Each download or install
 * callback whose id matches the bound item rewrites appData.status and queues bindData through
 * refreshLater. The click handlers and callbacks share appData and adTemplate, whose flags such as
 * clickReported and openedReported stop a guarded report from being sent again.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import android.widget.RelativeLayout;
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
import com.qihoo360.newssdk.view.helper.NewsItemBinder;
import com.qihoo360.newssdk.view.helper.TextPatcher;
import com.qihoo360.newssdk.view.helper.ThemeResources;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.util.List;

/**
 * Card view that is also a download listener and an ignore-popup listener, so the same instance
 * receives DownloadHub events for its bound item and the choice made in the ignore popup it opens.
 */
public class ContainerApullApp14 extends BaseNewsView implements DownloadListener2, IgnorePopupHelper.IgnoreClickListener {

    private static final boolean debugEnabled = NewsSDK.isDebug();

    /**
     * Shared by every instance. refreshLater posts bindData here so a UI update triggered by a
     * download callback runs as a later message on this handler's thread, not inside the callback
     * itself.
     */
    private static Handler mainHandler = new Handler();

    private ViewGroup rootLayout;
    private ImageView defaultImage;
    private ImageView largeImage;
    private TextView shortDesc;
    private TextView appName;
    private TextView installText;
    private TextView adTitle;
    private TextView adDesc;
    /**
     * Text colors the ad title had in the inflated layout, saved by initView before any bind.
     * bindData restores them on every bind because ad type 4 overrides the title color and the
     * view may be reused for another item.
     */
    private ColorStateList adTitleDefaultColors;
    View ignoreView;
    private TextProgressBar progressBar;
    /**
     * Item currently bound. It is null until the first accepted updateView, and updateView
     * compares it by identity to skip rebinding the same object.
     */
    AppItem adTemplate;
    /**
     * First entry of adTemplate.appList. Its status field is the state that the download callbacks
     * write and that bindData and all click handlers read, so every path sees the latest value.
     */
    AppAd appData;
    /**
     * Minimum gap between accepted taps. The card handler and the progress button handler share
     * lastClickTime, so a tap on one within 500 ms of an accepted tap on the other is dropped too.
     */
    long clickIntervalMs = 500;
    long lastClickTime;

    @Override
    public void updateView(final FeedItem template) {
        if (template == null) {
            return;
        }
        if (!(template instanceof AppItem)) {
            return;
        }
        // Identity check, not equals. Rebinding the same object is skipped, so a status change on
        // that item shows only through bindData, for example via refreshLater.
        if (template == this.adTemplate) {
            return;
        }
        setVisibility(View.VISIBLE);
        this.adTemplate = (AppItem) template;
        this.appData = this.adTemplate.appList.get(0);

        // Visibility, colors and drawables are reset on every bind so a view reused from another
        // item does not keep that item's hidden button or install-stage look.
        progressBar.setVisibility(VISIBLE);
        progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
        Drawable backgroudDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 5.5f),
                0, getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5), false);
        progressBar.setBackgroundDrawable(backgroudDrawable);
        Drawable progressDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 5.5f),
                0, getResources().getColor(NewsSdkResources.ColorRes.progress_white), true);
        progressBar.setProgressDrawable(progressDrawable);
        progressBar.setTextDimen(getResources().getDimensionPixelSize(NewsSdkResources.DimenRes.common_font_size_e));

        // Banner click modes 3 and 4 hide the button, so taps go only through the card listener,
        // where 3 opens the detail page and 4 runs the download-or-open flow.
        if (appData.bannerClick == 3 || appData.bannerClick == 4) {
            progressBar.setVisibility(GONE);
        }

        // Order matters: bindData writes the texts and button state for the new appData, and
        // loadImages reads scene values through getTemplate, so both need adTemplate and appData
        // set above.
        applyTextColor();
        bindData();
        loadImages();
        if (ignoreView != null) {
            ignoreView.setVisibility(VISIBLE);
            // The button is shown by default and hidden only when the item forces it, so a reused
            // view never inherits a hidden ignore button from an earlier item.
            if (this.adTemplate.forceHideIgnoreButton) {
                ignoreView.setVisibility(GONE);
            }
            ignoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This view is passed both as the anchor owner and as the IgnoreClickListener,
                    // so the popup's choice comes back to onIgnoreClick.
                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullApp14.this, ignoreView,
                            ContainerApullApp14.this.adTemplate, ContainerApullApp14.this);
                }
            });
        }
        // Card tap handler. With formType 0 it dispatches on bannerClick: 0 does nothing, 1 and 4
        // download or open like the button does, minus the pause case, and 2 and 3 report and open
        // the detail page. formType 1 reports the click once and hands off to AppOpener. Any other
        // formType does nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (appData.formType == 0) {
                    if (appData.bannerClick == 0) {
                        return;
                    }
                    if (appData.bannerClick == 1) {

                        // Debounce example: with lastClickTime at 1000 ms, a tap at 1300 gives a
                        // gap of 300, below 500, and returns. A tap at 1600 gives 600, is accepted
                        // and moves lastClickTime to 1600. Rejected taps leave lastClickTime
                        // unchanged.
                        final long now = SystemClock.uptimeMillis();
                        boolean tooQuick = Math.abs(now - lastClickTime) < clickIntervalMs;
                        if (!tooQuick) {
                            lastClickTime = now;
                        } else {
                            return;
                        }

                        // An installed package overrides the stored status with 12, so the tap
                        // opens the app instead of downloading it. A nonzero filterType keeps the
                        // stored status even when the package is installed.
                        if (!TextUtils.isEmpty(appData.packageName)
                                && PackageUtils.isInstalled(getContext(), appData.packageName)
                                && appData.filterType == 0) {
                            appData.status = 12;
                        }
                        // Every status in this list goes to startDownload after the network
                        // checks. Among them, the callbacks set 1 on start or resume, 4 on pause,
                        // 5 on cancel, 7 on failure, 8 on finish, 9 on install start and 11 on
                        // install failure.
                        if (appData.status == 1 || appData.status == 4 || appData.status == 5
                                || appData.status == 6 || appData.status == 7 || appData.status == 8
                                || appData.status == 9 || appData.status == 11) {
                            // When offline, a toast is shown and nothing starts. On a connected
                            // non-Wi-Fi network the download waits for the user to confirm in a
                            // dialog, and on Wi-Fi it starts at once.
                            if (NetworkUtils2.isConnected(getContext())) {
                                if (!NetworkUtils2.isWifi(getContext())) {
                                    String tips = getContext().getString(NewsSdkResources.StringRes.tips_title);
                                    String body = getContext().getString(
                                            NewsSdkResources.StringRes.tips_body_start_download);
                                    ConfirmDialog dlg = new ConfirmDialog(getContext(), tips, body,
                                            new ConfirmDialog.ConfirmListener() {
                                                @Override
                                                public void onClickCancel() {

                                                }

                                                @Override
                                                public void onClickOk() {
                                                    startDownload();
                                                }
                                            });
                                    // Any error while showing the dialog is swallowed, and then
                                    // this tap starts no download.
                                    try {
                                        dlg.showAtLocation(ContainerApullApp14.this, Gravity.CENTER, 0, 0);
                                    } catch (Throwable ignored) {
                                    }
                                } else {
                                    startDownload();
                                }
                            } else {
                                Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else if (appData.status == 12) {
                            // The opened report is sent once per item, before the open attempt,
                            // whether or not opening then succeeds.
                            if (!adTemplate.openedReported) {
                                adTemplate.openedReported = true;
                                EventReporter.reportOpened(getContext(), adTemplate);
                            }
                            // AppOpener gets the first try. Only when it returns false does the
                            // code fall back to the package's launch intent.
                            if (!AppOpener.open(getContext(), appData.adExtraInfo, adTemplate, appData)) {
                                try {
                                    Intent intent = new Intent();
                                    intent = getContext().getPackageManager().getLaunchIntentForPackage(
                                            appData.packageName);
                                    // NEW_TASK lets the start work from the view's Context, which
                                    // need not be an Activity. Any exception while resolving or
                                    // starting the intent is caught, and the tap then has no
                                    // further effect.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    getContext().startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }
                        return;
                    }
                    // Modes 2 and 3 report the detail view and open the app detail page at once,
                    // with no debounce and no status check.
                    if (appData.bannerClick == 2) {
                        EventReporter.reportAppDetail(getContext(), adTemplate);
                        PageLauncher.openAppDetail(getContext(), adTemplate);
                        return;
                    }
                    if (appData.bannerClick == 3) {
                        EventReporter.reportAppDetail(getContext(), adTemplate);
                        PageLauncher.openAppDetail(getContext(), adTemplate);
                        return;
                    }
                    // Mode 4 hides the button in updateView, so this card tap is the only way to
                    // download or open in that mode. It follows the same steps as mode 1.
                    if (appData.bannerClick == 4) {

                        final long now = SystemClock.uptimeMillis();
                        boolean tooQuick = Math.abs(now - lastClickTime) < clickIntervalMs;
                        if (!tooQuick) {
                            lastClickTime = now;
                        } else {
                            return;
                        }

                        if (!TextUtils.isEmpty(appData.packageName)
                                && PackageUtils.isInstalled(getContext(), appData.packageName)
                                && appData.filterType == 0) {
                            appData.status = 12;
                        }
                        if (appData.status == 1 || appData.status == 4 || appData.status == 5
                                || appData.status == 6 || appData.status == 7 || appData.status == 8
                                || appData.status == 9 || appData.status == 11) {
                            if (NetworkUtils2.isConnected(getContext())) {
                                if (!NetworkUtils2.isWifi(getContext())) {
                                    String tips = getContext().getString(NewsSdkResources.StringRes.tips_title);
                                    String body = getContext().getString(
                                            NewsSdkResources.StringRes.tips_body_start_download);
                                    ConfirmDialog dlg = new ConfirmDialog(getContext(), tips, body,
                                            new ConfirmDialog.ConfirmListener() {
                                                @Override
                                                public void onClickCancel() {

                                                }

                                                @Override
                                                public void onClickOk() {
                                                    startDownload();
                                                }
                                            });
                                    try {
                                        dlg.showAtLocation(ContainerApullApp14.this, Gravity.CENTER, 0, 0);
                                    } catch (Throwable ignored) {
                                    }
                                } else {
                                    startDownload();
                                }
                            } else {
                                Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else if (appData.status == 12) {
                            if (!adTemplate.openedReported) {
                                adTemplate.openedReported = true;
                                EventReporter.reportOpened(getContext(), adTemplate);
                            }
                            if (!AppOpener.open(getContext(), appData.adExtraInfo, adTemplate, appData)) {
                                try {
                                    Intent intent = new Intent();
                                    intent = getContext().getPackageManager().getLaunchIntentForPackage(
                                            appData.packageName);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    getContext().startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }
                        return;
                    }
                } else if (appData.formType == 1) {
                    // formType 1 sends the click exposure and click event once per item, then
                    // always calls AppOpener and ignores its result.
                    if (!adTemplate.clickReported) {
                        adTemplate.clickReported = true;
                        ExposureReporter.reportClick(adTemplate);
                        EventReporter.reportClick(getContext(), adTemplate, null);
                    }
                    AppOpener.open(getContext(), appData.adExtraInfo, adTemplate, appData);
                    return;
                }
            }
        });
        if (progressBar != null) {
            // Progress button tap. For formType 0 it adds a pause action for statuses 2 and 3 to
            // the card's download and open paths. formType 1 behaves as it does on the card, and
            // other formTypes do nothing.
            progressBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appData.formType == 0) {

                        final long now = SystemClock.uptimeMillis();
                        boolean tooQuick = Math.abs(now - lastClickTime) < clickIntervalMs;
                        if (!tooQuick) {
                            lastClickTime = now;
                        } else {
                            return;
                        }

                        if (!TextUtils.isEmpty(appData.packageName)
                                && PackageUtils.isInstalled(getContext(), appData.packageName)
                                && appData.filterType == 0) {
                            appData.status = 12;
                        }
                        if (appData.status == 1 || appData.status == 4 || appData.status == 5
                                || appData.status == 6 || appData.status == 7 || appData.status == 8
                                || appData.status == 9 || appData.status == 11) {
                            if (NetworkUtils2.isConnected(getContext())) {
                                if (!NetworkUtils2.isWifi(getContext())) {
                                    String tips = getContext().getString(NewsSdkResources.StringRes.tips_title);
                                    String body = getContext().getString(
                                            NewsSdkResources.StringRes.tips_body_start_download);
                                    ConfirmDialog dlg = new ConfirmDialog(getContext(), tips, body,
                                            new ConfirmDialog.ConfirmListener() {
                                                @Override
                                                public void onClickCancel() {

                                                }

                                                @Override
                                                public void onClickOk() {
                                                    startDownload();
                                                }
                                            });
                                    try {
                                        dlg.showAtLocation(ContainerApullApp14.this, Gravity.CENTER, 0, 0);
                                    } catch (Throwable ignored) {
                                    }
                                } else {
                                    startDownload();
                                }
                            } else {
                                Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else if (appData.status == 2 || appData.status == 3) {
                            if (!adTemplate.pausedReported) {
                                adTemplate.pausedReported = true;
                                EventReporter.reportPaused(getContext(), adTemplate);
                            }
                            AppDownloadHelper.pauseDownload(getContext(), adTemplate, appData);
                            try {
                                String string = getContext().getResources().getString(
                                        NewsSdkResources.StringRes.newssdk_app_pause_downloading, appData.appName);
                                Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
                            } catch (Throwable ignored) {
                            }
                        } else if (appData.status == 12) {
                            if (!adTemplate.openedReported) {
                                adTemplate.openedReported = true;
                                EventReporter.reportOpened(getContext(), adTemplate);
                            }
                            if (!AppOpener.open(getContext(), appData.adExtraInfo, adTemplate, appData)) {
                                try {
                                    Intent intent = new Intent();
                                    intent = getContext().getPackageManager().getLaunchIntentForPackage(
                                            appData.packageName);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    getContext().startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }
                        return;
                    } else if (appData.formType == 1) {
                        if (!adTemplate.clickReported) {
                            adTemplate.clickReported = true;
                            ExposureReporter.reportClick(adTemplate);
                            EventReporter.reportClick(getContext(), adTemplate, null);
                        }
                        AppOpener.open(getContext(), appData.adExtraInfo, adTemplate, appData);
                        return;
                    }
                }
            });
            // Cancel is offered for running (2, 3), paused (4) and failed (7) downloads of
            // formType 0. Confirming sends the canceled report once per item, cancels through
            // AppDownloadHelper and shows a toast. Status becomes 5 only when onDownloadCanceled
            // arrives.
            progressBar.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // 长按取消下载
                    if (appData == null) {
                        return false;
                    }
                    // A long press that shows the dialog is consumed. Otherwise returning false
                    // leaves it unconsumed, so the progress bar's click listener may also run.
                    if (appData.formType == 0
                            && (appData.status == 2
                            || appData.status == 3
                            || appData.status == 4
                            || appData.status == 7)) {
                        String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                        String body = getContext().getString(NewsSdkResources.StringRes.tips_body_cancel_download,
                                appData.appName);
                        ConfirmDialog dlg = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onClickCancel() {

                            }

                            @Override
                            public void onClickOk() {
                                if (!adTemplate.canceledReported) {
                                    adTemplate.canceledReported = true;
                                    EventReporter.reportCanceled(getContext(), adTemplate);
                                }
                                AppDownloadHelper.cancelDownload(getContext(), adTemplate, appData);
                                try {
                                    String string = getContext()
                                            .getResources()
                                            .getString(NewsSdkResources.StringRes.newssdk_app_cancel_downloading,
                                                    appData.appName);
                                    Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
                                } catch (Throwable ignored) {
                                }
                            }
                        });
                        try {
                            dlg.showAtLocation(ContainerApullApp14.this, Gravity.CENTER, 0, 0);
                        } catch (Throwable ignored) {
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Constructors with an AttributeSet serve inflation from XML. The FeedItem constructor passes
     * the item on to the base class.
     */
    public ContainerApullApp14(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp14(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainerApullApp14(Context context, FeedItem adTemplate) {
        super(context, adTemplate);
    }

    /**
     * Fills the texts, ad labels and button from appData. It runs on each bind and again after
     * every status change through refreshLater, so each one-shot action in it is guarded by a
     * flag.
     */
    private void bindData() {
        // Each text goes through TextPatcher with its matching patch field before display. An
        // empty source text leaves the view's current text as it is.
        if (shortDesc != null && !TextUtils.isEmpty(appData.shortDesc)) {
            shortDesc.setText(TextPatcher.buildPatchedHtml(getContext(), appData.shortDesc, appData.shortDescPatch));
        }
        if (appName != null && !TextUtils.isEmpty(appData.appName)) {
            appName.setText(TextPatcher.buildPatchedHtml(getContext(), appData.appName, appData.appNamePatch));
        }
        // A download already running when the card binds or refreshes counts as a click.
        // clickReported stops this report from repeating and also stops startDownload from
        // reporting it again.
        if (appData.status == 3 && !adTemplate.clickReported) {
            adTemplate.clickReported = true;
            ExposureReporter.reportClick(adTemplate);
            EventReporter.reportClick(getContext(), adTemplate, null);
        }

        // Auto-open applies to an installed item of itemType 2, a type onApkInstalled stores, that
        // has auto-open data. The flag is set before opening so a later refresh does not open it
        // again.
        if (appData.status == 12 && appData.itemType == 2
                && !TextUtils.isEmpty(appData.autoExtraInfoUi) && !appData.autoOpenedInUi) {
            appData.autoOpenedInUi = true;
            ExposureReporter.reportClick(adTemplate);
            EventReporter.reportAutoOpened(getContext(), adTemplate);
            AppOpener.open(getContext(), appData.autoExtraInfoUi, adTemplate, appData);
        }

        // Ad label mode needs both views and a nonempty adTitle, and it hides the install count.
        // Otherwise the install count is shown and both ad views are hidden.
        if (adTitle != null && adDesc != null && !TextUtils.isEmpty(appData.adTitle)) {
            adTitle.setVisibility(View.VISIBLE);
            adDesc.setVisibility(View.VISIBLE);
            // The layout's colors are restored first, since case 4 overrides the title color and
            // the view may have shown such an item before.
            adTitle.setTextColor(adTitleDefaultColors);
            // adType picks the title background and the description color. Type 1 and unknown
            // types share one look with a fixed color literal. In every case an empty adDesc hides
            // the description view.
            switch (appData.adType) {
                case 1:
                    adTitle.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_app_ad_type1);
                    adTitle.setText(appData.adTitle);
                    if (!TextUtils.isEmpty(appData.adDesc)) {
                        adDesc.setTextColor(-423680);
                        adDesc.setText(appData.adDesc);
                    } else {
                        adDesc.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    adTitle.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_app_ad_type2);
                    adTitle.setText(appData.adTitle);
                    if (!TextUtils.isEmpty(appData.adDesc)) {
                        adDesc.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_3));
                        adDesc.setText(appData.adDesc);
                    } else {
                        adDesc.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    adTitle.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_app_ad_type3);
                    adTitle.setText(appData.adTitle);
                    if (!TextUtils.isEmpty(appData.adDesc)) {
                        adDesc.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_6));
                        adDesc.setText(appData.adDesc);
                    } else {
                        adDesc.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    adTitle.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_app_ad_bg_safe_v7_protect);
                    adTitle.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5));
                    adTitle.setText(appData.adTitle);
                    if (!TextUtils.isEmpty(appData.adDesc)) {
                        adDesc.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5));
                        adDesc.setText(appData.adDesc);
                    } else {
                        adDesc.setVisibility(View.GONE);
                    }
                    break;
                default:
                    adTitle.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_app_ad_type1);
                    adTitle.setText(appData.adTitle);
                    if (!TextUtils.isEmpty(appData.adDesc)) {
                        adDesc.setTextColor(-423680);
                        adDesc.setText(appData.adDesc);
                    } else {
                        adDesc.setVisibility(View.GONE);
                    }
                    break;
            }
            if (installText != null) {
                installText.setVisibility(View.GONE);
            }
        } else {
            if (installText != null) {
                // The label is the formatted install count followed by downloadDesc, or by the
                // default install suffix string when downloadDesc is empty.
                String installString = InstallCountFormatter.formatInstallCount(getContext(), appData.download);
                if (!TextUtils.isEmpty(appData.downloadDesc)) {
                    installString += appData.downloadDesc;
                } else {
                    installString += getResources().getString(NewsSdkResources.StringRes.app_install_default);
                }
                installText.setText(installString);
                installText.setVisibility(View.VISIBLE);
            }
            if (adTitle != null) {
                adTitle.setVisibility(View.GONE);
            }
            if (adDesc != null) {
                adDesc.setVisibility(View.GONE);
            }
        }
        // Status sets the button text and the progress value passed with it. Statuses 1, 5, 6 and
        // 7 show the custom or default download label at 0. Status 2 shows 0%, and 3 shows, for
        // example, 42% with progress 42. Status 4 shows resume, 8 the install label, and 9 to 12
        // keep appData.progress. Unknown statuses leave the button unchanged.
        if (progressBar != null) {
            switch (appData.status) {
                case 1:
                    progressBar.setProgressDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 5.5f),
                            0, getResources().getColor(NewsSdkResources.ColorRes.progress_white), true));
                    if (!TextUtils.isEmpty(appData.buttonText)) {
                        progressBar.setText(TextPatcher
                                .buildPatchedHtml(getContext(), appData.buttonText, appData.buttonTextPatch).toString(),
                                0);
                    } else {
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 2:
                    progressBar.setText("0%", 0);
                    break;
                case 3:
                    progressBar.setText(appData.progress + "%", appData.progress);
                    break;
                case 4:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_resume),
                            appData.progress);
                    break;
                case 5:
                    if (!TextUtils.isEmpty(appData.buttonText)) {
                        progressBar.setText(TextPatcher
                                .buildPatchedHtml(getContext(), appData.buttonText, appData.buttonTextPatch).toString(),
                                0);
                    } else {
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 6:
                    if (!TextUtils.isEmpty(appData.buttonText)) {
                        progressBar.setText(TextPatcher
                                .buildPatchedHtml(getContext(), appData.buttonText, appData.buttonTextPatch).toString(),
                                0);
                    } else {
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(appData.buttonText)) {
                        progressBar.setText(TextPatcher
                                .buildPatchedHtml(getContext(), appData.buttonText, appData.buttonTextPatch).toString(),
                                0);
                    } else {
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 8:
                    progressBar.setText(
                            getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), 0);
                    break;
                case 9:
                    progressBar.setText(
                            getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install),
                            appData.progress);
                    // Statuses 9 to 12 swap in a 4 dp rounded progress drawable in place of the
                    // 5.5 dp one from updateView. Status 1 puts the 5.5 dp one back when a new
                    // download begins.
                    Drawable progressDrawable = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(progressDrawable);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;
                case 10:
                    progressBar.setText(
                            getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_installing),
                            appData.progress);
                    Drawable progressDrawable2 = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(progressDrawable2);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;
                case 11:
                    progressBar.setText(
                            getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install),
                            appData.progress);
                    Drawable progressDrawable3 = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(progressDrawable3);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;
                case 12:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_open),
                            appData.progress);
                    Drawable progressDrawable4 = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(progressDrawable4);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every download callback calls this after writing appData.status, so several quick callbacks
     * each queue one bindData run. Each run reads the status at run time, not at post time.
     */
    private void refreshLater() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                bindData();
            }
        });
    }

    /**
     * Loads both images, then sizes the large image from the card's text width. Each load has its
     * own catch, so a failure on the small image does not stop the large one. onImageEnableChange
     * reruns all of it.
     */
    private void loadImages() {
        try {
            if (defaultImage != null && !TextUtils.isEmpty(appData.imageUrl)) {
                ImageLoadHelper.getInstance().display(appData.imageUrl, defaultImage, ImageOptions.getDefaultOptions(),
                        getTemplate().scene, getTemplate().subscene);
            }
        } catch (Throwable ignored) {
        }
        try {
            if (largeImage != null && !TextUtils.isEmpty(appData.largeImageUrl)) {
                ImageLoadHelper.getInstance().display(appData.largeImageUrl, largeImage,
                        ImageOptions.getTertiaryOptions(), getTemplate().scene, getTemplate().subscene);
            }
        } catch (Throwable ignored) {
        }

        // Ratio test against 170 dp. At 3 px per dp, 170 dp is 510 px. A width of 1080 gives 2.12,
        // outside 1.83 to 2.03, so the height becomes (int)(1080 / 1.93) = 559 px. A width of 990
        // gives 1.94, inside the band, so the height stays 510 px.
        int mWidth;
        mWidth = NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null);

        if ((float) mWidth / DensityUtils.dipToPx(getContext(), 170) >= 2.03f
                || (float) mWidth / DensityUtils.dipToPx(getContext(), 170) <= 1.83f) {
            int newImageHeight = (int) (mWidth / 1.93f);
            ((RelativeLayout.LayoutParams) largeImage.getLayoutParams()).height = newImageHeight;
        } else {
            ((RelativeLayout.LayoutParams) largeImage.getLayoutParams()).height = DensityUtils.dipToPx(getContext(),
                    170); // 图片高度
        }

    }

    /**
     * Every download path reaches this only after its network checks. It reports the click once
     * per item, starts the download through AppDownloadHelper and shows a start toast. Status is
     * not set here; it changes when the DownloadHub callbacks arrive.
     */
    final void startDownload() {
        if (!adTemplate.clickReported) {
            adTemplate.clickReported = true;
            ExposureReporter.reportClick(adTemplate);
            EventReporter.reportClick(getContext(), adTemplate, null);
        }
        AppDownloadHelper.startDownload(getContext(), adTemplate, appData);
        try {
            String string = getContext().getResources().getString(
                    NewsSdkResources.StringRes.newssdk_app_start_downloading, appData.appName);
            Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
        } catch (Throwable ignored) {
        }
    }

    /**
     * A theme color of 0 means none, so the fixed default stays; any other value replaces it. Runs
     * on bind and on onThemeChanged, and needs appName in the layout since it is used without a
     * null check.
     */
    private void applyTextColor() {
        int textColor = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
        appName.setTextColor(Color.parseColor("#2c2c2c"));
        if (textColor != 0) {
            appName.setTextColor(textColor);
        }
    }

    /**
     * Returns the bound item, or null before the first accepted updateView. loadImages reads the
     * scene and subscene through it.
     */
    @Override
    public FeedItem getTemplate() {
        return adTemplate;
    }

    @Override
    public void initView(FeedItem adTemplate) {
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_apull_app_14, this);
        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.root_layout_14);
        defaultImage = (ImageView) findViewById(NewsSdkResources.IdRes.app_default_image_14);
        largeImage = (ImageView) findViewById(NewsSdkResources.IdRes.app_large_image_14);
        shortDesc = (TextView) findViewById(NewsSdkResources.IdRes.app_short_desc_14);
        installText = (TextView) findViewById(NewsSdkResources.IdRes.app_install_14);
        adTitle = (TextView) findViewById(NewsSdkResources.IdRes.app_ad_title_14);
        if (adTitle != null) {
            adTitleDefaultColors = adTitle.getTextColors();
        }
        adDesc = (TextView) findViewById(NewsSdkResources.IdRes.app_ad_desc_14);
        appName = (TextView) findViewById(NewsSdkResources.IdRes.app_name_14);
        ignoreView = findViewById(NewsSdkResources.IdRes.app_ignore_14);
        progressBar = (TextProgressBar) findViewById(NewsSdkResources.IdRes.app_progress_14);
        // The callbacks below compare each reported id with adTemplate.downloadId, so only events
        // for the bound item change this view.
        DownloadHub.addListener(this);
    }

    @Override
    public void onApkInstallFailed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            appData.status = 11;
            refreshLater();
        }
    }

    @Override
    public void onApkInstalled(String downloadId, int itemType) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            appData.status = 12;
            appData.itemType = itemType;
            refreshLater();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDownload(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(adTemplate.downloadId)) {
                appData.status = 1;
                refreshLater();
            }
        }
    }

    @Override
    public void onDownloadCanceled(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            appData.status = 5;
            refreshLater();
        }
    }

    @Override
    public void onDownloadFailed(String downloadId, int reason) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(adTemplate.downloadId)) {
                appData.status = 7;
                refreshLater();
            }
        }
    }

    @Override
    public void onDownloadFinished(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(adTemplate.downloadId)) {
                appData.status = 8;
                refreshLater();
            }
        }
    }

    @Override
    public void onDownloadPaused(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(adTemplate.downloadId)) {
                appData.status = 4;
                refreshLater();
            }
        }
    }

    @Override
    public void onDownloadResumed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(adTemplate.downloadId)) {
                appData.status = 1;
                refreshLater();
            }
        }
    }

    @Override
    public void onFocus(boolean hasWindowFocus) {

    }

    @Override
    public void onIgnoreClick(List<String> raw) {
        EventReporter.reportUrlClick(getContext(), null, adTemplate, null);
        PageLauncher.markAsRead(adTemplate);
    }

    @Override
    public void onImageEnableChange(boolean enabled) {
        loadImages();
    }

    @Override
    public void onInstallingApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            appData.status = 10;
            refreshLater();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onProgressUpdate(String downloadId, int progress) {
        if (!TextUtils.isEmpty(downloadId)) {
            if (downloadId.equals(adTemplate.downloadId)) {
                appData.status = 3;
                appData.progress = progress;
                refreshLater();
            }
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStartInstallApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(adTemplate.downloadId)) {
            appData.status = 9;
            refreshLater();
        }
    }

    @Override
    public void onThemeChanged() {
        applyTextColor();

    }

    @Override
    public void onTimer() {

    }

}
