package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.feed.item.FeedItem;

/**
 * Card 1604: title with one small image on the right, source, comment count and time. It binds like
 * card 1602, on its own layout, which has no play button.
 */

public class ContainerTtNews1604 extends ContainerTtNews1602 {

    public ContainerTtNews1604(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
    }

    public ContainerTtNews1604(Context mContext, AttributeSet attrs, int defStyle) {
        super(mContext, attrs, defStyle);
    }

    public ContainerTtNews1604(Context mContext, FeedItem template) {
        super(mContext, template);
    }

    @Override
    public void initView(FeedItem template) {
        // 1602 sets the click listener on this container; its views are then swapped for this card's
        // layout (1602's play button is left out of the card, so showing or hiding it changes nothing).
        super.initView(template);
        removeAllViews();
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
    }
}
