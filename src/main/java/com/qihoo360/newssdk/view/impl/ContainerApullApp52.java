/*
 * Shows one app ad as a feed card: a large image, a short description, a type label, the app name
 * and a progress button whose label and fill follow the download state. initView must run first,
 * because it inflates the layout, finds the views and registers the card with DownloadHub.
 * updateView then binds an AppItem and its first AppAd and fills the views through applyTheme,
 * updateContent and updateImage. Taps on the card or the button go to handleAppClick or
 * handleSecondaryClick, which start, pause or open the app depending on appItem.status, and a long
 * press on the button offers to cancel. DownloadHub callbacks that match template.downloadId write
 * a new status into the shared AppAd and post updateContent, while flags on the template such as
 * clickReported and pausedReported keep each report from being sent twice.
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
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.AppDownloadHelper;
import com.qihoo360.newssdk.view.helper.AppOpener;
import com.qihoo360.newssdk.view.helper.ConfirmDialog;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;
import com.qihoo360.newssdk.view.helper.TextPatcher;
import com.qihoo360.newssdk.view.helper.ThemeResources;

import java.util.List;

/**
 * Implements DownloadListener2 so DownloadHub can push download and install events to the card,
 * and IgnoreClickListener so the ignore popup can call back into onIgnoreClick.
 */
public class ContainerApullApp52 extends BaseNewsView implements DownloadListener2, IgnorePopupHelper.IgnoreClickListener {

    /**
     * One Handler shared by every instance of this card. It is created with no Looper, so it posts
     * to the looper of the thread that first loads the class, and refreshAsync uses it to move
     * updateContent off the download callback thread.
     */
    private static Handler handler = new Handler();

    /**
     * The bound item. updateView also compares it by identity to skip rebinding the same object.
     */
    AppItem template;

    /**
     * First entry of template.appList. Its status and progress are written both by the click
     * handlers and by the DownloadHub callbacks, and updateContent reads them.
     */
    AppAd appItem;

    private ViewGroup rootLayout;

    private ImageView largeImage;

    private TextView shortDesc;

    private TextView typeLabel;

    private TextView sourceLabel;

    /**
     * May be null if the layout lacks the view, so updateView checks it before use.
     */
    View ignoreView;

    /**
     * Its label and fill level are set by updateContent from appItem.status, and its colors are
     * set by applyTheme.
     */
    private TextProgressBar progressButton;

    /**
     * Read once when the class loads, so a later change to the SDK debug flag does not reach this
     * card.
     */
    private static final boolean debug = NewsSDK.isDebug();

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void updateView(FeedItem item) {
        // Returns early for null, for items that are not AppItem, and for the object already
        // bound. Rebinding the same item therefore keeps the current listeners, theme and button
        // state.
        if (item == null || !(item instanceof AppItem) || item == template) {
            return;
        }
        setVisibility(View.VISIBLE);
        template = (AppItem) item;
        // Only the first app in the list is shown. An empty appList throws
        // IndexOutOfBoundsException here.
        appItem = template.appList.get(0);
        // The button is made visible again first, because a reused view may have hidden it for an
        // earlier item. It is hidden only when bannerClick is 3 or 4.
        progressButton.setVisibility(View.VISIBLE);

        if (appItem.bannerClick == 3 || appItem.bannerClick == 4) {
            progressButton.setVisibility(View.GONE);
        }

        // applyTheme must run before updateContent. For statuses 9 to 12, updateContent replaces
        // the text color and progress drawable that applyTheme sets, and running them the other
        // way round would lose those changes.
        applyTheme();
        updateContent();
        updateImage();

        if (ignoreView != null) {
            // Reset to visible on every bind, since an earlier item with forceHideIgnoreButton may
            // have left a reused view hidden.
            ignoreView.setVisibility(View.VISIBLE);
            if (template.forceHideIgnoreButton) {
                ignoreView.setVisibility(View.GONE);
            }
            ignoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card is passed both as the popup's owner and as its listener, so a
                    // chosen reason comes back through onIgnoreClick.
                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullApp52.this, ignoreView,
                            template, ContainerApullApp52.this);
                }
            });
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With formType 0 the card action depends on bannerClick: 0 does nothing, 1 and 4
                // call handleAppClick(0), and 2 and 3 open the detail page. formType 1 always
                // calls handleSecondaryClick, and any other formType does nothing.
                if (appItem.formType == 0) {
                    if (appItem.bannerClick == 0) {
                        //什么都不做

                    } else if (appItem.bannerClick == 1) {
                        // btnType 0 marks a tap on the card. In handleAppClick the pause branch
                        // for statuses 2 and 3 runs only when btnType is not 0, so tapping the
                        // card during a download does not pause it.
                        handleAppClick(0);
                    } else if (appItem.bannerClick == 2) {
                        //点击查看详情
                        showAppDetail();
                    } else if (appItem.bannerClick == 3) {
                        //点击查看详情
                        showAppDetail();
                    } else if (appItem.bannerClick == 4) {
                        //直接下载
                        handleAppClick(0);
                    }
                } else if (appItem.formType == 1) {
                    handleSecondaryClick();
                }
            }
        });

        if (progressButton != null) {
            progressButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appItem.formType == 0) {
                        // Passes 1 so that the button, unlike the card, can pause a running
                        // download.
                        handleAppClick(1);
                    } else if (appItem.formType == 1) {
                        handleSecondaryClick();
                    }
                }
            });
            progressButton.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true once the dialog is shown consumes the long press, so the
                    // button's click listener does not also run when the finger lifts.
                    return confirmCancelDownload();
                }
            });
        }
    }

    private void handleAppClick(final int btnType) {
        // isFastClick is called once per tap and moves lastClickTime only when the tap is
        // accepted. A rejected tap returns here without doing anything.
        final boolean isQuickClick = isFastClick();

        if (!isQuickClick) {

            // An installed package forces status to 12 when filterType is 0, so the open branch
            // runs even if the stored status still asks for a download. Other filterType values
            // keep the stored status.
            if (!TextUtils.isEmpty(appItem.packageName) && PackageUtils.isInstalled(getContext(), appItem.packageName)) {
                if (appItem.filterType == 0) {
                    appItem.status = 12;
                }
            }

            // These statuses all lead to a download. On Wi-Fi it starts at once, on another
            // network only after the confirm dialog's OK, and with no network a toast is shown
            // instead.
            if (appItem.status == 1 || appItem.status == 4 || appItem.status == 5 || appItem.status == 6
                    || appItem.status == 7 || appItem.status == 8 || appItem.status == 9
                    || appItem.status == 11) {
                if (NetworkUtils2.isNetworkAvailable(getContext())) {
                    if (NetworkUtils2.isWifi(getContext())) {
                        startDownload();
                    } else {
                        String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                        String msg = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
                        ConfirmDialog dialog = new ConfirmDialog(getContext(), title, msg, new ConfirmDialog.ConfirmListener() {

                            @Override
                            public void onClickOk() {
                                startDownload();
                            }

                            @Override
                            public void onClickCancel() {

                            }
                        });
                        try {
                            // Any error while showing the dialog is swallowed, so no dialog
                            // appears and no download starts.
                            dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
                        } catch (Throwable e) {
                        }
                    }
                } else {
                    Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
                }
            } else if (appItem.status == 2 || appItem.status == 3) {
                // Pausing is done only from the button (btnType 1). A card tap in these statuses
                // does nothing.
                if (btnType != 0) {
                    // The pause report is sent once per template object, but the pause itself is
                    // requested on every accepted button tap.
                    if (!template.pausedReported) {
                        template.pausedReported = true;
                        EventReporter.reportPaused(getContext(), template);
                    }
                    AppDownloadHelper.pauseDownload(getContext(), template, appItem);
                    try {
                        String msg = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_pause_downloading, appItem.appName);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                    }
                }
            } else if (appItem.status == 12) {
                if (!template.openedReported) {
                    template.openedReported = true;
                    EventReporter.reportOpened(getContext(), template);
                }
                // AppOpener is tried first. If it returns false, the launcher intent of the
                // package is used. getLaunchIntentForPackage returns null when there is no
                // launchable activity, and then setFlags throws and the catch absorbs it, so
                // nothing opens.
                boolean res = AppOpener.openApp(getContext(), appItem.adExtraInfo, template, appItem);
                if (!res) {
                    try {
                        Intent intent = new Intent();
                        intent = getContext().getPackageManager().getLaunchIntentForPackage(appItem.packageName);
                        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
                        // Context that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        getContext().startActivity(intent);
                        new StringBuilder("openApp pkgname:").append(appItem.packageName);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Time of the last accepted tap. It is shared by card taps and button taps, so tapping one
     * right after the other counts as a fast click.
     */
    long lastClickTime;

    /**
     * Taps closer together than this many milliseconds are ignored.
     */
    long clickIntervalMs = 500;

    private boolean isFastClick() {

        boolean isQuickClick = false;
        long now = SystemClock.uptimeMillis();
        // With lastClickTime still 0, the first tap always passes. Example: accepted tap at 1000,
        // tap at 1300 gives 300 < 500 and is rejected, leaving lastClickTime at 1000. A tap at
        // 1600 then gives 600 and is accepted.
        long intervalMs = Math.abs(now - lastClickTime);
        if (intervalMs < clickIntervalMs) {
            isQuickClick = true;
        } else {
            lastClickTime = now;
        }

        return isQuickClick;
    }

    private void showAppDetail() {
        // The detail event is reported on every call, with no once-only flag.
        EventReporter.reportAppDetail(getContext(), template);
        PageLauncher.openAppDetail(getContext(), template);
    }

    /**
     * Has no fast-click check. The click and exposure reports go out once per template, but
     * AppOpener.openApp runs on every tap.
     */
    private void handleSecondaryClick() {
        if (!template.clickReported) {
            template.clickReported = true;
            ExposureReporter.report(template);
            EventReporter.reportClick(getContext(), template, null);
        }
        AppOpener.openApp(getContext(), appItem.adExtraInfo, template, appItem);
    }

    /**
     * Returns true only when formType is 0 and status is 2, 3, 4 or 7, which consumes the long
     * press. It returns true even if showing the dialog fails.
     */
    private boolean confirmCancelDownload() {
        if (appItem == null) {
            return false;
        }
        if (appItem.formType == 0 && (appItem.status == 2 || appItem.status == 3
                || appItem.status == 4
                || appItem.status == 7)) {
            String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
            String msg = getContext().getString(NewsSdkResources.StringRes.tips_body_cancel_download, appItem.appName);
            ConfirmDialog dialog = new ConfirmDialog(getContext(), title, msg, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClickOk() {
                    cancelDownload();
                }

                @Override
                public void onClickCancel() {
                }
            });

            try {
                dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
            } catch (Throwable e) {
            }
            return true;
        }
        return false;
    }

    /**
     * Does not change appItem.status. The button label changes only when a DownloadHub callback
     * for this downloadId arrives and posts updateContent.
     */
    private void cancelDownload() {
        if (!template.canceledReported) {
            template.canceledReported = true;
            EventReporter.reportCanceled(getContext(), template);
        }

        AppDownloadHelper.cancelDownload(getContext(), template, appItem);

        try {
            String msg = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_cancel_downloading, appItem.appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
        }
    }

    public ContainerApullApp52(Context context, FeedItem item) {
        // Passes the item to BaseNewsView. Whether initView runs from there is decided by the base
        // class.
        super(context, item);
    }

    public ContainerApullApp52(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp52(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(final FeedItem item) {
        // Inflates the layout into this view itself, so the ids below are looked up among its
        // children.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_apull_app_52, this);

        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.root_layout_52);
        shortDesc = (TextView) findViewById(NewsSdkResources.IdRes.app_short_desc_52);

        largeImage = (ImageView) findViewById(NewsSdkResources.IdRes.app_large_image_52);
        typeLabel = (TextView) findViewById(NewsSdkResources.IdRes.app_type_52);

        sourceLabel = (TextView) findViewById(NewsSdkResources.IdRes.app_source_52);

        ignoreView = findViewById(NewsSdkResources.IdRes.app_ignore_52);
        progressButton = (TextProgressBar) findViewById(NewsSdkResources.IdRes.app_progress_52);

        // From here on every DownloadHub event reaches this card. Each callback filters by
        // template.downloadId.
        DownloadHub.addListener(this);
    }

    private void updateContent() {

        // An empty description leaves whatever text the view already had, which on a reused view
        // belongs to an earlier item.
        if (shortDesc != null && !TextUtils.isEmpty(appItem.shortDesc)) {
            shortDesc.setText(TextPatcher.buildPatchedHtml(getContext(), appItem.shortDesc, appItem.shortDescPatch));
        }
        if(typeLabel != null) {
        	// Sets 3 dp of horizontal padding and minus 0.5 dp vertically, pulling the label's
        	// text slightly into its top and bottom edges.
        	typeLabel.setPadding(DensityUtils.dpToPx(getContext(), 3), - DensityUtils.dpToPx(getContext(), 0.5f),  DensityUtils.dpToPx(getContext(), 3), - DensityUtils.dpToPx(getContext(), 0.5f));
        }

        if (sourceLabel != null) {

                if (!TextUtils.isEmpty(appItem.appName)) {
                    sourceLabel.setText(TextPatcher.buildPatchedHtml(getContext(), appItem.appName, appItem.appNamePatch));
                }

        }

        // Status 3 at refresh time counts as a click. Since updateContent runs on every progress
        // callback, the clickReported flag keeps this report to one.
        if (appItem.status == 3 && !template.clickReported) {
            template.clickReported = true;
            ExposureReporter.report(template);
            EventReporter.reportClick(getContext(), template, null);
        }

        if (appItem.status == 12 && debug) {
            new StringBuilder("iType:").append(appItem.itemType);
            new StringBuilder("auto_extra_info_ui:").append(appItem.autoExtraInfoUi);
            new StringBuilder("auto_opened_in_ui:").append(appItem.autoOpenedInUi);
        }

        // Auto-opens an installed app (status 12) once, when itemType is 2 and autoExtraInfoUi is
        // set. onApkInstalled stores both values and then refreshes, which can trigger this.
        if (appItem.status == 12 &&
                appItem.itemType == 2 &&
                !TextUtils.isEmpty(appItem.autoExtraInfoUi) &&
                !appItem.autoOpenedInUi ) {

            // The flag is set before opening, so the refreshes that follow do not open the app
            // again.
            appItem.autoOpenedInUi = true;
            ExposureReporter.report(template);

            EventReporter.reportAutoOpened(getContext(), template);
            AppOpener.openApp(getContext(), appItem.autoExtraInfoUi, template, appItem);
        }

        if (progressButton != null) {
            // Maps the status to the button's label and fill level; the second setText argument is
            // the progress drawn. Statuses 9 to 12 also swap in the orange fill and a different
            // text color. Case 1 runs applyTheme, so a new download gets the default look back.
            switch (appItem.status) {
                case 1:
                    applyTheme();
                    if (!TextUtils.isEmpty(appItem.buttonText)) {
                        progressButton.setText(TextPatcher.buildPatchedHtml(getContext(), appItem.buttonText, appItem.buttonTextPatch).toString(), 0);
                    } else {
                        progressButton.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 2:
                    progressButton.setText("0%", 0);
                    break;
                case 3:
                    // The percent label and the drawn progress come from the same value. For
                    // example, progress 42 shows "42%" with the fill at 42.
                    progressButton.setText(appItem.progress + "%", appItem.progress);
                    break;
                case 4:
                    // Shows the resume text but keeps the saved progress drawn, so the fill stays
                    // where the download stopped.
                    progressButton.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_resume), appItem.progress);
                    break;
                // Cases 5, 6 and 7 set the same label as case 1 but do not call applyTheme, so
                // colors left by statuses 9 to 12 stay.
                case 5:
                    if (!TextUtils.isEmpty(appItem.buttonText)) {
                        progressButton.setText(TextPatcher.buildPatchedHtml(getContext(), appItem.buttonText, appItem.buttonTextPatch).toString(), 0);
                    } else {
                        progressButton.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 6:
                    if (!TextUtils.isEmpty(appItem.buttonText)) {
                        progressButton.setText(TextPatcher.buildPatchedHtml(getContext(), appItem.buttonText, appItem.buttonTextPatch).toString(), 0);
                    } else {
                        progressButton.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 7:
                    if (!TextUtils.isEmpty(appItem.buttonText)) {
                        progressButton.setText(TextPatcher.buildPatchedHtml(getContext(), appItem.buttonText, appItem.buttonTextPatch).toString(), 0);
                    } else {
                        progressButton.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 8:
                    progressButton.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), 0);
                    break;
                case 9:
                    progressButton.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), appItem.progress);
                {
                    // A new rounded drawable is built on each refresh in these statuses, replacing
                    // the progress drawable from applyTheme.
                    Drawable d = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressButton.setProgressDrawable(d);
                }
                progressButton.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                break;
                case 10:
                    progressButton.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_installing), appItem.progress);
                {
                    Drawable d = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressButton.setProgressDrawable(d);
                }
                progressButton.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                break;
                case 11:
                    progressButton.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), appItem.progress);
                {
                    Drawable d = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressButton.setProgressDrawable(d);
                }
                progressButton.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                break;
                case 12:
                    progressButton.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_open), appItem.progress);
                {
                    Drawable d = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressButton.setProgressDrawable(d);
                }
                progressButton.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back press is never consumed by this card.
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFocus(boolean focus) {

    }

    @Override
    public void onImageEnableChange(boolean enable) {
        // Reloads the image and recomputes its height whenever image loading is switched on or
        // off.
        updateImage();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onTimer() {

    }
    
    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    private void updateImage() {
        try {
            // Errors from the image loader are swallowed, so the sizing below still runs.
            if (largeImage != null && !TextUtils.isEmpty(appItem.largeImageUrl)) {
                ImageLoadHelper.getInstance();
                ImageLoadHelper.display(appItem.largeImageUrl, largeImage, ImageOptions.getSecondaryOptions(), getTemplate().scene, getTemplate().subscene);
            }
        } catch (Throwable e) {
        }

        if (largeImage != null) {
            // The cast below requires the image's parent to be a LinearLayout.
            int widthPixels = NewsItemBinder.getColumnWidth(getContext(), getTemplate());
            // Wide columns get a 16:10 image and narrow ones a fixed 70 dp. Example at 2 px per
            // dp: a width of 360 px over 140 px gives 2.57 ≥ 1.7, so the height is 360*10/16 =
            // 225. A width of 200 px gives 1.43, so the height is 140.
            if (  (float) widthPixels / DensityUtils.dpToPx(getContext(), 70)  >= (float) 1.7 ) {
                ((LinearLayout.LayoutParams) largeImage.getLayoutParams()).height = widthPixels * 10 / 16;
            } else {
                ((LinearLayout.LayoutParams) largeImage.getLayoutParams()).height = DensityUtils.dpToPx(getContext(), 70);
            }
        }
    }

    @Override
    public void onInstallingApk(String downloadId) {
        // An empty id or an id for another download is ignored, since every card receives every
        // DownloadHub event.
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(template.downloadId)) {
            return;
        }
        // Events map to statuses as follows: installing 10, install started 9, resumed and new
        // download 1, paused 4, progress 3, installed 12, finished 8, failed 7, canceled 5,
        // install failed 11.
        appItem.status = 10;
        refreshAsync();
    }

    @Override
    public void onStartInstallApk(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(template.downloadId)) {
            return;
        }
        appItem.status = 9;
        refreshAsync();
    }

    @Override
    public void onDownloadResumed(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(template.downloadId)) {
            return;
        }
        appItem.status = 1;
        refreshAsync();
    }

    @Override
    public void onDownloadPaused(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(template.downloadId)) {
            return;
        }
        appItem.status = 4;
        refreshAsync();
    }

    @Override
    public void onProgressUpdate(String downloadId, int progress) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(template.downloadId)) {
            return;
        }
        // Every progress tick forces status 3, so a card shown as paused or failed switches back
        // to a percent label on the next tick.
        appItem.status = 3;
        appItem.progress = progress;
        refreshAsync();
    }

    @Override
    public void onApkInstalled(String downloadId, int itemType) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(template.downloadId)) {
            return;
        }
        appItem.status = 12;
        // itemType is stored before the refresh so updateContent can decide on the auto-open.
        appItem.itemType = itemType;
        refreshAsync();
    }

    @Override
    public void onDownloadFinished(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(template.downloadId)) {
            return;
        }
        appItem.status = 8;
        refreshAsync();
    }

    @Override
    public void onDownloadFailed(String downloadId, int status) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(template.downloadId)) {
            return;
        }
        appItem.status = 7;
        refreshAsync();
    }

    @Override
    public void onDownload(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(template.downloadId)) {
            return;
        }
        appItem.status = 1;
        refreshAsync();
    }

    @Override
    public void onDownloadCanceled(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(template.downloadId)) {
            return;
        }
        appItem.status = 5;
        refreshAsync();
    }

    @Override
    public void onApkInstallFailed(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(template.downloadId)) {
            return;
        }
        appItem.status = 11;
        refreshAsync();
    }

    private void refreshAsync() {
        // Only updateContent is posted. The image and theme are not redone here, except for the
        // applyTheme call in case 1.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateContent();
            }
        });
    }

    /**
     * Called straight from the Wi-Fi branch or from the dialog's OK. It does not change
     * appItem.status, and the label follows the callbacks.
     */
    final void startDownload() {
        if (!template.clickReported) {
            template.clickReported = true;
            ExposureReporter.report(template);
            EventReporter.reportClick(getContext(), template, null);
        }
        AppDownloadHelper.startDownload(getContext(), template, appItem);
        try {
            String msg = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_start_downloading, appItem.appName);
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onIgnoreClick(List<String> reasons) {
        // Reports the ignore through reportUrlClick and marks the item as read in PageLauncher.
        EventReporter.reportUrlClick(getContext(), null, template, null);
        PageLauncher.markAsRead(template);
    }

    // 应用主题
    private void applyTheme() {

        // A result of 0 means the scene theme gives no ad color, and the defaults below stay.
        int appMark = ThemeResources.getApullAppAdColor(getContext(), sceneTheme);
        // 配置按钮下载默认颜色
        progressButton.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4));
        Drawable d = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4),
                getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), 0, false);
        progressButton.setBackgroundDrawable(d);
        d = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4),
                getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), Color.parseColor("#14000000"), true);
        progressButton.setProgressDrawable(d);

        // The text size is 12 dp converted to pixels.
        progressButton.setTextDimen(DensityUtils.dpToPx(getContext(), 12));

        // 更换主题颜色
        if (appMark != 0) {
            progressButton.setTextColor(appMark);
            d = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), appMark, 0, false);
            progressButton.setBackgroundDrawable(d);
            d = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), appMark,
                    Color.parseColor("#14000000"), true);
            progressButton.setProgressDrawable(d);
        }

        // 应用类型
        typeLabel.setTextColor(getContext().getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5));
        d = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 3),
                getContext().getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5), 0, false);
        typeLabel.setBackgroundDrawable(d);

        // 更换主题颜色
        if (appMark != 0) {
            typeLabel.setTextColor(appMark);
            d = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 3), appMark, 0, false);
            typeLabel.setBackgroundDrawable(d);
        }

        // 短描述
        int commonFontColor = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
        // The fixed default is set first, and the theme's common font color replaces it only when
        // the theme returns a value other than 0.
        shortDesc.setTextColor(Color.parseColor("#2c2c2c"));
        if (commonFontColor != 0) {
            shortDesc.setTextColor(commonFontColor);
        }

        // 应用名
        int commonFontColorSL = ThemeResources.getCommonFontColorSecondLevel(getContext(), sceneTheme);
        // The name label follows the same pattern with the second-level font color: a fixed
        // default first, replaced only by a value other than 0.
        sourceLabel.setTextColor(Color.parseColor("#878787"));
        if (commonFontColorSL != 0) {
            sourceLabel.setTextColor(commonFontColorSL);
        }
    }
}
