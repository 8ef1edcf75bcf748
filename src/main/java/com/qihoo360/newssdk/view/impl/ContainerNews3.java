/*
 * Renders a three-image news card with a title and a meta row of source icon, source name, time
 * and comment count. updateView binds each new NewsCardItem once. It registers this view for page
 * lifecycle events under the item's scene, subscene and uniqueId, reads from the item's display
 * JSON which meta fields to show, and loads and sizes the three images from the column width.
 * Text, the meta row, width limits, jump data and click handling are left to NewsItemBinder.
 * onTimer refreshes the time text, onImageEnableChange reloads the images, and onThemeChanged
 * rebinds the title and recolors the meta texts.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;

public class ContainerNews3 extends BaseNewsView {
    /**
     * The item currently bound; compared by reference so the same instance is not rebound.
     */
    private NewsCardItem template;
    private TextView titleView;
    private ImageView imageViewA;
    private ImageView imageViewB;
    private ImageView imageViewC;
    private ImageView fromIconView;
    private TextView sourceView;
    private TextView timeView;
    private TextView commentView;
    private LinearLayout displayLayout;
    private View ignoreView;
    /**
     * Holds what bindNewsItemViews returned on the last bind; it is passed back on the next call.
     */
    private View subView;
    /**
     * Visibility flags for the meta row, recomputed for each new item from its display JSON.
     */
    private boolean showFromIcon;
    private boolean showFrom;
    private boolean showTime;
    private boolean showComment;
    private ViewGroup rootLayout;

    public ContainerNews3(Context context, FeedItem template) {
        super(context, template);
    }

    public ContainerNews3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public FeedItem getTemplate() {
        return this.template;
    }

    @Override
    public void initView(FeedItem item) {
        // Inflates the layout and caches every child view; updateView uses the image views and
        // layout params without null checks, so this must run first.
        inflate(getContext(), R.layout.newssdk_container_news_3, this);
        rootLayout = (ViewGroup) findViewById(R.id.news_root_layout_3);
        titleView = (TextView) findViewById(R.id.news_title_3);
        imageViewA = (ImageView) findViewById(R.id.news_image_3A);
        imageViewB = (ImageView) findViewById(R.id.news_image_3B);
        imageViewC = (ImageView) findViewById(R.id.news_image_3C);
        displayLayout = (LinearLayout) findViewById(R.id.news_display_3);
        fromIconView = (ImageView) findViewById(R.id.news_fromicon_3);
        sourceView = (TextView) findViewById(R.id.news_source_3);
        commentView = (TextView) findViewById(R.id.news_comment_3);
        timeView = (TextView) findViewById(R.id.news_time_3);
        ignoreView = findViewById(R.id.news_ignore_3);
    }

    @Override
    public void updateView(FeedItem item) {
        if (item != null && item instanceof NewsCardItem) {
            if (item != template) {
                // The view is made visible again whenever a new item is bound.
                setVisibility(View.VISIBLE);
                template = (NewsCardItem) item;
                // Registration uses the item's scene, subscene and uniqueId, so a view that is
                // rebound registers once per item.
                PageLifecycleRegistry.registerLifecycleListener(template.scene, template.subscene, template.uniqueId, this);

                // A flag is on only for the exact string "1"; a display object missing a key turns
                // that field off, while a missing display object turns all four on.
                if (template.display != null) {
                    String display = template.display.optString("fromicon");
                    if (!TextUtils.isEmpty(display) && display.equals("1")) {
                        showFromIcon = true;
                    } else {
                        showFromIcon = false;
                    }
                    display = template.display.optString("from");
                    if (!TextUtils.isEmpty(display) && display.equals("1")) {
                        showFrom = true;
                    } else {
                        showFrom = false;
                    }
                    display = template.display.optString("time");
                    if (!TextUtils.isEmpty(display) && display.equals("1")) {
                        showTime = true;
                    } else {
                        showTime = false;
                    }
                    display = template.display.optString("cmt");
                    if (!TextUtils.isEmpty(display) && display.equals("1")) {
                        showComment = true;
                    } else {
                        showComment = false;
                    }
                } else {
                    showFromIcon = true;
                    showFrom = true;
                    showTime = true;
                    showComment = true;
                }
                NewsItemBinder.loadThreeImages(template,
                        imageViewA,
                        imageViewB,
                        imageViewC);

                // The cell ratio is column width over 70dp in pixels. For example, width 300px at
                // density 2 gives 300/140 ≈ 2.14, which is at least 1.7, so each image gets height
                // 300*10/16 = 187 with integer division. Below 1.7 the height stays a fixed 70dp.
                int width = NewsItemBinder.getColumnWidth(getContext(), getTemplate());
                float imageCellRatio = (float) width / DensityUtils.dipToPx(getContext(), 70.0f);
                if (imageCellRatio >= 1.7f) {
                    //如果图文列表单元格的宽高比大于等于1.7,则高依据宽进行缩放
                    imageViewA.getLayoutParams().height = width * 10 / 16;
                    imageViewB.getLayoutParams().height = width * 10 / 16;
                    imageViewC.getLayoutParams().height = width * 10 / 16;
                } else {
                    imageViewA.getLayoutParams().height = DensityUtils.dipToPx(getContext(), 70.0f);
                    imageViewB.getLayoutParams().height = DensityUtils.dipToPx(getContext(), 70.0f);
                    imageViewC.getLayoutParams().height = DensityUtils.dipToPx(getContext(), 70.0f);
                }

                // The meta row is bound from the four flags; the returned view replaces subView
                // for the next bind.
                subView = NewsItemBinder.bindNewsItemViews(
                        template,
                        getContext(),
                        displayLayout,
                        fromIconView,
                        sourceView,
                        timeView,
                        commentView,
                        showFromIcon, showFrom, showTime, showComment,
                        subView,
                        sceneTheme);
                // The title is bound against the full text width for this item, in the current
                // theme.
                NewsItemBinder.bindTitleText(template, getContext(), titleView, NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null), sceneTheme);

                // Source text width is limited so the meta row leaves room for the ignore control.
                NewsItemBinder.limitTextWidth(getContext(), getTemplate(), displayLayout, sourceView, ignoreView);
                NewsItemBinder.setJumpData(template, 1, null);

                // Clicks on the root and on the ignore view are wired through NewsItemBinder, with
                // this view passed along.
                NewsItemBinder.bindItemClickListeners(template, getContext(), rootLayout, ignoreView, this);
            }
        }
    }

    @Override
    public void onFocus(boolean gainFocus) {

    }

    @Override
    public void onImageEnableChange(boolean enable) {
        // Reloads all three images from the current template when image loading is toggled.
        NewsItemBinder.loadThreeImages(template,
                imageViewA,
                imageViewB,
                imageViewC);
    }

    @Override
    public void onTimer() {
        // Rebinds the time text on each timer tick so that relative times stay current.
        NewsItemBinder.bindDateText(template, getContext(), timeView, sceneTheme);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onThemeChanged() {
        // A theme change rebinds the title and recolors the source, comment and time texts; the
        // images are not reloaded.
        NewsItemBinder.bindTitleText(template, getContext(), titleView, NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null), sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), sourceView, sceneTheme);

        NewsItemBinder.applySecondaryTextColor(getContext(), commentView, sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), timeView, sceneTheme);
    }
}
