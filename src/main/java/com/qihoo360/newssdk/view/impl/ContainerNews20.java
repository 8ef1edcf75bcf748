/*
 * Renders a small related-image tile for a NewsItem, an image with a title, and opens the image
 * page for that item when tapped. initView inflates the layout and registers this view as its own
 * click listener. updateView stores the item, loads template.img and sets the title. onClick drops
 * taps that come within 500 ms of the last accepted one and reports each accepted tap as a
 * "relate" click.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsItem;
import com.qihoo360.newssdk.url.query.UrlParams;
import com.qihoo360.newssdk.util.text.ApiUrls;
import com.qihoo360.newssdk.page.NewsImagePage;
import com.qihoo360.newssdk.view.BaseNewsView;

public class ContainerNews20 extends BaseNewsView implements View.OnClickListener {

    private static final boolean debugMode = NewsSDK.isDebug();

    /**
     * Uptime of the last accepted tap; taps within clickInterval (500 ms) of it are ignored.
     */
    private long lastClickTime;
    private NewsItem template;

    private ImageView imageView;
    private TextView titleView;

    private long clickInterval = 500L;

    public ContainerNews20(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews20(Context context, FeedItem item) {
        super(context, item);
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void initView(FeedItem model) {
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_20, this);
        imageView = (ImageView) findViewById(NewsSdkResources.IdRes.news_image_20A);
        titleView = (TextView) findViewById(NewsSdkResources.IdRes.news_title_20);
        // The whole tile is the click target, handled by onClick below.
        setOnClickListener(this);
    }

    @Override
    public void onFocus(boolean focus) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onTimer() {

    }

    @Override
    public void onImageEnableChange(boolean imageAutoLoad) {
        // 更新图片
        loadImage();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void updateView(FeedItem model) {
        if (model == null || !(model instanceof NewsItem)) {
            return;
        }
        // The same instance is not reloaded.
        if (template == model) {
            return;
        }
        template = (NewsItem) model;
        // 加载图片
        loadImage();
        titleView.setText(template.title);
    }

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        // For example, taps at 2000 ms and 2400 ms are 400 ms apart, so the second falls inside
        // the 500 ms window and does nothing.
        boolean mIsFastDoubleClick = Math.abs(currentTime - lastClickTime) < clickInterval;
        if (!mIsFastDoubleClick) {
            lastClickTime = currentTime;
            NewsImagePage.startPageWithRelateImage(getContext(), template);
            // The report carries the open-API URL, the item's url and the detail query parameters.
            EventReporter.reportItemClickExtra(getContext(), template, "relate", "", ApiUrls.getOpenApiUrl(), template.url, UrlParams.detailParams());
        }
    }

    private void loadImage() {
        // Uses the shared tertiary display options and tags the load with the item's scene and
        // subscene.
        ImageLoadHelper.getInstance().display(template.img,
                imageView, ImageOptions.getTertiaryOptions(), getTemplate().scene, getTemplate().subscene);
    }
}
