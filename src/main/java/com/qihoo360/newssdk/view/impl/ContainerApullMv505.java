/*
 * Shows a feed card for the first ad entry of a MultiVideoTemplate: title, description, image,
 * type label and ignore button, and for app ads an app name and a progress bar that also acts as
 * the download button. initView inflates and binds the views and registers the card with
 * DownloadHub. updateView then chooses the visible layout, colors, texts and click routing for a
 * newly bound template. Clicks go to handleAppAction, openAppDetail or handleItemClick according
 * to interactionType and bannerClick, and act on item.status. Download callbacks whose id matches
 * the template's downloadid rewrite item.status and post updateTexts to redraw the bar.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.ad.AdItem;
import com.qihoo360.newssdk.download.DownloadHub;
import com.qihoo360.newssdk.download.DownloadListener2;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.PackageUtils;
import com.qihoo360.newssdk.ui.common.TextProgressBar;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.AppDownloadHelper;
import com.qihoo360.newssdk.view.helper.AppOpener;
import com.qihoo360.newssdk.view.helper.ConfirmDialog;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;
import com.qihoo360.newssdk.view.helper.ThemeResources;

import java.util.List;

public class ContainerApullMv505 extends BaseNewsView implements DownloadListener2, IgnorePopupHelper.IgnoreClickListener {
    static final boolean debug = NewsSDK.isDebug();
    /**
     * Single static handler shared by every instance; refreshOnMainThread posts through it, so a
     * progress-bar redraw runs later as a queued runnable rather than inside the download callback
     * that changed the status.
     */
    private static Handler handler = new Handler();
    /**
     * Minimum gap in milliseconds between accepted handleAppAction calls, compared against
     * lastClickTime.
     */
    long clickInterval = 500;
    /**
     * uptimeMillis of the last accepted app action; it is only updated when a click passes the
     * debounce, so rejected clicks do not extend the window.
     */
    long lastClickTime;
    /**
     * Set together with item in updateView; the download callbacks test only template for null and
     * then write to item, relying on that pairing.
     */
    MultiVideoTemplate template;
    AdItem item;
    private ViewGroup rootLayout;
    private TextView titleView;
    private TextView descView;
    private ImageView largeImageView;
    private TextView typeView;
    View ignoreView;
    private TextView appNameView;
    private TextProgressBar progressBar;
    private View leftView;
    private View leftViewBottom;

    public ContainerApullMv505(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ContainerApullMv505(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public ContainerApullMv505(Context context, FeedItem template) {
        super(context, template);
    }

    /**
     * Binds a new template. Rebinding the same instance (reference comparison) does nothing, and a
     * null or non-MultiVideoTemplate input leaves the view untouched. When the list is empty the
     * view goes GONE and the previously bound template and item stay in place.
     */
    @Override
    public void updateView(FeedItem template) {
        if (null != template) {
            if (template instanceof MultiVideoTemplate && this.template != template) {
                setVisibility(View.VISIBLE);
                MultiVideoTemplate multiVideoTemplate = (MultiVideoTemplate) template;
                if (multiVideoTemplate.mv_list == null || multiVideoTemplate.mv_list.isEmpty()) {
                    setVisibility(View.GONE);
                    return;
                }
                this.template = multiVideoTemplate;
                // Only the first entry of mvList is shown. A missing or empty list hides the
                // view.
                AdItem adItem = multiVideoTemplate.mv_list.get(0);
                this.item = adItem;
                // Resets to the default layout first (title shown, app name and bar hidden),
                // because an earlier bind may have left the other layout showing.
                progressBar.setVisibility(View.GONE);
                appNameView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                // interactionType 3 swaps in the app-name and progress-bar layout, except when
                // bannerClick is 3 or 4, which keep the title layout. So bannerClick 4 still
                // downloads on a whole-card click but shows no bar.
                if (item.interactionType == 3) {
                    titleView.setVisibility(View.GONE);
                    appNameView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    if (item.bannerClick == 3 || item.bannerClick == 4) {
                        progressBar.setVisibility(View.GONE);
                        appNameView.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                    }
                }
                // Calling this off the main looper throws here, before colors, texts and listeners
                // are applied.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    throw new RuntimeException("must called in Main thread");
                }
                // 颜色处理
                updateColors();
                if (this.template != null && this.template.mv_list != null && this.template.mv_list.size() > 0) {
                    adjustImageLayout();
                    updateTexts();
                }
                // Card clicks read the item field at click time. For interactionType 3,
                // bannerClick 0 ignores the click, 1 and 4 go to handleAppAction with source 0,
                // and 2 and 3 open the detail page. interactionType 2 opens the landing target,
                // and other types do nothing.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.interactionType == 3) {
                            if (item.bannerClick == 0) {
                                return;
                            } else if (item.bannerClick == 1) {
                                handleAppAction(0);
                            } else if (item.bannerClick == 2) {
                                openAppDetail();
                            } else if (item.bannerClick == 3) {
                                openAppDetail();
                            } else if (item.bannerClick == 4) {
                                handleAppAction(0);
                            }
                        } else if (item.interactionType == 2) {
                            handleItemClick();
                        }
                    }
                });
                // The ignore button is shown unless the template forces it hidden. Tapping it
                // opens the popup with this view passed as the IgnoreClickListener.
                if (ignoreView != null) {
                    ignoreView.setVisibility(View.VISIBLE);
                    if (this.template.forceHideIgnoreButton) {
                        ignoreView.setVisibility(View.GONE);
                    }
                    ignoreView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullMv505.this, ignoreView, ContainerApullMv505.this.template, ContainerApullMv505.this);
                        }
                    });
                }
                if (progressBar != null) {
                    // Bar clicks pass source 1, which, unlike a card click, also pauses a running
                    // download in states 2 and 3.
                    progressBar.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (item.interactionType == 3) {
                                handleAppAction(1);
                            } else if (item.interactionType == 2) {
                                handleItemClick();
                            }
                        }
                    });
                    progressBar.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Returning true once the dialog is shown consumes the long press,
                            // so no normal click follows on release.
                            return confirmCancelDownload();
                        }
                    });
                }
            }
        }
    }

    // clickBarSource : 0 整体点击,1 进度条点击
    private void handleAppAction(final int clickBarSource) {
        // intercept clicks that happen too often
        long now = SystemClock.uptimeMillis();
        // Rejects a call within 500 ms of the last accepted one, in either direction because of
        // abs. With an accepted click at 1000 and a retry at 1300, 300 < 500 so it returns.
        // lastClickTime stays 1000, so a click at 1600 (gap 600) is accepted.
        final boolean tooOften = (Math.abs(now - lastClickTime) < clickInterval);
        if (tooOften) {
            return;
        }
        lastClickTime = now;
        // An installed package with filterType 0 is forced to status 12 before dispatch, so the
        // click opens the app instead of downloading again. The change is written into the shared
        // item and shows on the next updateTexts.
        if (!TextUtils.isEmpty(item.pkgName) && PackageUtils.isPackageInstalled(getContext(), item.pkgName)) {
            if (item.filterType == 0) {
                item.status = 12;
            }
        }
        // States 1, 4 to 9 and 11 all start a download. It starts directly on Wi-Fi, after a
        // confirm dialog on another connection, and only a toast appears when offline. Status 10,
        // and any value not listed here or below, does nothing.
        if (item.status == 1
                || item.status == 4
                || item.status == 5
                || item.status == 6
                || item.status == 7
                || item.status == 8
                || item.status == 9
                || item.status == 11) {
            if (NetworkUtils2.isNetworkConnected(getContext())) {
                if (NetworkUtils2.isWifi(getContext())) {
                    startDownload();
                } else {
                    String title = getContext().getString(R.string.tips_title);
                    String body = getContext().getString(R.string.tips_body_start_download);
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), title, body,
                            new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onClickOk() {
                                    startDownload();
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                    try {
                        // If the dialog cannot be shown the error is swallowed and the click has
                        // no effect.
                        confirmDialog.showAtLocation(this, Gravity.CENTER, 0, 0);
                    } catch (Throwable ignore) {

                    }
                }
            } else {
                Toast.makeText(getContext(), R.string.net_no_connect_tips, Toast.LENGTH_SHORT).show();
            }
        } else if (item.status == 2
                || item.status == 3) {
            // States 2 and 3 react only to the progress bar. A card click (source 0) falls into
            // the empty branch and changes nothing.
            if (clickBarSource == 0) {
            } else {
                // paused_reported lives on the template, so the pause event is reported at most
                // once per template however often the user pauses.
                if (!template.paused_reported) {
                    template.paused_reported = true;
                    EventReporter.reportPaused(getContext(), (FeedItem) template);
                }
                // This method does not change item.status; the bar changes when a download
                // callback such as onDownloadPaused sets it.
                AppDownloadHelper.pauseDownload(getContext(), template, item);
                try {
                    String title = getContext().getResources().getString(R.string.newssdk_app_pause_downloading, item.appName);
                    Toast.makeText(getContext(), title, Toast.LENGTH_SHORT).show();
                } catch (Throwable ignore) {
                }
            }
        } else if (item.status == 12) {
            // The opened event is reported once per template. AppOpener is tried first with the
            // ad's extra info, and the plain launch intent of pkgName is started only when it
            // returns false.
            if (!template.opened_reported) {
                template.opened_reported = true;
                EventReporter.reportOpened(getContext(), template);
            }
            if (!AppOpener.openApp(getContext(), item.adExtraInfo, template, item)) {
                try {
                    Intent packageinfo = new Intent();
                    // If the package has no launch intent, the setFlags call throws, the exception
                    // is swallowed and nothing opens.
                    packageinfo = getContext().getPackageManager().getLaunchIntentForPackage(item.pkgName);
                    packageinfo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    getContext().startActivity(packageinfo);
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Reports the detail and paused events on every call, with no debounce or once-only flag, then
     * opens the detail page for the template.
     */
    private void openAppDetail() {
        EventReporter.reportAppDetail(getContext(), template);
        EventReporter.reportPaused(getContext(), template);
        PageLauncher.openAppDetail(getContext(), template);
    }

    /**
     * Shows a cancel confirmation only for interactionType 3 in states 2, 3, 4 or 7, and returns
     * true even if the dialog fails to show. In every other case, and before any bind, it returns
     * false so the long press is not consumed.
     */
    private boolean confirmCancelDownload() {
        if (item == null) {
            return false;
        }
        if (item.interactionType == 3 && (item.status == 2 || item.status == 3 || item.status == 4 ||
                item.status == 7)) {
            String title = getContext().getString(R.string.tips_title);
            String body = getContext().getString(R.string.tips_body_cancel_download, item.appName);
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), title, body,
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onClickCancel() {
                        }

                        @Override
                        public void onClickOk() {
                            cancelDownload();
                        }
                    });
            try {
                confirmDialog.showAtLocation(this, Gravity.CENTER, 0, 0);
            } catch (Throwable ignore) {
            }
            return true;
        }
        return false;
    }

    private void cancelDownload() {
        // canceled_reported limits the cancel event to one report per template. The helper
        // performs the cancel, and item.status is not touched here.
        if (!template.canceled_reported) {
            template.canceled_reported = true;
            EventReporter.reportCanceled(getContext(), template);
        }
        AppDownloadHelper.cancelDownload(getContext(), template, item);
        try {
            String title = getContext().getResources().getString(R.string.newssdk_app_cancel_downloading, item.appName);
            Toast.makeText(getContext(), title, Toast.LENGTH_SHORT).show();
        } catch (Throwable ignore) {
        }
    }

    private void handleItemClick() {
        // Returns before any reporting when nothing is bound. Otherwise the click and paused
        // events are reported even if the item has no usable url.
        if (template == null || template.mv_list == null || template.mv_list.size() < 1) {
            return;
        }
        EventReporter.reportAppClick(getContext(), template);
        EventReporter.reportPaused(getContext(), template);
        // A non-empty url is required even when a deeplink is present. The deeplink is launched
        // only when queryIntentActivities finds at least one handler with MATCH_DEFAULT_ONLY;
        // otherwise control falls through to the url handling below.
        if (item.interactionType == 2 && item.interactionObject != null
                && !TextUtils.isEmpty(item.interactionObject.url)) {
            // 启动deeplink
            if (!TextUtils.isEmpty(item.interactionObject.deeplink)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse(item.interactionObject.deeplink);
                intent.setData(uri);
                List<ResolveInfo> activities = getContext().getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (activities != null && activities.size() > 0) {
                    getContext().startActivity(intent);
                    return;
                }
            }
            // openType 0 and 1 open the url through PageLauncher.openAdPage, and 2 hands it to any
            // external handler for ACTION_VIEW. Any other value opens nothing, after the reports
            // already sent.
            switch (item.openType) {
                case 0:
                case 1:
                    PageLauncher.openAdPage(getContext(), item.interactionObject.url, template);
                    break;
                case 2:
                    try {
                        // 启动第三方浏览器
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.setData(Uri.parse(item.interactionObject.url));
                        // Exceptions such as ActivityNotFoundException, when nothing handles the
                        // url, are swallowed.
                        getContext().startActivity(intent);
                    } catch (Exception ignore) {
                    }
                    break;
            }
        }
    }

    private void adjustImageLayout() {
        // For admType 3 the native ad image is loaded into largeImageView with the template's
        // scene and subscene. Load errors are swallowed so the sizing below still runs.
        if (item.admType == 3) {
            try {
                if (item.adm != null && item.adm.nativeAd != null) {
                    if (largeImageView != null && item.adm.nativeAd.image != null && !TextUtils.isEmpty(item.adm.nativeAd.image.url)) {
                        ImageLoadHelper.getInstance().display(item.adm.nativeAd.image.url, largeImageView, ImageOptions.getTertiaryOptions(), getTemplate().scene, getTemplate().subscene);
                    }
                }
            } catch (Throwable ignore) {

            }
        }
        if (largeImageView == null)
            return;
        // Sizing picks one of three layouts from the column width divided by 70 dp. Take 70 dp as
        // 210 px. Width 360 gives about 1.71, so the image is fixed at 7 dp × 16 = 336 px by 210
        // px beside a full-height left column. Width 300 gives about 1.43, so the image takes the
        // weight and is 300 × 10 / 16 = 187 px tall (integer division), with the bottom block
        // placed below the description. Width 330 gives about 1.57, keeping the 70 dp height with
        // a weighted width.
        int width = NewsItemBinder.getColumnWidth(getContext(), getTemplate());
        float ratio = DensityUtils.dpToPx(getContext(), 70) / 1f;
        float value1 = width / ratio;
        if (value1 >= 1.7f) {
            // These casts require largeImageView and leftView to sit in LinearLayouts and
            // leftViewBottom in a RelativeLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) largeImageView.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(getContext(), 7) * 16;
            layoutParams.weight = 0;
            layoutParams.height = DensityUtils.dpToPx(getContext(), 70);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) leftView.getLayoutParams();
            layoutParams1.height = LinearLayout.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) leftViewBottom.getLayoutParams();
            // addRule with anchor 0 clears the BELOW rule, undoing the anchor to mv_desc_5 that
            // the narrow branch sets.
            layoutParams2.addRule(RelativeLayout.BELOW, 0);
        } else if (value1 <= 1.5f) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) largeImageView.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.weight = 1;
            layoutParams.height = width * 10 / 16;
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) leftView.getLayoutParams();
            layoutParams1.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) leftViewBottom.getLayoutParams();
            layoutParams2.addRule(RelativeLayout.BELOW, R.id.mv_desc_5);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) largeImageView.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.weight = 1;
            layoutParams.height = DensityUtils.dpToPx(getContext(), 70);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) leftView.getLayoutParams();
            layoutParams1.height = LinearLayout.LayoutParams.MATCH_PARENT;
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) leftViewBottom.getLayoutParams();
            layoutParams2.addRule(RelativeLayout.BELOW, 0);
        }
    }

    private void updateTexts() {
        // Native title and description replace the texts only when non-empty, so an empty value
        // keeps whatever text the view held from an earlier bind.
        if (item.admType == 3) {
            if (item.adm != null && item.adm.nativeAd != null) {
                if (titleView != null && item.adm.nativeAd.title != null && !TextUtils.isEmpty(item.adm.nativeAd.title.text)) {
                    titleView.setText(item.adm.nativeAd.title.text);
                }
                if (descView != null && !TextUtils.isEmpty(item.adm.nativeAd.desc)) {
                    descView.setText(item.adm.nativeAd.desc);
                }
            }
        }
        //app name
        if (item.interactionType == 3 && appNameView != null && !TextUtils.isEmpty(item.appName)) {
            appNameView.setText(item.appName);
        }
        if (typeView != null) {
            // Negative top and bottom padding of 0.5 dp pulls the type label's text tighter
            // vertically. It is reapplied on every refresh.
            typeView.setPadding(DensityUtils.dpToPx(getContext(), 3), -DensityUtils.dpToPx(getContext(), 0.5f), DensityUtils.dpToPx(getContext(), 3), -DensityUtils.dpToPx(getContext(), 0.5f));
        }
        // Auto-open fires once per item because autoOpenedInUi is set before opening, so later
        // refreshes from download callbacks do not reopen. Trace: onApkInstalled with itemType 2
        // sets status 12 and posts updateTexts, which then reports exposure and the auto-open
        // event and calls AppOpener with autoExtraInfoUi.
        if (item.status == 12 && item.itemType == 2 && !TextUtils.isEmpty(item.autoExtraInfoUi)
                && !item.autoOpenedInUi) {
            item.autoOpenedInUi = true;
            ExposureReporter.reportExposure(template);
            EventReporter.reportAutoOpened(getContext(), template);
            AppOpener.openApp(getContext(), item.autoExtraInfoUi, template, item);
        }
        if (progressBar != null) {
            // The label and progress follow the state. States 9 to 12 swap in the orange progress
            // drawable and color. updateColors restores them, and state 1 calls it when a new
            // download begins.
            switch (item.status) {
                case 4:
                    // The paused state shows the resume label over the last known progress.
                    progressBar.setText(getContext().getString(R.string.newssdk_app_resume), item.progress);
                    break;
                // State 2 shows 0% with an empty bar. State 3 below shows the live value: progress
                // 42 gives the text 42% and a bar at 42.
                case 2:
                    progressBar.setText("0%", 0);
                    break;
                case 3:
                    progressBar.setText(item.progress + "%", item.progress);
                    break;
                case 1:
                    updateColors();
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download), 0);
                    break;
                // States 5, 6 and 7 show the download label with an empty bar. Unlike state 1,
                // they leave the current drawables and colors as they are.
                case 6:
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download), 0);
                    break;
                case 5:
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download), 0);
                    break;
                case 7:
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download), 0);
                    break;
                case 8:
                    // State 8 shows the install label at zero progress without the drawable swap
                    // that states 9 and 11 use.
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download_install), 0);
                    break;
                case 9:
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download_install), item.progress);

                    Drawable drawable = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawable);
                    progressBar.setTextColor(getResources().getColor(R.color.common_font_color_7));
                    break;
                case 10:
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download_installing), item.progress);

                    Drawable drawable1 = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawable1);
                    progressBar.setTextColor(getResources().getColor(R.color.common_font_color_7));
                    break;
                case 11:
                    progressBar.setText(getContext().getString(R.string.newssdk_app_download_install), item.progress);

                    Drawable drawable3 = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawable3);
                    progressBar.setTextColor(getResources().getColor(R.color.common_font_color_7));
                    break;
                case 12:
                    // State 12 shows the open label; a click in this state goes to the open branch
                    // of handleAppAction.
                    progressBar.setText(getContext().getString(R.string.newssdk_app_open), item.progress);

                    Drawable drawable2 = ImageUtils.createRoundedDrawable(getContext(),
                            DensityUtils.dpToPx(getContext(), 4), 0, Color.parseColor("#eb9e18"), false);
                    progressBar.setProgressDrawable(drawable2);
                    progressBar.setTextColor(getResources().getColor(R.color.common_font_color_7));
                    break;
            }
        }
    }

    /**
     * Download callbacks only change item fields. The texts and bar are redrawn when the posted
     * runnable runs updateTexts, so each callback in a quick burst queues its own refresh.
     */
    private void refreshOnMainThread() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateTexts();
            }
        });
    }

    /**
     * Applies defaults first, then overrides each view when the theme lookup returns non-zero, so
     * 0 means no theme color. The bar and type label follow getApullAppAdColor, the app name and
     * title the second-level font color, and the description the common font color. Every view
     * field is dereferenced without a null check, so initView must have bound them.
     */
    private void updateColors() {
        int color = ThemeResources.getApullAppAdColor(getContext(), sceneTheme);
        progressBar.setTextColor(getResources().getColor(R.color.common_font_color_4));
        Drawable drawable = ImageUtils.createRoundedDrawable(getContext(),
                DensityUtils.dpToPx(getContext(), 4), getResources().getColor(R.color.common_font_color_4), 0, false);
        progressBar.setBackgroundDrawable(drawable);
        Drawable drawable1 = ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dpToPx(getContext(), 4), getResources().getColor(R.color.common_font_color_4), Color.parseColor("#14000000"), true);
        progressBar.setProgressDrawable(drawable1);
        progressBar.setTextDimen(DensityUtils.dpToPx(getContext(), 12));
        if (color != 0) {
            progressBar.setTextColor(color);
            Drawable drawable2 = ImageUtils.createRoundedDrawable(getContext(),
                    DensityUtils.dpToPx(getContext(), 4), color, 0, false);
            progressBar.setBackgroundDrawable(drawable2);
            Drawable drawable3 = ImageUtils.createRoundedDrawable(getContext(),
                    DensityUtils.dpToPx(getContext(), 4), color, Color.parseColor("#14000000"), true);
            progressBar.setProgressDrawable(drawable3);
        }
        int color1 = ThemeResources.getApullAppAdColor(getContext(), sceneTheme);
        typeView.setTextColor(getContext().getResources().getColor(R.color.common_font_color_4));
        typeView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(),
                DensityUtils.dpToPx(getContext(), 3), getContext().getResources().getColor(R.color.common_font_color_4), 0, false));
        if (color1 != 0) {
            typeView.setTextColor(color1);
            typeView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(),
                    DensityUtils.dpToPx(getContext(), 3), color1, 0, false));
        }
        int color2 = ThemeResources.getCommonFontColorSecondLevel(getContext(), sceneTheme);
        appNameView.setTextColor(Color.parseColor("#878787"));
        if (color2 != 0) {
            appNameView.setTextColor(color2);
        }
        int color3 = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
        descView.setTextColor(Color.parseColor("#2c2c2c"));
        if (color3 != 0) {
            descView.setTextColor(color3);
        }
        int color4 = ThemeResources.getCommonFontColorSecondLevel(getContext(), sceneTheme);
        titleView.setTextColor(Color.parseColor("#878787"));
        if (color4 != 0) {
            titleView.setTextColor(color4);
        }

    }

    /**
     * Returns the bound MultiVideoTemplate, or null before the first successful updateView.
     * adjustImageLayout reads scene and subscene through it.
     */
    @Override
    public FeedItem getTemplate() {
        return template;
    }

    /**
     * Inflates the layout into this view and binds every field that updateView, updateColors and
     * updateTexts use. It also registers this view with DownloadHub so the DownloadListener2
     * callbacks below can reach it.
     */
    @Override
    public void initView(FeedItem template) {
        inflate(getContext(), R.layout.newssdk_container_apull_mv_505, this);
        rootLayout = (LinearLayout) findViewById(R.id.mv_root_layout_5);
        titleView = (TextView) findViewById(R.id.mv_title_5);
        descView = (TextView) findViewById(R.id.mv_desc_5);
        largeImageView = (ImageView) findViewById(R.id.mv_large_image_5);
        typeView = (TextView) findViewById(R.id.mv_type_5);
        ignoreView = findViewById(R.id.mv_ignore_5);
        appNameView = (TextView) findViewById(R.id.mv_appname_5);
        progressBar = (TextProgressBar) findViewById(R.id.mv_progress_5);
        leftView = findViewById(R.id.mv_left_view);
        leftViewBottom = findViewById(R.id.mv_left_view_bottom);
        DownloadHub.addListener(this);
    }

    /**
     * Each download callback acts only when the sign is non-empty and equals the bound template's
     * downloadid; it then writes a new status into item and posts a refresh. Install failure maps
     * to 11, which a click treats as a new download.
     */
    @Override
    public void onApkInstallFailed(String downloadInfoUniqueSign) {
        if (!TextUtils.isEmpty(downloadInfoUniqueSign) && this.template != null && downloadInfoUniqueSign.equals(this.template.downloadid)) {
            this.item.status = 11;
            refreshOnMainThread();
        }
    }

    /**
     * Install success sets 12 and copies itemType, which updateTexts uses to decide on the
     * one-time auto-open.
     */
    @Override
    public void onApkInstalled(String downloadInfoUniqueSign, int itemType) {
        if (!TextUtils.isEmpty(downloadInfoUniqueSign) && this.template != null && downloadInfoUniqueSign.equals(this.template.downloadid)) {
            this.item.status = 12;
            this.item.itemType = itemType;
            refreshOnMainThread();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * A new download maps to 1, which makes updateTexts restore the themed colors before showing
     * the download label.
     */
    @Override
    public void onDownload(String downloadInfoUniqueSign) {
        if (!TextUtils.isEmpty(downloadInfoUniqueSign) && this.template != null && downloadInfoUniqueSign.equals(this.template.downloadid)) {
            this.item.status = 1;
            refreshOnMainThread();
        }
    }

    /**
     * Cancel maps to 5, which shows the download label again and lets a click start over.
     */
    @Override
    public void onDownloadCanceled(String downloadInfoUniqueSign) {
        if (!TextUtils.isEmpty(downloadInfoUniqueSign) && this.template != null && downloadInfoUniqueSign.equals(this.template.downloadid)) {
            this.item.status = 5;
            refreshOnMainThread();
        }
    }

    /**
     * Failure maps to 7, which a click retries and a long press offers to cancel.
     */
    @Override
    public void onDownloadFailed(String downloadInfoUniqueSign, int sdkErrorCode) {
        if (!TextUtils.isEmpty(downloadInfoUniqueSign) && this.template != null && downloadInfoUniqueSign.equals(this.template.downloadid)) {
            this.item.status = 7;
            refreshOnMainThread();
        }
    }

    /**
     * Finish maps to 8, which shows the install label; a click in this state starts a download
     * again.
     */
    @Override
    public void onDownloadFinished(String downloadInfoUniqueSign) {
        if (!TextUtils.isEmpty(downloadInfoUniqueSign) && this.template != null && downloadInfoUniqueSign.equals(this.template.downloadid)) {
            this.item.status = 8;
            refreshOnMainThread();
        }
    }

    /**
     * Pause maps to 4: the bar shows resume, a click goes through startDownload, and a long press
     * offers cancel.
     */
    @Override
    public void onDownloadPaused(String downloadInfoUniqueSign) {
        if (!TextUtils.isEmpty(downloadInfoUniqueSign) && this.template != null && downloadInfoUniqueSign.equals(this.template.downloadid)) {
            this.item.status = 4;
            refreshOnMainThread();
        }
    }

    /**
     * A resume maps to 1, the same as onDownload.
     */
    @Override
    public void onDownloadResumed(String downloadInfoUniqueSign) {
        if (!TextUtils.isEmpty(downloadInfoUniqueSign) && this.template != null && downloadInfoUniqueSign.equals(this.template.downloadid)) {
            this.item.status = 1;
            refreshOnMainThread();
        }
    }

    @Override
    public void onFocus(boolean isFocus) {

    }

    /**
     * After the ignore popup reports a choice, this sends a url-click event with null extras and
     * marks the template read.
     */
    @Override
    public void onIgnoreClick(List<String> reasons) {
        EventReporter.reportUrlClick(getContext(), null, template, null);
        PageLauncher.markAsRead(template);
    }

    @Override
    public void onImageEnableChange(boolean newMode) {
        // Image mode changes recompute the image layout and reload the image for admType 3. A view
        // left unbound by an empty list has nothing to lay out.
        if (item != null) {
            adjustImageLayout();
        }
    }

    /**
     * Installing maps to 10, the only state set by these callbacks for which handleAppAction has
     * no branch, so clicks do nothing.
     */
    @Override
    public void onInstallingApk(String downloadInfoUniqueSign) {
        if (!TextUtils.isEmpty(downloadInfoUniqueSign) && this.template != null && downloadInfoUniqueSign.equals(this.template.downloadid)) {
            this.item.status = 10;
            refreshOnMainThread();
        }
    }

    @Override
    public void onPause() {

    }

    /**
     * Progress sets state 3 and the percentage. Progress 75, for example, is shown as 75% once the
     * posted refresh runs.
     */
    @Override
    public void onProgressUpdate(String downloadInfoUniqueSign, int progress) {
        if (!TextUtils.isEmpty(downloadInfoUniqueSign) && this.template != null && downloadInfoUniqueSign.equals(this.template.downloadid)) {
            this.item.status = 3;
            this.item.progress = progress;
            refreshOnMainThread();
        }
    }

    @Override
    public void onResume() {

    }

    /**
     * Start of install maps to 9, which shows the install label over the current progress with the
     * swapped drawable and text color.
     */
    @Override
    public void onStartInstallApk(String downloadInfoUniqueSign) {
        if (!TextUtils.isEmpty(downloadInfoUniqueSign) && this.template != null && downloadInfoUniqueSign.equals(this.template.downloadid)) {
            this.item.status = 9;
            refreshOnMainThread();
        }
    }

    /**
     * updateColors also resets the bar drawables, so in states 9 to 12 the swapped styling is
     * replaced until the next updateTexts.
     */
    @Override
    public void onThemeChanged() {
        // 颜色处理
        updateColors();
    }

    @Override
    public void onTimer() {

    }

    /**
     * Sends the click, paused and download-begin reports on every call, with no once-only flags,
     * then starts the download through AppDownloadHelper and shows a toast. item.status is left
     * for the download callbacks to set.
     */
    final void startDownload() {
        EventReporter.reportAppClick(getContext(), template);
        EventReporter.reportPaused(getContext(), template);
        EventReporter.reportDownloadBegin(getContext(), template);
        AppDownloadHelper.startDownload(getContext(), template, item);
        try {
            String title = getContext().getResources().getString(R.string.newssdk_app_start_downloading, item.appName);
            Toast.makeText(getContext(), title, Toast.LENGTH_SHORT).show();
        } catch (Throwable ignore) {
        }
    }
}
