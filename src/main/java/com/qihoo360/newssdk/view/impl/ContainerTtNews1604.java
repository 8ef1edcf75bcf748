package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.auth.request.ExtraItem;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.util.TimeUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Card 1604: title with one small image on the right, source, comment count and time
 */

public class ContainerTtNews1604 extends BaseNewsView {


    private TextView titleView;
    private LinearLayout displayLayout;
    private TextView sourceView;
    private TextView timeView;
    private TextView commentView;
    private View ignoreView;
    private ImageView fromIcon;
    private ExtraItem item;
    private ViewGroup rootLayout;
    private ImageView coverImage;

    public ContainerTtNews1604(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
    }

    public ContainerTtNews1604(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
    }

    public ContainerTtNews1604(Context mContext, FeedItem template) {
        super(mContext, template);
    }


    /**
     * Returns null: this card keeps its ExtraItem in item and does not expose it here.
     */
    @Override
    public FeedItem getTemplate() {
        return null;
    }

    @Override
    public void initView(FeedItem template) {
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_tt_news_1604, this);
        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.tt_news_root_layout_2);
        titleView = (TextView) findViewById(NewsSdkResources.IdRes.tt_news_title_2);
        coverImage = (ImageView) findViewById(NewsSdkResources.IdRes.tt_news_image_2A);
        displayLayout = (LinearLayout) findViewById(NewsSdkResources.IdRes.tt_news_display_2);
        fromIcon = (ImageView) findViewById(NewsSdkResources.IdRes.tt_news_fromicon_2);
        sourceView = (TextView) findViewById(NewsSdkResources.IdRes.tt_news_source_2);
        commentView = (TextView) findViewById(NewsSdkResources.IdRes.tt_news_comment_2);
        timeView = (TextView) findViewById(NewsSdkResources.IdRes.tt_news_time_2);
        ignoreView = findViewById(NewsSdkResources.IdRes.tt_news_ignore_2);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the item URL and reports the click, then marks the item read. readState 1
                // greys the title at once, and saveItemState records that state.
                PageLauncher.openAdPage(getContext(), item.url, item);
                EventReporter.reportClick(NewsSDK.getContext(), item, null);
                item.readState = 1;
                titleView.setTextColor(0xff878787);
                ExposureReporter.saveItemState(item);

            }
        });


    }


    @Override
    public void onImageEnableChange(boolean enable) {


    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void updateView(FeedItem template) {
        // Only ExtraItem is bound; other templates leave the previous content.
        if (template != null && template instanceof ExtraItem) {
            item = (ExtraItem) template;
            titleView.setText(item.title);
            // Only the first thumbnail is used, with secondary options. With no thumbnail, nothing
            // is loaded into coverImage.
            if (item.thumbnails != null && item.thumbnails.size() > 0 && item.thumbnails.get(0) != null) {
                ImageLoadHelper.getInstance().display(item.thumbnails.get(0).url, coverImage, ImageOptions.getSecondaryOptions(), item.scene, item.subscene);
            }

            sourceView.setText(item.source);
            String strcomment = Integer.toString(item.commentCount);
            // Counts of five digits or more become whole ten-thousands plus one truncated decimal,
            // followed by news_wan. For example, 12345 gives "1.2" and 10345 gives "1".
            if (strcomment.length() > 4) {
                strcomment = strcomment.substring(0, strcomment.length() - 4) + (strcomment.charAt(strcomment.length() - 4) != '0' ? "." + strcomment.charAt(strcomment.length() - 4) : "") + getContext().getString(NewsSdkResources.StringRes.news_wan);
            }

            commentView.setText(getContext().getString(NewsSdkResources.StringRes.news_comment, strcomment));
            // The listener is set on each bind, so the popup gets the current item.
            ignoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IgnorePopupHelper.showIgnorePopup(getContext(), rootLayout, ignoreView, item, null);
                }
            });
            // publishTime is in seconds; 0 or less hides the time.
            if (item.publishTime > 0) {
                timeView.setVisibility(VISIBLE);
                // Multiplying by 1000 gives Date milliseconds. formatPublishTime gets the same
                // value as text with "000" appended, plus this MM-dd HH:mm string.
                String timeitem = new SimpleDateFormat("MM-dd HH:mm").format(new Date(item.publishTime * 1000));
                timeitem = item.publishTime > 0 ? TimeUtils.formatPublishTime(getContext(), item.publishTime + "000", timeitem) : timeitem;
                timeView.setText(timeitem);
            } else {
                timeView.setVisibility(GONE);
            }
            // The color is set in both branches, so rebinding from a read item to an unread one
            // restores the dark title.
            if (item.readState == 1) {
                titleView.setTextColor(0xff878787);
            } else {
                titleView.setTextColor(0xff2c2c2c);
            }

        }
    }


}
