/*
 * Shows one ad item from a NewsAdTemplate as a card with title, description, large image, type
 * label and a progress bar that works as the download, pause and open button. initView inflates
 * the layout, finds the child views and registers this view for download events with DownloadHub
 * or ApkDownloadNotifier, depending on NewsSDK.isSupportCustomMvadDownload; updateView relies on
 * those views. updateView binds a new item, corrects its installState against the installed
 * packages, applies the theme, draws the state and wires the click handlers. Clicks go through the
 * cached ad's onNaAdClick, and its callback opens a page or starts, pauses or opens the app.
 * Download callbacks write installState and loadState on the shared adTemplate and post a redraw.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.download.ApkDownloadListener;
import com.qihoo360.newssdk.download.ApkDownloadNotifier;
import com.qihoo360.newssdk.download.DownloadHub;
import com.qihoo360.newssdk.download.DownloadListener2;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsAdTemplate;
import com.qihoo360.newssdk.ui.common.TextProgressBar;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.PackageUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.AppDownloadHelper;
import com.qihoo360.newssdk.view.helper.ConfirmDialog;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.ThemeResources;

import org.json.JSONObject;

import java.util.List;

public class ContainerMvSdk1702 extends BaseNewsView implements DownloadListener2, ApkDownloadListener, IgnorePopupHelper.IgnoreClickListener {
    /**
     * Read once when the class loads. When true it only gates building of log strings.
     */
    static final boolean debugLog = NewsSDK.isDebug();
    /**
     * Static and built without a Looper argument, so it posts to the looper of the thread that
     * first loaded this class. Every instance shares it.
     */
    private static Handler uiHandler = new Handler();

    private TextView titleView;
    private TextView descView;
    private ImageView largeImageView;
    private TextView typeView;

    /**
     * Opens the ignore popup. updateView shows it on each bind unless the item forces it hidden.
     */
    View ignoreView;
    private TextProgressBar progressBar;


    /**
     * The bound item, which stays null until the first successful updateView. Click callbacks and
     * download callbacks both read and write its installState, loadState, key and downloadId.
     */
    NewsAdTemplate adTemplate;

    /**
     * 防连点
     */
    long lastClickTime = 0;
    /**
     * The root and the progress bar share lastClickTime, so a click on either one blocks the other
     * for this window. Example: a click at uptime 1000 is accepted; one at 1300 is within 500 and
     * ignored, and lastClickTime stays 1000; one at 1600 is 600 apart and is accepted.
     */
    long clickIntervalMs = 500;
    /**
     * Clickable as a whole only for items whose actionType is not 1.
     */
    private ViewGroup rootLayout;

    /**
     * The child views stay null until initView runs, so these constructors alone leave the card
     * empty.
     */
    public ContainerMvSdk1702(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerMvSdk1702(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerMvSdk1702(Context context, FeedItem item) {
        super(context, item);
    }

    /**
     * Download events may arrive off the UI thread, so the redraw is posted rather than run here.
     * installState is written before posting, so the refresh shows the state at run time. Example:
     * progress 40 then 41 written before either post runs draws 41 twice.
     */
    private void postRefresh() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshTexts();
            }
        });
    }

    /**
     * Empty title or description leaves the view's current text in place, so a reused view can
     * keep text from an earlier item. The bar's label, fill and look come from installState and
     * loadState.
     */
    private void refreshTexts() {
        if (titleView != null && !TextUtils.isEmpty(adTemplate.title)) {
            titleView.setText(adTemplate.title);
        }

        if (descView != null && !TextUtils.isEmpty(adTemplate.desc)) {
            descView.setText(adTemplate.desc);
        }

        if (typeView != null) {
            // The vertical padding is negative, half a dp converted to pixels, so the label text
            // sits closer to its border than with zero padding.
            typeView.setPadding(DensityUtils.dpToPx(getContext(), 3.0f), -DensityUtils.dpToPx(getContext(), 0.5f),
                    DensityUtils.dpToPx(getContext(), 3.0f), -DensityUtils.dpToPx(getContext(), 0.5f));
        }

        if (progressBar != null) {

            // Any state without a case, such as 0, leaves the bar as it was. Only state 1 calls
            // applyTheme again, which puts back the normal drawable and text color that states 9
            // to 12 replace.
            switch (adTemplate.installState) {
                case 1:
                    applyTheme();
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download), 0);
                    break;
                case 2:
                    // A download that has begun but has no progress yet shows "0%" with an empty
                    // bar.
                    progressBar.setText("0%", 0);
                    break;
                case 3:
                    // Label and fill both come from loadState. Example: loadState 42 gives the
                    // text "42%" and the bar filled to 42.
                    progressBar.setText(adTemplate.loadState + "%", adTemplate.loadState);
                    break;
                case 4:
                    // Keeps the bar filled to the last loadState and changes only the label to the
                    // resume text.
                    progressBar.setText(getContext().getString(R.string.newssdk_app_resume), adTemplate.loadState);
                    break;
                case 5:
                    // States 5, 6 and 7 show the download label with an empty bar. Unlike state 1
                    // they do not call applyTheme, so a drawable set by states 9 to 12 stays on
                    // the bar.
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download), 0);
                    break;
                case 6:
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download), 0);
                    break;
                case 7:
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download), 0);
                    break;
                case 8:
                    // Set when a download finishes. It shows the install label with an empty bar
                    // and keeps the current drawable.
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download_install), 0);
                    break;
                case 9:
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download_install), adTemplate.loadState);
                    // States 9 to 12 each build a new 4 dp rounded drawable from a fixed color and
                    // switch the text to common_font_color_7. They differ only in the label:
                    // install for 9 and 11, installing for 10 and open for 12.
                    Drawable downloadCompletedProgressBg = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f),
                            0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(downloadCompletedProgressBg);
                    progressBar.setTextColor(getResources().getColor(R.color.common_font_color_7));
                    break;
                case 10:
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download_installing), adTemplate.loadState);
                    Drawable downloadCompletedProgressBgInstalling = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f),
                            0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(downloadCompletedProgressBgInstalling);
                    progressBar.setTextColor(getResources().getColor(R.color.common_font_color_7));
                    break;
                case 11:
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download_install), adTemplate.loadState);
                    Drawable downloadCompletedProgressBgInstallFailed = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f),
                            0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(downloadCompletedProgressBgInstallFailed);
                    progressBar.setTextColor(getResources().getColor(R.color.common_font_color_7));
                    break;
                case 12:
                    progressBar.setText(getContext().getString(R.string.newssdk_app_open), adTemplate.loadState);
                    Drawable downloadCompletedProgressBgInstallCompleted = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f),
                            0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(downloadCompletedProgressBgInstallCompleted);
                    progressBar.setTextColor(getResources().getColor(R.color.common_font_color_7));
                    break;
            }
        }


    }

    /**
     * Does nothing without an image view or an image URL. It passes the item's scene and subscene
     * to the loader and runs on each bind and on each image-enable change.
     */
    private void loadImage() {
        if (largeImageView != null && !TextUtils.isEmpty(adTemplate.contentImg)) {
            ImageLoadHelper.getInstance().display(adTemplate.contentImg, largeImageView, ImageOptions.getSecondaryOptions(),
                    getTemplate().scene, getTemplate().subscene);
        }
    }

    /**
     * Each color is first set to a default and then replaced by the scene theme's color when that
     * color is nonzero; a zero from ThemeResources means the defaults stay. It reads the bar,
     * type, title and description views with no null checks, so it must run after initView.
     */
    private void applyTheme() {
        int adColor = ThemeResources.getApullAppAdColor(getContext(), sceneTheme);

        //设置进度条
        progressBar.setTextColor(getResources().getColor(R.color.common_font_color_4));

        Drawable downloadNormalProgressBg = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f),
                getResources().getColor(R.color.common_font_color_4), 0, false);
        progressBar.setBackgroundDrawable(downloadNormalProgressBg);

        // The progress layer uses the same color as the background plus a fixed second color and a
        // true flag, where the background uses 0 and false.
        Drawable downloadNormalProgressBgProgress2 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f),
                getResources().getColor(R.color.common_font_color_4), Color.parseColor("#14000000"), true);
        progressBar.setProgressDrawable(downloadNormalProgressBgProgress2);

        // The label size is 12 dp, converted to pixels for this screen.
        progressBar.setTextDimen(DensityUtils.dpToPx(getContext(), 12.0f));

        if (adColor != 0) {
            progressBar.setTextColor(adColor);
            Drawable downloadNormalProgressBg2 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f),
                    adColor, 0, false);
            progressBar.setBackgroundDrawable(downloadNormalProgressBg2);
            Drawable downloadNormalProgressBgProgress3 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4.0f),
                    adColor, Color.parseColor("#14000000"), true);
            progressBar.setProgressDrawable(downloadNormalProgressBgProgress3);
        }

        // The type label copies the bar's color scheme: it uses the same default and theme
        // override with a 3 dp corner radius.
        typeView.setTextColor(getContext().getResources().getColor(R.color.common_font_color_4));
        typeView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 3.0f),
                getContext().getResources().getColor(R.color.common_font_color_4), 0, false));
        if (adColor != 0) {
            typeView.setTextColor(adColor);
            typeView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 3.0f),
                    adColor, 0, false));
        }

        // The description takes the theme's common font color and the title its second-level
        // color. Each has a fixed fallback that stays when the theme returns 0.
        int fontColor = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
        descView.setTextColor(Color.parseColor("#2c2c2c"));
        if (fontColor != 0) {
            descView.setTextColor(fontColor);
        }
        int secondLevelColor = ThemeResources.getCommonFontColorSecondLevel(getContext(), sceneTheme);
        titleView.setTextColor(Color.parseColor("#878787"));
        if (secondLevelColor != 0) {
            titleView.setTextColor(secondLevelColor);
        }
    }

    /**
     * Chooses the downloader by the same flag that chose the listener registration in initView.
     * The toast is wrapped so that a failure while formatting or showing it is swallowed after the
     * download request has been made.
     */
    final void startDownload() {
        if (NewsSDK.isSupportCustomMvadDownload()) {
            AppDownloadHelper.startDownload(getContext(), adTemplate);
        } else {
            DownloadUtil.startDownload(getContext(), adTemplate.state, adTemplate.key);
        }
        try {
            Resources resources = getContext().getResources();
            String string = resources.getString(R.string.newssdk_app_start_downloading, adTemplate.appName);
            Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
        }
    }

    /**
     * Returns null until an item has been bound.
     */
    @Override
    public FeedItem getTemplate() {
        return adTemplate;
    }

    @Override
    public void initView(FeedItem feedItem) {
        // The layout is inflated straight into this view. The casts expect the ids to match a
        // LinearLayout, TextViews, an ImageView and a TextProgressBar.
        inflate(getContext(), R.layout.newssdk_container_mvsdk_1702, this);
        rootLayout = (LinearLayout) findViewById(R.id.mvsdk_root_layout_1702);
        titleView = (TextView) findViewById(R.id.mvsdk_title_1702);
        descView = (TextView) findViewById(R.id.mvsdk_desc_1702);
        largeImageView = (ImageView) findViewById(R.id.mvsdk_large_image_1702);
        typeView = (TextView) findViewById(R.id.mvsdk_type_1702);
        ignoreView = findViewById(R.id.mvsdk_ignore_1702);
        progressBar = (TextProgressBar) findViewById(R.id.mvsdk_progress_1702);

        // Each call registers once with one of the two sources. The download-event methods below
        // only act when the event's id matches the bound item.
        if (NewsSDK.isSupportCustomMvadDownload()) {
            DownloadHub.addListener(this);
        } else {
            ApkDownloadNotifier.addListener(this);
        }
    }


    @Override
    public void updateView(FeedItem feedItem) {
        // Null items, items that are not NewsAdTemplate, and a second bind of the same instance
        // are all ignored. So rebinding the same object neither rewires the handlers nor reports
        // another show.
        if (feedItem != null && (feedItem instanceof NewsAdTemplate) && feedItem != adTemplate) {
            setVisibility(VISIBLE);

            adTemplate = (NewsAdTemplate) feedItem;

            // For actionType 1 only the bar reacts to taps and the root listener is cleared. For
            // any other type the bar is hidden and the whole root opens the ad page.
            if (adTemplate.actionType == 1) {
                progressBar.setVisibility(VISIBLE);
                //先判断安装包路径和安装包检查
                if (!TextUtils.isEmpty(adTemplate.appPkg)) {
                    // The saved state is checked against the device: an installed package always
                    // forces 12.
                    if (PackageUtils.isPackageInstalled(getContext(), adTemplate.appPkg)) {
                        adTemplate.installState = 12;
                    }
                }

                // This runs only when the first check did not find the package. A stored 12 for an
                // app no longer installed falls back to 1, and any other saved state, such as 3
                // with its progress, is kept.
                if (adTemplate.installState == 12 && !TextUtils.isEmpty(adTemplate.appPkg)) {
                    if (!PackageUtils.isPackageInstalled(getContext(), adTemplate.appPkg)) {
                        adTemplate.installState = 1;
                    }
                }
            } else {
                progressBar.setVisibility(GONE);
            }

            // Theme runs before the text refresh so that states 9 to 12 can replace the theme's
            // progress drawable and text color. applyTheme puts the normal drawable and color
            // back, on bind and when state 1 starts a new download.
            applyTheme();
            refreshTexts();

            // Runs after the theme and the text, so a slow or missing image does not hold back the
            // rest of the card.
            loadImage();

            if (rootLayout != null) {
                if (adTemplate.actionType != 1) {
                    rootLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            boolean clickIntervalLimit = false;
                            if (Math.abs(uptimeMillis - lastClickTime) < clickIntervalMs) {
                                clickIntervalLimit = true;
                            } else {
                                lastClickTime = uptimeMillis;
                            }

                            // A rejected click, or an item with no cached ad, does nothing.
                            // lastClickTime is still updated whenever the interval has passed,
                            // even when there is no ad.
                            if (!clickIntervalLimit && adTemplate.getCachedAd() != null) {
                                ((Na) adTemplate.getCachedAd()).onNaAdClick(null, ContainerMvSdk1702.this, 1, new ActCallBack() {
                                    @Override
                                    public void onActionCall(int result, JSONObject data) {
                                        if (debugLog) {
                                            new StringBuilder().append("root onClick arg0:").append(result).append(" arg1:").append(data);
                                        }
                                        // The root acts only on result 0 with data: it copies the
                                        // new path and key from the data and then opens the ad
                                        // page. The bar's handler acts on result 1 instead.
                                        if (result == 0) {
                                            if (data != null) {
                                                adTemplate.updatePathAndKey(data);
                                                PageLauncher.openAdPage(getContext(), adTemplate.path, adTemplate);
                                            }

                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    rootLayout.setOnClickListener(null);
                }
            }

            if (ignoreView != null) {
                // Shown again on each bind because the view can be reused for an item that did not
                // hide it.
                ignoreView.setVisibility(VISIBLE);
                if (adTemplate.forceHideIgnoreButton) {
                    ignoreView.setVisibility(GONE);
                }
                ignoreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This view is passed both as the popup's host and as its ignore listener,
                        // so a confirmed ignore comes back to onIgnoreClick.
                        IgnorePopupHelper.showIgnorePopup(getContext(), ContainerMvSdk1702.this, ignoreView, adTemplate, ContainerMvSdk1702.this);
                    }
                });
            }

            if (progressBar != null) {
                progressBar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        boolean downloadClickIntervalLimit = false;
                        if (Math.abs(uptimeMillis - lastClickTime) < clickIntervalMs) {
                            downloadClickIntervalLimit = true;
                        } else {
                            lastClickTime = uptimeMillis;
                        }

                        if (!downloadClickIntervalLimit && adTemplate.getCachedAd() != null) {

                            ((Na) adTemplate.getCachedAd()).onNaAdClick(null, ContainerMvSdk1702.this, 1, new ActCallBack() {
                                @Override
                                public void onActionCall(int result, JSONObject data) {
                                    if (debugLog) {
                                        new StringBuilder().append("app onClick arg0:").append(result).append(" arg1:").append(data);
                                    }
                                    // Result 1 with data merges the data into the item. Any empty
                                    // md5, name, package or path afterwards ends the click with no
                                    // action.
                                    if (result == 1) {
                                        if (data != null) {
                                            adTemplate.updateFromJson(data);

                                            if (TextUtils.isEmpty(adTemplate.appMd5) || TextUtils.isEmpty(adTemplate.appName) || TextUtils.isEmpty(adTemplate.appPkg) || TextUtils.isEmpty(adTemplate.path)) {
                                                return;
                                            }
                                            // The same install check as in updateView runs again,
                                            // because the app may have been installed or removed
                                            // since the bind.
                                            if (!TextUtils.isEmpty(adTemplate.appPkg)) {
                                                if (PackageUtils.isPackageInstalled(getContext(), adTemplate.appPkg)) {
                                                    adTemplate.installState = 12;
                                                }
                                            }

                                            if (adTemplate.installState == 12 && !TextUtils.isEmpty(adTemplate.appPkg)) {
                                                if (!PackageUtils.isPackageInstalled(getContext(), adTemplate.appPkg)) {
                                                    adTemplate.installState = 1;
                                                }
                                            }

                                            // States 1, 4, 5, 6, 7, 8, 9 and 11 start a download,
                                            // 2 and 3 pause it, and 12 opens the app. 10, 0 and
                                            // any other value do nothing.
                                            if (adTemplate.installState == 1 || adTemplate.installState == 4 ||
                                                    adTemplate.installState == 5 || adTemplate.installState == 6 ||
                                                    adTemplate.installState == 7 || adTemplate.installState == 8 ||
                                                    adTemplate.installState == 9 || adTemplate.installState == 11) {

                                                //开始下载
                                                if (NetworkUtils2.isNetworkAvailable(getContext())) {
                                                    // On Wi-Fi the download starts at once. On any other
                                                    // network a confirm dialog asks first, and Cancel
                                                    // does nothing. With no network only a toast is
                                                    // shown.
                                                    if (NetworkUtils2.isWifi(getContext())) {
                                                        //wifi网络可以自动下载
                                                        startDownload();
                                                    } else {
                                                        //不是wifi，弹出提示框
                                                        String title = getContext().getString(R.string.tips_title);
                                                        String message = getContext().getString(R.string.tips_body_start_download);
                                                        ConfirmDialog dlg = new ConfirmDialog(getContext(), title, message, new ConfirmDialog.ConfirmListener() {
                                                            @Override
                                                            public void onClickOk() {
                                                                startDownload();
                                                            }

                                                            @Override
                                                            public void onClickCancel() {

                                                            }
                                                        });
                                                        try {
                                                            // If the dialog cannot be shown the error is
                                                            // swallowed, so no download starts and no message
                                                            // appears.
                                                            dlg.showAtLocation(ContainerMvSdk1702.this, Gravity.CENTER, 0, 0);
                                                        } catch (Throwable e) {
                                                        }
                                                    }
                                                } else {
                                                    Toast.makeText(getContext(), R.string.net_no_connect_tips, Toast.LENGTH_SHORT).show();
                                                }
                                            } else if (adTemplate.installState == 2 || adTemplate.installState == 3) {
                                                //处于下载过程中
                                                //暂停下载
                                                if (NewsSDK.isSupportCustomMvadDownload()) {
                                                    // The pause goes to the same downloader chosen by
                                                    // the flag. The bar changes only when the matching
                                                    // pause callback posts a refresh.
                                                    AppDownloadHelper.pauseDownload(getContext(), adTemplate);
                                                } else {
                                                    DownloadUtil.pauseDownload(getContext(), adTemplate.state, adTemplate.key);
                                                }
                                                try {
                                                    Resources resources = getContext().getResources();
                                                    String string = resources.getString(R.string.newssdk_app_pause_downloading, adTemplate.appName);
                                                    Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
                                                } catch (Throwable e) {
                                                }
                                            } else if (adTemplate.installState == 12) {
                                                //跳转打开
                                                if (NewsSDK.isSupportCustomMvadDownload()) {
                                                    try {
                                                        // Only the custom-download path reports the
                                                        // activation through DownloadUtil before launching
                                                        // the app. Any exception in this block is swallowed,
                                                        // including when no launch intent exists, and the
                                                        // tap then opens nothing.
                                                        DownloadUtil.onApkActived(getContext(), adTemplate.state, adTemplate.key);
                                                        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(adTemplate.appPkg);
                                                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work
                                                        // when the context is not an Activity.
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        getContext().startActivity(intent);
                                                        new StringBuilder().append("openApp package_name:").append(adTemplate.appPkg);
                                                    } catch (Exception e) {
                                                    }
                                                } else {
                                                    try {
                                                        // Same launch as above but without the activation
                                                        // report.
                                                        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(adTemplate.appPkg);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        getContext().startActivity(intent);
                                                        new StringBuilder().append("openApp package_name:").append(adTemplate.appPkg);
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });

                // The long press reads the item's current fields at press time, not at bind time.
                progressBar.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Cancel is offered only when all four app fields are set and the state is
                        // 2, 3, 4 or 7, and then the long press is consumed. Otherwise returning
                        // false leaves the long press unconsumed, so the normal click can still run
                        // when the finger lifts.
                        if (!TextUtils.isEmpty(adTemplate.appMd5) && !TextUtils.isEmpty(adTemplate.appName) && !TextUtils.isEmpty(adTemplate.appPkg) && !TextUtils.isEmpty(adTemplate.path)) {
                            if (adTemplate.installState == 2 || adTemplate.installState == 3
                                    || adTemplate.installState == 4 || adTemplate.installState == 7) {
                                //正在下载或者暂停
                                String title = getContext().getString(R.string.tips_title);
                                String message = getContext().getString(R.string.tips_body_cancel_download, adTemplate.appName);

                                ConfirmDialog dlg = new ConfirmDialog(getContext(), title, message, new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onClickOk() {
                                        if (NewsSDK.isSupportCustomMvadDownload()) {
                                            // Cancel goes through the same flag as start and
                                            // pause. installState becomes 5 only when the cancel
                                            // callback arrives.
                                            AppDownloadHelper.cancelDownload(getContext(), adTemplate);
                                        } else {
                                            DownloadUtil.cancelDownload(getContext(), adTemplate.state, adTemplate.key);
                                        }

                                        try {
                                            Resources resources = getContext().getResources();
                                            String string = resources.getString(R.string.newssdk_app_cancel_downloading, adTemplate.appName);
                                            Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
                                        } catch (Throwable e) {
                                        }
                                    }

                                    @Override
                                    public void onClickCancel() {

                                    }
                                });
                                // If the dialog fails to show the press is still consumed, so no
                                // click follows.
                                try {
                                    dlg.showAtLocation(ContainerMvSdk1702.this, Gravity.CENTER, 0, 0);
                                } catch (Throwable e) {
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }

            // The show is reported once for each newly bound item, after all views and handlers
            // are set.
            Object cachedAd = adTemplate.getCachedAd();
            if (cachedAd != null) {
                ((Na) cachedAd).onNaAdShowed(ContainerMvSdk1702.this, 1);
            }
        }
    }

    /**
     * Marks the bound item as read through PageLauncher.
     */
    @Override
    public void onIgnoreClick(List<String> reportStringList) {
        PageLauncher.markAsRead(adTemplate);
    }

    /**
     * The events from here to onApkInstallCompleted match the item by adTemplate.key. Each one
     * writes one installState and posts a refresh: cancel gives 5, complete 8, continue 1, fail 7,
     * pause 4, progress 3 and start 1.
     */
    @Override
    public void onApkDownloadCanceled(String downloadid) {
        //下载取消
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(adTemplate.key)) {
            adTemplate.installState = 5;
            postRefresh();
        }
    }

    @Override
    public void onApkDownloadCompleted(String downloadid) {
        //下载完成
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(adTemplate.key)) {
            adTemplate.installState = 8;
            postRefresh();
        }
    }

    @Override
    public void onApkDownloadContinued(String downloadid) {
        //下载继续
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(adTemplate.key)) {
            // Continue maps to 1, not 3, so the redraw re-applies the theme and shows the download
            // label until the next progress event sets 3.
            adTemplate.installState = 1;
            postRefresh();
        }
    }

    @Override
    public void onApkDownloadFailed(String downloadid) {
        //下载失败
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(adTemplate.key)) {
            adTemplate.installState = 7;
            postRefresh();
        }
    }

    @Override
    public void onApkDownloadPaused(String downloadid) {
        //下载暂停
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(adTemplate.key)) {
            adTemplate.installState = 4;
            postRefresh();
        }
    }

    @Override
    public void onApkDownloadProgress(String downloadid, int progress) {
        //下载进度
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(adTemplate.key)) {
            adTemplate.installState = 3;
            // loadState is written before the post, so the refresh draws this progress or a later
            // one. Example: progress 75 gives "75%" with the bar at 75.
            adTemplate.loadState = progress;
            postRefresh();
            if (debugLog) {
                new StringBuilder().append("onApkDownloadProgress key:").append(downloadid).append(" progress:").append(progress);
            }
        }
    }

    @Override
    public void onApkDownloadStart(String downloadid) {
        //开始下载
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(adTemplate.key)) {
            adTemplate.installState = 1;
            postRefresh();
        }
    }

    @Override
    public void onApkInstallCompleted(String downloadid, String pkgname) {
        //安装完成
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(adTemplate.key)) {
            // Install complete maps to 12, so the next redraw shows the open label on the
            // fixed-color drawable.
            adTemplate.installState = 12;
            postRefresh();
        }
    }

    @Override
    public void onApkInstallFailed(String downloadid) {
        //安装失败
        if (!TextUtils.isEmpty(downloadid) && downloadid.equals(adTemplate.downloadId)) {
            adTemplate.installState = 11;
            postRefresh();
        }
    }

    @Override
    public void onApkInstalled(String key, int clickState) {
        //上报安装完成
        if (!TextUtils.isEmpty(key) && key.equals(adTemplate.downloadId)) {
            // Besides setting 12 it stores clickState on the item and reports the install through
            // DownloadUtil with the item's state and key.
            adTemplate.installState = 12;
            adTemplate.clickState = clickState;
            postRefresh();
            DownloadUtil.onApkInstalled(getContext(), adTemplate.state, adTemplate.key);
        }
    }

    /*******************************************
     * for custom ad download
     ********************************************/

    @Override
    public void onDownload(String key) {
        //app download started
        if (!TextUtils.isEmpty(key) && key.equals(adTemplate.downloadId)) {
            adTemplate.installState = 1;
            postRefresh();
            // Reported after the state write and post, so the bar shows state 1 whatever the
            // report does.
            DownloadUtil.onDownloadStarted(getContext(), adTemplate.state, adTemplate.key);
        }
    }

    @Override
    public void onDownloadCanceled(String key) {
        //app cancel download
        if (!TextUtils.isEmpty(key) && key.equals(adTemplate.downloadId)) {
            adTemplate.installState = 5;
            postRefresh();
        }
    }

    @Override
    public void onDownloadFailed(String key, int reason) {
        //app download failed
        if (!TextUtils.isEmpty(key) && key.equals(adTemplate.downloadId)) {
            adTemplate.installState = 7;
            postRefresh();
            // The failure reason code is passed on with an empty message string, and the bar shows
            // state 7.
            DownloadUtil.onDownloadError(getContext(), adTemplate.state, adTemplate.key, reason, "");
        }
    }

    @Override
    public void onDownloadFinished(String key) {
        //app download completed
        if (!TextUtils.isEmpty(key) && key.equals(adTemplate.downloadId)) {
            adTemplate.installState = 8;
            postRefresh();
            // Finish maps to 8, so the bar shows the install label with an empty bar until an
            // install callback moves it to 9, 10 or 12.
            DownloadUtil.onDownloadCompleted(getContext(), adTemplate.state, adTemplate.key);
        }
    }

    @Override
    public void onDownloadPaused(String key) {
        //app download paused
        if (!TextUtils.isEmpty(key) && key.equals(adTemplate.downloadId)) {
            adTemplate.installState = 4;
            postRefresh();
        }
    }

    @Override
    public void onDownloadResumed(String key) {
        //app download resumed
        if (!TextUtils.isEmpty(key) && key.equals(adTemplate.downloadId)) {
            // Resume maps to 1 like a fresh start, so applyTheme runs again and the label shows
            // download until progress arrives.
            adTemplate.installState = 1;
            postRefresh();
        }
    }

    @Override
    public void onInstallingApk(String key) {
        //app installing apk
        if (!TextUtils.isEmpty(key) && key.equals(adTemplate.downloadId)) {
            // 10 shows the installing label. A tap in this state does nothing because no branch of
            // the bar's click handler covers 10.
            adTemplate.installState = 10;
            postRefresh();
        }
    }

    @Override
    public void onProgressUpdate(String key, int progress) {
        //app download progress update
        if (!TextUtils.isEmpty(key) && key.equals(adTemplate.downloadId)) {
            adTemplate.installState = 3;
            adTemplate.loadState = progress;
            postRefresh();
            if (debugLog) {
                new StringBuilder().append("onProgressUpdate downloadid:").append(key).append(" progress:").append(progress);
            }
            // The UI is posted first and then the same progress value is reported through
            // DownloadUtil.
            DownloadUtil.onDownloadProgress(getContext(), adTemplate.state, adTemplate.key, progress);
        }
    }

    @Override
    public void onStartInstallApk(String key) {
        //app start install apk
        if (!TextUtils.isEmpty(key) && key.equals(adTemplate.downloadId)) {
            // 9 shows the install label. A tap in this state starts the download again through
            // startDownload.
            adTemplate.installState = 9;
            postRefresh();
        }
    }

    @Override
    public void onImageEnableChange(boolean enable) {
        //app image enable change
        loadImage();
    }

    @Override
    public void onThemeChanged() {
        // Re-applies colors and drawables only. The bar's label and fill value stay as
        // refreshTexts last set them.
        applyTheme();
    }
}
