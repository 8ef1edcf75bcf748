/*
 * Renders one app-ad card in the feed: a large image, a short and a long description, and a
 * download/open button (a TextProgressBar), and drives the app's download lifecycle from that
 * card. updateView binds an AppItem and takes its first AppAd as appData. It styles and sizes the
 * button by formType and hides it for bannerClick 3 and 4. It then wires click handlers on the
 * card, its root layout and the button, which start, pause, cancel or open the app depending on
 * appData.status. Download events arrive through DownloadListener2 after initView registers with
 * DownloadHub; each callback checks template.downloadId, writes a new status and posts
 * updateStatus, which redraws the button. initView must run before updateView, since updateView
 * and applyTextColors use the child views it looks up.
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

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.ad.model.AppAd;
import com.qihoo360.newssdk.download.DownloadHub;
import com.qihoo360.newssdk.download.DownloadListener2;
import com.qihoo360.newssdk.ui.common.TextProgressBar;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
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
 * Implements DownloadListener2 so DownloadHub can push download and install events for every item
 * to this view; each callback filters by downloadId before touching state. IgnoreClickListener
 * receives the outcome of the ignore popup opened from ignoreView.
 */
public class ContainerApullApp57 extends BaseNewsView implements DownloadListener2,
        IgnorePopupHelper.IgnoreClickListener {

    /**
     * Read once when the class loads, so changing the SDK debug setting later has no effect on
     * existing views.
     */
    private static final boolean debug = NewsSDK.isDebug();

    /**
     * One Handler is shared by all instances. The no-argument constructor binds it to the looper
     * of the thread that first loads this class. postRefresh uses it to run updateStatus on that
     * looper, whatever thread a download callback arrived on.
     */
    private static Handler mainHandler = new Handler();

    /**
     * The bound feed item. updateView compares it by identity to skip rebinding the same object.
     * It also carries downloadId and the once-only report flags (clickReported, openedReported,
     * pausedReported, canceledReported) that stop events from being reported twice.
     */
    AppItem template;
    /**
     * First entry of template.appList. Its status, progress, formType and bannerClick fields drive
     * every UI branch here. Both the listener callbacks and the click handlers write status
     * directly.
     */
    AppAd appData;

    private ViewGroup rootLayout;
    private ImageView largeImage;
    private TextView shortDesc;
    private TextView longDesc;
    private TextProgressBar progressBar;
    View ignoreView;

    /**
     * uptimeMillis of the last accepted tap. The card, root-layout and button handlers share it,
     * so an accepted tap on any of them blocks the others for clickIntervalMs. Example: a tap
     * accepted at 10000 ms means a tap at 10300 ms gives 300 < 500 and is dropped, while one at
     * 10600 ms passes.
     */
    long lastClickTime;
    /**
     * Debounce window in milliseconds. It is checked only in the bannerClick 1 and 4 card branches
     * and in the button's formType 0 branch; the detail-page and formType 1 paths are not
     * debounced.
     */
    long clickIntervalMs = 500;

    /**
     * Redraws the descriptions and the button from appData, and fires the one-off side effects
     * tied to a status. It is called from updateView and from every postRefresh, so it runs many
     * times per item. The report flags on template and appData.autoOpenedInUi keep those side
     * effects to once per bound item.
     */
    private void updateStatus() {
        // Descriptions are rebuilt on every refresh so the patch markup is applied. An empty text
        // skips setText, so the view keeps whatever it showed before, which can be text from an
        // item bound earlier.
        if (shortDesc != null && !TextUtils.isEmpty(appData.shortDesc)) {
            shortDesc.setText(TextPatcher.buildPatchedHtml(getContext(), appData.shortDesc,
                    appData.shortDescPatch));
        }

        if (longDesc != null && !TextUtils.isEmpty(appData.longDesc)) {
            longDesc.setText(TextPatcher.buildPatchedHtml(getContext(), appData.longDesc,
                    appData.longDescPatch));
        }

        // Status 3 is set by onProgressUpdate. The first progress event counts as a click if none
        // was reported yet. The flag is set before reporting so that later progress ticks never
        // send the exposure and click reports again.
        if (appData.status == 3 && !template.clickReported) {
            template.clickReported = true;
            ExposureReporter.report(template);
            EventReporter.reportClick(getContext(), template, null);
        }

        if (appData.status == 12 && debug) {
            new StringBuilder("iType:").append(appData.itemType);
            new StringBuilder("auto_extra_info_ui:").append(appData.autoExtraInfoUi);
            new StringBuilder("auto_opened_in_ui:").append(appData.autoOpenedInUi);
        }

        // Status 12 comes from onApkInstalled or from a tap that finds the package installed. With
        // itemType 2 and a non-empty autoExtraInfoUi, the app is opened automatically through
        // AppOpener. autoOpenedInUi is set first, so the refreshes that follow do not open it
        // again.
        if (appData.status == 12 && appData.itemType == 2
                && !TextUtils.isEmpty(appData.autoExtraInfoUi) && !appData.autoOpenedInUi) {
            appData.autoOpenedInUi = true;
            ExposureReporter.report(template);
            EventReporter.reportAutoOpened(getContext(), template);
            AppOpener.open(getContext(), appData.autoExtraInfoUi, template, appData);
        }

        // Each case passes a label plus a progress value to the button. The value is 0 where no
        // fill is wanted, and the stored appData.progress where the bar should keep its fill.
        if (progressBar != null) {
            switch (appData.status) {
            // Status 1 is set by onDownload and onDownloadResumed. It is the only case that calls
            // applyFormStyle. Statuses 5, 6 and 7 show the same label but keep whatever drawable
            // and text colour were last applied.
            case 1:
                applyFormStyle();
                if (!TextUtils.isEmpty(appData.buttonText)) {
                    progressBar.setText(TextPatcher
                            .buildPatchedHtml(
                                    getContext(), appData.buttonText, appData.buttonTextPatch)
                            .toString(), 0);
                } else {
                    progressBar.setText(getContext()
                            .getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                }
                break;

            case 2:
                // Status 2 shows a zero bar. The button's click handler groups it with status 3
                // and pauses the download, while the card handlers take no action for it.
                progressBar.setText("0%", 0);
                break;

            case 3:
                // Example: progress 42 shows the text "42%" and passes 42 as the bar value.
                progressBar.setText((appData.progress) + "%", appData.progress);
                break;

            case 4:
                // Status 4 is set by onDownloadPaused. It keeps the last progress value, so the
                // bar stays at its paused fill under the resume label.
                progressBar.setText(getContext()
                        .getString(NewsSdkResources.StringRes.newssdk_app_resume), appData.progress);
                break;

            case 5:
                // Status 5 is set by onDownloadCanceled. It falls back to the ad's button text, or
                // the default download label, with an empty bar. The click handlers put 5 in the
                // start-download set.
                if (!TextUtils.isEmpty(appData.buttonText)) {
                    progressBar.setText(TextPatcher
                            .buildPatchedHtml(
                                    getContext(), appData.buttonText, appData.buttonTextPatch)
                            .toString(), 0);
                } else {
                    progressBar.setText(getContext()
                            .getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                }

                break;

            case 6:
                // Status 6 is drawn like 5 and 7. The click handlers also treat it as a
                // start-download state.
                if (!TextUtils.isEmpty(appData.buttonText)) {
                    progressBar.setText(TextPatcher
                            .buildPatchedHtml(
                                    getContext(), appData.buttonText, appData.buttonTextPatch)
                            .toString(), 0);
                } else {
                    progressBar.setText(getContext()
                            .getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                }
                break;

            case 7:
                // Status 7 is set by onDownloadFailed. The download label returns with an empty
                // bar, and a tap on the card or button takes the start-download path again.
                if (!TextUtils.isEmpty(appData.buttonText)) {
                    progressBar.setText(TextPatcher
                            .buildPatchedHtml(
                                    getContext(), appData.buttonText, appData.buttonTextPatch)
                            .toString(), 0);
                } else {
                    progressBar.setText(getContext()
                            .getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                }
                break;

            case 8:
                // Status 8 is set by onDownloadFinished. It shows the install label with progress
                // 0 and, unlike statuses 9 to 12, keeps the form drawable and text colour.
                progressBar.setText(getContext()
                        .getString(NewsSdkResources.StringRes.newssdk_app_download_install), 0);
                break;

            case 9:
                // Status 9 is set by onStartInstallApk. It keeps the stored progress value under
                // the install label.
                progressBar.setText(getContext()
                        .getString(NewsSdkResources.StringRes.newssdk_app_download_install),
                        appData.progress);
                // Statuses 9 to 12 swap in a filled rounded drawable and a different text colour.
                // Status 1 puts back the formType drawable and colour when a new download begins.
                Drawable s1 = ImageUtils.createRoundedDrawable(getContext(),
                        DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                // A new drawable is built on every refresh in these cases: corner radius 4 dp, 0
                // for the second argument, a fixed fill colour and the flag false. The formType 0
                // variant in applyFormStyle passes true and a 5.5 dp radius instead.
                progressBar.setProgressDrawable(s1);
                progressBar.setTextColor(getResources().getColor(
                        NewsSdkResources.ColorRes.common_font_color_7));
                break;

            case 10:
                // Status 10 is set by onInstallingApk. No click branch handles 10, so taps and
                // long presses on the card or button do nothing while this label is shown.
                progressBar.setText(getContext()
                        .getString(NewsSdkResources.StringRes.newssdk_app_download_installing),
                        appData.progress);
                Drawable s2 = ImageUtils.createRoundedDrawable(getContext(),
                        DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                progressBar.setProgressDrawable(s2);
                progressBar.setTextColor(getResources().getColor(
                        NewsSdkResources.ColorRes.common_font_color_7));
                break;

            case 11:
                // Status 11 is set by onApkInstallFailed. It shows the install label again, and
                // because 11 is in the start-download set, a tap starts the download flow.
                progressBar.setText(getContext()
                        .getString(NewsSdkResources.StringRes.newssdk_app_download_install),
                        appData.progress);
                Drawable s3 = ImageUtils.createRoundedDrawable(getContext(),
                        DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                progressBar.setProgressDrawable(s3);
                progressBar.setTextColor(getResources().getColor(
                        NewsSdkResources.ColorRes.common_font_color_7));
                break;

            case 12:
                // Status 12 shows the open label. Every click handler routes this status to
                // AppOpener, with the launch-intent fallback in the formType 0 paths.
                progressBar.setText(
                        getContext().getString(NewsSdkResources.StringRes.newssdk_app_open),
                        appData.progress);
                Drawable s = ImageUtils.createRoundedDrawable(getContext(),
                        DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                progressBar.setProgressDrawable(s);
                progressBar.setTextColor(getResources().getColor(
                        NewsSdkResources.ColorRes.common_font_color_7));
                break;

            // Any other status value leaves the button text, drawable and colour as they were.
            default:
                break;
            }
        }
    }

    /**
     * Sets the button's text colour, then a progress drawable chosen by formType. For 0, the
     * drawable has a 5.5 dp radius, common_font_color_5 and a fixed colour as its two colour
     * arguments, and the flag true. For 1, it has radius and colours of 0. Any other formType
     * changes only the text colour. Called from updateView and from updateStatus for status 1,
     * which replaces the colours applied for statuses 9 to 12.
     */
    private void applyFormStyle() {
        progressBar.setTextColor(getResources().getColor(
                NewsSdkResources.ColorRes.common_font_color_5));
        if (appData.formType == 0) {
            progressBar.setProgressDrawable(ImageUtils.createRoundedDrawable(getContext(),
                    DensityUtils.dpToPx(getContext(), 5.5f), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5), Color.parseColor("#e0f3de"), true));
        } else if (appData.formType == 1) {
            progressBar.setProgressDrawable(ImageUtils.createRoundedDrawable(getContext(), 0, 0, 0, false));
        }
    }

    /**
     * updateStatus is deferred to mainHandler's looper rather than run inline on the callback's
     * thread. Each event posts its own runnable, and each runnable reads appData when it runs, not
     * when it was posted. Several quick events can therefore all draw the latest status.
     */
    private void postRefresh() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateStatus();
            }
        });
    }

    /**
     * Constructor used when the view is created from XML attributes; setup is left to BaseNewsView
     * and initView.
     */
    public ContainerApullApp57(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp57(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    /**
     * Binds item only if it is an AppItem that is not already bound; null, other FeedItem types
     * and the same instance return with nothing changed. Order matters: formType styling, then
     * bannerClick hiding, then updateStatus, image sizing, listeners and finally theme colours.
     */
    @Override
    public void updateView(FeedItem item) {
        if (item != null && item instanceof AppItem) {
            // Identity check only. A different AppItem object with equal content is rebound in
            // full, including new click listeners.
            if (item == this.template) {
                return;
            }
            setVisibility(View.VISIBLE);

            this.template = (AppItem) item;
            // appList must hold at least one entry, since get(0) on an empty list throws. Only
            // this first app is shown.
            appData = this.template.appList.get(0);

            // Made visible again because the bannerClick branch below may have hidden it for an
            // item bound earlier.
            progressBar.setVisibility(View.VISIBLE);

            // formType 0 gives a fixed 74×28 dp button on a rounded background and hides the
            // right-hand progress view.
            if (appData.formType == 0) {
                Drawable d = ImageUtils.createRoundedDrawable(getContext(),
                        DensityUtils.dpToPx(getContext(), 5.5f), getResources()
                                .getColor(NewsSdkResources.ColorRes.common_font_color_5), 0, false);
                progressBar.setBackgroundDrawable(d);
                applyFormStyle();
                progressBar.setTextDimen(getContext().getResources().getDimension(
                        NewsSdkResources.DimenRes.common_font_size_e));
                // The layout params are edited in place, so the new size applies when the button
                // is next laid out.
                ViewGroup.LayoutParams layout = progressBar.getLayoutParams();
                layout.width = DensityUtils.dpToPx(getContext(), 74);
                layout.height = DensityUtils.dpToPx(getContext(), 28);
                findViewById(NewsSdkResources.IdRes.app_progress_57_right).setVisibility(View.GONE);
            } else if (appData.formType == 1) {
                progressBar.setBackgroundDrawable(null);
                applyFormStyle();
                progressBar.setTextDimen(getContext().getResources().getDimension(
                        NewsSdkResources.DimenRes.common_font_size_e));
                ViewGroup.LayoutParams layout = progressBar.getLayoutParams();
                layout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                findViewById(NewsSdkResources.IdRes.app_progress_57_right).setVisibility(
                        View.VISIBLE);
            }

            // bannerClick 3 and 4 hide the button and the right-hand view for any formType. With
            // formType 0, the card still acts on a tap: 3 opens the detail page, and 4 runs the
            // download/open flow.
            if (appData.bannerClick == 3) {
                progressBar.setVisibility(View.GONE);
                findViewById(NewsSdkResources.IdRes.app_progress_57_right).setVisibility(View.GONE);
            } else if (appData.bannerClick == 4) {
                progressBar.setVisibility(View.GONE);
                findViewById(NewsSdkResources.IdRes.app_progress_57_right).setVisibility(View.GONE);
            }
            // updateStatus runs after the styling above, so for statuses 9 to 12 its drawable and
            // colour replace the form style just set.
            updateStatus();
            adjustImageHeight();

            // Shown by default and hidden only when the item forces it. The popup reports its
            // result through onIgnoreClick on this view.
            if (ignoreView != null) {
                ignoreView.setVisibility(View.VISIBLE);
                if (this.template.forceHideIgnoreButton) {
                    ignoreView.setVisibility(View.GONE);
                }
                ignoreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullApp57.this,
                                ignoreView, template, ContainerApullApp57.this);
                    }
                });
            }

            // Tap on the card itself. For formType 0 the action depends on bannerClick: 0 does
            // nothing, 1 and 4 run the debounced download/open flow, and 2 and 3 report and open
            // the detail page. formType 1 ignores status and hands off to AppOpener. Any other
            // formType does nothing.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appData.formType == 0) {
                        if (appData.bannerClick == 0) {
                            // no click action
                        } else if (appData.bannerClick == 1) {
                            // Debounce against the shared lastClickTime. A rejected tap returns
                            // before the timestamp is updated, so a run of rapid taps is measured
                            // from the last accepted one.
                            long now = SystemClock.uptimeMillis();
                            boolean tooFast = Math.abs(now - lastClickTime) < clickIntervalMs;
                            if (tooFast) {
                                return;
                            }
                            lastClickTime = now;

                            // The device is checked on each tap. An installed package with
                            // filterType 0 forces status 12, so the tap opens the app rather than
                            // downloading it. No refresh is posted here, so the label catches up
                            // on the next updateStatus.
                            if (!TextUtils.isEmpty(appData.packageName)
                                    && PackageUtils.isPackageInstalled(getContext(),
                                            appData.packageName)
                                    && appData.filterType == 0) {
                                appData.status = 12;
                            }

                            // Statuses that start a download are 1, 4, 5, 6, 7, 8, 9 and 11.
                            // Statuses 2, 3 and 10 match no branch on the card, so only the button
                            // can pause a running download.
                            if (appData.status == 1
                                    || appData.status == 4
                                    || appData.status == 5
                                    || appData.status == 6
                                    || appData.status == 7
                                    || appData.status == 8
                                    || appData.status == 9
                                    || appData.status == 11) {
                                // With no network, a toast is shown. On a connection other than
                                // Wi-Fi, the user confirms first. On Wi-Fi, the download starts at
                                // once.
                                if (NetworkUtils2.isNetworkConnected(getContext())) {
                                    if (!NetworkUtils2.isWifi(getContext())) {
                                        String title = getContext().getString(
                                                NewsSdkResources.StringRes.tips_title);
                                        String text = getContext().getString(
                                                NewsSdkResources.StringRes.tips_body_start_download);
                                        // Cancel does nothing. OK calls startDownload, which also
                                        // sends the click report.
                                        ConfirmDialog downloadDialog = new ConfirmDialog(
                                                getContext(), title, text,
                                                new ConfirmDialog.ConfirmListener() {
                                                    @Override
                                                    public void onClickCancel() {

                                                    }

                                                    @Override
                                                    public void onClickOk() {
                                                        startDownload();
                                                    }
                                                });
                                        // Any failure while showing the popup is swallowed, so
                                        // that tap simply has no effect.
                                        try {
                                            downloadDialog.showAtLocation(
                                                    ContainerApullApp57.this, Gravity.CENTER,
                                                    0, 0);
                                        } catch (Throwable e) {
                                        }
                                    } else {
                                        startDownload();
                                    }
                                } else {
                                    Toast.makeText(getContext(),
                                            NewsSdkResources.StringRes.net_no_connect_tips,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if (appData.status == 12) {
                                // The opened event is reported once per bound item, before the
                                // open attempt, whether or not the attempt succeeds.
                                if (!template.openedReported) {
                                    template.openedReported = true;
                                    EventReporter.reportOpened(getContext(), template);
                                }

                                // AppOpener is tried first with adExtraInfo. Only if it returns
                                // false is the package's launch intent started. Any exception in
                                // that fallback is swallowed, including one from a package with no
                                // launch intent.
                                if (!AppOpener.open(getContext(), appData.adExtraInfo, template,
                                        appData)) {
                                    try {
                                        Intent intent = new Intent();
                                        intent = getContext().getPackageManager()
                                                .getLaunchIntentForPackage(appData.packageName);
                                        // NEW_TASK allows the start from a context that is not an
                                        // Activity. CLEAR_TOP and RESET_TASK_IF_NEEDED bring an
                                        // existing task forward instead of stacking a new copy.
                                        intent.setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        getContext().startActivity(intent);
                                        new StringBuilder("openApp pkgname:").append(appData.packageName);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } else if (appData.bannerClick == 2) {
                            // bannerClick 2 and 3 behave the same here: report the detail view,
                            // then open the detail page. There is no debounce, so fast taps can
                            // open it more than once.
                            EventReporter.reportAppDetail(getContext(), template);
                            PageLauncher.openAppDetail(getContext(), template);
                        } else if (appData.bannerClick == 3) {
                            EventReporter.reportAppDetail(getContext(), template);
                            PageLauncher.openAppDetail(getContext(), template);
                        } else if (appData.bannerClick == 4) {
                            // Same flow as bannerClick 1. Because updateView hides the button for
                            // 4, the card and its root layout are the only ways to trigger it.
                            long now = SystemClock.uptimeMillis();
                            boolean tooFast = Math.abs(now - lastClickTime) < clickIntervalMs;
                            if (tooFast) {
                                return;
                            }
                            lastClickTime = now;

                            if (!TextUtils.isEmpty(appData.packageName)
                                    && PackageUtils.isPackageInstalled(getContext(),
                                            appData.packageName)
                                    && appData.filterType == 0) {
                                appData.status = 12;
                            }

                            if (appData.status == 1
                                    || appData.status == 4
                                    || appData.status == 5
                                    || appData.status == 6
                                    || appData.status == 7
                                    || appData.status == 8
                                    || appData.status == 9
                                    || appData.status == 11) {
                                if (NetworkUtils2.isNetworkConnected(getContext())) {
                                    if (!NetworkUtils2.isWifi(getContext())) {
                                        String title = getContext().getString(
                                                NewsSdkResources.StringRes.tips_title);
                                        String text = getContext().getString(
                                                NewsSdkResources.StringRes.tips_body_start_download);
                                        ConfirmDialog downloadDialog = new ConfirmDialog(
                                                getContext(), title, text,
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
                                            downloadDialog.showAtLocation(
                                                    ContainerApullApp57.this, Gravity.CENTER,
                                                    0, 0);
                                        } catch (Throwable e) {
                                        }
                                    } else {
                                        startDownload();
                                    }
                                } else {
                                    Toast.makeText(getContext(),
                                            NewsSdkResources.StringRes.net_no_connect_tips,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if (appData.status == 12) {
                                if (!template.openedReported) {
                                    template.openedReported = true;
                                    EventReporter.reportOpened(getContext(), template);
                                }

                                if (!AppOpener.open(getContext(), appData.adExtraInfo, template,
                                        appData)) {
                                    try {
                                        Intent intent = new Intent();
                                        intent = getContext().getPackageManager()
                                                .getLaunchIntentForPackage(appData.packageName);
                                        intent.setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        getContext().startActivity(intent);
                                        new StringBuilder("openApp pkgname:").append(appData.packageName);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    } else if (appData.formType == 1) {
                        // formType 1 reports exposure and click once, then opens through
                        // AppOpener. The result is ignored, and there is no debounce or
                        // launch-intent fallback.
                        if (!template.clickReported) {
                            template.clickReported = true;
                            ExposureReporter.report(template);
                            EventReporter.reportClick(getContext(), template, null);
                        }
                        AppOpener.open(getContext(), appData.adExtraInfo, template, appData);
                    }
                }
            });

            // The root layout gets the same logic as the card. A tap that lands on rootLayout is
            // consumed by it and does not reach the card's listener, so the two handlers must be
            // kept in step when either changes.
            rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appData.formType == 0) {
                        if (appData.bannerClick == 0) {
                            // no click action
                        } else if (appData.bannerClick == 1) {
                            // Shares lastClickTime with the card and button, so a tap here right
                            // after one on the button is dropped.
                            long now = SystemClock.uptimeMillis();
                            boolean tooFast = Math.abs(now - lastClickTime) < clickIntervalMs;
                            if (tooFast) {
                                return;
                            }
                            lastClickTime = now;

                            // Same installed-package check as the card: it turns the tap into an
                            // open and leaves the refresh to the next updateStatus.
                            if (!TextUtils.isEmpty(appData.packageName)
                                    && PackageUtils.isPackageInstalled(getContext(),
                                            appData.packageName)
                                    && appData.filterType == 0) {
                                appData.status = 12;
                            }

                            // Same start-download set as the card. Statuses 2, 3 and 10 do nothing
                            // when the root layout is tapped.
                            if (appData.status == 1
                                    || appData.status == 4
                                    || appData.status == 5
                                    || appData.status == 6
                                    || appData.status == 7
                                    || appData.status == 8
                                    || appData.status == 9
                                    || appData.status == 11) {
                                if (NetworkUtils2.isNetworkConnected(getContext())) {
                                    if (!NetworkUtils2.isWifi(getContext())) {
                                        String title = getContext().getString(
                                                NewsSdkResources.StringRes.tips_title);
                                        String text = getContext().getString(
                                                NewsSdkResources.StringRes.tips_body_start_download);
                                        ConfirmDialog downloadDialog = new ConfirmDialog(
                                                getContext(), title, text,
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
                                            downloadDialog.showAtLocation(
                                                    ContainerApullApp57.this, Gravity.CENTER,
                                                    0, 0);
                                        } catch (Throwable e) {
                                        }
                                    } else {
                                        startDownload();
                                    }
                                } else {
                                    Toast.makeText(getContext(),
                                            NewsSdkResources.StringRes.net_no_connect_tips,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if (appData.status == 12) {

                                // Opened is reported at most once per item, whichever of the card,
                                // root layout or button is tapped first.
                                if (!template.openedReported) {
                                    template.openedReported = true;
                                    EventReporter.reportOpened(getContext(), template);
                                }

                                // Open through AppOpener first, then fall back to the launch
                                // intent; errors in the fallback are swallowed.
                                if (!AppOpener.open(getContext(), appData.adExtraInfo, template,
                                        appData)) {
                                    try {
                                        Intent intent = new Intent();
                                        intent = getContext().getPackageManager()
                                                .getLaunchIntentForPackage(appData.packageName);
                                        intent.setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        getContext().startActivity(intent);
                                        new StringBuilder("openApp pkgname:").append(appData.packageName);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } else if (appData.bannerClick == 2) {
                            EventReporter.reportAppDetail(getContext(), template);
                            PageLauncher.openAppDetail(getContext(), template);
                        } else if (appData.bannerClick == 3) {
                            EventReporter.reportAppDetail(getContext(), template);
                            PageLauncher.openAppDetail(getContext(), template);
                        } else if (appData.bannerClick == 4) {
                            // Debounced download/open flow for bannerClick 4 on the root layout,
                            // matching the card's branch.
                            long now = SystemClock.uptimeMillis();
                            boolean tooFast = Math.abs(now - lastClickTime) < clickIntervalMs;
                            if (tooFast) {
                                return;
                            }
                            lastClickTime = now;

                            if (!TextUtils.isEmpty(appData.packageName)
                                    && PackageUtils.isPackageInstalled(getContext(),
                                            appData.packageName)
                                    && appData.filterType == 0) {
                                appData.status = 12;
                            }

                            if (appData.status == 1
                                    || appData.status == 4
                                    || appData.status == 5
                                    || appData.status == 6
                                    || appData.status == 7
                                    || appData.status == 8
                                    || appData.status == 9
                                    || appData.status == 11) {
                                if (NetworkUtils2.isNetworkConnected(getContext())) {
                                    if (!NetworkUtils2.isWifi(getContext())) {
                                        String title = getContext().getString(
                                                NewsSdkResources.StringRes.tips_title);
                                        String text = getContext().getString(
                                                NewsSdkResources.StringRes.tips_body_start_download);
                                        ConfirmDialog downloadDialog = new ConfirmDialog(
                                                getContext(), title, text,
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
                                            downloadDialog.showAtLocation(
                                                    ContainerApullApp57.this, Gravity.CENTER,
                                                    0, 0);
                                        } catch (Throwable e) {
                                        }
                                    } else {
                                        startDownload();
                                    }
                                } else {
                                    Toast.makeText(getContext(),
                                            NewsSdkResources.StringRes.net_no_connect_tips,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if (appData.status == 12) {
                                if (!template.openedReported) {
                                    template.openedReported = true;
                                    EventReporter.reportOpened(getContext(), template);
                                }

                                if (!AppOpener.open(getContext(), appData.adExtraInfo, template,
                                        appData)) {
                                    try {
                                        Intent intent = new Intent();
                                        intent = getContext().getPackageManager()
                                                .getLaunchIntentForPackage(appData.packageName);
                                        intent.setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        getContext().startActivity(intent);
                                        new StringBuilder("openApp pkgname:").append(appData.packageName);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    } else if (appData.formType == 1) {
                        // formType 1 on the root layout matches the card: report once, then hand
                        // off to AppOpener.
                        if (!template.clickReported) {
                            template.clickReported = true;
                            ExposureReporter.report(template);
                            EventReporter.reportClick(getContext(), template, null);
                        }
                        AppOpener.open(getContext(), appData.adExtraInfo, template, appData);
                    }
                }
            });

            if (progressBar != null) {
                // Button tap. For formType 0, it adds the pause branch that the card lacks and
                // otherwise matches the card's flow. For formType 1, it matches the card's
                // hand-off to AppOpener.
                progressBar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (appData.formType == 0) {
                            // Same shared debounce as the card and root layout, using the same 500
                            // ms window.
                            long now = SystemClock.uptimeMillis();
                            boolean tooFast = Math.abs(now - lastClickTime) < clickIntervalMs;
                            if (tooFast) {
                                return;
                            }
                            lastClickTime = now;

                            // An installed package with filterType 0 makes the tap open the app,
                            // even if status still holds a download state.
                            if (!TextUtils.isEmpty(appData.packageName)
                                    && PackageUtils.isPackageInstalled(getContext(),
                                            appData.packageName)
                                    && appData.filterType == 0) {
                                appData.status = 12;
                            }

                            // Same start-download statuses as the card. Status 10 matches no
                            // branch, so tapping during installation does nothing.
                            if (appData.status == 1
                                    || appData.status == 4
                                    || appData.status == 5
                                    || appData.status == 6
                                    || appData.status == 7
                                    || appData.status == 8
                                    || appData.status == 9
                                    || appData.status == 11) {
                                if (NetworkUtils2.isNetworkConnected(getContext())) {
                                    if (!NetworkUtils2.isWifi(getContext())) {
                                        String title = getContext().getString(
                                                NewsSdkResources.StringRes.tips_title);
                                        String text = getContext().getString(
                                                NewsSdkResources.StringRes.tips_body_start_download);
                                        ConfirmDialog downloadDialog = new ConfirmDialog(
                                                getContext(), title, text,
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
                                            downloadDialog.showAtLocation(
                                                    ContainerApullApp57.this, Gravity.CENTER,
                                                    0, 0);
                                        } catch (Throwable e) {
                                        }
                                    } else {
                                        startDownload();
                                    }
                                } else {
                                    Toast.makeText(getContext(),
                                            NewsSdkResources.StringRes.net_no_connect_tips,
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else if (appData.status == 2
                                    || appData.status == 3) {
                                // Statuses 2 and 3 pause the download. The paused event is
                                // reported once per item. status is not changed here; the label
                                // changes only when onDownloadPaused sets status 4.
                                if (!template.pausedReported) {
                                    template.pausedReported = true;
                                    EventReporter.reportPaused(getContext(), template);
                                }

                                AppDownloadHelper.pauseDownload(getContext(), template,
                                        appData);
                                // The toast text is formatted with the app name. Any failure in
                                // building or showing it is swallowed, so the pause request still
                                // stands.
                                try {
                                    String message = getContext()
                                            .getResources()
                                            .getString(
                                                    NewsSdkResources.StringRes.newssdk_app_pause_downloading,
                                                    appData.appName);
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT)
                                            .show();
                                } catch (Throwable e) {
                                }
                            } else if (appData.status == 12) {
                                // Status 12 from the button follows the same report-once-then-open
                                // path as the card.
                                if (!template.openedReported) {
                                    template.openedReported = true;
                                    EventReporter.reportOpened(getContext(), template);
                                }

                                if (!AppOpener.open(getContext(), appData.adExtraInfo, template,
                                        appData)) {
                                    try {
                                        Intent intent = new Intent();
                                        intent = getContext().getPackageManager()
                                                .getLaunchIntentForPackage(appData.packageName);
                                        intent.setFlags(
                                                Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        getContext().startActivity(intent);
                                        new StringBuilder("openApp pkgname:").append(appData.packageName);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } else if (appData.formType == 1) {
                            // formType 1 on the button matches the card: report once, then hand
                            // off to AppOpener.
                            if (!template.clickReported) {
                                template.clickReported = true;
                                ExposureReporter.report(template);
                                EventReporter.reportClick(getContext(), template, null);
                            }
                            AppOpener.open(getContext(), appData.adExtraInfo, template, appData);
                        }
                    }
                });

                // A long press with formType 0 and status 2, 3, 4 or 7 asks the user to confirm
                // cancelling the download. Returning true consumes the press, so no click follows
                // it. In every other case it returns false, and the normal click still runs when
                // the finger lifts.
                progressBar.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (appData != null && appData.formType == 0 && (
                                appData.status == 2
                                        || appData.status == 3
                                        || appData.status == 4
                                        || appData.status == 7)) {
                            String title = getContext()
                                    .getString(NewsSdkResources.StringRes.tips_title);
                            String text = getContext().getString(
                                    NewsSdkResources.StringRes.tips_body_cancel_download,
                                    appData.appName);
                            ConfirmDialog downloadDialog = new ConfirmDialog(getContext(), title,
                                    text, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onClickCancel() {

                                }

                                @Override
                                public void onClickOk() {
                                    // On OK, the cancel event is reported once, the download is
                                    // cancelled through AppDownloadHelper and a toast names the
                                    // app. The status change is left to onDownloadCanceled, which
                                    // sets 5.
                                    if (!template.canceledReported) {
                                        template.canceledReported = true;
                                        EventReporter.reportCanceled(getContext(), template);
                                    }
                                    AppDownloadHelper.cancelDownload(getContext(), template,
                                            appData);
                                    try {
                                        String message = getContext()
                                                .getResources()
                                                .getString(
                                                        NewsSdkResources.StringRes.newssdk_app_cancel_downloading,
                                                        appData.appName);
                                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT)
                                                .show();
                                    } catch (Throwable e) {
                                    }
                                }
                            });
                            try {
                                downloadDialog.showAtLocation(ContainerApullApp57.this,
                                        Gravity.CENTER, 0, 0);
                            } catch (Throwable e) {
                            }
                            // Returned even if the dialog failed to show, so the long press is
                            // still consumed.
                            return true;
                        }
                        return false;
                    }
                });
            }

            // Theme colours are applied last, after all binding, and again on each onThemeChanged.
            applyTextColors();
        }
    }

    public ContainerApullApp57(Context context, FeedItem template) {
        super(context, template);
    }

    /**
     * Toggling image display re-runs both the image load and the height calculation.
     */
    @Override
    public void onImageEnableChange(boolean enable) {
        adjustImageHeight();
    }

    /**
     * Loads the large image when a URL is present, then sets its height from the card's text
     * width. If width / 164 dp falls strictly between 1.9 and 2.1, the height is fixed at 164 dp;
     * otherwise it is half the width. Example at density 2: 164 dp is 328 px. A width of 656 px
     * gives 2.0, so the height is 328 px. A width of 1000 px gives 3.05, so the height is 500 px.
     */
    private void adjustImageHeight() {
        // Errors while loading the image are swallowed, so the height calculation below still
        // runs.
        try {
            if (largeImage != null) {
                if (!TextUtils.isEmpty(appData.largeImageUrl)) {
                    ImageLoadHelper.getInstance().display(appData.largeImageUrl, largeImage,
                            ImageOptions.getTertiaryOptions(), (getTemplate()).scene, (getTemplate()).subscene);
                }
            }
        } catch (Throwable e) {
        }

        // The width comes from NewsItemBinder for this template. The float casts keep the ratio
        // from being truncated by integer division.
        int outerWidth = NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null);

        if ((float) outerWidth / DensityUtils.dpToPx(getContext(), 164) >= 2.1f
                || (float) outerWidth / DensityUtils.dpToPx(getContext(), 164) <= 1.9f) {
            ((LinearLayout.LayoutParams) largeImage.getLayoutParams()).height = outerWidth / 2;
        } else {
            ((LinearLayout.LayoutParams) largeImage.getLayoutParams()).height = DensityUtils.dpToPx(
                    getContext(), 164);
        }
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Returns false, so back presses pass through and are not consumed by this card.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onFocus(boolean hasFocus) {
    }

    /**
     * Inflates the card layout into this view, caches its child views and registers for download
     * events. updateView and applyTextColors use rootLayout, shortDesc and longDesc without null
     * checks, so this must have run before they are called.
     */
    @Override
    public void initView(FeedItem template) {
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_apull_app_57, this);
        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.root_layout_57);
        largeImage = (ImageView) findViewById(NewsSdkResources.IdRes.app_large_image_57);
        shortDesc = (TextView) findViewById(NewsSdkResources.IdRes.app_short_desc_57);
        longDesc = (TextView) findViewById(NewsSdkResources.IdRes.app_long_desc_57);

        ignoreView = findViewById(NewsSdkResources.IdRes.app_ignore_57);
        progressBar = (TextProgressBar) findViewById(NewsSdkResources.IdRes.app_progress_57);
        // Adds this view as a listener for download events from all items; each callback below
        // filters by downloadId.
        DownloadHub.addListener(this);
    }

    /**
     * Each callback matches the event's downloadId against the bound item's, writes a status and
     * posts a refresh. Empty ids and other items' events are ignored. The mapping is: start or
     * resume 1, progress 3, pause 4, cancel 5, failure 7, finish 8, install start 9, installing
     * 10, install failure 11, installed 12.
     */
    @Override
    public void onDownload(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            appData.status = 1;
            postRefresh();
        }
    }

    @Override
    public void onProgressUpdate(String downloadId, int progress) {
        // progress is stored as given, and updateStatus shows it with a percent sign and uses it
        // as the bar value.
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            appData.status = 3;
            appData.progress = progress;
            postRefresh();
        }
    }

    @Override
    public void onDownloadFailed(String downloadId, int reason) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            appData.status = 7;
            postRefresh();
        }
    }

    @Override
    public void onDownloadCanceled(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            appData.status = 5;
            postRefresh();
        }
    }

    @Override
    public void onApkInstalled(String downloadId, int itemType) {
        // The itemType from the event replaces the stored value, so the next updateStatus can
        // auto-open the app when it is 2.
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            appData.status = 12;
            appData.itemType = itemType;
            postRefresh();
        }
    }

    @Override
    public void onDownloadFinished(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            appData.status = 8;
            postRefresh();
        }
    }

    @Override
    public void onDownloadPaused(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            appData.status = 4;
            postRefresh();
        }
    }

    @Override
    public void onDownloadResumed(String downloadId) {
        // A resume writes status 1, the same as a fresh start, so updateStatus re-applies the
        // formType style and the download label.
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            appData.status = 1;
            postRefresh();
        }
    }

    @Override
    public void onInstallingApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            appData.status = 10;
            postRefresh();
        }
    }

    @Override
    public void onApkInstallFailed(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            appData.status = 11;
            postRefresh();
        }
    }

    @Override
    public void onStartInstallApk(String downloadId) {
        if (!TextUtils.isEmpty(downloadId) && downloadId.equals(template.downloadId)) {
            appData.status = 9;
            postRefresh();
        }
    }

    /**
     * Re-applies only the description colours; the button colours come from updateStatus and
     * applyFormStyle.
     */
    @Override
    public void onThemeChanged() {
        applyTextColors();
    }

    /**
     * Shared by every start path: a direct start on Wi-Fi, or OK in the confirm dialog. It reports
     * exposure and click once per item, asks AppDownloadHelper to start, and shows a toast naming
     * the app. status is not changed here; onDownload and the later callbacks update the button.
     */
    final void startDownload() {
        if (!template.clickReported) {
            template.clickReported = true;
            ExposureReporter.report(template);
            EventReporter.reportClick(getContext(), template, null);
        }
        AppDownloadHelper.startDownload(getContext(), template, appData);
        // Toast failures, such as a formatting error with appName, are swallowed after the
        // download request has already been made.
        try {
            String message = getContext()
                    .getResources()
                    .getString(NewsSdkResources.StringRes.newssdk_app_start_downloading,
                            appData.appName);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
        }
    }

    /**
     * Sets the default resource colours, then lets the theme override each one. A return of 0 from
     * ThemeResources means keep the default. sceneTheme is inherited from BaseNewsView.
     */
    private void applyTextColors() {
        shortDesc.setTextColor(getContext().getResources().getColor(
                NewsSdkResources.ColorRes.common_font_color_2));
        int t = ThemeResources.getApullAppTitleColor(getContext(), sceneTheme);
        if (t != 0) {
            shortDesc.setTextColor(t);
        }

        longDesc.setTextColor(getContext().getResources().getColor(
                NewsSdkResources.ColorRes.common_font_color_3));
        int t2 = ThemeResources.getApullAppSecondLevelColor(getContext(), sceneTheme);
        if (t2 != 0) {
            longDesc.setTextColor(t2);
        }
    }

    /**
     * Called when the user confirms in the ignore popup. It sends a reportUrlClick event for the
     * item with null first and last arguments and marks the item as read through PageLauncher.
     */
    @Override
    public void onIgnoreClick(List<String> ids) {
        EventReporter.reportUrlClick(getContext(), null, template, null);
        PageLauncher.markAsRead(template);
    }
}
