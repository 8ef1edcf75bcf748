/*
 * Feed card for a single app promotion. The first app entry of an AppItem template is shown as a
 * large image. A tap on it can start or manage a download, open the app detail page, or open an ad
 * url, chosen by the entry's formType and bannerClick. The card registers with DownloadHub and
 * mirrors download and install callbacks for the template's downloadId into the entry's status
 * field, then reruns updateState through a shared static Handler. Flags on the template and entry
 * make the click, open and auto-open reports fire once.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.PackageUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.helper.AppDownloadHelper;
import com.qihoo360.newssdk.view.helper.AppOpener;
import com.qihoo360.newssdk.view.helper.ConfirmDialog;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.util.List;

public class ContainerApullApp20 extends BaseNewsView implements DownloadListener2, IgnorePopupHelper.IgnoreClickListener {
    private static final boolean DEBUG = NewsSDK.isDebug();
    /**
     * Shared by every instance. postStateUpdate queues updateState here, so it runs after the
     * download callback has returned rather than inside it.
     */
    private static Handler handler = new Handler();
    AppItem template;
    /**
     * First app entry of the template. Its status is written both by the download callbacks and by
     * handleAppClick.
     */
    AppAd appItem;

    private ViewGroup rootLayout;
    private ImageView largeImage;

    public ContainerApullApp20(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullApp20(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp20(Context context, FeedItem initData) {
        super(context, initData);
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void onImageEnableChange(boolean enable) {
        // Only reruns the image load and height calculation; the enable flag itself is not
        // consulted.
        updateImageHeight();
    }

    @Override
    public void updateView(FeedItem item1) {
        if (item1 == null) {
            return;
        }
        if (!(item1 instanceof AppItem)) {
            return;
        }

        // Same object already bound: the current listeners and status are kept.
        if (item1 == template) {
            return;
        }

        setVisibility(VISIBLE);

        template = (AppItem) item1;
        appItem = template.appList.get(0);

        // Acts on the status the entry already carries (one-time click report or auto-open) before
        // any download callback arrives.
        updateState();

        updateImageHeight();

        // The card and its root layout get identical dispatch. With formType 0, bannerClick 1 and
        // 4 go to handleAppClick and 2 and 3 go to openAppDetail. formType 1 opens the ad url, and
        // any other value ignores the tap.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appItem.formType == 0) {
                    if (appItem.bannerClick == 1) {
                        handleAppClick();
                    } else if (appItem.bannerClick == 2) {
                        openAppDetail();
                    } else if (appItem.bannerClick == 3) {
                        openAppDetail();
                    } else if (appItem.bannerClick == 4) {
                        handleAppClick();
                    }
                } else if (appItem.formType == 1) {
                    openAdUrl();
                }
            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appItem.formType == 0) {
                    if (appItem.bannerClick == 1) {
                        handleAppClick();
                    } else if (appItem.bannerClick == 2) {
                        openAppDetail();
                    } else if (appItem.bannerClick == 3) {
                        openAppDetail();
                    } else if (appItem.bannerClick == 4) {
                        handleAppClick();
                    }
                } else if (appItem.formType == 1) {
                    openAdUrl();
                }
            }
        });
    }

    private void handleAppClick() {
        // ignore repeated clicks within the click interval
        long now = SystemClock.uptimeMillis();
        // Math.abs also blocks a click timed behind the last one. Example: a click at 10,000 ms
        // uptime passes, one at 10,300 ms is dropped, and one at 10,600 ms passes and becomes the
        // new reference.
        long delta = now - lastClickTime;
        boolean protect = Math.abs(delta) < clickIntervalMs;
        if (!protect) {
            lastClickTime = now;
        } else {
            return;
        }
        // An installed package overrides the tracked download status, but only when filterType is
        // 0, which steers the branch below to the open path.
        if (!TextUtils.isEmpty(appItem.packageName) && PackageUtils.isInstalled(getContext(), appItem.packageName)) {
            if (appItem.filterType == 0) {
                appItem.status = 12;
            }
        }

        // states in which a download can be started
        if (appItem.status == 1
                || appItem.status == 4
                || appItem.status == 5
                || appItem.status == 6
                || appItem.status == 7
                || appItem.status == 8
                || appItem.status == 9
                || appItem.status == 11) {
            // On Wi-Fi the download starts at once. Any other connection asks first through a
            // ConfirmDialog, and no connection only shows a toast.
            if (NetworkUtils2.isNetworkConnected(getContext())) {
                if (NetworkUtils2.isWifi(getContext())) {
                    startDownload();
                } else {
                    final String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                    final String content = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
                    final ConfirmDialog dialog = new ConfirmDialog(getContext(), title, content, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onClickOk() {
                            startDownload();
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    });
                    try {
                        // Centered over this card. A failure to show is swallowed, leaving the
                        // download unstarted.
                        dialog.showAtLocation(ContainerApullApp20.this, Gravity.CENTER, 0, 0);
                    } catch (Throwable e1) {
                    }
                }
            } else {
                Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
            }
        } else if (appItem.status == 12) {
            // installed: open the app
            if (!template.openedReported) {
                template.openedReported = true;
                EventReporter.reportOpened(getContext(), template);
            }
            // Falls back to the package's launcher intent when AppOpener returns false. Any
            // exception there, including a package with no launch intent, is caught and ignored.
            if (!AppOpener.openApp(getContext(), appItem.adExtraInfo, template, appItem)) {
                try {
                    Intent intent = new Intent();
                    intent = getContext().getPackageManager().getLaunchIntentForPackage(appItem.packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | //
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | //
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    getContext().startActivity(intent);
                    // debug message, not printed
                    new StringBuilder("openApp pkgname:").append(appItem.packageName);
                } catch (Exception e) {
                }
            }
        }
    }

    private void openAppDetail() {
        EventReporter.reportAppDetail(getContext(), template);
        PageLauncher.openAppDetail(getContext(), template);
    }

    private void openAdUrl() {
        // Shares clickReported with updateState and startDownload, so whichever path runs first
        // sends the click and exposure reports. The url still opens on every call.
        if (!template.clickReported) {
            template.clickReported = true;
            ExposureReporter.report(template);
            EventReporter.reportClick(getContext(), template, null);
        }
        AppOpener.openApp(getContext(), appItem.adExtraInfo, template, appItem);
    }

    private void updateState() {
        // Status 3 is what onProgressUpdate sets, so the first progress update counts as a click
        // if none was reported yet.
        if (appItem.status == 3) {
            if (!template.clickReported) {
                template.clickReported = true;
                ExposureReporter.report(template);
                EventReporter.reportClick(getContext(), template, null);
            }
        }

        if (DEBUG && appItem.status == 12) {
            // debug messages, not printed
            new StringBuilder("iType:").append(appItem.itemType);
            new StringBuilder("auto_extra_info_ui:").append(appItem.autoExtraInfoUi);
            new StringBuilder("auto_opened_in_ui:").append(appItem.autoOpenedInUi);
        }
        // Auto-open fires once per entry. itemType 2 comes from onApkInstalled's type argument,
        // and autoOpenedInUi is set before opening so a repeated post cannot reopen.
        if (appItem.status == 12 && appItem.itemType == 2) {
            if (!TextUtils.isEmpty(appItem.autoExtraInfoUi)) {
                if (!appItem.autoOpenedInUi) {
                    appItem.autoOpenedInUi = true;
                    ExposureReporter.report(template);
                    EventReporter.reportAutoOpened(getContext(), template);
                    AppOpener.openApp(getContext(), appItem.autoExtraInfoUi, template, appItem);
                }
            }
        }
    }

    private void postStateUpdate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateState();
            }
        });
    }

    private void updateImageHeight() {
        try {
            // Image load errors are swallowed so the height below is still set.
            if (largeImage != null && !TextUtils.isEmpty(appItem.largeImageUrl)) {
                ImageLoadHelper.getInstance();
                ImageLoadHelper.display(appItem.largeImageUrl, largeImage, ImageOptions.getSecondaryOptions(), getTemplate().scene, getTemplate().subscene);
            }
        } catch (Throwable e) {

        }

        int width = NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null);
        // Uses width/2 when the width is outside 1.9 to 2.1 times the 164 dip value, and otherwise
        // the 164 dip value itself. Example: if dipToPx gives 328, a 400 px width (ratio about
        // 1.22) yields 200 and a 656 px width (ratio 2.0) yields 328.
        if ((float) width / DensityUtils.dipToPx(getContext(), 164.0F) >= 2.1F || //
                (float) width / DensityUtils.dipToPx(getContext(), 164.0F) <= 1.9F) {
            ((LinearLayout.LayoutParams) largeImage.getLayoutParams()).height = width / 2;
        } else {
            ((LinearLayout.LayoutParams) largeImage.getLayoutParams()).height = DensityUtils.dipToPx(getContext(), 164.0F);
        }
    }

    long lastClickTime;
    /**
     * Debounce window for handleAppClick, in uptime milliseconds.
     */
    long clickIntervalMs = 500;

    /**
     * Reports click and exposure once per template and hands the download to AppDownloadHelper. A
     * failing toast is ignored.
     */
    final void startDownload() {
        if (!template.clickReported) {
            template.clickReported = true;
            ExposureReporter.report(template);
            EventReporter.reportClick(getContext(), template, null);
        }
        AppDownloadHelper.startDownload(getContext(), template, appItem);

        try {
            String name = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_start_downloading, appItem.appName);
            Toast.makeText(getContext(), name, Toast.LENGTH_SHORT).show();
        } catch (Throwable e1) {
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

    @Override
    public void onFocus(boolean focus) {

    }

    @Override
    public void onTimer() {
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press.
        return false;
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void initView(FeedItem item) {
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_apull_app_20, this);
        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.root_layout_20);
        largeImage = (ImageView) findViewById(NewsSdkResources.IdRes.app_large_image_20);

        // Registered on each initView. Every callback below first matches the url against
        // template.downloadId, so events for other downloads are ignored.
        DownloadHub.addListener(this);
    }

    @Override
    public void onDownload(String url) {
        // Each callback writes a status and then posts updateState. Status 1 is in
        // handleAppClick's startable set.
        if (!TextUtils.isEmpty(url) && url.equals(template.downloadId)) {
            appItem.status = 1;
            postStateUpdate();
        }
    }

    @Override
    public void onProgressUpdate(String url, int progress) {
        if (!TextUtils.isEmpty(url) && url.equals(template.downloadId)) {
            // Status 3 is outside the startable set, so clicks during progress do nothing unless
            // the package is found installed.
            appItem.status = 3;
            appItem.progress = progress;
            postStateUpdate();
        }
    }

    @Override
    public void onDownloadResumed(String url) {
        if (!TextUtils.isEmpty(url) && url.equals(template.downloadId)) {
            appItem.status = 1;
            postStateUpdate();
        }
    }

    @Override
    public void onDownloadPaused(String url) {
        if (!TextUtils.isEmpty(url) && url.equals(template.downloadId)) {
            // Paused (4), canceled (5), failed (7), finished (8), install started (9) and install
            // failed (11) are all startable, so a click in any of them calls startDownload again.
            // Installing (10) is not.
            appItem.status = 4;
            postStateUpdate();
        }
    }

    @Override
    public void onDownloadFinished(String url) {
        if (!TextUtils.isEmpty(url) && url.equals(template.downloadId)) {
            appItem.status = 8;
            postStateUpdate();
        }
    }

    @Override
    public void onDownloadFailed(String url, int error) {
        if (!TextUtils.isEmpty(url) && url.equals(template.downloadId)) {
            appItem.status = 7;
            postStateUpdate();
        }
    }

    @Override
    public void onDownloadCanceled(String url) {
        if (!TextUtils.isEmpty(url) && url.equals(template.downloadId)) {
            appItem.status = 5;
            postStateUpdate();
        }
    }

    @Override
    public void onInstallingApk(String url) {
        if (!TextUtils.isEmpty(url) && url.equals(template.downloadId)) {
            appItem.status = 10;
            postStateUpdate();
        }
    }

    @Override
    public void onStartInstallApk(String url) {
        if (!TextUtils.isEmpty(url) && url.equals(template.downloadId)) {
            appItem.status = 9;
            postStateUpdate();
        }
    }

    @Override
    public void onApkInstalled(String url, int type) {
        if (!TextUtils.isEmpty(url) && url.equals(template.downloadId)) {
            appItem.status = 12;
            // Status 12 routes later clicks to the open path, and the stored type lets updateState
            // decide on auto-open.
            appItem.itemType = type;
            postStateUpdate();
        }
    }

    @Override
    public void onApkInstallFailed(String url) {
        if (!TextUtils.isEmpty(url) && url.equals(template.downloadId)) {
            appItem.status = 11;
            postStateUpdate();
        }
    }

    @Override
    public void onIgnoreClick(List<String> reasonIds) {
        // The selected reasons are not used. The ignore is reported as a url click, and the item
        // is marked read.
        EventReporter.reportUrlClick(getContext(), null, template, null);
        PageLauncher.markAsRead(template);
    }
}
