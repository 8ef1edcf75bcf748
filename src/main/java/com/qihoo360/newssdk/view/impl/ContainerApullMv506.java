/*
 * Binds the first ad entry of a multi-video template into a feed card, chooses click actions from
 * its interaction type and banner-click mode, and keeps a progress button in step with download
 * and install events. updateView fills the views and attaches the listeners; clicks then go to
 * handleDownloadClick, openAppDetail or openLink. DownloadHub callbacks, registered in initView,
 * write itemInfo.status and progress for the matching download id and queue refreshContent through
 * a static Handler. itemInfo.status is the shared state: clicks read it to choose between
 * starting, pausing or opening, and refreshContent turns it into button text and drawables.
 * updateView uses the views looked up in initView, and it uses progressBar without a null check.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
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
import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.ad.AdItem;
import com.qihoo360.newssdk.download.DownloadHub;
import com.qihoo360.newssdk.download.DownloadListener2;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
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
import com.qihoo360.newssdk.view.helper.NewsItemBinder;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.ThemeResources;

import java.util.List;

/**
 * Feed card that shows the first ad of a MultiVideoTemplate: image, title, description, type label
 * and a progress button for app downloads. It listens to DownloadHub events and moves
 * itemInfo.status through the states handled in refreshContent.
 */
public class ContainerApullMv506 extends BaseNewsView implements DownloadListener2, IgnorePopupHelper.IgnoreClickListener {

    /**
     * Read once when the class loads; it only gates the diagnostic blocks in openLink and
     * refreshContent.
     */
    final static boolean debug = NewsSDK.isDebug();
    /**
     * Compared by identity in updateView, so binding the same object again is skipped; it also
     * carries the download id that callbacks match and the once-only report flags.
     */
    MultiVideoTemplate template;
    /**
     * Always the entry at index 0 of template.mv_list; other entries are not shown. Download
     * callbacks write its status and progress, and click handlers read them.
     */
    AdItem itemInfo;
    /** How the app was installed, as the download service reports it; 2 lets the card open it once. */
    private int installType;
    private TextView titleView;
    private ImageView largeImage;
    private TextView descView;
    private TextView typeView;
    View ignoreView;
    private TextProgressBar progressBar;
    /**
     * Uptime of the last accepted download click; a rejected click leaves it unchanged.
     */
    long lastClickTime;
    /**
     * One handler shared by all instances; postRefresh uses it to run refreshContent later instead
     * of inside the download callback.
     */
    private static Handler handler = new Handler();
    private ViewGroup rootLayout;
    /**
     * Debounce window for handleDownloadClick. Example: clicks at 1000 and 1300 ms differ by 300,
     * so the second is dropped and lastClickTime stays 1000; a click at 1600 differs by 600 and is
     * accepted.
     */
    long clickIntervalMs = 500;

    public ContainerApullMv506(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullMv506(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullMv506(Context context, FeedItem item) {
        super(context, item);
    }

    @Override
    public void updateView(FeedItem item) {

        // Nothing is rebound for null, for a non-template item or for the same instance again, so
        // the listeners and view state from the earlier bind stay in place.
        if (item == null || !(item instanceof MultiVideoTemplate) || template == item) {
            return;
        }
        // An empty or null list hides the whole card and leaves template and itemInfo as they
        // were, which may be null on a first bind.
        if (((MultiVideoTemplate) item).mv_list == null || ((MultiVideoTemplate) item).mv_list.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        template = (MultiVideoTemplate) item;
        itemInfo = template.mv_list.get(0);
        // Hidden by default; the button shows only for download ads (type 3) whose bannerClick is
        // not 3 or 4, since those modes act through the card click.
        progressBar.setVisibility(View.GONE);
        // interaction type 3: download app
        if (itemInfo.interactionType == 3) {
            progressBar.setVisibility(View.VISIBLE);
            if (itemInfo.bannerClick == 3 || itemInfo.bannerClick == 4) {
                progressBar.setVisibility(View.GONE);
            }
        }

        // Everything below changes views, so a call from another thread throws here instead.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }

        applyTheme();
        // After the checks above this always holds, so the image and content are bound on every
        // accepted update.
        if (template != null && template.mv_list != null && template.mv_list.size() > 0) {
            updateImage();
            refreshContent();
        }

        // Card click for download ads: bannerClick 0 does nothing, 1 and 4 go to the download path
        // with 0 so a running download is not paused, 2 and 3 open the app detail page. Type 2
        // opens the link; other types do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemInfo.interactionType == 3) {
                    if (itemInfo.bannerClick == 0) {
                    } else if (itemInfo.bannerClick == 1) {
                        handleDownloadClick(0);
                    } else if (itemInfo.bannerClick == 2) {
                        openAppDetail();
                    } else if (itemInfo.bannerClick == 3) {
                        openAppDetail();
                    } else if (itemInfo.bannerClick == 4) {
                        handleDownloadClick(0);
                    }
                } else if (itemInfo.interactionType == 2) {
                    openLink();
                }
            }
        });
        // Shown unless the template forces it hidden. The popup gets this view as its listener, so
        // a chosen reason lands in onIgnoreClick.
        if (ignoreView != null) {
            ignoreView.setVisibility(View.VISIBLE);
            if (template.forceHideIgnoreButton) {
                ignoreView.setVisibility(View.GONE);
            }
            ignoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullMv506.this, ignoreView, template,
                            ContainerApullMv506.this);
                }
            });
        }
        if (progressBar != null) {
            // The button passes 1, so tapping it while status is 2 or 3 pauses the download; the
            // card click never pauses.
            progressBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemInfo.interactionType == 3) {
                        handleDownloadClick(1);
                    } else if (itemInfo.interactionType == 2) {
                        openLink();
                    }
                }
            });
            progressBar.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog checks the status itself, so long press shows nothing unless a
                    // download is in progress, paused or failed; only a shown dialog consumes it.
                    return showCancelDialog();
                }
            });
        }
    }

    // fromProgressButton != 0 means the click came from the progress button, which may pause a running download
    private void handleDownloadClick(int fromProgressButton) {
        // uptimeMillis is monotonic and ignores wall-clock changes, and the absolute difference
        // keeps the comparison symmetric.
        long now = SystemClock.uptimeMillis();
        boolean tooFast;
        if (Math.abs(now - lastClickTime) < clickIntervalMs) {
            tooFast = true;
        } else {
            lastClickTime = now;
            tooFast = false;
        }
        if (tooFast) {
            return;
        }
        // An installed package forces status 12 (open) whatever the download state, unless
        // filterType is non-zero.
        if (!TextUtils.isEmpty(itemInfo.pkgName) && PackageUtils.isInstalled(getContext(), itemInfo.pkgName)
                && itemInfo.filterType == 0) {
            itemInfo.status = 12;
        }
        // Statuses 1, 4, 5, 6, 7, 8, 9 and 11 take the network path that starts a download; 2 and
        // 3 pause, but only from the progress button; 12 opens the app; 10 and any other value do
        // nothing.
        int status = itemInfo.status;
        if (status != 1 && status != 4 && status != 5 && status != 6 && status != 7 && status != 8
                && status != 9 && status != 11) {
            if (status != 2 && status != 3) {
                if (status == 12) {
                    // The opened event is sent at most once per template because the flag is set
                    // before reporting.
                    if (!template.opened_reported) {
                        template.opened_reported = true;
                        EventReporter.reportOpened(getContext(), template);
                    }
                    // The deep link is tried first; only if it is not opened does the code fall
                    // back to the package's launch intent. Any exception while building or
                    // starting that intent is caught, so the click then has no visible effect.
                    if (!AppOpener.openDeepLink(getContext(), itemInfo.interactionObject.deeplink, template, itemInfo)) {
                        try {
                            new Intent();
                            Intent launchIntent = getContext().getPackageManager()
                                    .getLaunchIntentForPackage(itemInfo.pkgName);
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            getContext().startActivity(launchIntent);
                            new StringBuilder("openApp package_name:").append(itemInfo.pkgName);
                        } catch (Exception e) {
                        }
                    }
                }
            } else if (fromProgressButton != 0) {
                // Pause is reported once per template, but the pause request itself is sent on
                // every such tap.
                if (!template.paused_reported) {
                    template.paused_reported = true;
                    EventReporter.reportPaused(getContext(), template);
                }
                // Status is not changed here; it becomes 4 when DownloadHub calls
                // onDownloadPaused.
                AppDownloadHelper.pauseDownload(getContext(), template, itemInfo);
                try {
                    String text = getContext().getResources()
                            .getString(R.string.newssdk_app_pause_downloading, itemInfo.appName);
                    // A missing string resource or a toast failure is swallowed, so the pause
                    // request still stands.
                    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                } catch (Throwable e) {
                }
            }
        } else if (NetworkUtils2.isNetworkConnected(getContext())) {
            // On a non-Wi-Fi connection the download starts only after the user confirms; cancel
            // leaves everything as it was.
            if (!NetworkUtils2.isWifi(getContext())) {
                String title = getContext().getString(R.string.tips_title);
                String body = getContext().getString(R.string.tips_body_start_download);
                ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClickCancel() {
                    }

                    @Override
                    public void onClickOk() {
                        startDownload();
                    }
                });
                try {
                    // If the dialog cannot be shown the exception is swallowed and no download
                    // starts.
                    dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
                } catch (Throwable e) {
                }
            } else {
                startDownload();
            }
        } else {
            // Without a network only a toast appears; status stays the same, so the next tap tries
            // again.
            Toast.makeText(getContext(), R.string.net_no_connect_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both events are reported on every call, with no once-only flag, before the detail page
     * opens.
     */
    private void openAppDetail() {
        EventReporter.reportAppDetail(getContext(), template);
        EventReporter.reportAppDownloadClick(getContext(), template);
        PageLauncher.openAppDetail(getContext(), template);
    }

    private void openLink() {
        // Guards against a view that was never bound, since itemInfo comes from this list.
        if (template == null || template.mv_list == null || template.mv_list.size() <= 0)
            return;
        if (debug) {
            itemInfo.toString();
            new StringBuilder().append(itemInfo.interactionType);
            itemInfo.interactionObject.toString();
            new StringBuilder().append(itemInfo.openType);
        }

        // The click events are reported before the url check, so they are sent even when nothing
        // opens afterwards.
        EventReporter.reportAppClick(getContext(), template);
        EventReporter.reportAppDownloadClick(getContext(), template);
        // A non-empty url is required even when the deep link is what finally gets opened.
        if (itemInfo.interactionType == 2 && itemInfo.interactionObject != null
                && !TextUtils.isEmpty(itemInfo.interactionObject.url)) {
            // prefer the deep link when some activity can handle it
            if (!TextUtils.isEmpty(itemInfo.interactionObject.deeplink)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(itemInfo.interactionObject.deeplink));
                // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the
                // ones startActivity can reach with this intent. With no match the code falls
                // through to openType.
                List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list != null && list.size() > 0) {
                    getContext().startActivity(intent);
                    return;
                }
            }
            // openType 0 and 1 open the url in the in-app ad page, 2 hands it to an external
            // activity, and any other value opens nothing.
            switch (itemInfo.openType) {
                case 0:
                case 1:
                    PageLauncher.openAdPage(getContext(), itemInfo.interactionObject.url, template);
                    break;
                case 2:
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.setData(Uri.parse(itemInfo.interactionObject.url));
                        // An exception here, such as no activity for the url, is caught, so the
                        // click ends silently.
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private boolean showCancelDialog() {
        // Cancel is offered only for statuses 2, 3, 4 and 7. In any other state the long press is
        // not consumed.
        if (itemInfo != null && itemInfo.interactionType == 3 && (itemInfo.status == 2
                || itemInfo.status == 3 || itemInfo.status == 4 || itemInfo.status == 7)) {
            // The message names the app; only OK leads to cancelDownload, and cancel dismisses
            // without change.
            String title = getContext().getString(R.string.tips_title);
            String body = getContext().getString(R.string.tips_body_cancel_download, itemInfo.appName);
            ConfirmDialog dialog = new ConfirmDialog(getContext(), title, body, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClickCancel() {
                }

                @Override
                public void onClickOk() {
                    cancelDownload();
                }
            });
            try {
                dialog.showAtLocation(this, Gravity.CENTER, 0, 0);
            } catch (Throwable e) {
            }
            // True is returned once the dialog was attempted, even if showing it threw.
            return true;
        }
        return false;
    }

    /**
     * Reports the cancel once per template, asks the helper to cancel and shows a toast; status
     * becomes 5 only when onDownloadCanceled arrives.
     */
    private void cancelDownload() {
        if (!template.canceled_reported) {
            template.canceled_reported = true;
            EventReporter.reportCanceled(getContext(), template);
        }
        AppDownloadHelper.cancelDownload(getContext(), template, itemInfo);
        try {
            String text = getContext().getResources()
                    .getString(R.string.newssdk_app_cancel_downloading, itemInfo.appName);
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
        }
    }

    /**
     * Each view first gets the default color, and a theme color replaces it only when
     * ThemeResources returns a non-zero value, so 0 means use the default.
     */
    private void applyTheme() {
        int accentColor = ThemeResources.getApullAppAdColor(getContext(), sceneTheme);
        progressBar.setTextColor(getResources().getColor(R.color.common_font_color_4));
        Drawable bg = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dp2px(getContext(), 4.0F),
                getResources().getColor(R.color.common_font_color_4), 0, false);
        progressBar.setBackgroundDrawable(bg);
        // The same builder is called with its last argument true and a second color, which yields
        // the progress layer rather than the background.
        Drawable progress = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dp2px(getContext(), 4.0F),
                getResources().getColor(R.color.common_font_color_4), Color.parseColor("#14000000"), true);
        progressBar.setProgressDrawable(progress);
        progressBar.setTextDimen(DensityUtils.dp2px(getContext(), 12.0F));
        if (accentColor != 0) {
            progressBar.setTextColor(accentColor);
            Drawable accentBg = ImageUtils.createRoundedDrawable(getContext(),
                    DensityUtils.dp2px(getContext(), 4.0F), accentColor, 0, false);
            progressBar.setBackgroundDrawable(accentBg);
            Drawable accentProgress = ImageUtils.createRoundedDrawable(getContext(),
                    DensityUtils.dp2px(getContext(), 4.0F), accentColor, Color.parseColor("#14000000"), true);
            progressBar.setProgressDrawable(accentProgress);
        }
        // The type label uses a smaller corner radius than the progress button.
        typeView.setTextColor(getContext().getResources().getColor(R.color.common_font_color_4));
        typeView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(),
                DensityUtils.dp2px(getContext(), 3.0F),
                getContext().getResources().getColor(R.color.common_font_color_4), 0, false));
        if (accentColor != 0) {
            typeView.setTextColor(accentColor);
            typeView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(),
                    DensityUtils.dp2px(getContext(), 3.0F), accentColor, 0, false));
        }
        // Description and title follow the same rule: a fixed color first, then a non-zero theme
        // color over it.
        int descColor = ThemeResources.getApullAppSecondLevelColor(getContext(), sceneTheme);
        descView.setTextColor(Color.parseColor("#2c2c2c"));
        if (descColor != 0) {
            descView.setTextColor(descColor);
        }
        int titleColor = ThemeResources.getApullAppTitleColor(getContext(), sceneTheme);
        titleView.setTextColor(Color.parseColor("#878787"));
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
    }

    /**
     * The image and its height are set only for admType 3 with native ad data; other ads keep the
     * layout's image and height.
     */
    private void updateImage() {
        if (itemInfo.admType == 3 && itemInfo.adm != null && itemInfo.adm.nativeAd != null) {
            try {
                if (this.largeImage != null && itemInfo.adm.nativeAd.image != null
                        && !TextUtils.isEmpty(itemInfo.adm.nativeAd.image.url)) {
                    String url = itemInfo.adm.nativeAd.image.url;
                    ImageView imageView = this.largeImage;
                    getContext();
                    // The template's scene and subscene are passed with the url to the image
                    // loader.
                    ImageLoadHelper.getInstance().display(url, imageView, ImageOptions.getDefaultOptions(), getTemplate().scene,
                            getTemplate().subscene);
                }
            } catch (Throwable e) {
            }
            // keep the default height only while the ratio stays between 1.83 and 2.03, else scale to 1.93
            int width = NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null);
            // Example with 171dp = 342px: width 660 gives ratio 1.93, inside the band, so the
            // height is 342; width 720 gives 2.105, so the height becomes 720 / 1.93, truncated to
            // 373.
            if (!((float) width / DensityUtils.dp2px(getContext(), 171.0F) >= 2.03F)
                    && !((float) width / DensityUtils.dp2px(getContext(), 171.0F) <= 1.83F)) {
                ((LinearLayout.LayoutParams) this.largeImage.getLayoutParams()).height = DensityUtils.dp2px(getContext(),
                        171.0F);
            } else {
                ((LinearLayout.LayoutParams) this.largeImage.getLayoutParams()).height = (int) (width / 1.93F);
            }
        }
    }

    /**
     * Title and description come from the native ad when present; empty values leave the previous
     * text.
     */
    private void refreshContent() {
        if (itemInfo.admType == 3 && itemInfo.adm != null && itemInfo.adm.nativeAd != null) {
            if (titleView != null && itemInfo.adm.nativeAd.title != null
                    && !TextUtils.isEmpty(itemInfo.adm.nativeAd.title.text)) {
                titleView.setText(itemInfo.adm.nativeAd.title.text);
            }
            if (descView != null && !TextUtils.isEmpty(itemInfo.adm.nativeAd.desc)) {
                descView.setText(itemInfo.adm.nativeAd.desc);
            }
        }
        // For download ads the app name replaces the native ad title.
        if (itemInfo.interactionType == 3 && titleView != null && !TextUtils.isEmpty(itemInfo.appName)) {
            titleView.setText(itemInfo.appName);
        }
        if (typeView != null) {
            // Negative vertical padding draws the label text tighter than its background.
            typeView.setPadding(DensityUtils.dp2px(getContext(), 3.0F),
                    -DensityUtils.dp2px(getContext(), 0.5F), DensityUtils.dp2px(getContext(), 3.0F),
                    -DensityUtils.dp2px(getContext(), 0.5F));
        }
        if (itemInfo.status == 12 && debug) {
            new StringBuilder("iType:").append(installType);
            new StringBuilder("auto_extra_info_ui:").append(itemInfo.autoExtraInfo);
            new StringBuilder("auto_opened_in_ui:").append(itemInfo.autoOpenedInUi);
        }
        // open the installed app once automatically
        if (itemInfo.status == 12 && installType == 2 && !TextUtils.isEmpty(itemInfo.autoExtraInfo)
                && !itemInfo.autoOpenedInUi) {
            // The flag is set before opening, so later refreshes in status 12 do not open the app
            // again.
            itemInfo.autoOpenedInUi = true;
            EventReporter.reportAutoOpened(getContext(), template);
            AppOpener.openDeepLink(getContext(), itemInfo.autoExtraInfo, template, itemInfo);
        }
        if (progressBar != null) {
            // Maps status to button text and fill. Example: status 3 with progress 42 shows "42%"
            // with the bar at 42; an unknown status leaves the button unchanged.
            switch (itemInfo.status) {
                case 1:
                    applyTheme();
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download), 0);
                    break;
                case 2:
                    // A new download shows 0% with an empty bar.
                    progressBar.setText("0%", 0);
                    break;
                case 3:
                    progressBar.setText(itemInfo.progress + "%", itemInfo.progress);
                    break;
                case 4:
                    // Paused keeps the bar at the saved progress while showing the resume label.
                    progressBar.setText(getContext().getString(R.string.newssdk_app_resume), itemInfo.progress);
                    break;
                case 5:
                    // Statuses 5, 6 and 7 show the download label again with an empty bar,
                    // matching the click path that restarts the download.
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download), 0);
                    break;
                case 6:
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download), 0);
                    break;
                case 7:
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download), 0);
                    break;
                case 8:
                    // Finished shows the install label with an empty bar; status 9 below shows the
                    // same label with the saved progress.
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download_install), 0);
                    break;
                // Statuses 9 to 12 swap the themed progress drawable and text color for fixed
                // ones. Status 1 calls applyTheme, which puts the themed look back.
                case 9: {
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download_install),
                            itemInfo.progress);
                    Drawable drawable = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dp2px(getContext(), 4.0F), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawable);
                    progressBar.setTextColor(getResources().getColor(R.color.common_font_color_7));
                    break;
                }
                case 10: {
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download_installing),
                            itemInfo.progress);
                    Drawable drawable = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dp2px(getContext(), 4.0F), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawable);
                    progressBar.setTextColor(getResources().getColor(R.color.common_font_color_7));
                    break;
                }
                case 11: {
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download_install),
                            itemInfo.progress);
                    Drawable drawable = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dp2px(getContext(), 4.0F), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawable);
                    progressBar.setTextColor(getResources().getColor(R.color.common_font_color_7));
                    break;
                }
                case 12: {
                    // A click in this state opens the app through handleDownloadClick.
                    progressBar.setText(getContext().getString(R.string.newssdk_app_open), itemInfo.progress);
                    Drawable drawable = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dp2px(getContext(), 4.0F), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawable);
                    progressBar.setTextColor(getResources().getColor(R.color.common_font_color_7));
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Status is written before posting, so the queued refreshContent reads the latest value;
     * several events in a row queue several refreshes, each drawing the current state.
     */
    private void postRefresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshContent();
            }
        });
    }

    /**
     * All three events are reported on every start, with no once-only flag, and status moves only
     * when DownloadHub calls back.
     */
    final void startDownload() {
        EventReporter.reportAppClick(getContext(), template);
        EventReporter.reportAppDownloadClick(getContext(), template);
        EventReporter.reportDownloadBegin(getContext(), template);
        AppDownloadHelper.startDownload(getContext(), template, itemInfo);
        try {
            String text = getContext().getResources()
                    .getString(R.string.newssdk_app_start_downloading, itemInfo.appName);
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
        }
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void initView(FeedItem item) {
        // Inflates into this view; the lookups assume the layout contains these ids with the
        // matching widget types.
        inflate(getContext(), R.layout.newssdk_container_apull_mv_506, this);
        rootLayout = (LinearLayout) findViewById(R.id.mv_root_layout_6);
        titleView = (TextView) findViewById(R.id.mv_title_6);
        descView = (TextView) findViewById(R.id.mv_desc_6);
        largeImage = (ImageView) findViewById(R.id.mv_large_image_6);
        typeView = (TextView) findViewById(R.id.mv_type_6);
        ignoreView = findViewById(R.id.mv_ignore_6);
        progressBar = (TextProgressBar) findViewById(R.id.mv_progress_6);
        // The listener receives events for every download, so each callback below first filters by
        // template.downloadid.
        DownloadHub.addListener(this);
    }

    @Override
    public void onApkInstallFailed(String key) {
        // Install failure sets status 11, which shows the install label, and a click then takes
        // the download path again.
        if (!TextUtils.isEmpty(key) && template != null && key.equals(template.downloadid)) {
            itemInfo.status = 11;
            postRefresh();
        }
    }

    @Override
    public void onApkInstalled(String key, int installType) {
        // Besides status 12, the install type is kept for the auto-open check in refreshContent.
        if (!TextUtils.isEmpty(key) && template != null && key.equals(template.downloadid)) {
            itemInfo.status = 12;
            this.installType = installType;
            postRefresh();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back key is not consumed by this card.
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onDownload(String key) {
        // A new download sets status 1, the same state as a resumed one, and status 1 reapplies
        // the theme in refreshContent.
        if (!TextUtils.isEmpty(key) && template != null && key.equals(template.downloadid)) {
            itemInfo.status = 1;
            postRefresh();
        }
    }

    @Override
    public void onDownloadCanceled(String key) {
        if (!TextUtils.isEmpty(key) && template != null && key.equals(template.downloadid)) {
            itemInfo.status = 5;
            postRefresh();
        }
    }

    @Override
    public void onDownloadFailed(String key, int reason) {
        // The failure reason is not stored; status 7 still allows cancel by long press and restart
        // by click.
        if (!TextUtils.isEmpty(key) && template != null && key.equals(template.downloadid)) {
            itemInfo.status = 7;
            postRefresh();
        }
    }

    @Override
    public void onDownloadFinished(String key) {
        // Status 8 shows the install label, and a click in that state goes through the download
        // path.
        if (!TextUtils.isEmpty(key) && template != null && key.equals(template.downloadid)) {
            itemInfo.status = 8;
            postRefresh();
        }
    }

    @Override
    public void onDownloadPaused(String key) {
        // Status 4 shows resume and allows cancel by long press.
        if (!TextUtils.isEmpty(key) && template != null && key.equals(template.downloadid)) {
            itemInfo.status = 4;
            postRefresh();
        }
    }

    @Override
    public void onDownloadResumed(String key) {
        if (!TextUtils.isEmpty(key) && template != null && key.equals(template.downloadid)) {
            itemInfo.status = 1;
            postRefresh();
        }
    }

    @Override
    public void onFocus(boolean focused) {
    }

    @Override
    public void onIgnoreClick(List<String> reasons) {
        // The ignore action reports a click with null extra arguments and marks the template as
        // read; the chosen reasons are not passed on.
        EventReporter.reportUrlClick(getContext(), null, template, null);
        PageLauncher.markAsRead(template);
    }

    @Override
    public void onImageEnableChange(boolean enabled) {
        // Image settings changed, so the image and its height are bound again. A view left unbound
        // by an empty list has nothing to bind.
        if (itemInfo != null) {
            updateImage();
        }
    }

    @Override
    public void onInstallingApk(String key) {
        if (!TextUtils.isEmpty(key) && template != null && key.equals(template.downloadid)) {
            // Status 10 matches no click branch, so taps do nothing while installing.
            itemInfo.status = 10;
            postRefresh();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onProgressUpdate(String key, int progress) {
        // Each update forces status 3, so a progress event that arrives after a pause switches the
        // card back to percentage display.
        if (!TextUtils.isEmpty(key) && template != null && key.equals(template.downloadid)) {
            itemInfo.status = 3;
            itemInfo.progress = progress;
            postRefresh();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStartInstallApk(String key) {
        // Status 9 shows the install label with the bar at the saved progress.
        if (!TextUtils.isEmpty(key) && template != null && key.equals(template.downloadid)) {
            itemInfo.status = 9;
            postRefresh();
        }
    }

    @Override
    public void onThemeChanged() {
        // Reapplying the theme also resets the progress drawable and text color, so in statuses 9
        // to 12 the fixed look returns only on the next refreshContent.
        applyTheme();
    }

    @Override
    public void onTimer() {
    }
}
