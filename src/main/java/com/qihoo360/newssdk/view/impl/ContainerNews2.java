/*
 * Renders a news card for a NewsCardItem with a title, one image and a row of optional metadata:
 * source icon, source, time and comment count. initView caches the views. updateView registers the
 * view for page lifecycle events and reads from the item's display JSON which metadata to show. It
 * then sizes the image column from the available width and hands binding and click handling to
 * NewsItemBinder. onTimer, onImageEnableChange and onThemeChanged rebind only the time text, the
 * image or the colours through the same helper.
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

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;

public class ContainerNews2 extends BaseNewsView {

    private NewsCardItem template;

    private ViewGroup rootView;
    private TextView titleView;
    private ImageView imageView;
    private LinearLayout displayGroup;
    private ImageView fromIconView;
    private TextView sourceView;
    private TextView timeView;
    private TextView commentView;
    private View ignoreView;

    /**
     * Which metadata fields to show; these flags are recomputed from template.display on each new
     * bind.
     */
    private boolean showFromIcon;
    private boolean showSource;
    private boolean showTime;
    private boolean showComment;

    /**
     * Extra view returned by bindNewsItemViews and passed back to it on the next bind.
     */
    private View extraView;

    private LinearLayout bottomGroup;

    public ContainerNews2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews2(Context context, FeedItem item) {
        super(context, item);
    }

    public ContainerNews2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void initView(FeedItem model) {
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_2, this);

        rootView = (ViewGroup) findViewById(NewsSdkResources.IdRes.news_root_layout_2);
        titleView = (TextView) findViewById(NewsSdkResources.IdRes.news_title_2);
        imageView = (ImageView) findViewById(NewsSdkResources.IdRes.news_image_2A);

        displayGroup = (LinearLayout) findViewById(NewsSdkResources.IdRes.news_display_2);
        fromIconView = (ImageView) findViewById(NewsSdkResources.IdRes.news_fromicon_2);
        sourceView = (TextView) findViewById(NewsSdkResources.IdRes.news_source_2);
        commentView = (TextView) findViewById(NewsSdkResources.IdRes.news_comment_2);
        timeView = (TextView) findViewById(NewsSdkResources.IdRes.news_time_2);
        ignoreView = findViewById(NewsSdkResources.IdRes.news_ignore_2);

        bottomGroup = (LinearLayout) findViewById(NewsSdkResources.IdRes.news_bottom_group);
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
        // 更新时间
        NewsItemBinder.bindDateText(template, getContext(), timeView, sceneTheme);
    }

    @Override
    public void onImageEnableChange(boolean imageAutoLoad) {
        // 更新图片
        NewsItemBinder.loadThreeImages(template, imageView, null, null);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onThemeChanged() {
        // Reapplies title and bottom-row styling, then the secondary text colour of source,
        // comment and time, for the current sceneTheme.
        NewsItemBinder.bindTitleAndBottomLayout(template, getContext(), titleView, this, rootView, bottomGroup, displayGroup, timeView, ignoreView, sourceView, sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), sourceView, sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), commentView, sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), timeView, sceneTheme);
    }

    @Override
    public void updateView(FeedItem model) {
        if (model == null || !(model instanceof NewsCardItem)) {
            return;
        }
        // The same instance has nothing new to bind.
        if (template == model) {
            return;
        }
        // The view is made visible on each new bind, before anything is filled in.
        setVisibility(View.VISIBLE);
        template = (NewsCardItem) model;
        // Registered under the item's scene, subscene and uniqueId as a page lifecycle listener.
        PageLifecycleRegistry.registerLifecycleListener(template.scene,
                template.subscene, template.uniqueId, this);

        // 初始化显示字段
        if (template.display != null) {
            // A field is shown only when its display value is exactly "1". optString gives an
            // empty string for a missing key, which hides the field. For example,
            // {"from":"1","time":"0"} shows the source but not the time.
            String tmpStr = template.display.optString("fromicon");
            if (!TextUtils.isEmpty(tmpStr) && tmpStr.equals("1")) {
                showFromIcon = true;
            } else {
                showFromIcon = false;
            }
            tmpStr = template.display.optString("from");
            if (!TextUtils.isEmpty(tmpStr) && tmpStr.equals("1")) {
                showSource = true;
            } else {
                showSource = false;
            }
            tmpStr = template.display.optString("time");
            if (!TextUtils.isEmpty(tmpStr) && tmpStr.equals("1")) {
                showTime = true;
            } else {
                showTime = false;
            }
            tmpStr = template.display.optString("cmt");
            if (!TextUtils.isEmpty(tmpStr) && tmpStr.equals("1")) {
                showComment = true;
            } else {
                showComment = false;
            }
        } else {
            // Without a display object, every field is shown.
            showFromIcon = true;
            showSource = true;
            showTime = true;
            showComment = true;
        }

        // 加载图片
        NewsItemBinder.loadThreeImages(template, imageView, null, null);

        // Compares the column width with a 70 dp minimum, e.g. a 140 dp column gives 2.0 and a 100
        // dp column gives about 1.43.
        int width = NewsItemBinder.getColumnWidth(getContext(), getTemplate());
        int minWidth = DensityUtils.dpToPx(getContext(), 70.0f);
        float minFlag = width * 1.0f / minWidth;

        // At 1.7 or more, the image's parent gets a fixed width of 16 times the rounded pixel size
        // of 7 dp (about 112 dp) and no weight. Below 1.7 it gets width 0 and weight 1, so it
        // shares the row's remaining space. The parent must sit in a LinearLayout for this cast.
        if (minFlag >= 1.7f) {
            LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) ((View) imageView.getParent()).getLayoutParams();
            imageViewParams.width = DensityUtils.dpToPx(getContext(), 7f) * 16;
            imageViewParams.weight = 0f;
        } else {
            LinearLayout.LayoutParams imageViewParams = (LinearLayout.LayoutParams) ((View) imageView.getParent()).getLayoutParams();
            imageViewParams.width = 0;
            imageViewParams.weight = 1.0f;
        }

        // 设置显示字段信息
        extraView = NewsItemBinder.bindNewsItemViews(template, getContext(), displayGroup, fromIconView,
                sourceView, timeView, commentView, showFromIcon, showSource, showTime, showComment, extraView, sceneTheme);

        // Styles the title and lays out the bottom row once the metadata views are filled.
        NewsItemBinder.bindTitleAndBottomLayout(template, getContext(), titleView, this, rootView, bottomGroup, displayGroup, timeView, ignoreView, sourceView, sceneTheme);

        NewsItemBinder.setJumpData(template, 1, null);

        // Wires taps on the root and on the ignore button through the helper, with this view
        // passed along.
        NewsItemBinder.bindItemClickListeners(template, getContext(), rootView, ignoreView, this);
    }

}
