/*
 * Shows one app from an AppItem (the first entry of its app list) as a feed card with an image,
 * name, description, type label and a progress button, and drives that app's download, install and
 * open flow. updateView binds a new item in a fixed order: theme colours, then text and button
 * state through bindAppInfo, then the image, then the click handlers. Taps route by formType and
 * bannerClick to doProgressButton, the app detail page or AppOpener. initView registers the view
 * with DownloadHub; each download callback checks the id, writes a new status into the shared
 * appAd and rebinds through postRefresh. The reported flags on adItem make each click, pause,
 * cancel and open event report only once per item.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class ContainerApullApp49 extends BaseNewsView implements DownloadListener2, IgnorePopupHelper.IgnoreClickListener {

    /**
     * Read once when the class is initialised, so later changes to the SDK debug setting do not
     * reach this class.
     */
    private static final boolean debug = NewsSDK.isDebug();

    /**
     * One handler shared by every instance, bound to the looper of the thread that first
     * initialised the class; postRefresh queues rebinds on it.
     */
    private final static android.os.Handler handler = new android.os.Handler();

    private ImageView largeImage;
    private TextView shortDesc;
    private TextView typeText;
    private TextView nameText;
    private TextProgressBar progressBar;
    private ViewGroup rootLayout;

    /**
     * Can be null if the inflated layout lacks the id; updateView checks it before use.
     */
    View ignoreView;

    /**
     * Currently bound item, null until the first accepted updateView. The download callbacks check
     * it for null, and updateView compares it by identity to skip rebinding the same object.
     */
    AppItem adItem;
    /**
     * Always adItem.appList.get(0). Its status and progress are written by the download callbacks
     * and doProgressButton, and read by bindAppInfo.
     */
    AppAd appAd;

    /**
     * Time of the last tap doProgressButton accepted; with clickIntervalMs it drops taps that come
     * within 500 ms of that tap.
     */
    long lastClickTime;
    long clickIntervalMs = 500;

    public ContainerApullApp49(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp49(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullApp49(Context context, FeedItem data) {
        super(context, data);
    }

    @Override
    public void initView(FeedItem data) {
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_apull_app_49, this);

        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.root_layout_49);

        largeImage = (ImageView) findViewById(NewsSdkResources.IdRes.app_large_image_49);
        shortDesc = (TextView) findViewById(NewsSdkResources.IdRes.app_short_desc_49);
        typeText = (TextView) findViewById(NewsSdkResources.IdRes.app_type_49);
        nameText = (TextView) findViewById(NewsSdkResources.IdRes.app_name_49);

        ignoreView = findViewById(NewsSdkResources.IdRes.app_ignore_49);
        progressBar = (TextProgressBar) findViewById(NewsSdkResources.IdRes.app_progress_49);

        // From here on this view gets DownloadHub callbacks for every download; each callback
        // ignores ids other than adItem.downloadId.
        DownloadHub.addListener(this);
    }

    @Override
    public FeedItem getTemplate() {
        // Null before the first accepted updateView. loadImage reads scene and subscene from this
        // value.
        return adItem;
    }

    @Override
    public void updateView(FeedItem data) {
        // The identity check means passing the same object again changes nothing, handlers and
        // state included. A different object is fully rebound even if its content matches.
        if (data == null || !(data instanceof AppItem) || data == adItem) {
            return;
        }

        setVisibility(VISIBLE);
        adItem = (AppItem) data;
        // An empty appList makes get(0) throw here, before any view is touched.
        appAd = adItem.appList.get(0);

        progressBar.setVisibility(VISIBLE);
        // With bannerClick 3 or 4 the button is hidden, so only the card-wide click listener below
        // can act.
        if (appAd.bannerClick == 3 || appAd.bannerClick == 4) {
            progressBar.setVisibility(GONE);
        }

        // Must run before bindAppInfo: statuses 9 to 12 then replace the progress drawable and
        // text colour, and the reverse order would erase those.
        applyThemeColors();

        bindAppInfo();

        loadImage();

        if (ignoreView != null) {
            ignoreView.setVisibility(VISIBLE);
            if (adItem.forceHideIgnoreButton) {
                ignoreView.setVisibility(GONE);
            }
            ignoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullApp49.this, ignoreView, adItem, ContainerApullApp49.this);
                }
            });
        }

        // Replaces any earlier listener, so each bind leaves one card handler that reads the
        // current appAd when tapped.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // formType values other than 0 and 1, and bannerClick 0 or values past 4, make a
                // card tap do nothing.
                if (appAd.formType == 0) {
                    switch (appAd.bannerClick) {
                        case 0:
                            break;
                        case 1:
                            // Passing false means a card tap during statuses 2 or 3 does not pause
                            // the download; only the button itself can pause.
                            doProgressButton(false);
                            break;
                        case 2:
                            EventReporter.reportAppDetail(getContext(), adItem);
                            PageLauncher.openAppDetail(getContext(), adItem);
                            break;
                        case 3:
                            EventReporter.reportAppDetail(getContext(), adItem);
                            PageLauncher.openAppDetail(getContext(), adItem);
                            break;
                        case 4:
                            doProgressButton(false);
                            break;
                    }
                } else if (appAd.formType == 1) {
                    // clickReported is shared with startDownload and bindAppInfo, so whichever of
                    // these paths runs first reports the exposure and the click, and the rest skip
                    // it.
                    if (!adItem.clickReported) {
                        adItem.clickReported = true;
                        ExposureReporter.reportExposure(adItem);
                        EventReporter.reportClick(getContext(), adItem, null);
                    }
                    AppOpener.openApp(getContext(), appAd.adExtraInfo, adItem, appAd);
                }
            }
        });

        if (progressBar != null) {
            progressBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button always passes true, so unlike a card tap it can pause a running
                    // download.
                    if (appAd.formType == 0) {
                        doProgressButton(true);
                    } else if (appAd.formType == 1) {
                        if (!adItem.clickReported) {
                            adItem.clickReported = true;
                            ExposureReporter.reportExposure(adItem);
                            EventReporter.reportClick(getContext(), adItem, null);
                        }
                        AppOpener.openApp(getContext(), appAd.adExtraInfo, adItem, appAd);
                    }
                }
            });
            progressBar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (appAd != null && appAd.formType == 0) {
                        // Cancel is offered only for statuses 2 and 3, status 4 (set by
                        // onDownloadPaused) and status 7 (set by onDownloadFailed).
                        if (appAd.status == 2
                                || appAd.status == 3
                                || appAd.status == 4
                                || appAd.status == 7) {
                            String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                            String msg = getContext().getString(NewsSdkResources.StringRes.tips_body_cancel_download, appAd.appName);
                            ConfirmDialog dlg = new ConfirmDialog(getContext(), title, msg, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onClickOk() {
                                    // The cancel event is reported only once per item, even if the
                                    // user cancels several downloads of it.
                                    if (!adItem.canceledReported) {
                                        adItem.canceledReported = true;
                                        EventReporter.reportCanceled(getContext(), adItem);
                                    }
                                    AppDownloadHelper.cancelDownload(getContext(), adItem, appAd);
                                    // The toast sits in its own try, so a failure to format the
                                    // string or show the toast cannot escape the dialog callback
                                    // after the cancel was issued.
                                    try {
                                        String text = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_cancel_downloading, appAd.appName);
                                        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                                    } catch (Throwable e) {

                                    }
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                            // If showing the dialog throws, nothing happens, but the long press is
                            // still consumed by the return below.
                            try {
                                dlg.showAtLocation(ContainerApullApp49.this, Gravity.CENTER, 0, 0);
                            } catch (Throwable e) {
                            }
                            // Returning true consumes the long press, so the progress bar's click
                            // listener does not fire when the press is released.
                            return true;
                        }
                    }
                    // Returning false leaves the press unconsumed, so on release the click
                    // listener runs as a normal tap.
                    return false;
                }
            });
        }
    }

    /**
     * Called from updateView and from every postRefresh. Besides setting text it can report a
     * click and auto-open the app, so it is not a pure display step.
     */
    private void bindAppInfo() {
        // An empty shortDesc or appName leaves the TextView with whatever text it held before.
        if (shortDesc != null && !TextUtils.isEmpty(appAd.shortDesc)) {
            shortDesc.setText(TextPatcher.buildPatchedHtml(getContext(), appAd.shortDesc, appAd.shortDescPatch));
        }
        if (typeText != null) {
            // 3 dp on the sides and a negative half dp top and bottom, which pulls the label text
            // closer to its background edges.
            typeText.setPadding(DensityUtils.dpToPx(getContext(), 3), -DensityUtils.dpToPx(getContext(), 0.5f), DensityUtils.dpToPx(getContext(), 3), -DensityUtils.dpToPx(getContext(), 0.5f));
        }
        if (nameText != null && !TextUtils.isEmpty(appAd.appName)) {
            nameText.setText(TextPatcher.buildPatchedHtml(getContext(), appAd.appName, appAd.appNamePatch));
        }

        // Binding while status is 3 (set by onProgressUpdate) reports exposure and click once if
        // no tap has done so yet.
        if (appAd.status == 3 && !adItem.clickReported) {
            adItem.clickReported = true;
            ExposureReporter.reportExposure(adItem);
            EventReporter.reportClick(getContext(), adItem, null);
        }

        if (appAd.status == 12) {
            if (debug) {
                String mIType = "iType:" + appAd.itemType;
                String auto_extra_info_ui = "auto_extra_info_ui:" + appAd.autoExtraInfoUi;
                String auto_opened_in_ui = "auto_opened_in_ui:" + appAd.autoOpenedInUi;
            }

            // The flag is set before opening, so the many rebinds that postRefresh triggers cannot
            // open the app twice. itemType comes from onApkInstalled.
            if (appAd.itemType == 2
                    && !TextUtils.isEmpty(appAd.autoExtraInfoUi) && !appAd.autoOpenedInUi) {
                appAd.autoOpenedInUi = true;
                ExposureReporter.reportExposure(adItem);
                EventReporter.reportAutoOpened(getContext(), adItem);
                AppOpener.openApp(getContext(), appAd.autoExtraInfoUi, adItem, appAd);
            }
        }

        if (progressBar != null) {
            // Maps status to button text and progress. Statuses 1, 5, 6 and 7 show the server
            // button text, or the default download label when that text is empty. Statuses 9 to 12
            // also switch the progress drawable and text colour; applyThemeColors restores the
            // defaults, and case 1 calls it when a new download begins.
            switch (appAd.status) {
                // Statuses outside 1 to 12 match no case and leave the button text and progress as
                // they were.
                case 1:
                    applyThemeColors();
                    if (!TextUtils.isEmpty(appAd.buttonText)) {
                        progressBar.setText(TextPatcher.buildPatchedHtml(getContext(), appAd.buttonText, appAd.buttonTextPatch).toString(), 0);
                    } else {
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 2:
                    // Always shows 0% with an empty bar, whatever appAd.progress holds.
                    progressBar.setText("0%", 0);
                    break;
                case 3:
                    // For example, progress 42 shows "42%" with the bar at 42.
                    progressBar.setText(appAd.progress + "%", appAd.progress);
                    break;
                case 4:
                    // Shows the resume label but keeps the bar at the last progress value.
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_resume), appAd.progress);
                    break;
                case 5:
                    if (!TextUtils.isEmpty(appAd.buttonText)) {
                        progressBar.setText(TextPatcher.buildPatchedHtml(getContext(), appAd.buttonText, appAd.buttonTextPatch).toString(), 0);
                    } else {
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 6:
                    if (!TextUtils.isEmpty(appAd.buttonText)) {
                        progressBar.setText(TextPatcher.buildPatchedHtml(getContext(), appAd.buttonText, appAd.buttonTextPatch).toString(), 0);
                    } else {
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(appAd.buttonText)) {
                        progressBar.setText(TextPatcher.buildPatchedHtml(getContext(), appAd.buttonText, appAd.buttonTextPatch).toString(), 0);
                    } else {
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 8:
                    // Status 8 (set by onDownloadFinished) shows the install label with an empty
                    // bar.
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), 0);
                    break;
                case 9: {
                    // Statuses 9 and 11 share this label and status 10 shows the installing label.
                    // All four cases 9 to 12 keep the bar at appAd.progress and switch to the same
                    // drawable and text colour.
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), appAd.progress);
                    {
                        Drawable drawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                        progressBar.setProgressDrawable(drawable);
                    }

                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                }
                break;
                case 10: {
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_installing), appAd.progress);
                    {
                        Drawable drawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                        progressBar.setProgressDrawable(drawable);
                    }

                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                }
                break;
                case 11: {
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), appAd.progress);
                    {
                        Drawable drawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                        progressBar.setProgressDrawable(drawable);
                    }

                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                }
                break;
                case 12: {
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_open), appAd.progress);
                    {
                        Drawable drawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                        progressBar.setProgressDrawable(drawable);
                    }

                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                }
                break;
            }
        }
    }

    /**
     * Rebinds through the handler instead of inline. Each run reads appAd when it runs, not when
     * it was posted, so quick callbacks in a row can redraw the latest state several times.
     */
    private void postRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bindAppInfo();
            }
        });
    }

    private void loadImage() {
        // Any error from the image loader is swallowed, so the layout sizing below still runs.
        try {
            if (largeImage != null && !TextUtils.isEmpty(appAd.largeImageUrl)) {
                ImageLoadHelper.getInstance();
                ImageLoadHelper.display(appAd.largeImageUrl, largeImage, ImageOptions.getTertiaryOptions(), getTemplate().scene, getTemplate().subscene);
            }
        } catch (Throwable e) {
        }

        if (largeImage != null) {
            // Worked example: a column width of 280 px with 70 dp equal to 140 px gives 2.0, at
            // least 1.7, so the image gets a fixed width of 112 dp and weight 0. A column of 200
            // px gives about 1.43, so the image takes width 0 and weight 1 and fills the remaining
            // space.
            float radio = (float) NewsItemBinder.getColumnWidth(getContext(), getTemplate()) / (float) DensityUtils.dpToPx(getContext(), 70);
            if (radio >= 1.7F) {
                LinearLayout.LayoutParams LargeImageLayoutParams = (LinearLayout.LayoutParams) largeImage.getLayoutParams();
                LargeImageLayoutParams.width = LargeImageLayoutParams.width = DensityUtils.dpToPx(getContext(), 7) * 16;
                LargeImageLayoutParams.weight = 0;
            } else {
                LinearLayout.LayoutParams LargeImageLayoutParams = (LinearLayout.LayoutParams) largeImage.getLayoutParams();
                LargeImageLayoutParams.width = 0;
                LargeImageLayoutParams.weight = 1;
            }
        }
    }

    /**
     * Reached from doProgressButton, either at once on Wi-Fi or through the confirm dialog on
     * other networks. It reports the first click, then starts the download, then shows a toast.
     */
    final void startDownload() {
        if (!adItem.clickReported) {
            adItem.clickReported = true;
            ExposureReporter.reportExposure(adItem);
            EventReporter.reportClick(getContext(), adItem, null);
        }
        AppDownloadHelper.startDownload(getContext(), adItem, appAd);
        // The toast is wrapped in its own try, so a failure there cannot undo or interrupt the
        // download that was just started.
        try {
            String text = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_start_downloading, appAd.appName);
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {

        }
    }

    private void doProgressButton(final boolean fromProgressButton) {
        final long now = SystemClock.uptimeMillis();
        // Worked example: after a tap at 1000 ms, a tap at 1300 ms is dropped (300 < 500) and does
        // not move lastClickTime, while a tap at 1500 ms is accepted.
        boolean tooSoon = Math.abs(now - lastClickTime) < clickIntervalMs;
        if (tooSoon) {
            return;
        } else {
            lastClickTime = now;
        }
        // An already installed package is treated as ready to open
        if (!TextUtils.isEmpty(appAd.packageName) && PackageUtils.isInstalled(getContext(), appAd.packageName) && appAd.filterType == 0) {
            appAd.status = 12;
        }
        // Statuses that start or restart a download. Status 10 falls through to no branch, and 2
        // and 3 are handled below.
        if (appAd.status == 1
                || appAd.status == 4
                || appAd.status == 5
                || appAd.status == 6
                || appAd.status == 7
                || appAd.status == 8
                || appAd.status == 9
                || appAd.status == 11) {
            // With no network only a toast is shown; on a mobile network the download waits for
            // the user's confirmation.
            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                if (!NetworkUtils2.isWifi(getContext())) {
                    String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                    String msg = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
                    ConfirmDialog dlg = new ConfirmDialog(getContext(), title, msg, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onClickOk() {
                            startDownload();
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
                    try {
                        dlg.showAtLocation(ContainerApullApp49.this, Gravity.CENTER, 0, 0);
                    } catch (Throwable e) {

                    }
                } else {
                    startDownload();
                }
            } else {
                Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
            }
        } else if (appAd.status == 2 || appAd.status == 3) {
            // A card tap passes false, so during statuses 2 and 3 it does nothing here.
            if (fromProgressButton) {
                if (!adItem.pausedReported) {
                    adItem.pausedReported = true;
                    EventReporter.reportPaused(getContext(), adItem);

                }
                AppDownloadHelper.pauseDownload(getContext(), adItem, appAd);
                try {
                    String text = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_pause_downloading, appAd.appName);
                    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {

                }
            }
        } else if (appAd.status == 12) {
            if (!adItem.openedReported) {
                adItem.openedReported = true;
                EventReporter.reportOpened(getContext(), adItem);
            }
            // Falls back to the package's launch intent when AppOpener returns false.
            if (!AppOpener.openApp(getContext(), appAd.adExtraInfo, adItem, appAd)) {
                try {
                    // getLaunchIntentForPackage returns null when the package has no launch
                    // activity; the NullPointerException from setFlags is then swallowed and the
                    // tap does nothing.
                    Intent intent = new Intent();
                    PackageManager packageManager = getContext().getPackageManager();
                    intent = packageManager.getLaunchIntentForPackage(appAd.packageName);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Sets the default colours and drawables, then overrides them wherever the theme returns a
     * nonzero colour, where 0 means the theme gives none. Runs from updateView, from bindAppInfo
     * for status 1 and from onThemeChanged.
     */
    private void applyThemeColors() {
        // sceneTheme is inherited from BaseNewsView.
        int apullAppAdColor = ThemeResources.getApullAppAdColor(getContext(), sceneTheme);

        {
            progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4));

            {
                Drawable drawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), 0, false);
                progressBar.setBackgroundDrawable(drawable);
            }

            {
                Drawable drawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), Color.parseColor("#14000000"), true);
                progressBar.setProgressDrawable(drawable);
            }
            progressBar.setTextDimen(DensityUtils.dpToPx(getContext(), 12));

            // A nonzero theme colour replaces the text colour, background and progress drawable
            // set just above.
            if (apullAppAdColor != 0) {
                progressBar.setTextColor(apullAppAdColor);

                Drawable drawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), apullAppAdColor, 0, false);
                progressBar.setBackgroundDrawable(drawable);

                Drawable progressDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), apullAppAdColor, Color.parseColor("#14000000"), true);
                progressBar.setProgressDrawable(progressDrawable);
            }
        }

        typeText.setTextColor(getContext().getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4));

        {
            Drawable drawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 3), getContext().getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), 0, false);
            typeText.setBackgroundDrawable(drawable);
        }

        if (apullAppAdColor != 0) {
            typeText.setTextColor(apullAppAdColor);

            {
                Drawable drawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 3), apullAppAdColor, 0, false);
                typeText.setBackgroundDrawable(drawable);
            }
        }

        // Description and name follow the same pattern: a fixed default colour first, then the
        // theme colour only if it is nonzero.
        int fontColor = ThemeResources.getCommonFontColor(getContext(), sceneTheme);

        shortDesc.setTextColor(Color.parseColor("#2c2c2c"));

        if (fontColor != 0) {
            shortDesc.setTextColor(fontColor);
        }

        int secondLevelFontColor = ThemeResources.getCommonFontColorSecondLevel(getContext(), sceneTheme);
        nameText.setTextColor(Color.parseColor("#878787"));
        if (secondLevelFontColor != 0) {
            nameText.setTextColor(secondLevelFontColor);
        }
    }

    /**
     * The lifecycle hooks are empty; the button state changes only through DownloadHub callbacks
     * and rebinding.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void onFocus(boolean focus) {
    }

    @Override
    public void onThemeChanged() {
        // Restyles without rebinding, so for statuses 9 to 12 the special drawable and text colour
        // are lost until the next bindAppInfo.
        applyThemeColors();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false so the back press is never consumed by this card.
        return false;
    }

    @Override
    public void onImageEnableChange(boolean enable) {
        // Also recomputes the image width, since loadImage does both.
        loadImage();
    }

    @Override
    public void onDownload(String id) {
        // Each callback ignores an empty id, a view with no item yet, and ids of other downloads.
        // Only then does it overwrite appAd.status.
        if (!TextUtils.isEmpty(id) && adItem != null && id.equals(adItem.downloadId)) {
            // Status 1 makes bindAppInfo call applyThemeColors again and show the download label.
            appAd.status = 1;
            postRefresh();
        }
    }

    @Override
    public void onDownloadResumed(String id) {
        if (!TextUtils.isEmpty(id) && adItem != null && id.equals(adItem.downloadId)) {
            appAd.status = 1;
            postRefresh();
        }
    }

    @Override
    public void onProgressUpdate(String id, int progress) {
        if (!TextUtils.isEmpty(id) && adItem != null && id.equals(adItem.downloadId)) {
            // For example, progress 37 sets status 3, and the rebind shows "37%" with the bar at
            // 37.
            appAd.status = 3;
            appAd.progress = progress;
            postRefresh();
        }
    }

    @Override
    public void onDownloadCanceled(String id) {
        if (!TextUtils.isEmpty(id) && adItem != null && id.equals(adItem.downloadId)) {
            // Status 5 shows the download label again, so the next tap restarts the download.
            appAd.status = 5;
            postRefresh();
        }
    }

    @Override
    public void onDownloadPaused(String id) {
        if (!TextUtils.isEmpty(id) && adItem != null && id.equals(adItem.downloadId)) {
            // Status 4 shows the resume label; a tap restarts through startDownload, and a long
            // press can still cancel.
            appAd.status = 4;
            postRefresh();
        }
    }

    @Override
    public void onDownloadFailed(String id, int error) {
        if (!TextUtils.isEmpty(id) && adItem != null && id.equals(adItem.downloadId)) {
            // Status 7 allows both a retry by tap and a cancel by long press.
            appAd.status = 7;
            postRefresh();
        }
    }

    @Override
    public void onDownloadFinished(String id) {
        if (!TextUtils.isEmpty(id) && adItem != null && id.equals(adItem.downloadId)) {
            // Status 8 is in doProgressButton's download list, so tapping after this callback goes
            // through startDownload again.
            appAd.status = 8;
            postRefresh();
        }
    }

    @Override
    public void onStartInstallApk(String id) {
        if (!TextUtils.isEmpty(id) && adItem != null && id.equals(adItem.downloadId)) {
            appAd.status = 9;
            postRefresh();
        }
    }

    @Override
    public void onInstallingApk(String id) {
        if (!TextUtils.isEmpty(id) && adItem != null && id.equals(adItem.downloadId)) {
            appAd.status = 10;
            postRefresh();
        }
    }

    @Override
    public void onApkInstalled(String id, int itemType) {
        if (!TextUtils.isEmpty(id) && adItem != null && id.equals(adItem.downloadId)) {
            // itemType is stored before the rebind, so bindAppInfo's auto-open check for itemType
            // 2 sees the new value.
            appAd.status = 12;
            appAd.itemType = itemType;
            postRefresh();
        }
    }

    @Override
    public void onApkInstallFailed(String id) {
        if (!TextUtils.isEmpty(id) && adItem != null && id.equals(adItem.downloadId)) {
            // Status 11 keeps the install label and lets a tap retry through startDownload.
            appAd.status = 11;
            postRefresh();
        }
    }

    /**
     * An ignore choice reports a URL click and marks this item dismissed. The chosen ids are
     * not used.
     */
    @Override
    public void onIgnoreClick(List<String> cidList) {
        EventReporter.reportUrlClick(getContext(), null, adItem, null);
        PageLauncher.markAsRead(adItem);
    }
}
