/*
 * An aggregate card that shows a header title, a list of embedded news items and a "more" link.
 * updateView must run on the main thread. It first undoes the child layout left by the previous
 * bind, then reads the template's extra JSON for the title ("name"), the link text ("extra_tip")
 * and the item array ("data"). addNewsItems turns that array into items, adjusts each one, and
 * inserts a view for each between the card's first and last children. hasAddedItems,
 * firstChildCache and lastChildCache record how the children were rearranged so that the next bind
 * can restore them. The "more" link tries a channel jump, then an extra web link, then opening the
 * article itself. The ignore button opens a popup whose choice marks the card read and reports a
 * dislike.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.url.query.UrlParams;
import com.qihoo360.newssdk.url.request.RequestUrlFactory;
import com.qihoo360.newssdk.url.request.impl.NewsListUrl;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.util.text.ApiUrls;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.video.comment.HttpUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.NewsViewFactory;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;
import com.qihoo360.newssdk.view.helper.ThemeResources;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聚合卡片 更多文章
 */
public class ContainerNews10 extends BaseNewsView implements View.OnClickListener, IgnorePopupHelper.IgnoreClickListener {
    private NewsCardItem template;
    private TextView titleView;
    private TextView extraTipView;
    private View ignoreView;
    /**
     * Clicks on the "more" link that come within this many milliseconds of the last accepted click
     * are ignored.
     */
    private long clickIntervalMs = 500;
    private long lastClickTime;
    private View dividerTop, dividerBottom, dividerBottomLayout;
    /**
     * Set once at least one embedded item view has been added. updateView and applyTheme check it.
     */
    private boolean hasAddedItems;
    /**
     * Hold the card's original first and last children while they are detached in the single-item
     * layout, so the next bind can put them back.
     */
    private View firstChildCache;
    private View lastChildCache;

    public ContainerNews10(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews10(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerNews10(Context context, FeedItem cardItem) {
        super(context, cardItem);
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
        if (template == null || !(template instanceof NewsCardItem) || (this.template == template))
            return;
        setVisibility(VISIBLE);
        this.template = (NewsCardItem) template;

        // Child views are added and removed below, so a call from any other thread throws instead
        // of continuing.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }

        if (hasAddedItems) {
            // If the previous bind detached the header and footer for a single item, all children
            // are cleared and the two cached views are re-attached.
            if (firstChildCache != null && lastChildCache != null) {
                removeAllViews();
                addView(firstChildCache);
                addView(lastChildCache);
                firstChildCache = null;
                lastChildCache = null;
            } else {
                // Otherwise the items sit between the first and last children and are removed one
                // at a time at index 1 until only two children remain. For example, header, three
                // items and footer make five children, so three removals leave two.
                while (getChildCount() >= 3) {
                    removeViewAt(1);
                }
            }
            hasAddedItems = false;
        }

        // A parse failure is swallowed, so the title, link text and items keep whatever the reset
        // above left.
        if (this.template != null && !TextUtils.isEmpty(this.template.getExData())) {
            try {
                JSONObject json = new JSONObject(this.template.getExData());
                String name = json.optString("name");
                // An empty name or extra_tip keeps the text that is already shown.
                if (!TextUtils.isEmpty(name)) {
                    titleView.setText(name);
                }
                String extraTip = json.optString("extra_tip");
                if (!TextUtils.isEmpty(extraTip)) {
                    extraTipView.setText(extraTip);
                }
                JSONArray array = json.optJSONArray("data");
                if (!hasAddedItems) {
                    addNewsItems(array);
                }
            } catch (Throwable e) {
            }
        }

        // A new listener is attached on every bind and reads the current template through the
        // outer instance.
        extraTipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long thisClickTime = SystemClock.uptimeMillis();
                // uptimeMillis is not affected by wall-clock changes. Example: a click accepted at
                // 1000 followed by one at 1300 gives 300 < 500, so the second is ignored.
                // lastClickTime stays 1000, so a click at 1550 is accepted.
                boolean fastDoubleClick = Math.abs(thisClickTime - lastClickTime) < clickIntervalMs;
                if (!fastDoubleClick) {
                    lastClickTime = thisClickTime;
                    // The fallbacks are tried in order. The three reports differ only in their ext
                    // value: jump_3 for a channel jump, jump_2 for the extra link, jump_1 for
                    // opening the article.
                    if (tryJumpChannel()) {
                        String exParams = "&ext=jump_3&where=list";
                        EventReporter.reportNewsClickWithExtra(getContext(), ContainerNews10.this.template, "zhuanti_more", ApiUrls.getClickUrl(), exParams);
                    } else if (tryJumpExtraLink()) {
                        String exParams = "&ext=jump_2&where=list";
                        EventReporter.reportNewsClickWithExtra(getContext(), ContainerNews10.this.template, "zhuanti_more", ApiUrls.getClickUrl(), exParams);
                    } else {
                        PageLauncher.openArticle(getContext(), ContainerNews10.this.template);
                        String exParams = "&ext=jump_1&where=list";
                        EventReporter.reportNewsClickWithExtra(getContext(), ContainerNews10.this.template, "zhuanti_more", ApiUrls.getClickUrl(), exParams);
                    }
                }
            }
        });

        if (null != ignoreView) {
            ignoreView.setVisibility(View.VISIBLE);
            // The button is hidden when action2 is exactly "t" or when the template forces it
            // hidden. Otherwise it is shown.
            if ((!TextUtils.isEmpty(this.template.action2) && this.template.action2.equals("t")) || this.template.forceHideIgnoreButton) {
                ignoreView.setVisibility(View.GONE);
            }
            ignoreView.setOnClickListener(this);
        }
        applyTheme();
    }

    @Override
    public void initView(FeedItem cardItem) {
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_10, this);
        titleView = (TextView) findViewById(NewsSdkResources.IdRes.card_title);
        ignoreView = findViewById(NewsSdkResources.IdRes.card_ignore);
        extraTipView = (TextView) findViewById(NewsSdkResources.IdRes.card_extra_tip_text);
        dividerTop = findViewById(NewsSdkResources.IdRes.card_divider_top);
        dividerBottom = findViewById(NewsSdkResources.IdRes.card_divider_bottom);
        dividerBottomLayout = findViewById(NewsSdkResources.IdRes.card_divider_bottom_layout);
    }

    @Override
    public void onClick(View view) {
        IgnorePopupHelper.showSmallIgnorePopup(getContext(), this, view, this);
    }

    @Override
    public void onIgnoreClick(List<String> nativeParams) {
        PageLauncher.markAsRead(template);
        EventReporter.reportUrlClick(getContext(), "dislike", template, UrlParams.joinEncodedParams(nativeParams));
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    private void applyTheme() {
        // A default color is set first and replaced only when the theme lookup returns a non-zero
        // color, which is treated as "no theme value".
        titleView.setTextColor(Color.parseColor("#989898"));//标题颜色
        int newsCardTitleColor = ThemeResources.getNewsCardTitleColor(getContext(), sceneTheme);
        if (newsCardTitleColor != 0) {
            titleView.setTextColor(newsCardTitleColor);
        }

        extraTipView.setTextColor(getContext().getResources().getColor(NewsSdkResources.ColorRes.common_font_color_4));
        int color = ThemeResources.getApullAppAdColor(getContext(), sceneTheme);//查看全部颜色
        if (color != 0) {
            extraTipView.setTextColor(color);
        }

        // Embedded item views are themed only while they are attached. They receive the same
        // themeType and sceneTheme as this card.
        if (hasAddedItems) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof BaseNewsView) {
                    ((BaseNewsView) child).onThemeChanged(themeType, sceneTheme);
                }
            }
        }

        // The dividers follow the same pattern: a default color, then an override when the theme
        // color is non-zero.
        int dividerDefaultColor = Color.parseColor("#ececec");
        dividerTop.setBackgroundColor(dividerDefaultColor);//头部分割线
        dividerBottom.setBackgroundColor(dividerDefaultColor);//底部分割线
        dividerBottomLayout.setBackgroundColor(dividerDefaultColor);//底部分割线
        int dividerColor = ThemeResources.getNewsCardDividerColor(getContext(), sceneTheme);//头部、底部分割线
        if (dividerColor != 0) {
            dividerTop.setBackgroundColor(dividerColor);
            dividerBottom.setBackgroundColor(dividerColor);
            dividerBottomLayout.setBackgroundColor(dividerColor);
        }
    }

    private static final boolean isDebug = NewsSDK.isDebug();

    /**
     * Does nothing for a null array. The embedded items inherit this card's scene data, request id
     * and request and response times.
     */
    private void addNewsItems(JSONArray json) {
        if (json == null) return;
        String requestId = template.requestId;
        SceneCommData comm = new SceneCommData();
        comm.scene = template.scene;
        comm.subscene = template.subscene;
        comm.referScene = template.referScene;
        comm.referSubscene = template.referSubscene;
        comm.rootScene = template.rootScene;
        comm.rootSubscene = template.rootSubscene;
        comm.stype = template.stype;

        NewsListUrl url = (NewsListUrl) RequestUrlFactory.createListUrl("", comm, template.action, template.channel, 0, 0, 0);
        // The list URL is built from the card's scene data, action and channel, and is handed to
        // the parser along with each item.
        List<FeedItem> list = NewsCardItem.fromJsonArray(template.requestTime, template.responseTime, url, json, requestId);

        if (list != null && list.size() > 0) {
            // Unsupported items are removed before the size checks below, so the single-item case
            // is judged on the remaining items.
            NewsViewFactory.removeUnsupported(list);
            boolean disableIgnoreBtn = true;
            // A lone item is shown like a standalone card: its ignore button is kept, and this
            // card's first and last children are detached and cached. With two or more items,
            // every item's ignore button is forced hidden.
            if (list.size() == 1) {
                disableIgnoreBtn = false;
                int childCount = getChildCount();
                firstChildCache = getChildAt(0);
                lastChildCache = getChildAt(childCount - 1);
                // The last child is removed before the first so that index childCount - 1 still
                // points to it. After this the card has no children, and the insertion index below
                // becomes -1, which appends.
                removeViewAt(childCount - 1);
                removeViewAt(0);
            }
            int positionInGroup = 0;
            for (FeedItem item : list) {
                // If an item with the same uniqueId already exists in the ExposureReporter, that
                // instance is used. The flags set below then land on the object that is actually
                // shown.
                FeedItem realTemplate = ExposureReporter.getItemByUniqueId(item.uniqueId);
                FeedItem realItem = realTemplate != null ? realTemplate : item;
                if (realItem instanceof NewsCardItem) {
                    NewsCardItem news = (NewsCardItem) realItem;

                    // 设置忽略按钮是否显示
                    if (disableIgnoreBtn) {
                        news.forceHideIgnoreButton = true;
                    } else {
                        NewsItemBinder.setJumpData(news, 4, template.url);
                        news.hasDecodedFlag = true;
                        // A lone item still hides its ignore button when the card's action2 is
                        // exactly "t".
                        if (!TextUtils.isEmpty(template.action2) && template.action2.equals("t"))
                            news.forceHideIgnoreButton = true;
                    }
                    news.nativeParentType = template.subType;
                    // Positions are 1-based in the order the items arrive, so three items get 1, 2
                    // and 3.
                    news.nativeInParentPosition = ++positionInGroup;

                    // The card's relateApi is used only for items that have none of their own, and
                    // only when the card has one.
                    if (TextUtils.isEmpty(news.relateApi) && !TextUtils.isEmpty(template.relateApi)) {//条目没有relateApi时用卡片的relateApi补充
                        String newsUrl = news.url;
                        String relateApi = template.relateApi;
                        try {
                            // If the item URL carries a "url" parameter, every one of its
                            // parameters is copied into relateApi. Otherwise relateApi's "url"
                            // parameter is set to the UTF-8-encoded item URL. An exception stops
                            // further replacements, but whatever was already replaced is kept.
                            if (HttpUtils.getUrlParam(newsUrl, "url") != null) {
                                Map<String, String> params = HttpUtils.parseUrlParams(newsUrl);
                                for (String key : params.keySet()) {
                                    relateApi = HttpUtils.replaceUrlParam(relateApi, key, params.get(key));
                                }
                            } else {
                                relateApi = HttpUtils.replaceUrlParam(relateApi, "url", URLEncoder.encode(newsUrl, "UTF-8"));
                            }
                        } catch (Throwable t) {
                        }
                        // Style "t" maps to "0" and "p" maps to "pict". Any other style is passed
                        // through unchanged as the a_id parameter.
                        String formatStyle = news.style;
                        if ("t".equals(formatStyle))
                            formatStyle = "0";
                        else if ("p".equals(formatStyle))
                            formatStyle = "pict";
                        news.relateApi = HttpUtils.replaceUrlParam(relateApi, "a_id", formatStyle);
                    }
                }
                BaseNewsView view = NewsViewFactory.createView(getContext(), realItem);
                if (view != null) {
                    // Each view is inserted just before the current last child, so items keep
                    // their order above the footer. hasAddedItems is set only when a view was
                    // actually created.
                    this.addView(view, getChildCount() - 1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    hasAddedItems = true;
                }
            }
        }
    }

    /**
     * Returns whatever handleScheme returns for the "jump_channel" value. It returns false when
     * there is no extra data, no such key, or the JSON fails to parse.
     */
    private boolean tryJumpChannel() {
        if (template != null && !TextUtils.isEmpty(template.getExData())) {
            try {
                JSONObject json = new JSONObject(template.getExData());
                String jumpChannel = json.optString("jump_channel");
                if (!TextUtils.isEmpty(jumpChannel)) {
                    return PageLauncher.handleScheme(template.scene, template.subscene, jumpChannel);
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * Opens "extra_link" in a web page and passes the template's scene data as JSON in the extras.
     * It returns true once openWebPage returns, and false when there is no link or the JSON cannot
     * be parsed.
     */
    private boolean tryJumpExtraLink() {
        if (template != null && !TextUtils.isEmpty(template.getExData())) {
            try {
                JSONObject json = new JSONObject(template.getExData());
                String url = json.optString("extra_link");

                if (!TextUtils.isEmpty(url)) {
                    Bundle extras = new Bundle();
                    SceneCommData scd = template.toSceneCommData();
                    extras.putString("extra_key_scene_comm_data", scd.toJsonString());
                    PageLauncher.openWebPage(getContext(), url, extras);
                    return true;
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }
}
