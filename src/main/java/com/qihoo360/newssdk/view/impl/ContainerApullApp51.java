/*
 * Shows one app entry from a feed item as a row with an icon, a name and a text progress bar that
 * also works as the action button, and follows that app through download, install and open.
 * initView inflates the layout, finds the child views and registers this view with DownloadHub, so
 * updateView depends on it having run first. updateView binds the first app of an AppItem, styles
 * the bar and attaches the click and long-press handlers. These handlers start, pause or cancel
 * downloads, open the app or open its detail page. Each DownloadListener2 callback writes a new
 * status into the bound app, and postRefresh then redraws the row through refreshAppState on the
 * static handler's thread.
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
import com.qihoo360.newssdk.view.helper.TextPatcher;

/**
 * 容器:アプリ状態更新容器 , 容器样式51
 */
public class ContainerApullApp51 extends BaseNewsView implements DownloadListener2 {

    /**
     * Uptime in ms of the last accepted tap. The root click listener and the progress bar listener
     * both read and write it, so a tap on either one within clickIntervalMs of the last accepted
     * tap is dropped. For example, a tap accepted at 10000 ms followed by one at 10300 ms gives
     * |300| < 500, so the second is ignored and the field stays 10000. A tap at 10600 ms gives
     * 600, so it is accepted and stored.
     */
    long lastClickTime;
    /**
     * Width of the double-tap window compared against uptime differences. A gap equal to 500
     * counts as a new tap because the check uses a strict less-than.
     */
    long clickIntervalMs = 500;//ms

    /**
     * Read once when the class loads, so a later change to the SDK debug setting has no effect on
     * existing or new instances.
     */
    private static final boolean debug = NewsSDK.isDebug();
    /**
     * Created without an explicit Looper, so it is bound to the Looper of the thread that first
     * initialised this class. Because the field is static, every instance shares it. postRefresh
     * routes every status redraw through it, so refreshAppState runs on that thread whichever
     * thread delivered the download callback.
     */
    private static Handler handler = new Handler();

    //模板
    AppItem template;

    //最内层内容
    AppAd appItem;

    /**
     * The four views are found by id in initView and stay null until then. progressBar is
     * null-checked before use, but nameView and iconView are only checked where they are read.
     */
    private ViewGroup rootLayout;
    private ImageView iconView;
    private TextView nameView;
    private TextProgressBar progressBar;

    public ContainerApullApp51(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullApp51(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp51(Context context, FeedItem newsItem) {
        super(context, newsItem);
    }

    /**
     * Does nothing for null or for items that are not AppItem. Full rebinding happens only when a
     * different item instance arrives (reference comparison), so calling again with the same item
     * keeps the existing listeners and the status already on screen.
     */
    @Override
    public void updateView(FeedItem item) {
        if (item == null) {
            return;
        }

        if ((!(item instanceof AppItem))) {
            return;
        }


        if (item != template) {
            setVisibility(View.VISIBLE);

            template = (AppItem) item;
            // Only the first app in the list is bound, so appList must be non-empty here or get(0)
            // throws. appItem is the same object held in the list, so status and progress written
            // later by the callbacks stay with the item itself.
            appItem = template.appList.get(0);

            // The visibility and text color are reset on each rebind because a previous item may
            // have hidden the bar (bannerClick 3 or 4). Statuses 9 to 12 in refreshAppState also
            // switch the text color.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5));

            // Both the background and the progress drawable use a 5.5 dp corner radius converted
            // to pixels for this screen. The progress drawable built here is the same one
            // refreshAppState rebuilds for statuses 1, 5, 6 and 7.
            Drawable drawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 5.5f), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5), 0, false);
            progressBar.setBackgroundDrawable(drawable);

            drawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 5.5f), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5), Color.parseColor("#e0f3de"), true);
            progressBar.setProgressDrawable(drawable);
            progressBar.setTextDimen(DensityUtils.dipToPx(getContext(), 12));

            // With bannerClick 3 or 4 the bar is hidden, so the whole-row click listener below is
            // the only control: 3 opens the detail page, and 4 runs the download-or-open flow.
            if(appItem.bannerClick == 3||appItem.bannerClick == 4){
                progressBar.setVisibility(View.GONE);
            }
            // 刷新状态
            refreshAppState();
            // 加载图片

            loadImage();

            // Row tap, chosen first by formType and then by bannerClick. formType 1 reports one
            // click and hands the open to AppOpener, and any other formType besides 0 and 1 does
            // nothing. Taps on the progress bar go to its own listener, because a child with a
            // click listener takes the touch.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // bannerClick 0 leaves the row tap with no action. The values 1 and 4 run the
                    // same download-or-open flow, and 2 and 3 both open the detail page.
                    if(appItem.formType == 0){
                        if(appItem.bannerClick == 0){
                            //是否忽略小组件点击事件，默认无点击事件
                        }else if(appItem.bannerClick == 1){
                            //点击小组件，直接拉起下载，弹出下载提示
                            boolean fastClick = false;
                            // Debounce shared with the progress bar listener; see lastClickTime.
                            long currentTime = SystemClock.uptimeMillis();
                            if (Math.abs(currentTime - lastClickTime) < clickIntervalMs) {
                                fastClick = true;
                            } else {
                                lastClickTime = currentTime;
                            }

                            if (!fastClick ) {

                                // An installed package with filterType 0 is promoted to status 12
                                // before branching. The tap then goes to the open branch even if
                                // no install callback reached this view. With filterType other
                                // than 0, the stored status decides.
                                if(!TextUtils.isEmpty(appItem.packageName) && PackageUtils.isInstalled(getContext(), appItem.packageName) && appItem.filterType == 0) { // 已安装
                                    appItem.status = 12;
                                }
                                // These statuses lead to a (re)start through startDownload: never
                                // started or resumed (1), paused (4), canceled (5), 6, failed (7),
                                // finished (8), install started (9) and install failed (11). On
                                // this row listener, statuses 2, 3 and 10 fall through both
                                // branches and the tap does nothing.
                                if (appItem.status == 1 || appItem.status == 4 ||
                                        appItem.status == 5 || appItem.status == 6 ||
                                        appItem.status == 7 || appItem.status == 8 ||
                                        appItem.status == 9 || appItem.status == 11){
                                    // With no network only a toast is shown. On a non-Wi-Fi
                                    // network the download starts only after OK in the
                                    // confirmation dialog, and on Wi-Fi it starts at once.
                                    if (NetworkUtils2.isNetworkAvailable(getContext())) { // 网络畅通

                                        if (!NetworkUtils2.isWifi(getContext())) { // 用户网络非wifi
                                            String tipsTitle = getContext().getString(NewsSdkResources.StringRes.tips_title);
                                            String tipsBody = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
                                            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), tipsTitle, tipsBody, new ConfirmDialog.ConfirmListener() {

                                                @Override
                                                public void onClickOk() {
                                                    startDownload();
                                                }

                                                @Override
                                                public void onClickCancel() {
                                                    // do nothing
                                                }
                                            });
                                            // The dialog is anchored on this view and centred. Any
                                            // Throwable from showing it is swallowed, which leaves
                                            // the tap with no download and no message.
                                            try {
                                                confirmDialog.showAtLocation(ContainerApullApp51.this, Gravity.CENTER, 0, 0);
                                            } catch (Throwable e) {
                                            }
                                        } else {
                                            startDownload();
                                        }
                                    } else { // 网络不通畅

                                        Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();

                                    }

                                }else if(appItem.status == 12){//激活
                                    // openedReported limits the opened event and the exposure
                                    // update to one per template, however many times the user
                                    // opens the app from this row.
                                    if (!template.openedReported) {
                                        template.openedReported = true;
                                        ExposureReporter.update(template);
                                        EventReporter.reportOpened(getContext(), template);
                                    }

                                    // AppOpener gets the first try with the item's extra info.
                                    // Only when it returns false does the code fall back to the
                                    // package's launch intent, and a null launch intent or a
                                    // failed start ends in the catch with nothing shown.
                                    if(!AppOpener.open(getContext(),appItem.adExtraInfo,template,appItem)){
                                        try {

                                            Intent intent = new Intent();
                                            intent = getContext().getPackageManager().getLaunchIntentForPackage(appItem.packageName);
                                            // NEW_TASK is needed because the start uses the view's
                                            // Context, which need not be an Activity. CLEAR_TOP
                                            // together with RESET_TASK_IF_NEEDED brings an already
                                            // running task of that app to the front instead of
                                            // stacking a new copy.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getContext().startActivity(intent);
                                            if (debug) {
                                                new StringBuilder().append("openApp pkgname:").append(appItem.packageName).toString();
                                            }
                                        } catch (Exception ex1) {
                                        }
                                    }
                                }
                            }
                        }else if(appItem.bannerClick == 2){
                            // Detail page path: the detail event is reported on every tap, with no
                            // one-time flag, and then the page opens.
                            EventReporter.reportAppDetail(getContext(), template);
                            PageLauncher.openAppDetail(getContext(), template);
                        }
                        else if(appItem.bannerClick == 3){
                            EventReporter.reportAppDetail(getContext(), template);
                            PageLauncher.openAppDetail(getContext(), template);
                        }
                        else if(appItem.bannerClick == 4){
                            // Same flow as bannerClick 1. Since updateView hides the bar for
                            // bannerClick 4, this row listener is the only entry point for it.
                            boolean fastClick = false;
                            long currentTime = SystemClock.uptimeMillis();
                            if (Math.abs(currentTime - lastClickTime) < clickIntervalMs) {
                                fastClick = true;
                            } else {
                                lastClickTime = currentTime;
                            }

                            if (!fastClick) {

                                if (!TextUtils.isEmpty(appItem.packageName) && PackageUtils.isInstalled(getContext(), appItem.packageName) && appItem.filterType == 0) { // 已安装
                                    appItem.status = 12;
                                }
                                if (appItem.status == 1 || appItem.status == 4 ||
                                        appItem.status == 5 || appItem.status == 6 ||
                                        appItem.status == 7 || appItem.status == 8 ||
                                        appItem.status == 9 || appItem.status == 11) {
                                    if (NetworkUtils2.isNetworkAvailable(getContext())) { // 网络畅通

                                        if (!NetworkUtils2.isWifi(getContext())) { // 用户网络非wifi
                                            String tipsTitle = getContext().getString(NewsSdkResources.StringRes.tips_title);
                                            String tipsBody = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
                                            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), tipsTitle, tipsBody, new ConfirmDialog.ConfirmListener() {

                                                @Override
                                                public void onClickOk() {
                                                    startDownload();
                                                }

                                                @Override
                                                public void onClickCancel() {
                                                    // do nothing
                                                }
                                            });
                                            try {
                                                confirmDialog.showAtLocation(ContainerApullApp51.this, Gravity.CENTER, 0, 0);
                                            } catch (Throwable e) {
                                            }
                                        } else {
                                            startDownload();
                                        }
                                    } else { // 网络不通畅

                                        Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();

                                    }

                                }else if(appItem.status == 12){//激活
                                    if (!template.openedReported) {
                                        template.openedReported = true;
                                        ExposureReporter.update(template);
                                        EventReporter.reportOpened(getContext(), template);
                                    }

                                    if(!AppOpener.open(getContext(),appItem.adExtraInfo,template,appItem)){
                                        try {

                                            Intent intent = new Intent();
                                            intent = getContext().getPackageManager().getLaunchIntentForPackage(appItem.packageName);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getContext().startActivity(intent);
                                            if (debug) {
                                                new StringBuilder().append("openApp pkgname:").append(appItem.packageName).toString();
                                            }
                                        } catch (Exception ex1) {
                                        }
                                    }
                                }
                            }
                        }
                    }else if(appItem.formType == 1){

                        // formType 1 items skip the download states entirely. The click is
                        // reported once per template and AppOpener handles the open, with its
                        // result ignored and no launch-intent fallback.
                        if (!template.clickReported) {
                            template.clickReported = true;
                            ExposureReporter.update(template);
                            EventReporter.reportClick(getContext(), template, null);
                        }

                        AppOpener.open(getContext(),appItem.adExtraInfo,template,appItem);

                    }
                }
            });

            if(progressBar!=null) {
                // Bar tap. For formType 0 it runs the same flow as the row without looking at
                // bannerClick, and adds a pause branch for statuses 2 and 3. formType 1 repeats
                // the row's report-and-open behaviour.
                progressBar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if(appItem.formType == 0){
                            boolean fastClick = false;
                            long currentTime = SystemClock.uptimeMillis();
                            if (Math.abs(currentTime - lastClickTime) < clickIntervalMs) {
                                fastClick = true;
                            } else {
                                lastClickTime = currentTime;
                            }

                            if (!fastClick ) {

                                // Same install override as in the row listener: an installed
                                // package with filterType 0 forces status 12 before the status
                                // branches below.
                                if(!TextUtils.isEmpty(appItem.packageName) && PackageUtils.isInstalled(getContext(), appItem.packageName) && appItem.filterType == 0) { // 已安装
                                    appItem.status = 12;
                                }
                                // Same restart set as the row listener: statuses 1, 4 to 9 and 11
                                // start or restart the download, with the network and Wi-Fi checks
                                // applied.
                                if (appItem.status == 1 || appItem.status == 4 ||
                                        appItem.status == 5 || appItem.status == 6 ||
                                        appItem.status == 7 || appItem.status == 8 ||
                                        appItem.status == 9 || appItem.status == 11){
                                    if (NetworkUtils2.isNetworkAvailable(getContext())) { // 网络畅通

                                        if (!NetworkUtils2.isWifi(getContext())) { // 用户网络非wifi
                                            String tipsTitle = getContext().getString(NewsSdkResources.StringRes.tips_title);
                                            String tipsBody = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
                                            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), tipsTitle, tipsBody, new ConfirmDialog.ConfirmListener() {

                                                @Override
                                                public void onClickOk() {
                                                    startDownload();
                                                }

                                                @Override
                                                public void onClickCancel() {
                                                    // do nothing
                                                }
                                            });
                                            try {
                                                confirmDialog.showAtLocation(ContainerApullApp51.this, Gravity.CENTER, 0, 0);
                                            } catch (Throwable e) {
                                            }
                                        } else {
                                            startDownload();
                                        }
                                    } else { // 网络不通畅

                                        Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();

                                    }

                                } else if (appItem.status == 2 || appItem.status == 3) {
                                    // 下载中，暂停下载
                                    if (!template.pausedReported) {
                                        template.pausedReported = true;
                                        ExposureReporter.update(template);
                                        EventReporter.reportPaused(getContext(), template);
                                    }

                                    // The pause request goes through AppDownloadHelper. This
                                    // branch does not change status itself, so the bar switches to
                                    // the resume label only when onDownloadPaused sets status 4
                                    // and the refresh runs.
                                    AppDownloadHelper.pauseDownload(getContext(), template, appItem);
                                    try {
                                        // The message is formatted with the app name. A failure
                                        // while building or showing the toast is swallowed, and
                                        // the pause request above has already been sent.
                                        String tips = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_pause_downloading, appItem.appName);
                                        Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
                                    } catch (Throwable ex) {
                                    }
                                }else if(appItem.status == 12){//激活
                                    if (!template.openedReported) {
                                        template.openedReported = true;
                                        ExposureReporter.update(template);
                                        EventReporter.reportOpened(getContext(), template);
                                    }

                                    // Same open order as the row: AppOpener first, with the launch
                                    // intent as the fallback only when it returns false.
                                    if(!AppOpener.open(getContext(),appItem.adExtraInfo,template,appItem)){
                                        try {

                                            Intent intent = new Intent();
                                            intent = getContext().getPackageManager().getLaunchIntentForPackage(appItem.packageName);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getContext().startActivity(intent);
                                            if (debug) {
                                                new StringBuilder().append("openApp pkgname:").append(appItem.packageName).toString();
                                            }
                                        } catch (Exception ex1) {
                                        }
                                    }
                                }
                            }
                        }else if(appItem.formType == 1){

                            // The clickReported flag is shared with startDownload and the status 3
                            // branch of refreshAppState, so all three report at most one click per
                            // template.
                            if (!template.clickReported) {
                                template.clickReported = true;
                                ExposureReporter.update(template);
                                EventReporter.reportClick(getContext(), template, null);
                            }

                            AppOpener.open(getContext(),appItem.adExtraInfo,template,appItem);

                        }
                    }
                });

                //长按取消下载
                progressBar.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Long press acts only for formType 0 while the download is pending or
                        // running (2, 3), paused (4) or failed (7). It then shows a cancel
                        // confirmation and returns true, which consumes the press.
                        if (appItem != null && (appItem.formType == 0) && (appItem.status == 2 || appItem.status == 3 || appItem.status == 4 || appItem.status == 7)) {
                            String tipsTitle = getContext().getString(NewsSdkResources.StringRes.tips_title);
                            String tipsBody = getContext().getString(NewsSdkResources.StringRes.tips_body_cancel_download, appItem.appName);
                            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), tipsTitle, tipsBody, new ConfirmDialog.ConfirmListener() {

                                @Override
                                public void onClickOk() {

                                    // Cancel is reported once per template and only after the user
                                    // confirms. Dismissing the dialog leaves the download
                                    // untouched.
                                    if (!template.canceledReported) {
                                        template.canceledReported = true;
                                        ExposureReporter.update(template);
                                        EventReporter.reportCanceled(getContext(), template);
                                    }

                                    // As with pause, the status is not changed here;
                                    // onDownloadCanceled sets status 5, which brings back the
                                    // download label and the 5.5 dp drawable.
                                    AppDownloadHelper.cancelDownload(getContext(), template, appItem);
                                    try {
                                        String tips = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_cancel_downloading, appItem.appName);
                                        Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
                                    } catch (Throwable ex) {
                                    }
                                }

                                @Override
                                public void onClickCancel() {
                                    // do nothing
                                }
                            });
                            try {
                                confirmDialog.showAtLocation(ContainerApullApp51.this, Gravity.CENTER, 0, 0);
                            } catch (Throwable e) {
                            }
                            return true;
                        }
                        // For any other case, returning false leaves the long press unhandled, so
                        // Android still delivers a normal click on release and the click listener
                        // above runs as well.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public FeedItem getTemplate() {
        // Returns null until updateView binds an AppItem. loadImage reads scene and subscene
        // through this getter.
        return template;
    }

    @Override
    public void initView(FeedItem model) {
        // The layout is inflated into this view itself, so the ids below are looked up among its
        // own children.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_apull_app_51, this);
        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.root_layout_51);
        iconView = (ImageView) findViewById(NewsSdkResources.IdRes.app_default_image_51);
        nameView = (TextView) findViewById(NewsSdkResources.IdRes.app_name_51);
        progressBar = (TextProgressBar) findViewById(NewsSdkResources.IdRes.app_progress_51);

        // After registration this view hears about every download DownloadHub reports. Each
        // callback below filters by the bound template's downloadId.
        DownloadHub.addListener(this);
    }

    @Override
    public void onApkInstallFailed(String cookies) {
        // Every callback follows the same guard. It ignores an empty cookie, a view with no bound
        // item, and any download whose id differs from template.downloadId. Otherwise it writes a
        // status into appItem and posts a redraw. Install failure maps to status 11.
        if (!TextUtils.isEmpty(cookies) && template != null && cookies.equals(template.downloadId)) {
            appItem.status = 11;
            postRefresh();
        }
    }

    @Override
    public void onApkInstalled(String cookies, int itemType) {
        // Install completion maps to status 12. It also stores itemType, because refreshAppState
        // auto-opens only when itemType is 2.
        if (!TextUtils.isEmpty(cookies) && template != null && cookies.equals(template.downloadId)) {
            appItem.status = 12;
            appItem.itemType = itemType;
            postRefresh();
        }
    }

    @Override
    public void onDownload(String cookies) {
        // A started download maps to status 1, which shows the download label with an empty bar
        // until the first progress callback.
        if (!TextUtils.isEmpty(cookies) && template != null && cookies.equals(template.downloadId)) {
            appItem.status = 1;
            postRefresh();
        }
    }

    @Override
    public void onDownloadCanceled(String cookies) {
        if (!TextUtils.isEmpty(cookies) && template != null && cookies.equals(template.downloadId)) {
            // A canceled download maps to status 5, which the tap listeners treat as restartable.
            appItem.status = 5;
            postRefresh();
        }
    }

    @Override
    public void onDownloadFailed(String cookies, int errorCode) {
        if (!TextUtils.isEmpty(cookies) && template != null && cookies.equals(template.downloadId)) {
            // A failed download maps to status 7. The errorCode is not used, and the item stays
            // restartable and cancelable by long press.
            appItem.status = 7;
            postRefresh();
        }
    }

    @Override
    public void onDownloadFinished(String cookies) {
        if (!TextUtils.isEmpty(cookies) && template != null && cookies.equals(template.downloadId)) {
            // A finished download maps to status 8, which shows the install label with progress 0.
            appItem.status = 8;
            postRefresh();
        }
    }

    @Override
    public void onDownloadPaused(String cookies) {
        if (!TextUtils.isEmpty(cookies) && template != null && cookies.equals(template.downloadId)) {
            // A paused download maps to status 4. progress is kept, so the resume label is drawn
            // over the last reached fill.
            appItem.status = 4;
            postRefresh();
        }
    }

    @Override
    public void onDownloadResumed(String cookies) {
        if (!TextUtils.isEmpty(cookies) && template != null && cookies.equals(template.downloadId)) {
            // A resumed download maps back to status 1, the same state as a fresh start.
            appItem.status = 1;
            postRefresh();
        }
    }

    @Override
    public void onInstallingApk(String cookies) {
        if (!TextUtils.isEmpty(cookies) && template != null && cookies.equals(template.downloadId)) {
            // An install in progress maps to status 10, which shows the installing label.
            appItem.status = 10;
            postRefresh();
        }
    }

    @Override
    public void onProgressUpdate(String cookies, int progress) {
        if (!TextUtils.isEmpty(cookies) && template != null && cookies.equals(template.downloadId)) {
            // Progress maps to status 3 and stores the value. For example, progress 42 redraws the
            // bar as "42%" filled to 42. The first status 3 refresh also reports one click if none
            // was reported yet.
            appItem.status = 3;
            appItem.progress = progress;
            postRefresh();
        }
    }

    @Override
    public void onStartInstallApk(String cookies) {
        if (!TextUtils.isEmpty(cookies) && template != null && cookies.equals(template.downloadId)) {
            // Install start maps to status 9, from which the bar uses the 4 dp drawable described
            // in the switch below.
            appItem.status = 9;
            postRefresh();
        }
    }

    private void refreshAppState() {

        // The name is rewritten on every refresh through TextPatcher. An empty appName leaves
        // whatever text was shown before.
        if (nameView != null && !TextUtils.isEmpty(appItem.appName)) {
            nameView.setText(TextPatcher.buildPatchedHtml(getContext(), appItem.appName, appItem.appNamePatch));
        }
        // A download seen running (status 3) counts as one click even if it was not started from
        // this view's startDownload, using the same one-time flag.
        if (appItem.status == 3) {

            if (!this.template.clickReported) {
                this.template.clickReported = true;
                ExposureReporter.update(this.template);
                EventReporter.reportClick(getContext(), this.template, null);
            }
        }


        if (appItem.status == 12 && ContainerApullApp51.debug) {
            new StringBuilder().append("iType:").append(appItem.itemType).toString();
            new StringBuilder().append("auto_extra_info_ui:").append(appItem.autoExtraInfoUi).toString();
            new StringBuilder().append("auto_opened_in_ui:").append(appItem.autoOpenedInUi).toString();
        }

        // The auto-open runs at most once per app. It needs an installed app (12) with itemType 2
        // and a non-empty autoExtraInfoUi. autoOpenedInUi is set before the open, so later
        // refreshes skip it.
        if (appItem.status == 12 && appItem.itemType == 2 && (!TextUtils.isEmpty(appItem.autoExtraInfoUi)) && (!appItem.autoOpenedInUi)) {
            appItem.autoOpenedInUi = true;
            ExposureReporter.update(this.template);

            EventReporter.reportAutoOpened(getContext(), this.template);
            AppOpener.open(getContext(), appItem.autoExtraInfoUi, template, appItem);
        }

        if(progressBar != null) {
            // Maps status to label, fill level and look. Statuses 2 and 6 are drawn here although
            // no callback in this class sets them, so they can only come from the item's own data.
            // Any other value, such as 0, leaves the bar as it was.
            switch (appItem.status) {
                case 1:
                case 5:
                case 6:
                case 7:
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5));
                    progressBar.setProgressDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 5.5f), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5), Color.parseColor("#e0f3de"), true));
                    // A non-empty buttonText (patched by TextPatcher) overrides the default
                    // download label. The fill is always reset to 0 in these four states.
                    if (!TextUtils.isEmpty(appItem.buttonText)) {
                        progressBar.setText(TextPatcher.buildPatchedHtml(getContext(), appItem.buttonText, appItem.buttonTextPatch).toString(), 0);
                    } else {
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;

                case 2:
                    // Status 2 always shows 0% with no fill, whatever progress holds.
                    progressBar.setText("0%", 0);
                    break;

                case 3:
                    progressBar.setText(appItem.progress + "%", appItem.progress);
                    break;

                case 4:
                    // The resume label keeps the last progress, so a download paused at 42 still
                    // shows a bar filled to 42.
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_resume), appItem.progress);
                    break;

                case 8:
                    // Status 8 shows the install label with fill 0, while 9 and 11 use the same
                    // label with the stored progress.
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), 0);
                    break;

                case 9:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), appItem.progress);
                    // From status 9 on, the bar gets a 4 dp progress drawable and a different text
                    // color. Statuses 1, 5, 6 and 7 put the 5.5 dp drawable and the color from
                    // updateView back.
                    Drawable drawable = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawable);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;

                case 10:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_installing), appItem.progress);
                    Drawable drawable1 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawable1);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;

                case 11://安装失败
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), appItem.progress);
                    Drawable drawable2 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawable2);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;

                case 12:
                    // The open label keeps the stored progress as the fill level, together with
                    // the 4 dp drawable.
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_open), appItem.progress);
                    Drawable drawable3 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dipToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawable3);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;

                default:
                    break;
            }
        }
    }

    private void postRefresh() {
        // The redraw is posted rather than run inline, so it always happens on the static
        // handler's thread. Each callback posts its own full refresh, and each one reads appItem
        // when it runs, not when it was posted.
        handler.post(new Runnable() {

            @Override
            public void run() {
                refreshAppState();
            }
        });
    }

    /**
     * 加载图片
     */
    private void loadImage() {

        try {

            // Skipped when the icon view is missing or the item has no image URL. The loader also
            // receives the template's scene and subscene. Any Throwable is swallowed, which leaves
            // the previous icon in place.
            if (iconView!=null  && !TextUtils.isEmpty(appItem.imageUrl)) {
                ImageLoadHelper.getInstance().display(
                        appItem.imageUrl, iconView,
                        ImageOptions.getDefaultOptions(),
                        getTemplate().scene, getTemplate().subscene);
            }
        } catch (Throwable e) {
        }

    }

    /**
     * 开始下载
     */
    final void startDownload() {
        // 上报点击日志
        if (!template.clickReported) {
            // Reports at most one click per template. The status 3 branch of refreshAppState
            // checks the same flag, so a download started here is not counted twice once progress
            // arrives.
            template.clickReported = true;
            ExposureReporter.update(template);
            EventReporter.reportClick(getContext(), template, null);
        }

        // 下载应用
        AppDownloadHelper.startDownload(getContext(), template, appItem);
        try {
            // The start message is formatted with the app name. A failure while showing it is
            // swallowed after the download request has already gone out.
            String tips = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_start_downloading, appItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();

        } catch (Throwable ex) {
        }
    }



    @Override
    public boolean onBackPressed() {
        // Never consumes the back key, so the host handles it.
        return false;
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

    @Override
    public void onImageEnableChange(boolean isEnable) {
        // 加载图片
        loadImage();
    }

    @Override
    public void onFocus(boolean hasFocus) {

    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void onTimer() {

    }
}
