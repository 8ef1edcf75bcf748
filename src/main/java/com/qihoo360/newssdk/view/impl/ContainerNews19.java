/*
 * Renders a tappable header row that opens the album's web page, with an optional nested card
 * below it built from the album's related-media JSON. updateView must run on the main thread. It
 * installs the header listener, removes the nested card added by the previous bind, creates a new
 * one through NewsViewFactory and appends it, then applies the theme. applyTheme sets the header
 * border from the scene theme and reads the icon and text colour from the theme's typed array.
 * hasChildView records whether a nested card was appended, so the next bind knows to strip it.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.AlbumTemplate;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.NewsViewFactory;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.ThemeResources;

public class ContainerNews19 extends BaseNewsView {

    /**
     * Uptime of the last accepted header tap, used for the 500 ms debounce.
     */
    private long lastClickTime;
    private AlbumTemplate template;

    private View titleParentView;

    private ImageView titleParentImage;
    private TextView titleParentText;

    /**
     * True while a nested card has been appended after child 0.
     */
    private boolean hasChildView;
    private long clickInterval = 500L;

    public ContainerNews19(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews19(Context context, FeedItem item) {
        super(context, item);
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void initView(FeedItem model) {
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_19, this);
        titleParentView = findViewById(NewsSdkResources.IdRes.title_parent);
        titleParentImage = findViewById(NewsSdkResources.IdRes.container_news_19_title_parent_image);
        titleParentText = findViewById(NewsSdkResources.IdRes.container_news_19_title_parent_text);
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
    public void onDestroy() {

    }

    @Override
    public void onTimer() {

    }

    @Override
    public void onImageEnableChange(boolean imageAutoLoad) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void updateView(FeedItem model) {
        if (model == null || !(model instanceof AlbumTemplate)) {
            return;
        }
        if (template == model) {
            return;
        }
        template = (AlbumTemplate) model;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }
        // The listener reads the template field at tap time. Each accepted tap opens template.url
        // and reports a click tagged "guanzhu".
        if (titleParentView != null) {
            titleParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = SystemClock.uptimeMillis();
                    boolean mIsFastDoubleClick = Math.abs(currentTime - lastClickTime) < clickInterval;
                    if (!mIsFastDoubleClick) {
                        lastClickTime = currentTime;
                        Bundle extras = new Bundle();
                        extras.putString("extra_key_scene_comm_data", template.toSceneCommData().toJsonString());
                        PageLauncher.openWebPage(getContext(), template.url, extras);
                        EventReporter.reportItemClick(getContext(), template, "guanzhu", "&where=guanzhu_channel");
                    }
                }
            });
        }

        if (hasChildView) {
            // Keeps child 0 and removes every child after it, which is where the nested card is
            // appended.
            while (getChildCount() >= 2) {
                removeViewAt(1);
            }
            hasChildView = false;
        }

        // The related media is parsed as another album. If parsing or view creation returns null,
        // no nested card is added and hasChildView stays false.
        if (!TextUtils.isEmpty(template.nativeRelativeMedia) && !hasChildView) {
            AlbumTemplate relateAlbum = AlbumTemplate.fromJson(template.nativeRelativeMedia);
            if (relateAlbum != null) {
                BaseNewsView mChild = NewsViewFactory.createView(getContext(), relateAlbum);
                if (mChild != null) {
                    // Appended at full width and content height after the existing children.
                    addView(mChild, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    hasChildView = true;
                }
            }
        }
        applyTheme();
    }

    private void applyTheme() {
        // Draws the header border with a 5 dp radius in grey, then redraws it in the theme's
        // stroke colour when that lookup returns a non-zero value.
        int ncAddStrokeColor = ThemeResources.getZhongmeiAddStrokeColor(getContext(), sceneTheme);
        titleParentView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(),
                DensityUtils.dpToPx(getContext(), 5), Color.parseColor("#d6d6d6"), 0, false));
        if (ncAddStrokeColor != 0) {
            titleParentView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(),
                    DensityUtils.dpToPx(getContext(), 5), ncAddStrokeColor, 0, false));
        }

        // sceneTheme is used as a typed-array resource id. If it cannot be resolved, the exception
        // is swallowed and the icon and text keep their current look.
        TypedArray ta = null;
        try {
            ta = getResources().obtainTypedArray(sceneTheme);
        } catch (Exception e) {
        }
        if (ta != null) {

            // The text colour falls back to a green default when the theme lacks it, and the icon
            // falls back to the default add icon.
            int defaultColor = Color.parseColor("#29a600");
            int titleFontSelectColor = ta.getColor(
                    NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_title_font_select_color, defaultColor);

            if (titleParentImage != null) {
                titleParentImage.setImageResource(ta.getResourceId(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_media_news_19_icon,
                        NewsSdkResources.DrawableRes.newssdk_icon_add_zhongmei));
            }
            if (titleParentText != null) {
                titleParentText.setTextColor(titleFontSelectColor);
            }
            // Recycled once both values are read, as TypedArray requires.
            ta.recycle();
        }
    }
}
