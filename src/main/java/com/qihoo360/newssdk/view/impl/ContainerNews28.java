/*
 * Renders a single-image live-stream card. The title comes from the item's feedType, and the
 * viewer count comes from the "hjnum" key of the item's user-info JSON. updateView stores a new
 * NewsCardItem, loads its first image, binds the texts and their colors, and attaches a click
 * listener to the root layout, so initView must have run first. A click that passes a 500 ms
 * throttle marks the item read, reports exposure, recolors the texts, opens a plugin page and
 * reports the click. Text colors come from the current sceneTheme typed array, with fixed grays
 * used whenever the theme yields 0.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.util.StringUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContainerNews28 extends BaseNewsView {
    /**
     * Uptime in milliseconds of the last click that passed the throttle; rejected clicks do not
     * update it.
     */
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted clicks.
     */
    private long clickIntervalMs = 500;
    private TextView titleView;
    private ImageView imageView;
    private TextView lookCountView;
    private ViewGroup rootLayout;
    /**
     * The item currently shown; set only in updateView and compared by reference there to skip
     * rebinding the same instance.
     */
    private NewsCardItem template;

    public ContainerNews28(Context context, FeedItem template) {
        super(context, template);
    }

    public ContainerNews28(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews28(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public FeedItem getTemplate() {
        return this.template;
    }

    @Override
    public void initView(FeedItem item) {
        // Inflates the layout into this view and caches its children; later methods null-check the
        // text and image views but use rootLayout directly, so this must run before updateView.
        inflate(getContext(), R.layout.newssdk_container_news_28, this);

        rootLayout = (ViewGroup) findViewById(R.id.news_root_layout_28);

        this.titleView = (TextView) findViewById(R.id.huajiao_title_28);
        this.lookCountView = (TextView) findViewById(R.id.huajiao_look_count);
        this.imageView = (ImageView) findViewById(R.id.huajiao_image_28A);

    }


    /**
     * 打开华椒页面
     */
    private void openHuajiaoView() {
        boolean tooFrequent = false;
        // With lastClickTime 1000 and a click at 1300, the interval 300 is below 500, so the click
        // is dropped and lastClickTime stays 1000; a click at 1600 passes and becomes the new
        // reference. Math.abs keeps the check working if the stored time is ahead of the current
        // one.
        long nowTime = SystemClock.uptimeMillis();
        long interval = Math.abs(nowTime - lastClickTime);
        if (interval < clickIntervalMs) {
            tooFrequent = true;
        } else {
            lastClickTime = nowTime;
        }
        if (!tooFrequent && template != null) {
            // 1代表看过的新闻
            template.nativeTextStyle = 1;
            // Style 1 is set before rebinding so that applyTextColors below takes its read branch
            // and dims the title before the page opens.
            ExposureReporter.reportExposure(template);
            bindTexts();
            applyTextColors(sceneTheme);

            // 打开华椒直播页面
            PageLauncher.openPlugin(getContext(), "huajiao", template);

            // 上报数据
            EventReporter.reportClick(getContext(), template, null);
        }
    }


    @Override
    public void updateView(FeedItem item) {
        // Only NewsCardItem instances are shown; anything else, null included, leaves the view
        // unchanged.
        if (item != null && item instanceof NewsCardItem) {
            if (template != item) {
                template = (NewsCardItem) item;

                // The thread check runs only for a new item and after the field is assigned, so a
                // call off the main thread throws with template already pointing at the new item.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    throw new RuntimeException("must called in Main thread");
                }
            } else {
                return;
            }

            // Image first, then texts, then colors; applyTextColors reads nativeTextStyle and
            // handles only styles 0 and 1, so other values leave the colors untouched.
            loadImage();

            bindTexts();
            applyTextColors(sceneTheme);

            // 为根布局增加点击监听事件
            rootLayout.setOnClickListener(new View.OnClickListener() {
                // A fresh listener replaces the old one for each new item; it calls back into this
                // view, which reads the current template at click time.
                @Override
                public void onClick(View v) {
                    openHuajiaoView();
                }
            });
        }
    }


    @Override
    public void onImageEnableChange(boolean enable) {
        // Reloads the first image when image loading is toggled; the enable flag is not consulted
        // here.
        loadImage();
    }


    private void loadImage() {
        try {
            /**
             * 加载图片
             */
            if (imageView == null) return;
            // The whole body sits in a try that swallows any Throwable, so a failure while loading
            // never reaches the caller.
            if (template == null) return;

            String imageUrls = template.imageUrls;
            if (TextUtils.isEmpty(imageUrls)) {
                return;
            }

            // imageUrls may join several URLs with '|', and only the first is shown, e.g.
            // "a.jpg|b.jpg" displays a.jpg.
            List<String> urls = StringUtils.split(imageUrls, "|");
            int imageCount = urls.size();
            if (imageCount > 0) {
                // Loader options are picked by the item's subType, and the scene and subscene are
                // handed to the loader with the request.
                ImageLoadHelper.getInstance().display(urls.get(0),
                        imageView,
                        ImageOptions.getOptionsByType(template.subType),
                        getTemplate().scene,
                        getTemplate().subscene);
            }

        } catch (Throwable e) {
        }
    }


    private void bindTexts() {
        // The title view shows feedType, not title; an empty feedType leaves the view's previous
        // text.
        if (titleView != null && !TextUtils.isEmpty(template.feedType)) {
            titleView.setText(template.feedType);
        }

        if (template != null && template.getUserInfo() != null) {
            // 直播的观看人数
            try {
                JSONObject jsonV = new JSONObject(template.getUserInfo());
                // optString returns an empty string for a missing key, so a missing count still
                // sets the text, with an empty value in the watch-count format.
                String lookCount = jsonV.optString("hjnum");
                if (lookCountView != null && lookCount != null) {
                    lookCountView.setText(getContext().getString(R.string.huajiao_watches, lookCount));
                }
            } catch (JSONException e) {
                // Malformed user-info JSON is only logged; the title set above stays, and the
                // count view keeps its previous text.
                e.printStackTrace();
            }
        }
    }


    private void applyTextColors(int sceneTheme) {
        // 0 means unread and 1 means read; each branch first sets a fixed gray and then replaces
        // it with the theme color when the theme returns a non-zero value.
        switch (template.nativeTextStyle) {
            case 0: { // 未读
                if (titleView != null && !TextUtils.isEmpty(template.feedType)) {
                    // Unread title: dark gray default, overridden by the theme's primary font
                    // color.
                    titleView.setTextColor(Color.parseColor("#4d4d4d"));
                    int color = getFontColor(getContext(), sceneTheme);
                    if (color != 0) {
                        titleView.setTextColor(color);
                    }
                }

                // The count is colored whenever user info exists, the same condition under which
                // bindTexts fills it.
                if (lookCountView != null && template.getUserInfo() != null) {
                    lookCountView.setTextColor(Color.parseColor("#878787"));
                    int color = getSecondLevelFontColor(getContext(), sceneTheme);
                    if (color != 0) {
                        lookCountView.setTextColor(color);
                    }
                }
                break;
            }
            case 1: { // 已读
                if (titleView != null && !TextUtils.isEmpty(template.feedType)) {
                    // A read title drops to the lighter secondary gray, the same tone as the
                    // count.
                    titleView.setTextColor(Color.parseColor("#878787"));
                    int color = getSecondLevelFontColor(getContext(), sceneTheme);
                    if (color != 0) {
                        titleView.setTextColor(color);
                    }
                }

                if (lookCountView != null && template.getUserInfo() != null) {
                    lookCountView.setTextColor(Color.parseColor("#878787"));
                    int color = getSecondLevelFontColor(getContext(), sceneTheme);
                    if (color != 0) {
                        lookCountView.setTextColor(color);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 从主题中读取标题文字颜色，读取失败返回0
     */
    private static int getFontColor(Context context, int styleableNewsSDKTheme) {
        TypedArray typedArray = null;

        try {
            // sceneTheme is used as an array resource id; any exception here is swallowed and
            // leads to the 0 return below.
            typedArray = (context.getResources()).obtainTypedArray(styleableNewsSDKTheme);
        } catch (Exception e) {
        }

        // Returning 0 tells the caller to keep its fixed default color.
        if (typedArray == null) {
            return 0;
        }
        int fontColor = typedArray.getColor(R.styleable.NewsSDKTheme_newssdk_common_font_color, 0);
        // The typed array is recycled as soon as the single color has been read.
        typedArray.recycle();
        return fontColor;
    }


    /**
     * 从主题中读取次级文字颜色，读取失败返回0
     */
    private static int getSecondLevelFontColor(Context context, int styleableNewsSDKTheme) {
        TypedArray typedArray = null;
        try {
            typedArray = (context.getResources()).obtainTypedArray(styleableNewsSDKTheme);
        } catch (Exception e) {
        }
        if (typedArray == null) {
            return 0;
        }
        // Same lookup as getFontColor but for the secondary color; 0 again means keep the caller's
        // default.
        int fontColor = typedArray.getColor(R.styleable.NewsSDKTheme_newssdk_common_font_color_second_level, 0);
        typedArray.recycle();
        return fontColor;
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
    public void onFocus(boolean gainFocus) {

    }


    @Override
    public void onTimer() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onThemeChanged() {
        // A theme change rebinds the texts and recolors them from the current template; the image
        // is not reloaded.
        bindTexts();
        applyTextColors(sceneTheme);
    }
}
