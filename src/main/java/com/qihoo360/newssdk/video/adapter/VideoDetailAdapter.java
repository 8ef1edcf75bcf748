/*
 * Binds a mixed list on a video detail page to row views: related VideoItems, InfoCommentData
 * comments, plain strings for a footer row or a placeholder row, and FeedItems such as ads, app
 * cards and multi-video cards. getItemViewType maps each object to a type index. Custom rows sit
 * just above the ContainerType range, and feed items take their index from NewsViewFactory.
 * getView uses that index to create or recycle the matching view and colors it from the theme
 * style array. The first display of a related video, app card or multi-video card triggers a
 * single report through EventReporter, tracked by a flag on the item itself.
 */
package com.qihoo360.newssdk.video.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.comment.InfoCommentItemView;
import com.qihoo360.newssdk.comment.model.InfoCommentData;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.template.model.VideoItem;
import com.qihoo360.newssdk.ui.common.DividerContainer;
import com.qihoo360.newssdk.ui.common.EmptyCommentView;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.video.view.RelateVideoView;
import com.qihoo360.newssdk.video.widget.SimpleBaseAdapter;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.ContainerTypes;
import com.qihoo360.newssdk.view.NewsViewFactory;

import java.util.Collection;

public final class VideoDetailAdapter extends SimpleBaseAdapter<Object> {
    /**
     * Used to inflate rows and resolve theme attributes, and passed to EventReporter when a row is
     * reported.
     */
    private Context context;
    /**
     * Passed to every comment row; the constructor fills it from the card's rawUrl.
     */
    public String pageId;
    /**
     * Together with the next three fields and sourceUrl, copied from the card in the constructor
     * and passed in this order to EventReporter.reportPositionShow for related-video rows.
     */
    private int scene;
    private int subscene;
    private int channelId;
    private int sourceType;
    private String sourceUrl;
    public int listMode;
    /**
     * Not set by the constructor; comment rows receive whatever value it holds when they are
     * bound.
     */
    public String pageUrl;
    /**
     * Resource id of a typed array of theme attributes; each bind obtains it again, reads one
     * color and recycles it.
     */
    private int themeId;

    @Override
    public final int getViewTypeCount() {
        // Reserves ContainerType.values().length slots for feed views plus five more, so the
        // custom offsets 1 to 4 used below all stay under the count.
        return ContainerTypes.ContainerType.values().length + 5;
    }

    @Override
    public final int getItemViewType(int position) {
        // Order matters: the placeholder string is tested before the general String case, so it
        // gets offset 4 while any other String gets offset 3. With 20 container types, for
        // example, a comment is type 21, a VideoItem 22, another string 23 and the placeholder 24.
        Object obj = getItem(position);
        if (obj instanceof VideoItem) {
            return ContainerTypes.ContainerType.values().length + 2;
        }
        if (obj instanceof InfoCommentData) {
            return ContainerTypes.ContainerType.values().length + 1;
        }
        if ("暂无评论".equals(obj)) {
            return ContainerTypes.ContainerType.values().length + 4;
        }
        if (obj instanceof String && !"暂无评论".equals(obj)) {
            return ContainerTypes.ContainerType.values().length + 3;
        }
        if (obj instanceof FeedItem) {
            return NewsViewFactory.getTypeIndex((FeedItem) obj);
        }
        // Objects of none of the listed kinds fall back to the base adapter's type.
        return super.getItemViewType(position);
    }

    @Override
    public final <E> void addAll(Collection<E> collection) {
        super.addAll(collection);
    }

    public final int getAdapterItemType(int position) {
        // Gives the offset above the ContainerType range: 1 for a comment, 2 for a related video,
        // 3 for another string and 4 for the placeholder; feed items whose index lies inside the
        // range give zero or less.
        return getItemViewType(position) - ContainerTypes.ContainerType.values().length;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        View res = null;

        // Only values strictly above the range length take the custom-row branch; everything else
        // is treated as a FeedItem.
        if (itemViewType > ContainerTypes.ContainerType.values().length) { // 自定义view
            switch (itemViewType - ContainerTypes.ContainerType.values().length) {
                case 1: // 评论
                    InfoCommentItemView commentItemView;
                    // ListView hands back a recycled view only from a row of the same view type,
                    // which is what keeps the casts in these cases valid.
                    if (convertView == null) {
                        convertView = commentItemView = InfoCommentItemView.create(context);
                    } else {
                        commentItemView = (InfoCommentItemView) convertView;
                    }
                    InfoCommentData commentData = (InfoCommentData) getItem(position);
                    commentItemView.setCommentItemData(pageId, pageUrl, commentData, themeId);
                    break;
                case 2: // 相关视频
                    RelateVideoView relateVideoView;
                    if (convertView == null) {
                        convertView = relateVideoView = RelateVideoView.create(context);
                    } else {
                        relateVideoView = (RelateVideoView) convertView;
                    }
                    relateVideoView.setRelateVideoData((VideoItem) getItem(position), themeId);

                    // The item's enabled flag records that its show event has been sent. Each
                    // VideoItem is therefore reported once, however often its row is rebound, and
                    // the flag travels with the item rather than the view.
                    if (getItem(position) != null && !((VideoItem) getItem(position)).enabled) {
                        EventReporter.reportPositionShow(context, scene, subscene, channelId, sourceType, sourceUrl,
                                "relate", "v_detail", ((VideoItem) getItem(position)).url, null);
                        ((VideoItem) getItem(position)).enabled = true;
                    }

                    break;
                case 3: // 查看更多
                    if (convertView == null) {
                        convertView = View.inflate(context, NewsSdkResources.LayoutRes.newssdk_view_relate_morefooter, null);
                    }
                    // Runs on every bind, not only on creation, so a recycled footer picks up the
                    // theme's current divider color.
                    TypedArray ta2 = context.getResources().obtainTypedArray(themeId);
                    if (ta2 != null) {
                        View divider = convertView.findViewById(NewsSdkResources.IdRes.newssdk_relate_morefooter_divider);
                        int color = ta2.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_native_webview_apull_divider, 0xe8e8e8);
                        divider.setBackgroundColor(color);
                        ta2.recycle();
                    }
                    break;
                case 4:
                    // The placeholder has no data to bind, so it is set up only when first
                    // created, and a recycled one is returned unchanged.
                    if (convertView == null) {
                        EmptyCommentView emptyCommentView = new EmptyCommentView(context);
                        convertView = emptyCommentView;
                        convertView.setLayoutParams(new AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Adds 20dp of padding above and below, converted to pixels for the screen
                        // density.
                        emptyCommentView.setPadding(0, DensityUtils.dip2px(context, 20), 0, DensityUtils.dip2px(context, 20));
                    }
                    break;
                default:
                    break;
            }
            // Every custom row, new or recycled, gets the theme's adapter background color after
            // its own case has run.
            TypedArray ta1 = context.getResources().obtainTypedArray(themeId);
            if (ta1 != null) {
                int color = ta1.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_video_adapter_bg, 0xffffff);
                convertView.setBackgroundColor(color);
                ta1.recycle();
            }

            res = convertView;
        } else {
            // Whether a view is wrapped depends on the item's kind and is decided only when a new
            // view is created; a recycled view is refreshed in place through updateView.
            FeedItem item = (FeedItem) getItem(position);
            if (convertView == null) {
                BaseNewsView newsItemView = NewsViewFactory.createView(context, item);
                if (null != item) {
                    // Ads are recognized by matching the SDK's video-info-page scene and ad
                    // subscene, not by their class.
                    boolean isAd = item.scene == NewsSDK.getVideoInfoPageScene() && item.subscene == NewsSDK.getVideoInfoPageSubsceneAd();
                    if (isAd) {
                        // The card is white inside a container painted with the theme's ad divider
                        // color, so the 5dp top and bottom margins set below show as colored bands
                        // around the ad.
                        newsItemView.setBackgroundColor(Color.WHITE);
                        DividerContainer dividerContainer = new DividerContainer(context);
                        convertView = dividerContainer;
                        //dividerContainer
                        int defaultColor = Color.parseColor("#f7f7f7");
                        TypedArray ta = context.getResources().obtainTypedArray(themeId);
                        int headerColor = defaultColor;
                        if (ta != null) {
                            headerColor = ta.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_native_webview_ad_divider, 0xf7f7f7);
                            ta.recycle();
                        }
                        dividerContainer.setBackgroundColor(headerColor);

                        //newsItemView
                        int headerMargin = DensityUtils.dip2px(context, 5);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.bottomMargin = headerMargin;
                        lp.topMargin = headerMargin;
                        newsItemView.setLayoutParams(lp);
                        dividerContainer.setContainerBase(newsItemView);
                    } else if (item instanceof AppItem) {
                        // App cards and, in the next branch, multi-video cards are wrapped the
                        // same way: a bottom divider in the theme's divider color, inset by the
                        // cantiner_padding_left dimension.
                        DividerContainer dividerContainer = new DividerContainer(context);
                        int defaultColor = Color.parseColor("#e8e8e8");
                        TypedArray ta = context.getResources().obtainTypedArray(themeId);
                        int headerColor = ta != null ? ta.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_native_webview_apull_divider, 0xe8e8e8) : defaultColor;
                        if (ta != null) {
                            ta.recycle();
                        }
                        dividerContainer.setBottomDivider(true, headerColor, (int) context.getResources().getDimension(NewsSdkResources.DimenRes.cantiner_padding_left));
                        dividerContainer.setContainerBase(newsItemView);
                        convertView = dividerContainer;
                    } else if (item instanceof MultiVideoTemplate) {
                        DividerContainer dividerContainer = new DividerContainer(context);
                        int defaultColor = Color.parseColor("#e8e8e8");
                        TypedArray ta = context.getResources().obtainTypedArray(themeId);
                        int headerColor = ta != null ? ta.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_native_webview_apull_divider, 0xe8e8e8) : defaultColor;
                        if (ta != null) {
                            ta.recycle();
                        }
                        dividerContainer.setBottomDivider(true, headerColor, (int) context.getResources().getDimension(NewsSdkResources.DimenRes.cantiner_padding_left));
                        dividerContainer.setContainerBase(newsItemView);
                        convertView = dividerContainer;
                    } else {
                        convertView = newsItemView;
                    }

                } else {
                    // A null item still gets a view from NewsViewFactory, used unwrapped.
                    convertView = newsItemView;
                }
            } else if (convertView instanceof BaseNewsView) {
                ((BaseNewsView) convertView).updateView(item);
            } else if (convertView instanceof DividerContainer) {
                ((DividerContainer) convertView).updateView(item);
            }

            // The item's exposed flag limits the page-view report to the first bind of each app or
            // multi-video card.
            if ((item instanceof AppItem || item instanceof MultiVideoTemplate) && !item.exposed) {
                EventReporter.reportPv(context, item);
                item.exposed = true;
            }

            res = convertView;
        }
        return res;
    }

    /**
     * Passes null as the base adapter's initial data. The report fields are renamed from the card:
     * referScene becomes channelId, referSubscene becomes sourceType and stype becomes sourceUrl.
     */
    public VideoDetailAdapter(Context context, NewsCardItem card, int themeId) {
        super(null);

        this.context = context;
        this.pageId = card.rawUrl;
        this.scene = card.scene;
        this.subscene = card.subscene;
        this.channelId = card.referScene;
        this.sourceType = card.referSubscene;
        this.sourceUrl = card.stype;
        this.themeId = themeId;
    }
}
