/*
 * Adapts a mixed list for an article detail page: FeedItem rows built by NewsViewFactory, plus
 * comment rows, a read-more footer, an empty-comment placeholder, related-video rows and tag
 * titles. getItemViewType maps each object to an index: FeedItem rows use NewsViewFactory's index,
 * and the extra rows use offsets 1 to 5 above the ContainerType count. getView reverses that
 * mapping to choose how to build or rebind each row. Background, divider and text colours come
 * from the typed array at themeStyle. The first exposure of app, multi-video and related-news
 * items, and the read-more footer's first display, are reported through EventReporter and guarded
 * by flags on the items.
 */
package com.qihoo360.newssdk.page.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.comment.InfoCommentItemView;
import com.qihoo360.newssdk.comment.model.InfoCommentData;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.template.model.NewsListItem;
import com.qihoo360.newssdk.template.model.VideoItem;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.ui.common.DividerContainer;
import com.qihoo360.newssdk.ui.common.EmptyCommentView;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.video.view.RelateVideoView;
import com.qihoo360.newssdk.video.widget.SimpleBaseAdapter;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.ContainerTypes;
import com.qihoo360.newssdk.view.NewsViewFactory;
import com.qihoo360.newssdk.view.impl.ContainerRelateNews;

import java.util.Collection;

public final class PageListAdapter extends SimpleBaseAdapter<Object> {

    private Context context;
    /**
     * Resource id of a NewsSDKTheme typed array, read again on each getView call that needs
     * colours.
     */
    private int themeStyle;

    private String commentKey;
    private String commentSource;

    /**
     * In getView, clicked records that the read-more show event has been reported, so it is sent
     * once per item; a null sceneData falls back to an empty SceneCommData.
     */
    public static final class ReadMoreItem {
        public boolean clicked;
        public String text;
        public SceneCommData sceneData;

        public ReadMoreItem(final String text) {
            this.text = text;
        }
    }

    @Override
    public final int getViewTypeCount() {
        // With N ContainerType values, the extra rows use types N+1 to N+5, and ListView needs
        // every type below the count, so N+6 is the smallest count that fits.
        return ContainerTypes.ContainerType.values().length + 6;
    }

    // 超出 ContainerType 数量的类型为评论、查看更多、空评论、相关视频和标签标题
    @Override
    public final int getItemViewType(final int position) {
        int index = 0;
        Object obj = getItem(position);
        // A null item gets the base class's row type.
        if (obj == null) {
            return super.getItemViewType(position);
        }

        if (obj instanceof InfoCommentData) {
            index = ContainerTypes.ContainerType.values().length + 1;
        } else if ("暂无评论".equals(obj)) {
            index = ContainerTypes.ContainerType.values().length + 3;
        } else if (obj instanceof ReadMoreItem) {
            // A ReadMoreItem with any other text does not get the footer type and falls back to
            // the base class's row type.
            if ("查看更多".equals(((ReadMoreItem) obj).text)) {
                index = ContainerTypes.ContainerType.values().length + 2;
            } else {
                return super.getItemViewType(position);
            }
        } else if (obj instanceof VideoItem) {
            // VideoItem is tested before FeedItem, so a VideoItem always gets the related-video
            // type even if it is also a FeedItem.
            index = ContainerTypes.ContainerType.values().length + 4;
        } else if (obj instanceof FeedItem) {
            index = NewsViewFactory.getTypeIndex((FeedItem) obj);
        } else if (obj instanceof String && obj.toString().startsWith("tagTip_")) {
            // Strings starting with "tagTip_" are tag titles; getView strips that 7-character
            // prefix before showing the text.
            index = ContainerTypes.ContainerType.values().length + 5;

        } else {
            return super.getItemViewType(position);
        }
        return index;
    }

    public int layoutMode = 1;

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final int itemIndex = getItemViewType(position);
        View ret = convertView;
        // Indexes up to N are handled as FeedItem rows; the extra rows start at N+1 and go to the
        // switch below.
        if (itemIndex <= ContainerTypes.ContainerType.values().length) {

            final FeedItem item = (FeedItem) getItem(position);

            View view = convertView;
            // New feed views get the theme background; items in the info-page ad scene are placed
            // in a DividerContainer with 5dp margins, which leaves divider-coloured bands above
            // and below. App and multi-video items get a bottom divider inset by
            // cantiner_padding_left, and all other items are returned unwrapped.
            if (view == null) {
                view = NewsViewFactory.createView(context, item);
                TypedArray array = context.getResources().obtainTypedArray(themeStyle);
                if (array != null) {
                    int bgColor = array.getColor(R.styleable.NewsSDKTheme_newssdk_news_native_webview_adapter_bg, 0xffffff);
                    view.setBackgroundColor(bgColor);
                    array.recycle();
                }

                // Both scene and subscene must match the info-page ad values for the ad wrapper.
                if (item != null && item.scene == NewsSDK.getNewsInfoPageScene() && item.subscene == NewsSDK.getNewsInfoPageSubsceneAd()) {
                    DividerContainer containerParent = new DividerContainer(context);
                    int dividerColor = Color.parseColor("#f7f7f7");
                    TypedArray ta = context.getResources().obtainTypedArray(themeStyle);
                    if (ta != null) {
                        dividerColor = ta.getColor(R.styleable.NewsSDKTheme_newssdk_news_native_webview_ad_divider, 0xf7f7f7);
                        ta.recycle();
                    }
                    containerParent.setBackgroundColor(dividerColor);
                    int dividerPading = DensityUtils.dpToPx(context, 5.0f);
                    FrameLayout.LayoutParams vl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    vl.topMargin = dividerPading;
                    vl.bottomMargin = dividerPading;
                    view.setLayoutParams(vl);
                    containerParent.setContainerBase(view);
                    ret = containerParent;
                } else if (item instanceof AppItem || item instanceof MultiVideoTemplate) {
                    DividerContainer containerParent = new DividerContainer(context);
                    int dividerColor = Color.parseColor("#e8e8e8");
                    TypedArray ta = context.getResources().obtainTypedArray(themeStyle);
                    if (ta != null) {
                        dividerColor = ta.getColor(R.styleable.NewsSDKTheme_newssdk_news_native_webview_apull_divider, 0xe8e8e8);
                        ta.recycle();
                    }
                    int dividerPadingLeft = (int) context.getResources().getDimension(R.dimen.cantiner_padding_left);
                    containerParent.setBottomDivider(true, dividerColor, dividerPadingLeft);
                    containerParent.setContainerBase(view);
                    ret = containerParent;
                } else {
                    ret = view;
                }
            } else if (view instanceof BaseNewsView) {
                ((BaseNewsView) view).updateView(item);
                ret = view;
            } else {
                if (view instanceof DividerContainer) {
                    ((DividerContainer) view).updateView(item);
                }
            }

            // The exposed flag lives on the item, so the PV report happens once per item however
            // often its row is rebound.
            if ((item instanceof AppItem || item instanceof MultiVideoTemplate) && !item.exposed) {
                EventReporter.reportPv(context, item);
                item.exposed = true;
            }

            // 上报 ContainerRelateNews 的展示
            if ((ret instanceof ContainerRelateNews)) {
                if (!((NewsListItem) item).exposed) {
                    ((NewsListItem) item).exposed = true;
                    EventReporter.reportShow(context, item, "relate", "t_detail", ((NewsListItem) item).rawurl, "&channel=relate");
                }

                // When the next row is missing or not a NewsListItem, this related-news row is the
                // last in its run and gets setDividerLength(false).
                Object nextObj = getItem(position + 1);
                if (nextObj == null || !(nextObj instanceof NewsListItem)) {
                    ((ContainerRelateNews) ret).setDividerLength(false);
                }
            }
        } else {
            // The offset above N selects the row kind: 1 comment, 2 read-more footer, 3 empty
            // comment, 4 related video, 5 tag title.
            switch (itemIndex - ContainerTypes.ContainerType.values().length) {
                case 1: {
                    InfoCommentItemView commentView;
                    if (convertView == null) {
                        commentView = InfoCommentItemView.create(context);
                    } else {
                        commentView = (InfoCommentItemView) convertView;
                    }
                    final InfoCommentData listItem = (InfoCommentData) getItem(position);
                    // Each comment row gets the adapter's commentKey, commentSource and theme
                    // together with its own data.
                    commentView.setCommentItemData(commentKey, commentSource, listItem, themeStyle);
                    ret = commentView;
                    break;
                }
                case 2: {
                    View view;
                    if (convertView == null) {
                        // The footer layout binds no item data; the case only reports the footer's
                        // first display.
                        view = View.inflate(context, R.layout.newssdk_view_relate_morefooter, null);
                    } else {
                        view = convertView;
                    }

                    ReadMoreItem item = (ReadMoreItem) getItem(position);
                    if (item != null && !item.clicked) {
                        item.clicked = true;
                        SceneCommData commData = new SceneCommData();
                        if (item.sceneData != null) {
                            commData = item.sceneData;
                        }
                        EventReporter.reportPositionShow(context,
                                commData.scene, commData.subscene,
                                commData.referScene, commData.referSubscene,
                                commData.stype, "read_more", "t_detail", "", "");
                    }
                    ret = view;
                    break;
                }
                // The placeholder gets 20dp vertical padding and AbsListView layout params, since
                // it sits directly in the list.
                case 3: {
                    View view;
                    if (convertView == null) {
                        EmptyCommentView emptyView = new EmptyCommentView(context);
                        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                AbsListView.LayoutParams.WRAP_CONTENT));
                        emptyView.setPadding(0, DensityUtils.dpToPx(context, 20), 0, DensityUtils.dpToPx(context, 20));
                        view = emptyView;
                    } else {
                        view = convertView;
                    }
                    ret = view;
                    break;
                }

                case 4: {
                    RelateVideoView commentView;
                    if (convertView == null) {
                        commentView = RelateVideoView.create(context);
                    } else {
                        commentView = (RelateVideoView) convertView;
                    }
                    final VideoItem listItem = (VideoItem) getItem(position);
                    commentView.setRelateVideoData(listItem, themeStyle);
                    ret = commentView;
                    break;
                }
                case 5: {
                    // Strips the "tagTip_" prefix, e.g. "tagTip_Sports" is shown as "Sports".
                    String tip = getItem(position).toString().substring(7);
                    View view;
                    if (convertView == null) {
                        view = View.inflate(context, R.layout.newssdk_view_tagtitle, null);
                    } else {
                        view = convertView;
                    }

                    TextView tagTitle = (TextView) view.findViewById(R.id.webnative_tag_title);
                    tagTitle.setText(tip);

                    // The title text, the plain divider and the highlighted divider each take
                    // their own theme colour, reapplied on every bind.
                    TypedArray array = context.getResources().obtainTypedArray(themeStyle);
                    if (array != null) {

                        int titleColor = array.getColor(R.styleable.NewsSDKTheme_newssdk_news_native_webview_tag_title_text, 0x212121);
                        tagTitle.setTextColor(titleColor);

                        int tipDivider = array.getColor(R.styleable.NewsSDKTheme_newssdk_news_native_webview_tag_title_divider, 0xE7E7E7);
                        View divider = view.findViewById(R.id.webnative_tag_divider);
                        divider.setBackgroundColor(tipDivider);

                        int tipDividerForce = array.getColor(R.styleable.NewsSDKTheme_newssdk_news_native_webview_tag_title_divider_force, 0x19B955);
                        View dividerForce = view.findViewById(R.id.webnative_tag_divider_force);
                        dividerForce.setBackgroundColor(tipDividerForce);
                        array.recycle();
                    }

                    ret = view;
                    break;
                }

                default:
                    // Any other offset gets an empty View, so getView never returns null here.
                    ret = new View(context);
                    break;
            }

            // Every non-feed row, recycled or new, has its background reset from the theme on each
            // call.
            TypedArray array = context.getResources().obtainTypedArray(themeStyle);
            if (array != null) {
                int bgColor = array.getColor(R.styleable.NewsSDKTheme_newssdk_news_native_webview_adapter_bg, 0xffffff);
                ret.setBackgroundColor(bgColor);
                array.recycle();
            }
        }
        return ret;
    }

    /**
     * themeStyle must be a typed-array resource id carrying NewsSDKTheme attributes, because
     * getView passes it to obtainTypedArray.
     */
    public PageListAdapter(final Context c, final String commentKey, final String commentSource, final int themeStyle) {
        super(null);
        this.context = c;
        this.commentKey = commentKey;
        this.commentSource = commentSource;
        this.themeStyle = themeStyle;
    }

    @Override
    public final <E> void addAll(final Collection<E> list) {
        super.addAll(list);
    }
}
