/*
 * Renders a news card with one image next to the title, a bottom row of source, time and comment
 * count, and a play-icon badge whose text comes from the item's extra data. initView inflates the
 * layout and caches the child views once. updateView then binds a NewsCardItem to those views: it
 * reads the display flags, sizes the image column and hands the views to NewsItemBinder for text,
 * click and theme work. The bound item stays in newsItem. The later callbacks onThemeChanged,
 * onTimer and onImageEnableChange read that field, so they act on whichever item was bound last.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;

import org.json.JSONObject;

public class ContainerNews8 extends BaseNewsView  {

    /**
     * The item currently bound. updateView compares it by reference, so binding the same object
     * again does nothing, and getTemplate returns it.
     */
    private NewsCardItem newsItem;

    private ViewGroup rootLayout;

    private TextView titleView;

    private ImageView imageView;

    private LinearLayout displayLayout;

    private ImageView fromIconView;

    private TextView sourceView;

    private TextView timeView;

    private TextView commentView;

    private View ignoreView;

    /**
     * Visibility flags for the bottom row. They are recomputed on every bind from the item's
     * display JSON and passed to bindNewsItemViews.
     */
    private boolean showFromIcon;

    private boolean showFrom;

    private boolean showTime;

    private boolean showComment;

    private TextView imageNumView;

    /**
     * Holds the view returned by bindNewsItemViews and is passed back into the next call, so the
     * binder receives whatever it produced the previous time.
     */
    private View contentView;

    private LinearLayout bottomGroup;

    public ContainerNews8(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews8(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContainerNews8(Context context, FeedItem cardItem) {
        super(context, cardItem);
    }

    @Override
    public FeedItem getTemplate() {
        return newsItem;
    }

    /**
     * Inflates the layout into this view and caches its children; updateView and the theme, timer
     * and image callbacks all use these fields.
     */
    @Override
    public void initView(FeedItem cardItem) {
        inflate(getContext(), R.layout.newssdk_container_news_8, this);

        rootLayout = (ViewGroup) findViewById(R.id.news_root_layout_8);

        titleView = (TextView) findViewById(R.id.news_title_8);

        imageView = (ImageView) findViewById(R.id.news_image_8A);

        displayLayout = (LinearLayout) findViewById(R.id.news_display_8);

        fromIconView = (ImageView) findViewById(R.id.news_fromicon_8);

        sourceView = (TextView) findViewById(R.id.news_source_8);

        commentView = (TextView) findViewById(R.id.news_comment_8);

        timeView = (TextView) findViewById(R.id.news_time_8);

        imageNumView = (TextView) findViewById(R.id.news_imagenum_8);

        ignoreView = findViewById(R.id.news_ignore_8);

        bottomGroup = (LinearLayout) findViewById(R.id.news_bottom_group);
    }

    @Override
    public void updateView(FeedItem cardItem) {
        // Skips null items, items of other types and the exact object already bound; a different
        // object with the same content is still bound again in full.
        if (cardItem == null || !(cardItem instanceof NewsCardItem)
                || cardItem == newsItem) {
            return;
        }

        setVisibility(View.VISIBLE);

        newsItem = (NewsCardItem) cardItem;

        // Registers this view for page lifecycle callbacks, such as onTimer, under the item's
        // scene, subscene and uniqueId.
        PageLifecycleRegistry.registerLifecycleListener(newsItem.scene,
                newsItem.subscene, newsItem.uniqueId, this);

        // A part is shown only when its key holds the string "1". A missing key makes optString
        // return an empty string, which hides that part. With no display object at all, every part
        // is shown.
        if (newsItem.display != null) {
            String fromIconFlag = newsItem.display.optString("fromicon");
            if (!TextUtils.isEmpty(fromIconFlag) && fromIconFlag.equals("1")) {
                showFromIcon = true;
            } else {
                showFromIcon = false;
            }
            String fromFlag = newsItem.display.optString("from");
            if (!TextUtils.isEmpty(fromFlag) && fromFlag.equals("1")) {
                showFrom = true;
            } else {
                showFrom = false;
            }
            String timeFlag = newsItem.display.optString("time");
            if (!TextUtils.isEmpty(timeFlag) && timeFlag.equals("1")) {
                showTime = true;
            } else {
                showTime = false;
            }
            String commentFlag = newsItem.display.optString("cmt");
            if (!TextUtils.isEmpty(commentFlag) && commentFlag.equals("1")) {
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

        // Only the first image slot is filled; the other two are passed as null.
        NewsItemBinder.loadThreeImages(newsItem, imageView, null, null);

        // Chooses between a fixed and a flexible image column. If the column width is at least 1.7
        // times 70dp, the image's parent gets a fixed width of sixteen times 7dp and no weight;
        // otherwise it gets width 0 and weight 1. For example, if dpToPx returns 210 for 70dp and
        // 21 for 7dp, a 360 px column gives 360/210 ≈ 1.71, so the parent is fixed at 21*16 = 336
        // px.
        if ((float) NewsItemBinder.getColumnWidth(getContext(), getTemplate()) / DensityUtils.dpToPx(getContext(), 70.0f) >= 1.7f) {
            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) ((View) imageView.getParent()).getLayoutParams();
            lp.width = DensityUtils.dpToPx(getContext(), 7.0f) * 16;
            lp.weight = 0;
        } else {
            LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) ((View) imageView.getParent()).getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
        }

        contentView = NewsItemBinder.bindNewsItemViews(newsItem, getContext(),
                displayLayout, fromIconView, sourceView, timeView, commentView,
                showFromIcon, showFrom, showTime, showComment, contentView,
                sceneTheme);

        // The same call is repeated in onThemeChanged to restyle the title and bottom row after a
        // theme switch.
        NewsItemBinder.bindTitleAndBottomLayout(newsItem, getContext(), titleView, this, rootLayout,bottomGroup, displayLayout, timeView,
                ignoreView, sourceView, sceneTheme);

        NewsItemBinder.setJumpData(newsItem, 3, null);

        // Wires clicks on the root layout and the ignore control, with this view passed to the
        // binder.
        NewsItemBinder.bindItemClickListeners(newsItem, getContext(),
                rootLayout, ignoreView, this);

        // Empty exData hides the badge. If exData is present but has no usable totalTimeStr, or
        // fails to parse, the badge is hidden as well.
        if (imageNumView != null) {
            if (newsItem != null && !TextUtils.isEmpty(newsItem.getExData())) {
                imageNumView.setVisibility(View.GONE);
                try {
                    String s = new JSONObject(newsItem.getExData()).optString("totalTimeStr");
                    if (!TextUtils.isEmpty(s)) {
                        // Pad a single-digit leading part, e.g. 3:25 -> 03:25
                        String imageNumInfo = s.indexOf(":") == 1 ? "0" + s : s;
                        imageNumView.setText(imageNumInfo);

                        // The icon gets bounds from its minimum size because setCompoundDrawables
                        // draws with the drawable's own bounds, and a drawable with no bounds
                        // would not show.
                        Drawable imageNumDrawable = getContext()
                                .getResources()
                                .getDrawable(R.drawable.newssdk_icon_play_small);
                        imageNumDrawable.setBounds(0, 0,
                                imageNumDrawable.getMinimumWidth(),
                                imageNumDrawable.getMinimumHeight());
                        imageNumView.setCompoundDrawables(imageNumDrawable, null, null,
                                null);
                        imageNumView.setVisibility(View.VISIBLE);
                    }

                } catch (Throwable e) {
                }
            } else {
                imageNumView.setVisibility(View.GONE);
            }
        }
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
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onFocus(boolean isFocus) {

    }

    /**
     * Re-applies the title and bottom layout, then the secondary text color of the source, comment
     * and time views, using the current sceneTheme.
     */
    @Override
    public void onThemeChanged() {
        NewsItemBinder.bindTitleAndBottomLayout(newsItem, getContext(), titleView, this, rootLayout,bottomGroup, displayLayout, timeView,
                ignoreView, sourceView, sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), sourceView,
                sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), commentView,
                sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), timeView,
                sceneTheme);
    }

    /**
     * Refreshes the date text of the bound item on each timer tick.
     */
    @Override
    public void onTimer() {
        NewsItemBinder.bindDateText(newsItem, getContext(), timeView,
                sceneTheme);
    }

    /**
     * Reloads the image when image loading is switched on or off; the enable flag itself is not
     * passed on to the binder.
     */
    @Override
    public void onImageEnableChange(boolean enable) {
        NewsItemBinder.loadThreeImages(newsItem, imageView, null, null);
    }
}
