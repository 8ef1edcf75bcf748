/*
 * A feed card that shows one app ad: the first entry of an AppItem's appList, with an image, name,
 * short description, type label and a progress button. initView inflates the layout, caches the
 * child views and registers the card with DownloadHub, so every download event reaches it.
 * updateView binds a template, applies colours, fills the views and wires the click handlers.
 * Clicks branch on formType, bannerClick and appItem.status to start, pause, cancel or open.
 * Download callbacks rewrite appItem.status and post refreshUi, which turns that status into
 * button text and drawables. Clicks and callbacks read appItem and appTemplate, so they depend on
 * updateView having bound a template first.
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
import com.qihoo360.newssdk.view.helper.TextPatcher;
import com.qihoo360.newssdk.view.helper.ThemeResources;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.util.List;

public class ContainerApullApp50 extends BaseNewsView implements DownloadListener2, IgnorePopupHelper.IgnoreClickListener {
    /**
     * Read once, when the class is initialised. It gates only the StringBuilder block in refreshUi
     * for installed apps.
     */
    private static final boolean debugEnabled = NewsSDK.isDebug();

    /**
     * Static and shared by every instance. A no-argument Handler binds to the looper of the thread
     * that first initialises this class, and postRefreshUi queues refreshUi onto that looper.
     */
    private static Handler uiHandler = new Handler();

    private ViewGroup rootLayout;

    private ImageView defaultImage;
    private TextView shortDescText;
    private TextView nameText;
    private TextView typeText;
    View ignoreView;
    private View rightImage;

    // 上次展示的内容
    AppAd appItem;
    /**
     * Also serves as the identity check in updateView and as the value getTemplate returns.
     * appItem is always its first appList entry, and the two are replaced together.
     */
    AppItem appTemplate;

    /**
     * Used with clickIntervalMs to debounce handleActionClick. It is stamped only when a click is
     * accepted. It starts at 0, so the first click passes unless uptime is under 500 ms.
     */
    long lastClickTime;
    long clickIntervalMs = 500;

    /**
     * Shows the status text and fill for the current download. It is also a click target of its
     * own: a tap passes flag 1 and a long press can cancel.
     */
    private TextProgressBar progressBar;

    public ContainerApullApp50(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullApp50(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullApp50(Context context, FeedItem template) {
        super(context, template);
    }

    @Override
    public FeedItem getTemplate() {
        // Returns null until updateView has accepted an AppItem, and loadImageAndLayout reads
        // scene values through it.
        return appTemplate;
    }

    @Override
    public void initView(FeedItem template) {
        // The layout is inflated into this view itself, so the findViewById calls below search
        // this card's own children.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_apull_app_50, this);
        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.root_layout_50);
        defaultImage = (ImageView) findViewById(NewsSdkResources.IdRes.app_default_image_50);
        shortDescText = (TextView) findViewById(NewsSdkResources.IdRes.app_short_desc_50);
        typeText = (TextView) findViewById(NewsSdkResources.IdRes.app_type_50);
        nameText = (TextView) findViewById(NewsSdkResources.IdRes.app_name_50);
        ignoreView = findViewById(NewsSdkResources.IdRes.app_ignore_50);

        rightImage = findViewById(NewsSdkResources.IdRes.app_right_image_50);
        progressBar = (TextProgressBar) findViewById(NewsSdkResources.IdRes.app_progress_50);

        // Registers with DownloadHub, so this card receives events for every download. Each
        // callback below drops keys that do not match appTemplate.downloadId.
        DownloadHub.addListener(this);
    }

    @Override
    public void updateView(FeedItem template) {
        // A null or non-AppItem template is ignored, and so is the instance already bound.
        // Rebinding the same object therefore neither rewires the listeners nor repaints.
        if (template == null || !(template instanceof AppItem) || template == appTemplate) {
            return;
        }

        setVisibility(View.VISIBLE);
        appTemplate = (AppItem) template;
        // Only the first app is shown, so appList must hold at least one entry when it is bound.
        appItem = appTemplate.appList.get(0);


        progressBar.setVisibility(View.VISIBLE);
        // With bannerClick 3 or 4 the button is hidden, and the whole card click drives the action
        // instead.
        if (appItem.bannerClick == 3 || appItem.bannerClick == 4) {
            progressBar.setVisibility(View.GONE);
        }

        // Colours are applied before refreshUi. Status cases 9 to 12 in refreshUi then replace the
        // progress drawable and text colour set here, and their values remain.
        applyThemeColors();
        refreshUi();
        loadImageAndLayout();

        if (ignoreView != null) {
            ignoreView.setVisibility(View.VISIBLE);
            // The ignore button shows unless the template forces it hidden. A tap opens the ignore
            // popup, and that popup reports back through onIgnoreClick.
            if (appTemplate.forceHideIgnoreButton) {
                ignoreView.setVisibility(View.GONE);
            }
            ignoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullApp50.this, ignoreView, appTemplate, ContainerApullApp50.this);
                }
            });
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // formType 0 dispatches on bannerClick: 1 and 4 run the download action with flag
                // 0, while 2 and 3 open the detail page. formType 1 opens the app page. Any other
                // combination does nothing.
                if (appItem.formType == 0) {
                    if (appItem.bannerClick == 1) {
                        // 按钮点击
                        handleActionClick(0);
                    } else if (appItem.bannerClick == 2) {
                        openAppDetail();
                    } else if (appItem.bannerClick == 3) {
                        openAppDetail();
                    } else if (appItem.bannerClick == 4) {
                        handleActionClick(0);
                    }
                } else if (appItem.formType == 1) {
                    openAppPage();
                }
            }
        });

        if (progressBar != null) {
            // The button passes flag 1, the only flag that lets a running download (status 2 or 3)
            // be paused. A tap on the card cannot pause.
            progressBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (appItem.formType == 0) {
                        handleActionClick(1);
                    } else if (appItem.formType == 1) {
                        openAppPage();
                    }
                }
            });


            progressBar.setOnLongClickListener(new OnLongClickListener() {
               @Override public boolean onLongClick(View v) {
                   // Returning true once the dialog is shown consumes the long press, so the
                   // release is not also delivered as a click on the bar.
                   return confirmCancelDownload();
               }
            });
        }
    }

    /**
     * Runs the action the current status calls for: start or retry, pause, or open. flag is 0 from
     * the card and 1 from the button, and it matters only in the pause branch.
     */
    private void handleActionClick(int flag) {
        // 判断是否快速点击
        long now = SystemClock.uptimeMillis();
        // Example: accepted clicks at 10000 and then 10300 give a difference of 300, under 500, so
        // the second is ignored. lastClickTime stays at 10000, so a third click at 10600 gives 600
        // and is accepted.
        boolean doubleClick = Math.abs(now - lastClickTime) < clickIntervalMs;

        if (doubleClick) {
            return;
        }
        lastClickTime = now;

        // 检查安装状态
        if (!TextUtils.isEmpty(appItem.packageName) && PackageUtils.isInstalled(getContext(), appItem.packageName) && appItem.filterType == 0) {
            appItem.status = 12;
        }

        // Each of these statuses goes to the download start path. The network checks come first,
        // and the debounce stamp has already been set even if nothing starts.
        if (appItem.status == 1
                || appItem.status == 4
                || appItem.status == 5
                || appItem.status == 6
                || appItem.status == 7
                || appItem.status == 8
                || appItem.status == 9
                || appItem.status == 11) {

            // With no connection a toast is shown and nothing is downloaded.
            if (!NetworkUtils2.isConnected(getContext())) {
                Toast.makeText(getContext(), NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
                return;
            }

            // 是非wifi网络
            if (!NetworkUtils2.isWifi(getContext())) {
                String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
                String body = getContext().getString(NewsSdkResources.StringRes.tips_body_start_download);
                ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClickOk() {
                        startDownload();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                try {
                    dialog.showAtLocation(ContainerApullApp50.this, Gravity.CENTER, 0, 0);
                } catch (Throwable e) {
                }
            } else {
                // 是wifi网络
                startDownload();
            }
        } else if (appItem.status == 2
                || appItem.status == 3) {
            // Pausing happens only for the button (flag 1). The paused event is reported once per
            // template, because pausedReported stays set on the template after the first pause.
            if (flag != 0) {
                if (!appTemplate.pausedReported) {
                    appTemplate.pausedReported = true;
                    EventReporter.reportPaused(getContext(), appTemplate);
                }

                AppDownloadHelper.pauseDownload(getContext(), appTemplate, appItem);
                try {
                    String tips = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_pause_downloading, appItem.appName);
                    Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                }
            }
        } else if (appItem.status == 12) {
            // The opened event is reported once per template. AppOpener is tried first with
            // adExtraInfo. Only when it returns false is the package launched directly.
            if (!appTemplate.openedReported) {
                appTemplate.openedReported = true;
                EventReporter.reportOpened(getContext(), appTemplate);
            }

            if (!AppOpener.open(getContext(), appItem.adExtraInfo, appTemplate, appItem)) {
                // 直接打开
                try {
                    Intent intent = new Intent();
                    PackageManager packageManager = getContext().getPackageManager();
                    // getLaunchIntentForPackage returns null for a package with no launchable
                    // activity. The resulting NullPointerException on setFlags is caught, and the
                    // tap then does nothing.
                    intent = packageManager.getLaunchIntentForPackage(appItem.packageName);
                    // NEW_TASK lets startActivity work from a context that is not an Activity.
                    // CLEAR_TOP and RESET_TASK_IF_NEEDED bring an existing task of the app to the
                    // front.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    getContext().startActivity(intent);
                    new StringBuilder("openApp pkgname:").append(appItem.packageName);
                } catch (Exception e) {
                }
            }
        }
    }

    private void openAppDetail() {
        // Unlike openAppPage, this reports the detail event on every call, with no
        // once-per-template flag.
        EventReporter.reportAppDetail(getContext(), appTemplate);
        PageLauncher.openAppDetail(getContext(), appTemplate);
    }

    private void openAppPage() {
        // clickReported is shared with startDownload and refreshUi, so a click is reported at most
        // once per template whichever path fires first. The return value of AppOpener is not used.
        if (!appTemplate.clickReported) {
            appTemplate.clickReported = true;
            ExposureReporter.reportClick(appTemplate);
            EventReporter.reportClick(getContext(), appTemplate, null);
        }
        AppOpener.open(getContext(), appItem.adExtraInfo, appTemplate, appItem);
    }

    private boolean confirmCancelDownload() {
        // A cancel is offered only for formType 0 while the status is 2, 3, 4 or 7. For any other
        // state, or before a bind, it returns false and the long press is not consumed.
        if (appItem == null || appItem.formType != 0 || (appItem.status != 2
                && appItem.status != 3
                && appItem.status != 4
                && appItem.status != 7)) {
            return false;
        }

        // The body is formatted with the app name. OK cancels through cancelDownloadTask, and
        // Cancel leaves the download running.
        String title = getContext().getString(NewsSdkResources.StringRes.tips_title);
        String body = getContext().getString(NewsSdkResources.StringRes.tips_body_cancel_download, appItem.appName);
        ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClickOk() {
                cancelDownloadTask();
            }

            @Override
            public void onClickCancel() {

            }
        });
        try {
            dialog.showAtLocation(ContainerApullApp50.this, Gravity.CENTER, 0, 0);
        } catch (Throwable e) {
        }
        // Returns true whether or not the dialog could be shown, so the long press is still
        // consumed.
        return true;
    }

    private void cancelDownloadTask() {
        // Reports the cancel once per template, then asks AppDownloadHelper to cancel. The status
        // change to 5 arrives later through onDownloadCanceled rather than being set here.
        if (!appTemplate.canceledReported) {
            appTemplate.canceledReported = true;
            EventReporter.reportCanceled(getContext(), appTemplate);
        }

        AppDownloadHelper.cancelDownload(getContext(), appTemplate, appItem);

        try {
            String tips = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_cancel_downloading, appItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press unconsumed.
        return false;
    }

    @Override
    public void onFocus(boolean isFocused) {

    }

    @Override
    public void onImageEnableChange(boolean enable) {
        // Reloads the image and recomputes the right-hand image width.
        loadImageAndLayout();
    }

    @Override
    public void onThemeChanged() {
        // Only colours are reapplied here. refreshUi is not called, so the status text stays as it
        // was.
        applyThemeColors();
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
    public void onDownload(String listenerKey) {
        // This check is shared by every callback below. An empty key is ignored, and equals is
        // called on listenerKey, so a null downloadId simply never matches. On a match the status
        // code is set and a refresh is posted.
        if (!TextUtils.isEmpty(listenerKey) && listenerKey.equals(appTemplate.downloadId)) {
            appItem.status = 1;
            // The refresh is posted through uiHandler, so view updates run on the handler's looper
            // rather than on the thread that delivered the event.
            postRefreshUi();
        }
    }

    @Override
    public void onDownloadFailed(String listenerKey, int statusCode) {
        if (!TextUtils.isEmpty(listenerKey) && listenerKey.equals(appTemplate.downloadId)) {
            // A failed download becomes status 7. A later tap retries through the start path, and
            // a long press still offers to cancel.
            appItem.status = 7;
            postRefreshUi();
        }
    }

    @Override
    public void onDownloadPaused(String listenerKey) {
        if (!TextUtils.isEmpty(listenerKey) && listenerKey.equals(appTemplate.downloadId)) {
            // A paused download becomes status 4. The button shows the resume label with the last
            // stored progress, and a tap restarts it.
            appItem.status = 4;
            postRefreshUi();
        }
    }

    @Override
    public void onDownloadResumed(String listenerKey) {
        if (!TextUtils.isEmpty(listenerKey) && listenerKey.equals(appTemplate.downloadId)) {
            appItem.status = 1;
            postRefreshUi();
        }
    }

    @Override
    public void onDownloadCanceled(String listenerKey) {
        if (!TextUtils.isEmpty(listenerKey) && listenerKey.equals(appTemplate.downloadId)) {
            // A canceled download becomes status 5. The button text goes back to the download
            // label with an empty fill.
            appItem.status = 5;
            postRefreshUi();
        }
    }

    @Override
    public void onDownloadFinished(String listenerKey) {
        if (!TextUtils.isEmpty(listenerKey) && listenerKey.equals(appTemplate.downloadId)) {
            // A finished download becomes status 8, which shows the install label. A tap sends it
            // through the start path again.
            appItem.status = 8;
            postRefreshUi();
        }
    }

    @Override
    public void onProgressUpdate(String listenerKey, int progress) {
        if (!TextUtils.isEmpty(listenerKey) && listenerKey.equals(appTemplate.downloadId)) {
            // Status 3 stores the progress. On the first such refresh, refreshUi reports a click
            // if none has been reported for this template.
            appItem.status = 3;
            appItem.progress = progress;
            postRefreshUi();
        }
    }

    @Override
    public void onInstallingApk(String listenerKey) {
        if (!TextUtils.isEmpty(listenerKey) && listenerKey.equals(appTemplate.downloadId)) {
            // Status 10 shows the installing label with the install-state drawable.
            appItem.status = 10;
            postRefreshUi();
        }
    }

    @Override
    public void onApkInstalled(String listenerKey, int errorCode) {
        if (!TextUtils.isEmpty(listenerKey) && listenerKey.equals(appTemplate.downloadId)) {
            appItem.status = 12;
            // errorCode is stored in itemType. An itemType of 2 is what lets refreshUi auto-open
            // autoExtraInfoUi once.
            appItem.itemType = errorCode;
            postRefreshUi();
        }
    }

    @Override
    public void onApkInstallFailed(String listenerKey) {
        if (!TextUtils.isEmpty(listenerKey) && listenerKey.equals(appTemplate.downloadId)) {
            // Status 11 keeps the install label and the install-state drawable. A tap goes back
            // through the start path.
            appItem.status = 11;
            postRefreshUi();
        }
    }

    @Override
    public void onStartInstallApk(String listenerKey) {
        if (!TextUtils.isEmpty(listenerKey) && listenerKey.equals(appTemplate.downloadId)) {
            // Status 9 is set when installation starts, and it shows the install label.
            appItem.status = 9;
            postRefreshUi();
        }
    }

    @Override
    public void onIgnoreClick(List<String> ignorePositions) {
        // Reports the ignore as a URL click with no URL, then marks the template as read.
        EventReporter.reportUrlClick(getContext(), null, appTemplate, null);
        PageLauncher.markAsRead(appTemplate);
    }

    private void postRefreshUi() {
        // Each call queues its own Runnable, so a burst of progress events queues a burst of
        // refreshes. Each one reads appItem when it runs, so the later ones show the newest state.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshUi();
            }
        });
    }

    /**
     * Repaints the card from appItem in this order: texts, type label styling, a one-time click
     * report, the one-time auto-open, then the button text and drawable chosen by status.
     */
    private void refreshUi() {

        if(shortDescText!= null && !TextUtils.isEmpty(appItem.shortDesc)){
            shortDescText.setText(TextPatcher.buildPatchedHtml(this.getContext(), appItem.shortDesc, appItem.shortDescPatch));
        }

        if (typeText != null) {
            // Horizontal padding is 3 dp. The vertical padding is a negative half dp, which pulls
            // the label text slightly outward at the top and bottom.
            typeText.setPadding(DensityUtils.dip2px(this.getContext(), 3), -DensityUtils.dip2px(getContext(), 0.5f), DensityUtils.dip2px(this.getContext(), 3), -DensityUtils.dip2px(this.getContext(), 0.5f));
            typeText.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(this.getContext(), 3), this.getContext().getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), 0, false));
        }

        if(nameText != null && !TextUtils.isEmpty(appItem.appName)){
            nameText.setText(TextPatcher.buildPatchedHtml(this.getContext(), appItem.appName, appItem.appNamePatch));
        }

        // The first refresh in status 3 counts as a click if no other path has reported one for
        // this template.
        if (appItem.status == 3 && !appTemplate.clickReported) {
            appTemplate.clickReported = true;
            ExposureReporter.reportClick(appTemplate);
            EventReporter.reportClick(getContext(), appTemplate, null);
        }

        // 自动打开扩展信息
        if (appItem.status == 12 && debugEnabled) {
            new StringBuilder("iType:").append(appItem.itemType);
            new StringBuilder("auto_extra_info_ui:").append(appItem.autoExtraInfoUi);
            new StringBuilder("auto_opened_in_ui:").append(appItem.autoOpenedInUi);
        }

        // Auto-open runs only once per app entry. autoOpenedInUi is set before opening, so any
        // refresh queued later sees the flag and skips it.
        if (appItem.status == 12
                && appItem.itemType == 2 && !TextUtils.isEmpty(appItem.autoExtraInfoUi)
                && !appItem.autoOpenedInUi) {
            appItem.autoOpenedInUi = true;
            ExposureReporter.reportClick(appTemplate);
            EventReporter.reportAutoOpened(getContext(), appTemplate);
            AppOpener.open(getContext(), appItem.autoExtraInfoUi, appTemplate, appItem);
        }

        if (progressBar != null) {
            // Cases 9 to 12 replace the progress drawable and text colour. applyThemeColors
            // restores the defaults, and case 1 calls it when a new download begins.
            switch (appItem.status) {
                case 1:
                    // A new download restores the default theme drawables before the label is
                    // shown. This undoes any replacement made by cases 9 to 12.
                    applyThemeColors();
                    if(!TextUtils.isEmpty(appItem.buttonText)){
                        progressBar.setText(TextPatcher.buildPatchedHtml(this.getContext(), appItem.buttonText, appItem.buttonTextPatch).toString(), 0);
                    }else{
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 2:
                    progressBar.setText("0%", 0);
                    break;
                case 3:
                    // Example: a progress of 42 shows "42%" and fills the bar to 42.
                    progressBar.setText(appItem.progress + "%", appItem.progress);
                    break;
                case 4:
                    // Shows the resume label and keeps the fill at the last stored progress.
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_resume), appItem.progress);
                    break;
                case 5:
                    // Cases 5, 6 and 7 show the same label as case 1 with an empty fill, but they
                    // do not call applyThemeColors.
                    if(!TextUtils.isEmpty(appItem.buttonText)) {
                        progressBar.setText(TextPatcher.buildPatchedHtml(this.getContext(), appItem.buttonText, appItem.buttonTextPatch).toString(), 0);
                    }else{
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 6:
                    if(!TextUtils.isEmpty(appItem.buttonText)) {
                        progressBar.setText(TextPatcher.buildPatchedHtml(this.getContext(), appItem.buttonText, appItem.buttonTextPatch).toString(), 0);
                    }else{
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 7:
                    if(!TextUtils.isEmpty(appItem.buttonText)) {
                        progressBar.setText(TextPatcher.buildPatchedHtml(this.getContext(), appItem.buttonText, appItem.buttonTextPatch).toString(), 0);
                    }else{
                        progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download), 0);
                    }
                    break;
                case 8:
                    // Shows the install label with an empty fill.
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), 0);
                    break;
                case 9:
                    // Cases 9 to 12 keep the stored progress and swap in a rounded 4 dp progress
                    // drawable and a fixed text colour. Only case 1 or applyThemeColors undoes
                    // them.
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), appItem.progress);
                    Drawable in3 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(in3);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;
                case 10:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_installing), appItem.progress);
                    Drawable ddddd = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(ddddd);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));

                    break;
                case 11:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_download_install), appItem.progress);
                    Drawable in4 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(in4);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;
                case 12:
                    progressBar.setText(getContext().getString(NewsSdkResources.StringRes.newssdk_app_open), appItem.progress);
                    Drawable in = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(in);
                    progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
                    break;
                default:
                    break;
            }
        }
    }

    private void loadImageAndLayout() {
        // Any exception from the image loader is swallowed, so a bad URL or loader failure leaves
        // the default image as it was.
        try {
            if (defaultImage != null && !TextUtils.isEmpty(appItem.imageUrl)) {
                ImageLoadHelper.getInstance().display(appItem.imageUrl, defaultImage, ImageOptions.getDefaultOptions(), getTemplate().scene, getTemplate().subscene);
            }
        } catch (Throwable e) {
        }

        if (rightImage != null) {
            // The ratio is the column width over 70 dp in pixels. Example: at 3x density, 70 dp is
            // 210 px. A column of 360 gives about 1.71, so the image gets a fixed width. A column
            // of 300 gives about 1.43, so it gets weight 1 instead.
            float ratio = (float) NewsItemBinder.getColumnWidth(this.getContext(), getTemplate()) / DensityUtils.dip2px(this.getContext(), 70);
            if (ratio >= 1.7f) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rightImage.getLayoutParams();
                // A fixed width of 16 × 7 dp, about 112 dp. Weight 0 keeps the LinearLayout from
                // stretching it.
                param.width = 16 * DensityUtils.dip2px(this.getContext(), 7);
                param.weight = 0;

            } else {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rightImage.getLayoutParams();
                // Width 0 with weight 1 lets the image take the row's leftover space.
                param.width = 0;
                param.weight = 1;
            }
        }
    }

    final void startDownload() {
        // Reports a click once per template through the flag shared with openAppPage and
        // refreshUi. It then starts the download and shows a toast naming the app.
        if (!appTemplate.clickReported) {
            appTemplate.clickReported = true;
            ExposureReporter.reportClick(appTemplate);
            EventReporter.reportClick(getContext(), appTemplate, null);
        }

        AppDownloadHelper.startDownload(getContext(), appTemplate, appItem);
        try {
            String tips = getContext().getResources().getString(NewsSdkResources.StringRes.newssdk_app_start_downloading, appItem.appName);
            Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
        }
    }

    private void applyThemeColors() {
        // A theme value of 0 means no theme colour: the defaults set first stay in place, and a
        // non-zero colour overrides each of them.
        int apullAdColor = ThemeResources.getApullAppAdColor(getContext(), this.sceneTheme);

        //default font color
        progressBar.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4));
        // Two rounded 4 dp drawables are built: one for the background and one for the progress
        // fill. The fill uses the same base colour plus a fixed overlay colour and a true flag.
        Drawable d = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 4), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), 0, false);
        progressBar.setBackgroundDrawable(d);
        Drawable g = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 4), getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), Color.parseColor("#14000000"), true);
        progressBar.setProgressDrawable(g);
        // The button text size is 12 dp, converted to pixels.
        progressBar.setTextDimen(DensityUtils.dip2px(getContext(), 12));
        if (apullAdColor != 0) {
            //color by theme
            progressBar.setTextColor(apullAdColor);
            Drawable d1 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 4), apullAdColor, 0, false);
            progressBar.setBackgroundDrawable(d1);
            Drawable g1 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 4), apullAdColor, Color.parseColor("#14000000"), true);
            progressBar.setProgressDrawable(g1);
        }

        // The type label gets the default colour first, then the theme colour when there is one.
        // refreshUi later rebuilds the label's background with the default colour.
        typeText.setTextColor(getContext().getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4));
        typeText.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(this.getContext(), 3), this.getContext().getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4), 0, false));

        if (apullAdColor != 0) {
            typeText.setTextColor(apullAdColor);
            typeText.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 3), apullAdColor, 0, false));
        }

        int topColor = ThemeResources.getCommonFontColor(getContext(), this.sceneTheme);
        // The description and name fall back to fixed colours when the theme returns 0 for the
        // primary and secondary font colours.
        shortDescText.setTextColor(Color.parseColor("#2c2c2c"));
        if (topColor != 0) {
            shortDescText.setTextColor(topColor);
        }

        int bottomColor = ThemeResources.getCommonFontColorSecondLevel(getContext(), this.sceneTheme);
        nameText.setTextColor(Color.parseColor("#878787"));
        if (bottomColor != 0) {
            nameText.setTextColor(bottomColor);
        }
    }
}
