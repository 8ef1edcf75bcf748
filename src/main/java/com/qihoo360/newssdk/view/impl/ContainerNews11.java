/*
 * Shows a titled group of news cards parsed from the bound item's exData JSON, stacking one child
 * news view per entry inside this container. updateView drops the cards left from any earlier
 * item, reads the "name" and "data" fields, and hands the array to addNewsCards. addNewsCards
 * turns each entry into a feed item, links it to this parent and asks NewsViewFactory for its
 * view. The ignore button opens the shared ignore popup, whose choice comes back through
 * onIgnoreClick as a dislike report. applyTheme runs after every bind and on theme change; it
 * colors the title and dividers and passes the theme down to the child cards.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.url.request.RequestUrlFactory;
import com.qihoo360.newssdk.url.request.impl.NewsListUrl;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.url.query.UrlParams;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.video.comment.HttpUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.NewsViewFactory;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.ThemeResources;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContainerNews11 extends BaseNewsView implements IgnorePopupHelper.IgnoreClickListener {

    @SuppressWarnings("unused")
    private static final boolean debug = NewsSDK.isDebug();

    /**
     * Item currently bound; updateView compares against it by identity, so binding the same object
     * twice does nothing.
     */
    private NewsCardItem template;

    /**
     * True once at least one child card view has been inserted; it gates both the theme pass over
     * children and the removal of old cards on rebind.
     */
    private boolean childrenAdded;

    private TextView titleView;
    private View ignoreView;
    private View dividerTop;
    private View dividerBottom;

    public ContainerNews11(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews11(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerNews11(Context context, FeedItem template) {
        super(context, template);
    }

    /**
     * Sets default colors first and then lets the scene theme override them; a theme lookup
     * returning 0 means no override, so the default stays. It uses views found in initView, so
     * initView must have run first.
     */
    private void applyTheme() {
        titleView.setTextColor(Color.parseColor("#989898"));// 0xff989898
        int color = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
        if (color != 0) {
            titleView.setTextColor(color);
        }
        // Each card is its own BaseNewsView, so the theme is forwarded to it rather than recolored
        // here.
        if (childrenAdded) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v instanceof BaseNewsView) {
                    ((BaseNewsView) v).onThemeChanged(themeType, sceneTheme);
                }
            }
        }
        dividerTop.setBackgroundColor(Color.parseColor("#ececec"));// 0xffececec
        dividerBottom.setBackgroundColor(Color.parseColor("#ececec"));
        color = ThemeResources.getNewsCardDividerColor(getContext(), sceneTheme);
        if (color != 0) {
            dividerTop.setBackgroundColor(color);
            dividerBottom.setBackgroundColor(color);
        }
    }

    /**
     * Turns the JSON array into feed items and adds a view for each between this container's first
     * and last children. A null array, an empty parse result or only unsupported items adds
     * nothing and leaves childrenAdded unchanged.
     */
    private void addNewsCards(JSONArray data) {
        if (data != null) {
            // Copies the parent's scene fields so the list URL built below, and the items parsed
            // with it, carry the parent's scene context.
            SceneCommData sceneCommData = new SceneCommData();
            sceneCommData.scene = template.scene;
            sceneCommData.subscene = template.subscene;
            sceneCommData.referScene = template.referScene;
            sceneCommData.referSubscene = template.referSubscene;
            sceneCommData.rootScene = template.rootScene;
            sceneCommData.rootSubscene = template.rootSubscene;
            sceneCommData.stype = template.stype;
            getContext();
            NewsListUrl url = (NewsListUrl) RequestUrlFactory.createListUrl("", sceneCommData, template.action, template.channel, 0, 0L, 0L);
            List<FeedItem> templates = NewsCardItem.fromJsonArray(template.requestTime, template.responseTime, url, data, template.requestId);
            if (templates != null && templates.size() > 0) {
                NewsViewFactory.removeUnsupported(templates);
                int index = 0;
                for (FeedItem t : templates) {
                    // Reuses the item ExposureReporter already holds under this uniqueId, falling
                    // back to the freshly parsed item, so the fields set below land on that shared
                    // instance.
                    FeedItem tReal = ExposureReporter.findTemplate(t.uniqueId);
                    if (tReal == null) {
                        tReal = t;
                    }
                    if (tReal instanceof NewsCardItem) {
                        NewsCardItem n = (NewsCardItem) tReal;
                        // Child cards never show their own ignore button. nativeInParentPosition
                        // is 1-based and counts only NewsCardItem entries, so the first card gets
                        // 1.
                        n.forceHideIgnoreButton = true;
                        n.nativeParentType = template.subType;
                        n.nativeInParentPosition = ++index;
                        // A child without its own relateApi borrows the parent's, filled in for
                        // this child's URL. If the child URL already has a "url" query parameter,
                        // every query parameter of the child URL is copied onto relateApi;
                        // otherwise the whole child URL is UTF-8 encoded into relateApi's "url"
                        // parameter. A failure keeps whatever replacements were made so far.
                        if (TextUtils.isEmpty(n.relateApi) && !TextUtils.isEmpty(template.relateApi)) {
                            String url1 = n.url;
                            String relateApi = template.relateApi;
                            try {
                                if (HttpUtils.getUrlParam(url1, "url") != null) {
                                    Map<String, String> params = HttpUtils.parseUrlParams(url1);
                                    for (String key : params.keySet()) {
                                        relateApi = HttpUtils.replaceUrlParam(relateApi, key, params.get(key));
                                    }
                                } else {
                                    relateApi = HttpUtils.replaceUrlParam(relateApi, "url", URLEncoder.encode(url1, "UTF-8"));
                                }
                            } catch (Throwable ignore) {
                            }
                            // The style is mapped for the a_id parameter: "t" becomes "0", "p"
                            // becomes "pict", and anything else passes through unchanged, so a "p"
                            // card gets a_id=pict.
                            String style = n.style;
                            if ("t".equals(style)) {
                                style = "0";
                            } else if ("p".equals(style)) {
                                style = "pict";
                            }
                            n.relateApi = HttpUtils.replaceUrlParam(relateApi, "a_id", style);
                        }
                    }
                    // createView returns null for items it cannot render; those entries are
                    // skipped.
                    BaseNewsView v = NewsViewFactory.createView(getContext(), tReal);
                    if (v != null) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Inserting at getChildCount() - 1 puts each card just before the last
                        // child and after earlier cards, so cards keep their array order between
                        // the first and last inflated children.
                        addView(v, getChildCount() - 1, lp);
                        childrenAdded = true;
                    }
                }
            }
        }
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void initView(FeedItem template) {
        // Inflates into this view itself; the lookups below must succeed before applyTheme or
        // updateView touch these fields.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_11, this);

        titleView = (TextView) findViewById(NewsSdkResources.IdRes.card_title);
        ignoreView = findViewById(NewsSdkResources.IdRes.card_ignore);
        dividerTop = findViewById(NewsSdkResources.IdRes.card_divider_top);
        dividerBottom = findViewById(NewsSdkResources.IdRes.card_divider_bottom);
    }

    @Override
    public void updateView(FeedItem template) {
        if (template == null || !(template instanceof NewsCardItem) || this.template == template) {
            return;
        }
        setVisibility(View.VISIBLE);

        this.template = (NewsCardItem) template;

        // Child views are added and removed below, which Android allows only on the main thread; a
        // call from any other thread gets a RuntimeException.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }

        if (childrenAdded) {
            // Removing index 1 until fewer than three children remain keeps the first and last
            // children and drops every card between them. For example, five children (two fixed
            // plus three cards) shrink to two after three removals.
            while (getChildCount() >= 3) {
                removeViewAt(1);
            }
            childrenAdded = false;
        }

        if (this.template != null && !TextUtils.isEmpty(this.template.getExData())) {
            // Malformed exData, or a failure while building the cards, hides this container and
            // leaves no child cards. The ignore button and theme below are still applied.
            try {
                JSONObject json = new JSONObject(this.template.getExData());
                // 标题
                String title = json.optString("name");
                // An empty or missing name keeps the previous title text.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                // 数据
                JSONArray data = json.optJSONArray("data");
                if (!childrenAdded) {
                    addNewsCards(data);
                }
            } catch (Throwable ignore) {
                while (getChildCount() >= 3) {
                    removeViewAt(1);
                }
                childrenAdded = false;
                setVisibility(View.GONE);
            }
        }

        if (ignoreView != null) {
            ignoreView.setVisibility(View.VISIBLE);
            // The ignore button is hidden when action2 is exactly "t" or the item asks to hide it,
            // as the child cards built in addNewsCards do.
            if ((!TextUtils.isEmpty(this.template.action2) && this.template.action2.equals("t")) || this.template.forceHideIgnoreButton) {
                ignoreView.setVisibility(View.GONE);
            }
            ignoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This view acts as the popup's listener, so the user's choice arrives in
                    // onIgnoreClick.
                    IgnorePopupHelper.showIgnorePopup(getContext(), ContainerNews11.this, ignoreView, getTemplate(), ContainerNews11.this);
                }
            });
        }
        applyTheme();
    }

    @Override
    public void onIgnoreClick(List<String> params) {
        // Marks the item as read, then reports a "dislike" click carrying the chosen reasons
        // joined into one encoded parameter string.
        PageLauncher.markAsRead(this.template);
        EventReporter.reportUrlClick(getContext(), "dislike", this.template, UrlParams.joinEncodedParams(params));
    }

    /**
     * These callbacks do no work and are not forwarded to the child cards.
     */
    @Override
    public void onFocus(boolean focus) {

    }

    @Override
    public void onImageEnableChange(boolean enable) {

    }

    @Override
    public void onTimer() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press unconsumed by this view.
        return false;
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

}
