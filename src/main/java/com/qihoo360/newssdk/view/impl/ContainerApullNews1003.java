/*
 * Renders one news entry as a feed card with a title, up to three thumbnails, time, source, type
 * badge and image count, and sends taps to an ad page. initView inflates the layout and caches the
 * child views. updateView then takes a NewsListTemplate, keeps its first NewsItem, wires the card
 * and ignore-button listeners, and runs bindText, adjustImageLayout and applyTheme in that order.
 * The template and item fields are shared by the click, ignore, theme and image-toggle callbacks,
 * so updateView must run before any of them.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources.ColorRes;
import com.qihoo360.newssdk.NewsSdkResources.IdRes;
import com.qihoo360.newssdk.NewsSdkResources.LayoutRes;
import com.qihoo360.newssdk.NewsSdkResources.StringRes;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.news.model.NewsItem;
import com.qihoo360.newssdk.news.model.ThumbImage;
import com.qihoo360.newssdk.template.model.NewsListTemplate;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.TimeUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;
import com.qihoo360.newssdk.view.helper.ThemeResources;

import java.util.List;

public class ContainerApullNews1003 extends BaseNewsView implements IgnorePopupHelper.IgnoreClickListener {

    private static final boolean DEBUG = NewsSDK.isDebug();



    protected ViewGroup container;
    protected TextView titleView;
    /**
     * The three thumbnail slots show thumbImages entries 0, 1 and 2 in order.
     */
    protected ImageView thumbnailViewA;
    protected ImageView thumbnailViewB;
    protected ImageView thumbnailViewC;
    protected TextView timeView;
    protected TextView sourceView;
    protected TextView typeView;
    protected TextView imageCountView;
    /**
     * Template last bound by updateView, and null until then; getTemplate exposes it for width
     * calculations in NewsItemBinder.
     */
    NewsListTemplate template;
    /**
     * First entry of template.news_list, the only item this card shows.
     */
    NewsItem item;
    View ignoreView;



    @Override
    public void updateView(FeedItem itemData) {
        // Passing the already-bound template instance is a no-op, so listeners, text and image
        // sizes are not rebuilt for unchanged data.
        if (itemData == null || !(itemData instanceof NewsListTemplate) || itemData == this.template)
            return;

        setVisibility(View.VISIBLE);

        template = (NewsListTemplate) itemData;

        // news_list must hold at least one entry; get(0) is not guarded.
        item = template.news_list.get(0);


        if (template.forceIgnorePadding && container != null) {
            container.setPadding(0, 0, 0, 0);
        }

        if (container != null) {
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce against clickInterval: with taps at 2000, 2499 and 2500 ms, 2499 is
                    // dropped (499 < 500), and 2500 is accepted because it is compared with 2000,
                    // the last accepted tap.
                    long current = SystemClock.uptimeMillis();
                    boolean fastClick = false;
                    if (Math.abs(current - lastClickTime) < clickInterval) {
                        fastClick = true;
                    } else {
                        lastClickTime = current;
                    }
                    if (fastClick)
                        return;

                    if (item != null) {
                        // The flag on the template limits reportClick to one call per template
                        // object.
                        if (!template.clickReported) {
                            template.clickReported = true;
                            EventReporter.reportClick(getContext(), ContainerApullNews1003.this.template, null);
                        }

                        // Marks the item read before opening the page: bindText removes fake bold,
                        // and the title is rebound using the full text width rather than a column
                        // width.
                        item.textStyle = 1;
                        item.isBold = false;
                        bindText();
                        ExposureReporter.reportItemClick(template);
                        NewsItemBinder.bindTitleText(item, getContext(), titleView, NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null), sceneTheme);

                        PageLauncher.openAdPage(getContext(), item.url, template);

                    }

                }
            });
        }

        if (ignoreView != null) {

            // Forced back to VISIBLE so a recycled card does not inherit a hidden button;
            // forceHideIgnoreButton then uses INVISIBLE, which keeps the button's space.
            ignoreView.setVisibility(View.VISIBLE);

            if (template.forceHideIgnoreButton) {
                ignoreView.setVisibility(View.INVISIBLE);
            }

            ignoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This view is the popup's listener, so a confirmed ignore arrives in
                    // onIgnoreClick.
                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerApullNews1003.this, ignoreView, template, ContainerApullNews1003.this);
                }
            });
        }


        // Text binding precedes image sizing and theming; applyTheme then rebinds the title in
        // theme colours.
        bindText();

        adjustImageLayout();

        applyTheme();

    }

    /**
     * Each optional field hides with GONE when empty, so the row closes up around it; each view is
     * null-checked at this stage.
     */
    final void bindText() {
        if (timeView != null) {
            if (!TextUtils.isEmpty(item.publishTime)) {
                timeView.setVisibility(VISIBLE);

                String date = item.publishTime;

                // A negative action formats publishTime relative to requestTime through TimeUtils;
                // otherwise the raw string is displayed.
                if (template.action < 0) {
                    date = TimeUtils.formatTime(getContext(), String.valueOf(template.requestTime), date);
                }
                timeView.setText(date);
            } else {
                timeView.setVisibility(GONE);
            }
        }

        if (sourceView != null) {
            if (item.media != null && !TextUtils.isEmpty(item.media.source)) {
                sourceView.setVisibility(VISIBLE);
                sourceView.setText(item.media.source);
            } else {
                sourceView.setVisibility(GONE);
            }
        }

        if (typeView != null) {
            if (!TextUtils.isEmpty(item.newsType)) {
                typeView.setVisibility(VISIBLE);
                typeView.setText(item.newsType);
                // Badge padding is 3 dip horizontally and minus 0.5 dip vertically, which tightens
                // the badge around its text.
                typeView.setPadding(DensityUtils.dip2px(getContext(), 3), -DensityUtils.dip2px(getContext(), 0.5f), DensityUtils.dip2px(getContext(), 3), -DensityUtils.dip2px(getContext(), 0.5f));
            } else {
                typeView.setVisibility(GONE);
            }

        }
        if (imageCountView != null) {
            if (item.imageDetails != null && item.imageDetails.size() > 0) {
                // The number of imageDetails entries fills the news_imagenum format string.
                imageCountView.setText(getResources().getString(StringRes.news_imagenum, "" + item.imageDetails.size()));
                imageCountView.setVisibility(VISIBLE);
            } else {
                imageCountView.setVisibility(GONE);
            }
        }


        // All four text views switch fake bold together, in both directions, so reuse cannot leave
        // stale bold.
        if (item.isBold) {
            timeView.getPaint().setFakeBoldText(true);
            sourceView.getPaint().setFakeBoldText(true);
            typeView.getPaint().setFakeBoldText(true);
            titleView.getPaint().setFakeBoldText(true);
        } else {
            timeView.getPaint().setFakeBoldText(false);
            sourceView.getPaint().setFakeBoldText(false);
            typeView.getPaint().setFakeBoldText(false);
            titleView.getPaint().setFakeBoldText(false);
        }
    }

    public ContainerApullNews1003(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullNews1003(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullNews1003(Context context, FeedItem itemData) {
        super(context, itemData);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void initView(FeedItem itemData) {
        // Inflates into this view and caches children by id; each cast requires the id to resolve
        // to that widget type.
        inflate(getContext(), LayoutRes.newssdk_container_apull_news_1003, this);

        container = (LinearLayout) findViewById(IdRes.apull_news_layout_1003);
        titleView = (TextView) findViewById(IdRes.apull_news_title_1003);
        thumbnailViewA = (ImageView) findViewById(IdRes.apull_news_image_1003A);
        thumbnailViewB = (ImageView) findViewById(IdRes.apull_news_image_1003B);
        thumbnailViewC = (ImageView) findViewById(IdRes.apull_news_image_1003C);
        timeView = (TextView) findViewById(IdRes.apull_news_time_1003);
        sourceView = (TextView) findViewById(IdRes.apull_news_source_1003);
        typeView = (TextView) findViewById(IdRes.apull_news_type_1003);
        imageCountView = (TextView) findViewById(IdRes.apull_news_imagenum_1003);
        ignoreView = findViewById(IdRes.apull_news_ignore_1003);

    }


    @Override
    public void onDestroy() {
    }

    @Override
    public void onImageEnableChange(boolean enable) {
        // Rerunning adjustImageLayout reloads the thumbnails and recomputes their heights.
        adjustImageLayout();
    }

    /**
     * Loads up to three thumbnails and then sets one shared height for all three from the column
     * width.
     */
    private void adjustImageLayout() {
        try {
            // Each slot loads only when thumbImages is long enough, so two images fill A and B and
            // leave C as it was. Any exception is swallowed so the sizing still runs.
            if (thumbnailViewA != null) {
                if (item != null && item.thumbImages != null && item.thumbImages.size() > 0) {
                    ThumbImage image = item.thumbImages.get(0);
                    ImageLoadHelper.getInstance().display(image.url, thumbnailViewA, ImageOptions.getOptionsByType(template.subType), template.scene, template.subscene);
                }
            }
            if (thumbnailViewB != null) {
                if (item != null && item.thumbImages != null && item.thumbImages.size() >= 2) {
                    ThumbImage image = item.thumbImages.get(1);
                    ImageLoadHelper.getInstance().display(image.url, thumbnailViewB, ImageOptions.getOptionsByType(template.subType), template.scene, template.subscene);
                }
            }
            if (thumbnailViewC != null) {
                if (item != null && item.thumbImages != null && item.thumbImages.size() >= 3) {
                    ThumbImage image = item.thumbImages.get(2);
                    ImageLoadHelper.getInstance().display(image.url, thumbnailViewC, ImageOptions.getOptionsByType(template.subType), template.scene, template.subscene);
                }
            }
        } catch (Throwable e) {
        }

        // 根据分栏宽度调整三张图片的高度
        int availableWidth = NewsItemBinder.getColumnWidth(getContext(), getTemplate());

        // Example with 70 dip = 140 px: a 300 px column gives 2.14 (≥ 1.7), so each image gets
        // 300×10/16 = 187 px (integer division drops the .5). A 200 px column gives 1.43 (≤ 1.5)
        // and 125 px. A 224 px column gives 1.6 and falls to the fixed 70 dip.
        if (1.0f * availableWidth / DensityUtils.dip2px(getContext(), 70) >= 1.7f ||1.0f * availableWidth / DensityUtils.dip2px(getContext(), 70) <= 1.5f ) {
            thumbnailViewA.getLayoutParams().height = availableWidth * 10 / 16;
            thumbnailViewB.getLayoutParams().height = availableWidth * 10 / 16;
            thumbnailViewC.getLayoutParams().height = availableWidth * 10 / 16;
        } else {
            thumbnailViewA.getLayoutParams().height = DensityUtils.dip2px(getContext(), 70);
            thumbnailViewB.getLayoutParams().height = DensityUtils.dip2px(getContext(), 70);
            thumbnailViewC.getLayoutParams().height = DensityUtils.dip2px(getContext(), 70);
        }
    }


    @Override
    public void onPause() {
    }

    @Override
    public void onFocus(boolean focus) {
    }

    @Override
    public void onIgnoreClick(List<String> reportIds) {
        // Ignoring the card reports a url-click event and marks the template as read.
        EventReporter.reportUrlClick(getContext(), null, template, null);
        PageLauncher.markAsRead(template);
    }

    private void applyTheme() {
        // The title uses full text width, and source and time take the theme's secondary colour.
        NewsItemBinder.bindTitleText(item, getContext(), titleView, NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null), this.sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), sourceView, this.sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), timeView, this.sceneTheme);

        int apullAppAdColor = ThemeResources.getApullAppAdColor(getContext(), this.sceneTheme);

        // The badge starts with common_font_color_4 for its text and rounded background. A
        // non-zero theme ad colour overrides both, while zero keeps the default.
        typeView.setTextColor(getContext().getResources().getColor(ColorRes.common_font_color_4));
        typeView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 3), getContext().getResources().getColor(ColorRes.common_font_color_4), 0, false));
        if (apullAppAdColor != 0) {
            typeView.setTextColor(apullAppAdColor);
            typeView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(), DensityUtils.dip2px(getContext(), 3), apullAppAdColor, 0, false));
        }
    }

    @Override
    public void onThemeChanged() {
        // Only colours are reapplied; text content and thumbnail heights are unchanged.
        applyTheme();
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void onResume() {
    }


    /**
     * Debounce window in milliseconds, and uptime of the last accepted click; starting at 0 means
     * the first tap passes once uptime exceeds 500 ms.
     */
    long clickInterval = 500L;
    long lastClickTime;
}
