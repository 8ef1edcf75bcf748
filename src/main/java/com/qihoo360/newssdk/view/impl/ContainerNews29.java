/*
 * Renders a video card with a title, subtitle, cover image, source icon and name, an optional
 * corner tag from the item's attr array, and a play count from the item's extra-data JSON.
 * initView inflates the layout and sends clicks on the root, display row and share row to onClick.
 * updateView then binds a new NewsCardItem, skipping the one already shown. onClick applies a 500
 * ms throttle and then either opens the item's url and reports the click, or builds a ShareData
 * with tracking parameters and shows a share dialog. Display-row clicks pass the throttle but
 * match neither branch. onThemeChanged recolors the source text and swaps the share icon from the
 * current sceneTheme.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.net.report.ReportItem;
import com.qihoo360.newssdk.page.host.TabSelectListener;
import com.qihoo360.newssdk.share.ShareData;
import com.qihoo360.newssdk.share.ShareDialog;
import com.qihoo360.newssdk.share.ShareHelper;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.DeviceUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.text.ApiUrls;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.BitmapProcessor;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContainerNews29 extends BaseNewsView implements View.OnClickListener, TabSelectListener {
    private static final boolean debugMode = NewsSDK.isDebug();
    /**
     * Uptime in milliseconds of the last click that passed the throttle; rejected clicks leave it
     * unchanged.
     */
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted clicks.
     */
    private long clickIntervalMs = 500;
    /**
     * The item currently bound; compared by reference in updateView to skip rebinding the same
     * instance.
     */
    private NewsCardItem template;
    private View rootLayout;
    private TextView titleView;
    private ImageView imageView;
    private TextView videoNumView;
    private LinearLayout displayLayout;
    private TextView timesWatchedView;
    private ImageView fromIconView;
    private TextView sourceView;
    private TextView topTagView;
    protected LinearLayout shareLayout;
    protected ImageView shareImageView;

    public ContainerNews29(Context context, FeedItem template) {
        super(context, template);
    }

    public ContainerNews29(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews29(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public FeedItem getTemplate() {
        return this.template;
    }

    @Override
    public void initView(FeedItem item) {
        inflate(getContext(), R.layout.newssdk_container_news_29, this);

        rootLayout = findViewById(R.id.news_root_layout_29);
        titleView = (TextView) findViewById(R.id.news_title_29);
        imageView = (ImageView) findViewById(R.id.news_image_29A);
        videoNumView = (TextView) findViewById(R.id.news_video_num_29);
        displayLayout = (LinearLayout) findViewById(R.id.news_display_29);
        timesWatchedView = (TextView) findViewById(R.id.news_times_watched_29);
        fromIconView = (ImageView) findViewById(R.id.news_fromicon_29);
        sourceView = (TextView) findViewById(R.id.news_source_29);
        topTagView = (TextView) findViewById(R.id.tv_news_top);
        shareImageView = (ImageView) findViewById(R.id.newssdk_shareImageBtn_29);
        shareLayout = (LinearLayout) findViewById(R.id.newssdk_share_29);

        // All three clickable areas share this view as their listener, and onClick tells them
        // apart by view id.
        displayLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void updateView(FeedItem item) {
        if (item != null && item instanceof NewsCardItem) {
            // Passing the same instance again returns early, so nothing below is rebound.
            if (template != item) {
                template = (NewsCardItem) item;

            } else {
                return;
            }


            if (titleView != null && !TextUtils.isEmpty(template.title)) {
                titleView.setText(template.title);

            }

            // The subtitle is set even when null or empty, unlike the title, which keeps its old
            // text when the new one is empty.
            videoNumView.setText(template.subtitle);

            String imageUrls = template.imageUrls;
            // imageUrls goes to the loader whole, with no '|' splitting, using the secondary
            // options.
            ImageLoadHelper.getInstance().display(imageUrls,
                    imageView,
                    ImageOptions.getSecondaryOptions(),
                    template.scene,
                    template.subscene);


            String fromIcon = template.fromIcon;
            // The source-icon options clone cacheOptions, show the default icon while loading, for
            // an empty URL and on failure, and run each bitmap through a BitmapProcessor.
            BitmapProcessor displayListener = new BitmapProcessor();
            Drawable defaultFromIcon = NewsSDK.getContext().getResources().getDrawable(R.drawable.newssdk_news_default_fromicon);
            DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder().cloneFrom(ImageOptions.cacheOptions);
            // 加载中、地址为空、加载失败时都显示默认来源图标
            optionsBuilder.showImageOnLoading(defaultFromIcon);
            optionsBuilder.showImageForEmptyUri(defaultFromIcon);
            optionsBuilder.showImageOnFail(defaultFromIcon);
            optionsBuilder.postProcessor(displayListener);
            DisplayImageOptions fromIconOptions = optionsBuilder.build();
            ImageLoadHelper.getInstance().display(fromIcon,
                    fromIconView,
                    fromIconOptions,
                    template.scene,
                    template.subscene);

            sourceView.setText(template.feedType);

            // 角标文字及颜色
            JSONArray attrArr = template.attr;
            // Only the first attr entry is used, and only when both content and color are
            // non-empty; otherwise the tag view is not touched. The color is hex without '#', e.g.
            // "ff0000" is used as the text color and as the 0.5dp stroke of a rectangle with 2dp
            // corners.
            if (attrArr != null && attrArr.length() > 0) {
                JSONObject attrJson = attrArr.optJSONObject(0);
                String topTag = attrJson.optString("content");
                String topTagColor = attrJson.optString("color");
                if (!TextUtils.isEmpty(topTag) && !TextUtils.isEmpty(topTagColor)) {
                    topTagView.setText(topTag);
                    topTagView.setTextColor(Color.parseColor("#" + topTagColor));
                    // Stroke width and corner radius are converted from dp to pixels for the
                    // current screen density.
                    int strokeWidth = DensityUtils.dipToPx(getContext(), 0.5f);
                    int strokeColor = Color.parseColor("#" + topTagColor);
                    int cornerRadius = DensityUtils.dipToPx(getContext(), 2.0f);
                    GradientDrawable tagBackground = new GradientDrawable();
                    tagBackground.setShape(GradientDrawable.RECTANGLE);
                    tagBackground.setStroke(strokeWidth, strokeColor);
                    tagBackground.setCornerRadius(cornerRadius);
                    topTagView.setBackgroundDrawable(tagBackground);
                }
            }

            // The count comes from "playCnt" in the getExData() JSON; with no extra data the view
            // is hidden, and on a parse error it is left as it was.
            if (timesWatchedView != null) {
                if (template != null && !TextUtils.isEmpty(template.getExData())) {
                    try {
                        JSONObject jsonV = new JSONObject(template.getExData());
                        String timesWatchedStr = jsonV.optString("playCnt");
                        if (TextUtils.isEmpty(timesWatchedStr)) {
                            timesWatchedStr = "";
                        } else {
                            // Counts longer than four digits are shown in units of ten thousand
                            // with one truncated decimal: "123456" becomes "12" + "." + "3" + the
                            // news_wan string, while "120456" drops the zero decimal to "12" +
                            // news_wan. Counts of four digits or fewer are used as they are.
                            if (timesWatchedStr.length() > 4) {
                                if (timesWatchedStr.charAt(timesWatchedStr.length() - 4) != '0') {
                                    timesWatchedStr = timesWatchedStr.substring(0, timesWatchedStr.length() - 4) + "." + timesWatchedStr.charAt(timesWatchedStr.length() - 4) + NewsSDK.getContext().getString(R.string.news_wan);
                                } else {
                                    timesWatchedStr = timesWatchedStr.substring(0, timesWatchedStr.length() - 4) + NewsSDK.getContext().getString(R.string.news_wan);
                                }
                            }
                        }
                        // An empty playCnt still makes the view visible, with an empty count in
                        // the video_timeswatched format.
                        timesWatchedView.setText(NewsSDK.getContext().getString(R.string.video_timeswatched,
                                timesWatchedStr));
                        timesWatchedView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                } else {
                    timesWatchedView.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        boolean tooFrequent = false;
        // Same throttle as the other cards: a click less than 500 ms after the last accepted one
        // is ignored and does not move lastClickTime.
        long nowTime = SystemClock.uptimeMillis();
        long interval = Math.abs(nowTime - lastClickTime);
        if (interval < clickIntervalMs) {
            tooFrequent = true;
        } else {
            lastClickTime = nowTime;
        }
        if (!tooFrequent) {
            // A tap on the card body opens template.url as a page, then reports a news click with
            // the open-API URL and the extra query "&where=v_list".
            if (v.getId() == R.id.news_root_layout_29) {
                //view里点击
                PageLauncher.openAdPage(getContext(), template.url, template);
                EventReporter.reportNewsClickWithExtra(getContext(), template, "", ApiUrls.getOpenApiUrl(), "&where=v_list");

            } else if (v.getId() == R.id.newssdk_share_29) {
                String dynamicStr = "";
                // The separator depends on the url: one that already contains '?' gets '&',
                // otherwise '?' starts the query.
                if (template.url.contains("?")) {
                    dynamicStr = "&";
                } else {
                    dynamicStr = "?";
                }
                // Appends the app key, package name, device id, app and SDK versions, and market
                // as query parameters on the shared link.
                dynamicStr = dynamicStr + "sign=" + NewsSDK.getAppKey() + "&sid=" + NewsSDK.getPkgName() + "&wid=" + DeviceUtils.getDeviceId(getContext()) + "&version=" + NewsSDK.getVersion() + "&news_sdk_version=" + NewsSDK.getNewsSdkVersion() + "&market=" + NewsSDK.getMarket();
                ShareData mData = new ShareData();
                mData.shareUrl = template.url + dynamicStr;
                if (!TextUtils.isEmpty(template.feedType)) {
                    // With a feedType, the share title is prefixed by it in 【】 brackets, e.g.
                    // feedType "Sports" and title "Final" give "【Sports】Final".
                    mData.title = "【" + template.feedType + "】" + template.title;
                } else {
                    mData.title = template.title;
                }
                if (!TextUtils.isEmpty(template.description)) {
                    mData.content = template.description;
                } else {
                    mData.content = template.description;
                }

                mData.type = "v_sj";
                // The share picture is the image list after ShareHelper.trimAtPipe.
                mData.firstImageUrl = ShareHelper.trimAtPipe(template.imageUrls);
                mData.url = mData.shareUrl;
                // The claim URL embeds the URL-encoded videoUrl, or the literal text "null" when
                // it is absent, plus the app key, device id, a device value of 0, the network type
                // and the app version.
                mData.claimUrl = "http://video.example/report/detail?url=" + (template.videoUrl != null ? URLEncoder.encode(template.videoUrl) : template.videoUrl) + "&sign=" + NewsSDK.getAppKey() + "&uid=" + DeviceUtils.getDeviceId(getContext()) + "&device=" + 0 + "&net=" + NetworkUtils2.getNetworkType(getContext()) + "&version=" + NewsSDK.getVersion();
                mData.sourceInfo = ReportItem.fromRequest(template);
                try {
                    // The encoded videoUrl overwrites the channel from fromRequest; any failure is
                    // ignored and the earlier channel stays.
                    mData.sourceInfo.channel = URLEncoder.encode(template.videoUrl);
                } catch (Throwable e) {

                }

                mData.tag = "list_more_video";

                // The dialog is anchored to the tapped share view and receives the filled
                // ShareData.
                ShareDialog.create(getContext(), v, null, true).show3(mData);
            }

        }
    }

    /**
     * Toggling image loading does nothing here; images load only in updateView.
     */
    @Override
    public void onImageEnableChange(boolean enable) {

    }


    @Override
    public void onThemeChanged() {
        // Only the source text and the share icon follow the theme; the title, count and tag keep
        // their colors.
        NewsItemBinder.applySecondaryTextColor(getContext(), sourceView, sceneTheme);
        int themeColor = sceneTheme;
        TypedArray typedArray = null;
        try {
            // sceneTheme is used as an array resource id; if it cannot be read, the share icon is
            // left unchanged.
            typedArray = (getContext().getResources()).obtainTypedArray(themeColor);
        } catch (Exception e) {

        }
        if (typedArray != null) {
            // The drawable is read before the array is recycled and applied afterwards.
            Drawable videoNumDrawable = typedArray.getDrawable(R.styleable.NewsSDKTheme_newssdk_icon_videoshare_white);
            typedArray.recycle();
            shareImageView.setImageDrawable(videoNumDrawable);
        }
    }

    @Override
    public void onTabSelected(int index, String name) {

    }


}
