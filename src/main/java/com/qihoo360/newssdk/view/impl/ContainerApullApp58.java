/*
 * Shows one app promotion as a feed card, with an image, a short description and a TextProgressBar
 * that acts as a download, install or open button. updateView binds the first AppAd of an AppItem
 * and wires the click listeners. Each DownloadHub callback whose id matches writes a new status
 * into itemData, and posts refreshLabels, which redraws the button from that status. Clicks branch
 * on formType and bannerClick to start, pause or cancel a download, open the installed app, or
 * open a detail page. One-shot flags on adTemplate keep each report to once per item object, and
 * initView must run before updateView.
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
import com.qihoo360.newssdk.download.DownloadHub;
import com.qihoo360.newssdk.download.DownloadListener2;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.cache.ExposureReporter;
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
import com.qihoo360.newssdk.view.helper.TextPatcher;
import com.qihoo360.newssdk.view.helper.ThemeResources;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.util.List;

public class ContainerApullApp58 extends BaseNewsView implements DownloadListener2,
        IgnorePopupHelper.IgnoreClickListener {

    /**
     * Read once, when the class is initialized, so later changes to the debug setting have no
     * effect here.
     */
    private static final boolean isDebugMode = NewsSDK.isDebug();

    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class. Every
     * instance shares it, and scheduleRefresh posts label updates through it.
     */
    private static Handler mainHandler = new Handler();
    private ViewGroup rootLayout;
    /**
     * Target of loadImage; it is left untouched when the item has no imageUrl.
     */
    private ImageView defaultImage;

    private TextView shortDescView;
    /**
     * Doubles as the card's action button: its text, fill value, drawable and text colour all
     * follow itemData.status.
     */
    private TextProgressBar progressBar;

    // clicks closer than this to the last accepted click are ignored
    long clickIntervalMillis = 500;
    /**
     * Shared by the card click listener and the progress bar click listener, so a click on either
     * is dropped if it comes within clickIntervalMillis of an accepted click on the other. It
     * starts at 0, and uptimeMillis counts from boot, so the first click is accepted.
     */
    long lastClickTime;

    /**
     * The item currently bound, set only by updateView and null before that. It carries the
     * downloadId that filters every download callback, and the clickReported, openedReported,
     * pausedReported and canceledReported flags that limit each report to once.
     */
    AppItem adTemplate;
    /**
     * Always adTemplate.appList.get(0). Its status and progress are written by the download
     * callbacks and by the click handlers, and are read back by refreshLabels.
     */
    AppAd itemData;

    public ContainerApullApp58(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp58(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullApp58(Context context, FeedItem tpl) {
        super(context, tpl);
    }

    @Override
    public FeedItem getTemplate() {
        // Returns null until updateView has bound an AppItem; loadImage reads scene and subscene
        // through this method.
        return adTemplate;
    }

    @Override
    public void initView(FeedItem tpl) {
        // Inflates the card layout into this view itself, so the child lookups below search the
        // inflated tree.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_apull_app_58, this);

        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.root_layout_58);
        defaultImage = (ImageView) findViewById(NewsSdkResources.IdRes.app_default_image_58);
        shortDescView = (TextView) findViewById(NewsSdkResources.IdRes.app_short_desc_58);
        progressBar = (TextProgressBar) findViewById(NewsSdkResources.IdRes.app_progress_58);
        // The hub reports events for every download, not just this card's, which is why each
        // callback compares the id with adTemplate.downloadId first.
        DownloadHub.addListener(this);
    }

    @Override
    public void onThemeChanged() {
        // Only the short description is recoloured; the button keeps the colours chosen by status
        // and formType.
        updateTextColor();
    }

    /**
     * Redraws the card from itemData and adTemplate, so both must already be set. Apart from
     * drawing, it can report a click on the first status 3 it sees, and auto-open the app on
     * status 12. Because of that it can trigger reports even when called from updateView.
     */
    private void refreshLabels() {

        // The text is rebuilt by TextPatcher from shortDesc and its patch. When shortDesc is empty
        // the view keeps whatever text it already had.
        if (shortDescView != null && !TextUtils.isEmpty(itemData.shortDesc)) {
            CharSequence charSequence = TextPatcher.buildPatchedHtml(getContext(), itemData.shortDesc,itemData.shortDescPatch);
            shortDescView.setText(charSequence);
        }

        // Status 3 is what onProgressUpdate sets. The first progress update for an item reports
        // exposure and click once, unless startDownload or a formType 1 click has already set
        // clickReported. The flag lives on adTemplate, so binding the same item again does not
        // report again.
        if (itemData.status == 3 && !adTemplate.clickReported) {
            adTemplate.clickReported = true;

            ExposureReporter.reportExposure(adTemplate);
            EventReporter.reportClick(getContext(), adTemplate, null);
        }
        if (itemData.status == 12 && isDebugMode) {
            new StringBuilder().append("iType:").append(itemData.itemType);
            new StringBuilder().append("auto_extra_info_ui:").append(itemData.autoExtraInfoUi);
            new StringBuilder().append("auto_opened_in_ui:").append(itemData.autoOpenedInUi);
        }

        // Status 12 comes from onApkInstalled, which also stores itemType, or from a click that
        // finds the package installed. Example: onApkInstalled(id, 2) with a non-empty
        // autoExtraInfoUi leads, on the posted refresh, to one automatic open. autoOpenedInUi then
        // blocks any repeat on later refreshes.
        if (itemData.status == 12 && itemData.itemType == 2 && !TextUtils.isEmpty(itemData.autoExtraInfoUi) && !itemData.autoOpenedInUi) {
            itemData.autoOpenedInUi = true;
            ExposureReporter.reportExposure(adTemplate);
            EventReporter.reportAutoOpened(getContext(), adTemplate);
            AppOpener.open(getContext(), itemData.autoExtraInfoUi, adTemplate, itemData);
        }

        // Each status picks a label and the value passed as the second argument of setText. A
        // status with no case here, such as 0, leaves the bar as it was.
        if (progressBar != null) {
            switch (itemData.status) {
                // Status 1 is set by onDownload and onDownloadResumed. The label is the patched
                // buttonText, or the stock download string when buttonText is empty. Calling
                // toString keeps only the characters, so any styling in the patched text is not
                // shown on the bar.
                case 1:
                    applyFormStyle();
                    CharSequence charSequence = "";
                    if (!TextUtils.isEmpty(itemData.buttonText)) {
                        CharSequence download = TextPatcher.buildPatchedHtml(getContext(), itemData.buttonText,itemData.buttonTextPatch);
                        charSequence = download;
                    } else {
                        charSequence = getContext().getString(NewsSdkResources.StringRes.newssdk_app_download);
                    }
                    progressBar.setText(charSequence.toString(), 0);
                    break;

                // Shows 0% with a value of 0, whatever itemData.progress holds.
                case 2:
                    progressBar.setText("0%", 0);
                    break;

                // The label and the value both come from progress. With progress 42, the text
                // reads "42%" and 42 is passed as the value.
                case 3:
                    progressBar.setText(itemData.progress + "%", itemData.progress);
                    break;

                // Status 4 comes from onDownloadPaused. It keeps the last progress value and swaps
                // the percentage for the resume label.
                case 4:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_resume), itemData.progress);
                    break;

                // Statuses 5, 6 and 7 use the same label rule as status 1, but they do not call
                // applyFormStyle. The drawable and text colour therefore stay as they were.
                case 5:
                    CharSequence charSequence1 = "";
                    if (!TextUtils.isEmpty(itemData.buttonText)) {
                        CharSequence download = TextPatcher.buildPatchedHtml(getContext(), itemData.buttonText,itemData.buttonTextPatch);
                        charSequence1 = download;
                    } else {
                        charSequence1 = getContext().getString(NewsSdkResources.StringRes.newssdk_app_download);
                    }
                    progressBar.setText(charSequence1.toString(), 0);
                    break;

                case 6:
                    CharSequence charSequence2 = "";
                    if (!TextUtils.isEmpty(itemData.buttonText)) {
                        CharSequence download = TextPatcher.buildPatchedHtml(getContext(), itemData.buttonText,itemData.buttonTextPatch);
                        charSequence2 = download;
                    } else {
                        charSequence2 = getContext().getString(NewsSdkResources.StringRes.newssdk_app_download);
                    }
                    progressBar.setText(charSequence2.toString(), 0);
                    break;

                case 7:
                    CharSequence charSequence3 = "";
                    if (!TextUtils.isEmpty(itemData.buttonText)) {
                        CharSequence download = TextPatcher.buildPatchedHtml(getContext(), itemData.buttonText,itemData.buttonTextPatch);
                        charSequence3 = download;
                    } else {
                        charSequence3 = getContext().getString(NewsSdkResources.StringRes.newssdk_app_download);
                    }
                    progressBar.setText(charSequence3.toString(), 0);
                    break;

                // Status 8 comes from onDownloadFinished; it shows the install label with a value
                // of 0.
                case 8:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), 0);
                    break;

                // Status 9 comes from onStartInstallApk; unlike status 8 it keeps the progress
                // value.
                case 9:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), itemData.progress);
                    // Statuses 9 to 12 swap in an orange fill and a different text colour. Status 1
                    // puts back the formType fill and colour when a new download begins.
                    Drawable progressDrawable0 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(progressDrawable0);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;

                // Status 10 comes from onInstallingApk and shows the installing label.
                case 10:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_installing), itemData.progress);
                    Drawable progressDrawable1 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(progressDrawable1);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;

                // Status 11 comes from onApkInstallFailed. It shows the same install label as
                // status 9, so the user can start again.
                case 11:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), itemData.progress);
                    Drawable progressDrawable3 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(progressDrawable3);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;

                // Status 12 shows the open label. A click in this state launches the app instead
                // of downloading.
                case 12:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_open), itemData.progress);
                    Drawable progressDrawable2 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(progressDrawable2);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;
            }
        }
    }

    /**
     * Always sets the text colour to common_font_color_5. formType 0 gets a 4 dp rounded progress
     * drawable built from that colour and a fixed light colour, and formType 1 gets one built with
     * all zeros. Any other formType keeps the current drawable. Both updateView and status 1 call
     * it.
     */
    private void applyFormStyle() {
        progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5));
        if (itemData.formType == 0) {
            progressBar.setProgressDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5), Color.parseColor("#e0f3de"), true));
        } else if (itemData.formType == 1) {
            progressBar.setProgressDrawable(ImageUtils.createRoundedDrawable(getContext(), 0, 0, 0, false));
        }
    }

    /**
     * The runnable reads itemData when it runs, not when it is posted. If progress 10 and then 20
     * both arrive before the first runnable runs, both runnables draw "20%". Posts run in order on
     * the handler's thread, whatever thread the callback came from.
     */
    private void scheduleRefresh() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshLabels();
            }
        });
    }


    /**
     * It only loads when both the view and imageUrl are present. It passes the bound item's scene
     * and subscene along, so it needs adTemplate to be set.
     */
    private void loadImage() {
        try {
            if (this.defaultImage != null && !TextUtils.isEmpty(itemData.imageUrl)) {
                ImageLoadHelper.getInstance().display(itemData.imageUrl, this.defaultImage, ImageOptions.getDefaultOptions(), getTemplate().scene,getTemplate().subscene);
            }
        } catch (Throwable e) {
            // 此处异常不影响展示模板，所以吃掉这个异常
        }
    }

    /**
     * Reports exposure and click at most once, sharing clickReported with refreshLabels and the
     * formType 1 clicks, then hands the download to AppDownloadHelper. It does not change status
     * itself; the new status arrives later through the DownloadHub callbacks. The toast text is
     * built with appName filled into the format string.
     */
    final void startDownload() {
        if (!adTemplate.clickReported) {
            adTemplate.clickReported = true;

            ExposureReporter.reportExposure(adTemplate);
            EventReporter.reportClick(getContext(), adTemplate, null);
        }
        AppDownloadHelper.startDownload(getContext(), adTemplate, itemData);
        try {
            String toastMsg = getContext().getResources().getString(
                    NewsSdkResources.StringRes.newssdk_app_start_downloading, itemData.appName);
            Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            // 吃掉异常，不影响展示模板
        }
    }

    /**
     * Sets a fixed dark grey first, then overrides it with the theme colour when ThemeResources
     * returns non-zero; 0 leaves the grey in place. It expects initView to have set shortDescView.
     */
    private void updateTextColor() {
    	int themeColor = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
    	shortDescView.setTextColor(Color.parseColor("#2c2c2c"));
    	if (themeColor != 0) {
    		shortDescView.setTextColor(themeColor);
    	}
    }

    /**
     * The reasons list is not used; the card only reports a URL click and marks the item as read.
     */
    @Override
    public void onIgnoreClick(List<String> reasons) {
        EventReporter.reportUrlClick(getContext(), null, adTemplate, null);
        PageLauncher.markAsRead(adTemplate);
    }

    @Override
    public void onImageEnableChange(boolean imageEnabled) {
        // Reloads the same URL either way; imageEnabled itself is not checked here.
        loadImage();
    }

    /**
     * Like every download callback below, this drops events whose id is empty or belongs to
     * another download. It then writes the status and posts a refresh.
     */
    @Override
    public void onDownload(String downloadId) {
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(adTemplate.downloadId)) {
            return;
        }

        itemData.status = 1;
        scheduleRefresh();
    }

    @Override
    public void onDownloadFinished(String downloadId) {
        // Moves to status 8, which shows the install label with a value of 0.
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(adTemplate.downloadId)) {
            return;
        }

        itemData.status = 8;
        scheduleRefresh();
    }

    @Override
    public void onDownloadFailed(String downloadId, int errorCode) {
        // errorCode is not used; any failure maps to status 7, where a click starts the download
        // again and a long press offers cancel.
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(adTemplate.downloadId)) {
            return;
        }

        itemData.status = 7;
        scheduleRefresh();
    }

    @Override
    public void onProgressUpdate(String downloadId, int progress) {
        // The only callback that writes progress; the value is drawn on the next refresh as
        // "progress%".
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(adTemplate.downloadId)) {
            return;
        }

        itemData.status = 3;
        itemData.progress = progress;
        scheduleRefresh();
    }

    @Override
    public void onDownloadCanceled(String downloadId) {
        // Status 5 draws the download label again, and a later click starts a new download.
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(adTemplate.downloadId)) {
            return;
        }

        itemData.status = 5;
        scheduleRefresh();
    }

    @Override
    public void onDownloadPaused(String downloadId) {
        // Status 4 keeps the last progress value, and both a click and a long press remain
        // possible.
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(adTemplate.downloadId)) {
            return;
        }

        itemData.status = 4;
        scheduleRefresh();
    }

    @Override
    public void onDownloadResumed(String downloadId) {
        // Uses the same status 1 as onDownload, so the refresh also restores the formType drawable
        // through applyFormStyle.
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(adTemplate.downloadId)) {
            return;
        }

        itemData.status = 1;
        scheduleRefresh();
    }

    @Override
    public void onStartInstallApk(String downloadId) {
        // Status 9 is where the orange fill first appears.
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(adTemplate.downloadId)) {
            return;
        }

        itemData.status = 9;
        scheduleRefresh();
    }

    @Override
    public void onInstallingApk(String downloadId) {
        // Status 10 is not in any click list, so clicks do nothing until installation ends.
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(adTemplate.downloadId)) {
            return;
        }

        itemData.status = 10;
        scheduleRefresh();
    }

    @Override
    public void onApkInstalled(String downloadId, int itemType) {
        // itemType is stored before the refresh because refreshLabels reads it to decide whether
        // to auto-open.
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(adTemplate.downloadId)) {
            return;
        }

        itemData.status = 12;
        itemData.itemType = itemType;
        scheduleRefresh();
    }

    @Override
    public void onApkInstallFailed(String downloadId) {
        // Status 11 is in the click lists, so a click starts the download again.
        if (TextUtils.isEmpty(downloadId) || !downloadId.equals(adTemplate.downloadId)) {
            return;
        }

        itemData.status = 11;
        scheduleRefresh();
    }

    @Override
    public void onFocus(boolean focus) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onTimer() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void updateView(FeedItem tpl) {
        if (tpl == null || !(tpl instanceof AppItem) || tpl == adTemplate) {
            return;
        }

        setVisibility(View.VISIBLE);
        adTemplate = (AppItem)tpl;
        itemData = adTemplate.appList.get(0);
        // Shown by default and hidden again below when bannerClick is 3 or 4.
        progressBar.setVisibility(View.VISIBLE);
        // formType 0 uses a fixed 60 by 22 dp button with a rounded background, and hides the
        // right-hand view. The new width and height are written straight into the existing layout
        // params.
        if (itemData.formType == 0) {
            Drawable backgroundDrawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5), 0, false);
            progressBar.setBackgroundDrawable(backgroundDrawable);
            applyFormStyle();
            progressBar.setTextDimen(DensityUtils.dipToPx(getContext(), 12));
            ViewGroup.LayoutParams progressBarLayoutParams = progressBar.getLayoutParams();
            progressBarLayoutParams.width = DensityUtils.dipToPx(getContext(), 60);
            progressBarLayoutParams.height = DensityUtils.dipToPx(getContext(), 22);
            findViewById(NewsSdkResources.IdRes.app_progress_58_right).setVisibility(View.GONE);
        } else if (itemData.formType == 1) {
            progressBar.setBackgroundDrawable(null);
            applyFormStyle();
            progressBar.setTextDimen(DensityUtils.dipToPx(getContext(), 12));
            ViewGroup.LayoutParams progressBarLayoutParams = progressBar.getLayoutParams();
            progressBarLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            progressBarLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            findViewById(NewsSdkResources.IdRes.app_progress_58_right).setVisibility(View.VISIBLE);
        }

        // With bannerClick 3 or 4 the bar is hidden, so the card click listener is the only way to
        // act on the item.
        if ((itemData.bannerClick == 3) || (itemData.bannerClick == 4)) {
            progressBar.setVisibility(View.GONE);
            findViewById(NewsSdkResources.IdRes.app_progress_58_right).setVisibility(View.GONE);
        }
        // These run only after adTemplate and itemData are assigned. refreshLabels can report a
        // click or auto-open the app right away if the item arrives with status 3 or 12.
        updateTextColor();
        refreshLabels();
        loadImage();

        // The listener is replaced on every updateView, and it reads itemData and adTemplate when
        // clicked, so it always acts on the current binding.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For formType 0, bannerClick 1 and 4 follow the download or open path, and 2 and
                // 3 open the detail page. Any other value does nothing.
                if (itemData.formType == 0) {
                    if (itemData.bannerClick == 1) {
                        boolean skipClick = false;
                        long curTime = SystemClock.uptimeMillis();
                        // Example: with a click accepted at 10000, a click at 10300 is dropped
                        // (300 < 500) and lastClickTime stays 10000. A click at 10600 is then
                        // accepted.
                        if (Math.abs(curTime - lastClickTime) < clickIntervalMillis) {
                            skipClick = true;
                        } else {
                            lastClickTime = curTime;
                        }
                        if (!skipClick) {
                            // An installed package with filterType 0 forces status 12 even during
                            // a download, so the click opens the app. Any other filterType keeps
                            // the current status.
                            if (!TextUtils.isEmpty(itemData.packageName) && PackageUtils.isPackageInstalled(getContext(), itemData.packageName) && itemData.filterType == 0) {
                                itemData.status = 12;
                            }

                            // These statuses start a download. Statuses 2, 3 and 10 fall through,
                            // so a card click does not pause, unlike the progress bar click.
                            if (itemData.status == 1
                                    || itemData.status == 4
                                    || itemData.status == 5
                                    || itemData.status == 6
                                    || itemData.status == 7
                                    || itemData.status == 8
                                    || itemData.status == 9
                                    || itemData.status == 11) {
                                // With no network it shows a toast; on a non-Wi-Fi network it asks
                                // first and downloads only on OK; on Wi-Fi it downloads at once.
                                // Cancel does nothing.
                                if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                    if (!NetworkUtils2.isWifi(getContext())) {
                                        String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                                        String body = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
                                        ConfirmDialog dlg = new ConfirmDialog(getContext(), title, body,
                                                new ConfirmDialog.ConfirmListener() {
                                                    @Override
                                                    public void onClickCancel() {
                                                    }

                                                    @Override
                                                    public void onClickOk() {
                                                        startDownload();
                                                    }
                                                });

                                        // If the dialog cannot be shown, nothing is downloaded.
                                        try {
                                            dlg.showAtLocation(ContainerApullApp58.this, Gravity.CENTER, 0, 0);
                                        } catch (Throwable e) {
                                            // 吃掉异常，不影响展示模板
                                        }
                                    } else {
                                        startDownload();
                                    }
                                } else {
                                    Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
                                }
                            } else if (itemData.status == 12) {
                                // openedReported limits the opened report to once per item, though
                                // every click still tries to open the app.
                                if (!adTemplate.openedReported) {
                                    adTemplate.openedReported = true;

                                    EventReporter.reportOpened(getContext(), adTemplate);
                                }

                                // AppOpener gets the first try with adExtraInfo. Only when it
                                // returns false does the code fall back to the package's launch
                                // intent.
                                boolean mAdOpenRet = AppOpener.open(getContext(),
                                        itemData.adExtraInfo, adTemplate, itemData);

                                if (!mAdOpenRet) {
                                    try {
                                        Intent mLaunchIntent = new Intent();
                                        // getLaunchIntentForPackage returns null when the package
                                        // has no launchable activity. setFlags then throws, the
                                        // catch absorbs it, and nothing opens.
                                        mLaunchIntent = getContext().getPackageManager()
                                                .getLaunchIntentForPackage(itemData.packageName);
                                        // NEW_TASK is required by Android when an activity is
                                        // started from a Context that may not be an Activity.
                                        mLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        getContext().startActivity(mLaunchIntent);
                                        new StringBuilder().append("openApp").append(" pkgname:")
                                                .append(itemData.packageName);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    } else if (itemData.bannerClick == 2) {
                        // bannerClick 2 and 3 run the same code; neither path is debounced.
                        EventReporter.reportAppDetail(getContext(), adTemplate);
                        PageLauncher.openAppDetail(getContext(), adTemplate);
                    } else if (itemData.bannerClick == 3) {
                        EventReporter.reportAppDetail(getContext(), adTemplate);
                        PageLauncher.openAppDetail(getContext(), adTemplate);
                    } else if (itemData.bannerClick == 4) {
                        // Same path as bannerClick 1; since the bar is hidden for bannerClick 4,
                        // this is its only action.
                        boolean skipClick = false;
                        long curTime = SystemClock.uptimeMillis();
                        if (Math.abs(curTime - lastClickTime) < clickIntervalMillis) {
                            skipClick = true;
                        } else {
                            lastClickTime = curTime;
                        }
                        if (!skipClick) {
                            if (!TextUtils.isEmpty(itemData.packageName) && PackageUtils.isPackageInstalled(getContext(), itemData.packageName) && itemData.filterType == 0) {
                                itemData.status = 12;
                            }

                            if (itemData.status == 1
                                    || itemData.status == 4
                                    || itemData.status == 5
                                    || itemData.status == 6
                                    || itemData.status == 7
                                    || itemData.status == 8
                                    || itemData.status == 9
                                    || itemData.status == 11) {
                                if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                    if (!NetworkUtils2.isWifi(getContext())) {
                                        String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                                        String body = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
                                        ConfirmDialog dlg = new ConfirmDialog(getContext(), title, body,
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
                                            dlg.showAtLocation(ContainerApullApp58.this, Gravity.CENTER, 0, 0);
                                        } catch (Throwable e) {
                                            // 吃掉异常，不影响展示模板
                                        }
                                    } else {
                                        startDownload();
                                    }
                                } else {
                                    Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
                                }
                            } else if (itemData.status == 12) {
                                if (!adTemplate.openedReported) {
                                    adTemplate.openedReported = true;

                                    EventReporter.reportOpened(getContext(), adTemplate);
                                }

                                boolean mAdOpenRet = AppOpener.open(getContext(),
                                        itemData.adExtraInfo, adTemplate, itemData);

                                if (!mAdOpenRet) {
                                    try {
                                        Intent mLaunchIntent = new Intent();
                                        mLaunchIntent = getContext().getPackageManager()
                                                .getLaunchIntentForPackage(itemData.packageName);
                                        mLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        getContext().startActivity(mLaunchIntent);
                                        new StringBuilder().append("openApp").append(" pkgname:")
                                                .append(itemData.packageName);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                } else if (itemData.formType == 1) {
                    // formType 1 ignores bannerClick and status: it reports the click once and
                    // hands adExtraInfo to AppOpener, ignoring the result. There is no debounce or
                    // download here.
                    if (!adTemplate.clickReported) {
                        adTemplate.clickReported = true;

                        ExposureReporter.reportExposure(adTemplate);
                        EventReporter.reportClick(getContext(), adTemplate, null);
                    }

                    AppOpener.open(getContext(),
                            itemData.adExtraInfo, adTemplate, itemData);
                }
            }
        });

        if (progressBar != null) {
            // For formType 0 the bar click ignores bannerClick, and it adds pausing on statuses 2
            // and 3 to the card's download and open logic. It shares lastClickTime with the card
            // listener.
            progressBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemData.formType == 0) {
                        boolean skipClick = false;
                        long curTime = SystemClock.uptimeMillis();
                        if (Math.abs(curTime - lastClickTime) < clickIntervalMillis) {
                            skipClick = true;
                        } else {
                            lastClickTime = curTime;
                        }
                        if (!skipClick) {
                            if (!TextUtils.isEmpty(itemData.packageName) && PackageUtils.isPackageInstalled(getContext(), itemData.packageName) && itemData.filterType == 0) {
                                itemData.status = 12;
                            }

                            if (itemData.status == 1
                                    || itemData.status == 4
                                    || itemData.status == 5
                                    || itemData.status == 6
                                    || itemData.status == 7
                                    || itemData.status == 8
                                    || itemData.status == 9
                                    || itemData.status == 11) {
                                if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                    if (!NetworkUtils2.isWifi(getContext())) {
                                        String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                                        String body = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
                                        ConfirmDialog dlg = new ConfirmDialog(getContext(), title, body,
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
                                            dlg.showAtLocation(ContainerApullApp58.this, Gravity.CENTER, 0, 0);
                                        } catch (Throwable e) {
                                            // 吃掉异常，不影响展示模板
                                        }
                                    } else {
                                        startDownload();
                                    }
                                } else {
                                    Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
                                }
                            } else if (itemData.status == 2
                                    || itemData.status == 3) {
                                // Reports the pause once, then asks AppDownloadHelper to pause.
                                // The status changes only when onDownloadPaused sets 4.
                                if (!adTemplate.pausedReported) {
                                    adTemplate.pausedReported = true;

                                    EventReporter.reportPaused(getContext(), adTemplate);
                                }
                                AppDownloadHelper.pauseDownload(getContext(), adTemplate, itemData);
                                try {
                                    String toastMsg = getContext().getResources().getString(
                                            NewsSdkResources.StringRes.newssdk_app_pause_downloading, itemData.appName);
                                    Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
                                } catch (Throwable e) {
                                    // 吃掉异常，不影响展示模板
                                }
                            } else if (itemData.status == 12) {
                                if (!adTemplate.openedReported) {
                                    adTemplate.openedReported = true;

                                    EventReporter.reportOpened(getContext(), adTemplate);
                                }

                                boolean mAdOpenRet = AppOpener.open(getContext(),
                                        itemData.adExtraInfo, adTemplate, itemData);

                                if (!mAdOpenRet) {
                                    try {
                                        Intent mLaunchIntent = new Intent();
                                        mLaunchIntent = getContext().getPackageManager()
                                                .getLaunchIntentForPackage(itemData.packageName);
                                        mLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        getContext().startActivity(mLaunchIntent);
                                        new StringBuilder().append("openApp").append(" pkgname:")
                                                .append(itemData.packageName);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    } else if (itemData.formType == 1) {
                        // Same as the card's formType 1 branch: one click report, then AppOpener.
                        if (!adTemplate.clickReported) {
                            adTemplate.clickReported = true;

                            ExposureReporter.reportExposure(adTemplate);
                            EventReporter.reportClick(getContext(), adTemplate, null);
                        }

                        AppOpener.open(getContext(),
                                itemData.adExtraInfo, adTemplate, itemData);
                    }
                }
            });
            // Long press offers to cancel while a download is pending, running, paused or failed.
            // It returns true once the dialog is shown, so the press is consumed and no regular
            // click follows; otherwise Android still delivers the click when the finger lifts.
            progressBar.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only formType 0 offers cancel. Returning false here lets the regular click
                    // run after the press.
                    if (itemData == null || itemData.formType != 0) {
                        return false;
                    }
                    if (itemData.status == 2
                            || itemData.status == 3
                            || itemData.status == 4 || itemData.status == 7) {
                        String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                        String body = getContext().getString(
                                NewsSdkResources.StringRes.tips_body_cancel_download, itemData.appName);
                        final ConfirmDialog dlg = new ConfirmDialog(getContext(), title, body,
                                new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onClickCancel() {
                                    }

                                    @Override
                                    public void onClickOk() {
                                        // canceledReported limits the report to once. The status
                                        // becomes 5 only when onDownloadCanceled arrives.
                                        if (!adTemplate.canceledReported) {
                                            adTemplate.canceledReported = true;

                                            EventReporter.reportCanceled(getContext(), adTemplate);
                                        }

                                        AppDownloadHelper.cancelDownload(getContext(), adTemplate, itemData);
                                        try {
                                            String toastMsg = getContext().getResources().getString(
                                                    NewsSdkResources.StringRes.newssdk_app_cancel_downloading,
                                                    itemData.appName);
                                            Toast.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
                                        } catch (Throwable e) {
                                            // 吃掉异常，不影响展示模板
                                        }

                                    }
                                });

                        try {
                            // If showAtLocation throws, the press falls through to return false,
                            // so the regular click still runs.
                            dlg.showAtLocation(ContainerApullApp58.this, Gravity.CENTER, 0, 0);
                            return true;
                        } catch (Throwable e) {
                            // 吃掉异常，不影响展示模板
                        }
                    }
                    return false;
                }
            });
        }
    }

}
