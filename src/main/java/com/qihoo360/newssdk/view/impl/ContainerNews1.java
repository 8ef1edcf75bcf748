/*
 * A plain news card made of a title and one row of metadata: source icon, source name, time and
 * comment count. initView inflates the layout and looks up each child view. updateView registers
 * the view for page lifecycle events under the item's scene, subscene and uniqueId. It then works
 * out which metadata parts to show from the item's display JSON and hands the binding of text,
 * width limits, jump data and click handling to NewsItemBinder. onTimer re-formats only the time
 * text, and onThemeChanged re-applies the title and secondary text colors.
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
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;

public class ContainerNews1 extends BaseNewsView {
    private NewsCardItem template;

    private ViewGroup rootLayout;
    private TextView titleView;

    private LinearLayout displayLayout;
    private ImageView fromIcon;
    private TextView sourceView;
    private TextView timeView;
    private TextView commentView;
    private View bottomView;

    private View ignoreView;

    private boolean showFromIcon;
    private boolean showFrom;
    private boolean showTime;
    private boolean showComment;

    public ContainerNews1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerNews1(Context context, FeedItem template) {
        super(context, template);
    }

    @Override
    public boolean onBackPressed() {
        return false;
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
    public void onFocus(boolean focus) {

    }

    @Override
    public void onTimer() {
        // Called on each timer tick so that the time text is re-bound from the current template.
        NewsItemBinder.bindDateText(template, getContext(), timeView, sceneTheme);
    }

    @Override
    public void onImageEnableChange(boolean enable) {

    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void updateView(FeedItem template) {
        // A null value, a non-NewsCardItem, or the instance already bound returns early. That
        // leaves the view, its registration and its click listeners as they were.
        if (template == null || !(template instanceof NewsCardItem) || template == this.template) return;


        // The view is made visible on every new bind in case it was hidden earlier.
        setVisibility(VISIBLE);
        this.template = (NewsCardItem) template;
        PageLifecycleRegistry.registerLifecycleListener(
                this.template.scene,
                this.template.subscene,
                this.template.uniqueId,
                this);

        // Each flag becomes true only when its key in display is exactly "1". A missing key yields
        // an empty string and therefore false. For example, {"from":"1","time":"0"} shows only the
        // source name. When there is no display object at all, all four parts are shown.
        if (this.template.display != null) {
            String cellIcon = this.template.display.optString("fromicon");
            if (!TextUtils.isEmpty(cellIcon) && cellIcon.equals("1")) {
                showFromIcon = true;
            } else {
                showFromIcon = false;
            }
            String cellSrc = this.template.display.optString("from");
            if (!TextUtils.isEmpty(cellSrc) && cellSrc.equals("1")) {
                showFrom = true;
            } else {
                showFrom = false;
            }
            String cellTime = this.template.display.optString("time");
            if (!TextUtils.isEmpty(cellTime) && cellTime.equals("1")) {
                showTime = true;
            } else {
                showTime = false;
            }
            String cellCmt = this.template.display.optString("cmt");
            if (!TextUtils.isEmpty(cellCmt) && cellCmt.equals("1")) {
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
        // The view returned by the binder is stored in bottomView and passed back in on the next
        // bind.
        bottomView = NewsItemBinder.bindNewsItemViews(this.template, getContext(), displayLayout, fromIcon, sourceView, timeView, commentView, showFromIcon, showFrom, showTime, showComment, bottomView, sceneTheme);

        // The title is bound using the full text width computed for this template.
        NewsItemBinder.bindTitleText(this.template, getContext(), titleView, NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null), sceneTheme);

        // Width limiting runs after the source text has been bound, and it takes the ignore view
        // into account.
        NewsItemBinder.limitTextWidth(getContext(), getTemplate(), displayLayout, sourceView, ignoreView);

        NewsItemBinder.setJumpData(this.template, 1, null);

        // Jump data is set on the template in the previous step, before the root and ignore views
        // get their click listeners.
        NewsItemBinder.bindItemClickListeners(this.template, getContext(), rootLayout, ignoreView, this);
    }

    @Override
    public void initView(FeedItem cardItem) {

        // The layout is inflated directly into this view. Every lookup below uses the "_1" ids
        // that belong to this layout.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_1, this);

        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.news_root_layout_1);
        titleView = (TextView) findViewById(NewsSdkResources.IdRes.news_title_1);

        displayLayout = (LinearLayout) findViewById(NewsSdkResources.IdRes.news_display_1);
        fromIcon = (ImageView) findViewById(NewsSdkResources.IdRes.news_fromicon_1);
        sourceView = (TextView) findViewById(NewsSdkResources.IdRes.news_source_1);
        commentView = (TextView) findViewById(NewsSdkResources.IdRes.news_comment_1);

        timeView = (TextView) findViewById(NewsSdkResources.IdRes.news_time_1);
        ignoreView = findViewById(NewsSdkResources.IdRes.news_ignore_1);
    }

    @Override
    public void onThemeChanged() {
        // The title is re-bound rather than just recolored, with the same width calculation that
        // updateView uses.
        NewsItemBinder.bindTitleText(template, getContext(), titleView, NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null), sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), sourceView, sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), commentView, sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), timeView, sceneTheme);
    }
}
