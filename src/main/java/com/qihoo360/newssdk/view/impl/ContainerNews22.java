/*
 * Shows a feed card that lists several recommended media accounts, each as a CardCareItem with its
 * own follow button, under a title, a description and an ignore button. updateView binds a
 * NewsCardItem on the main thread and calls bindMediaList. bindMediaList parses the recMedias
 * JSON, builds one card per media entry and marks each card followed or not from CommentApi. A
 * follow button click starts a FollowTask, with at most one running for the whole container, and
 * reports the click. A card click opens the media page. onResume rebuilds the list, and
 * onThemeChanged reapplies colours.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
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
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.AlbumTemplate;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.url.query.UrlParams;
import com.qihoo360.newssdk.util.text.ApiUrls;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.ui.common.CardCareItem;
import com.qihoo360.newssdk.ui.common.CardCareItem.ItemState;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.video.comment.CommentApi;
import com.qihoo360.newssdk.video.model.FollowResult;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper.IgnoreClickListener;
import com.qihoo360.newssdk.view.helper.ThemeResources;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContainerNews22 extends BaseNewsView implements IgnoreClickListener {
    private static final boolean debug = NewsSDK.isDebug();

    private NewsCardItem template;
    private TextView titleView;
    private TextView descView;
    private View ignoreView;
    private LinearLayout mediaLayout;
    /**
     * The one in-flight follow request shared by every card; a new request starts only when this
     * is null or finished.
     */
    private AsyncTask<String, Integer, FollowResult> followTask;
    private View dividerTop;
    private View dividerBottom;

    /**
     * True once bindMediaList has added cards to mediaLayout, so the next bind clears them before
     * rebuilding.
     */
    private boolean hasCards = false;

    public ContainerNews22(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews22(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerNews22(Context context, FeedItem template) {
        super(context, template);
    }

    @Override
    public FeedItem getTemplate() {
        return this.template;
    }

    @Override
    public void initView(FeedItem template) {
        // Inflates the layout into this view and caches its parts; updateView and applyTheme use
        // these fields, and only ignoreView is checked for null.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_22, this);

        titleView = (TextView) findViewById(NewsSdkResources.IdRes.card_interest_title);
        descView = (TextView) findViewById(NewsSdkResources.IdRes.card_interest_title_desc);
        ignoreView = findViewById(NewsSdkResources.IdRes.card_interest_ignore);
        mediaLayout = (LinearLayout) findViewById(NewsSdkResources.IdRes.card_interest_ll);
        dividerTop = findViewById(NewsSdkResources.IdRes.card_divider_top);
        dividerBottom = findViewById(NewsSdkResources.IdRes.card_divider_bottom);


    }

    @Override
    public void updateView(FeedItem genericTemplate) {
        // Anything other than a NewsCardItem is ignored.
        if (genericTemplate == null || !(genericTemplate instanceof NewsCardItem)) {
            return;
        }

        // Binding the same instance again is skipped, so repeated updates don't rebuild the cards.
        if (this.template == genericTemplate) {
            return;
        }

        this.setVisibility(VISIBLE);

        this.template = (NewsCardItem) genericTemplate;

        PageLifecycleRegistry.registerLifecycleListener(this.template.scene, template.subscene, template.uniqueId, this);

        // The UI work below needs the main thread; any other thread gets a RuntimeException after
        // the template has already been stored and registered.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }

        if (template != null) {
            // An empty title or description leaves whatever text the view already shows.
            if (!TextUtils.isEmpty(template.title)) {
                titleView.setText(template.title);
            }
            if (!TextUtils.isEmpty(template.subDescription)) {
                descView.setText(template.subDescription);
            }
            bindMediaList();
        }

        if (ignoreView != null) {
            ignoreView.setVisibility(View.VISIBLE);
            // The button is first made visible so a hide from an earlier item doesn't carry over.
            // It is then hidden when action2 is exactly "t" or the item forces it hidden.
            if (!TextUtils.isEmpty(template.action2) && template.action2.equals("t") ||
                    this.template.forceHideIgnoreButton) {
                ignoreView.setVisibility(View.GONE);
            }
            ignoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // This view is passed as the listener, so the chosen reasons arrive in
                    // onIgnoreClick.
                    IgnorePopupHelper.showIgnorePopup(getContext(),
                            ContainerNews22.this, ignoreView, getTemplate(), ContainerNews22.this);
                }
            });
        }

        applyTheme();
    }

    /**
     * Each colour is first reset to its default, then replaced by the theme's colour when
     * ThemeResources returns non-zero, with zero meaning the theme has none. Resetting first keeps
     * a switch back to the default theme from keeping the old theme's colour.
     */
    private void applyTheme() {
        titleView.setTextColor(Color.parseColor("#2c2c2c"));
        int _commonTitleColor = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
        if (_commonTitleColor != 0) {
            titleView.setTextColor(_commonTitleColor);
        }

        descView.setTextColor(Color.parseColor("#989898"));
        int _commonDescColor = ThemeResources.getNewsCardTitleColor(getContext(), sceneTheme);
        if (_commonDescColor != 0) {
            descView.setTextColor(_commonDescColor);
        }

        dividerTop.setBackgroundColor(Color.parseColor("#ececec"));
        dividerBottom.setBackgroundColor(Color.parseColor("#ececec"));
        int _commonDividerColor = ThemeResources.getNewsCardDividerColor(getContext(), sceneTheme);
        if (_commonDividerColor != 0) {
            dividerTop.setBackgroundColor(_commonDividerColor);
            dividerBottom.setBackgroundColor(_commonDividerColor);
        }

        //change theme
        for (int i = 0; i < mediaLayout.getChildCount(); i++) {
            View view = mediaLayout.getChildAt(i);
            if (view != null && view instanceof CardCareItem) {
                ((CardCareItem) view).setTheme(sceneTheme);
            }
        }
    }

    /**
     * A parse error in recMedias leaves no albums, so the layout ends up empty once any earlier
     * cards are removed.
     */
    private void bindMediaList() {
        JSONArray mediaList = null;
        List<AlbumTemplate> albumTemplates = null;
        String attention = null;

        try {
            JSONObject jsonObject = new JSONObject(this.template.recMedias);
            // imedias holds the media entries, and attention is the URL passed to every follow
            // request from these cards.
            mediaList = jsonObject.optJSONArray("imedias");
            attention = jsonObject.optString("attention");

            if (mediaList != null) {
                albumTemplates = new ArrayList<AlbumTemplate>();
                JSONObject o;
                for (int i = 0; i < mediaList.length(); i++) {
                    o = mediaList.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so card indexes count only
                    // the parsed albums.
                    if (o != null) {
                        AlbumTemplate template = new AlbumTemplate();
                        template.id = o.optString("id");
                        template.name = o.optString("name");
                        template.pic = o.optString("pic");
                        template.ptitle = o.optString("desc");
                        template.url = o.optString("url");
                        albumTemplates.add(template);
                    }
                }
            }
        } catch (Throwable ignore) {
        }

        // For albums with ids "a" and "" this list becomes [isFollowed("a"), null], in the same
        // order the cards are added below.
        List<Boolean> mediaInfo = new ArrayList<Boolean>();
        if (albumTemplates != null) {
            for (int i = 0; i < albumTemplates.size(); i++) {
                if (!TextUtils.isEmpty(albumTemplates.get(i).id)) {
                    mediaInfo.add(CommentApi.isFollowed(albumTemplates.get(i).id));
                } else {
                    mediaInfo.add(null);
                }
            }
        }

        // Old cards are removed before rebuilding, so a rebind from onResume or a new item doesn't
        // stack new cards on old ones.
        if (hasCards) {
            mediaLayout.removeAllViews();
            hasCards = false;
        }

        // hasCards is always false here because of the clearing just above.
        if (albumTemplates != null && albumTemplates.size() > 0 && !hasCards) {
            for (int i = 0; i < albumTemplates.size(); i++) {
                CardCareItem view = new CardCareItem(getContext());
                view.setMedia(albumTemplates.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // Cards after the first get a 20dp left margin, converted to pixels for the screen
                // density.
                if (i > 0) {
                    params.leftMargin = DensityUtils.dpToPx(getContext(), 20.0F);
                }
                view.setTag(i);
                final String attentionUrl = attention;
                view.setBtnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button sits two levels inside its CardCareItem, so the item is
                        // reached through the grandparent.
                        if (v.getParent() != null && v.getParent().getParent() instanceof CardCareItem) {
                            CardCareItem item = (CardCareItem) v.getParent().getParent();
                            // ITEMNORMAL marks an album not yet followed and sends action 1.
                            // UNITEMNORMAL marks a followed one and sends action 2 to cancel.
                            // FollowTask moves the item to the other state once the server
                            // confirms.
                            if (item.getState() == ItemState.ITEMNORMAL) {
                                // While another request is still running the click sends nothing,
                                // but the click report below still goes out.
                                if (followTask == null || followTask.getStatus() == AsyncTask.Status.FINISHED) {
                                    followTask = new FollowTask(ContainerNews22.this, attentionUrl, item.getMedia().id, 1, item);
                                    followTask.execute("");
                                }

                                // The ext value is the URL-encoded album id plus "_choose"; any
                                // encoding or reporting error is ignored.
                                try {
                                    // report 关注 card 点击
                                    EventReporter.reportNewsClickWithExtra(getContext(), template, "follow_card", ApiUrls.getOpenApiAltUrl(), "&ext="+ URLEncoder.encode(item.getMedia().id, "utf8") + "_choose");
                                } catch (Exception e) {
                                    // do nothing
                                }
                            } else if (item.getState() == ItemState.UNITEMNORMAL) {
                                if (followTask == null || followTask.getStatus() == AsyncTask.Status.FINISHED) {
                                    followTask = new FollowTask(ContainerNews22.this, attentionUrl, item.getMedia().id, 2, item);
                                    followTask.execute("");
                                }
                                try {
                                    // report 取消关注 card 点击
                                    EventReporter.reportNewsClickWithExtra(getContext(), template, "follow_card", ApiUrls.getOpenApiAltUrl(), "&ext="+ URLEncoder.encode(item.getMedia().id, "utf8") + "_cancel");
                                } catch (Exception e) {
                                    // do nothing
                                }
                            }
                        }
                    }
                });
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ignore repeated clicks within the click interval
                        final long time = SystemClock.uptimeMillis();
                        // lastClickTime is one field for all cards, so a click on another card
                        // within the same 500 ms window is dropped too.
                        if (Math.abs(time - lastClickTime) < clickIntervalMs) {
                            return;
                        }
                        lastClickTime = time;
                        if (v instanceof CardCareItem) {
                            CardCareItem item = (CardCareItem) v;
                            // Cards without a url do nothing; the opened page receives this item's
                            // scene data as JSON under extra_key_scene_comm_data.
                            if (item.getMedia() != null && !TextUtils.isEmpty(item.getMedia().url)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("extra_key_scene_comm_data", template.toSceneCommData().toJsonString());
                                PageLauncher.openWebPage(getContext(), item.getMedia().url, bundle);
                            }
                        }
                    }
                });
                mediaLayout.addView(view, params);
                hasCards = true;
            }
        }

        // Follow states are applied to children in order. There is one entry per album, null when
        // its id is empty.
        if (mediaInfo.size() > 0) {
            // Children are matched to states by index. This works because mediaLayout holds only
            // the cards just added, in album order. A null state leaves that card's state
            // untouched.
            for (int i = 0; i < mediaInfo.size(); i++) {
                CardCareItem item = (CardCareItem) mediaLayout.getChildAt(i);
                if (item != null && mediaInfo.get(i) != null) {
                    if (mediaInfo.get(i)) {
                        item.setItemState(ItemState.UNITEMNORMAL);
                    } else {
                        item.setItemState(ItemState.ITEMNORMAL);
                    }
                }
            }
        }
    }

    @Override
    public void onImageEnableChange(boolean showImageNow) {
    }

    @Override
    public void onFocus(boolean bFocus) {
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void onResume() {
        // Rebuilds the cards so their follow states are read again from CommentApi each time the
        // page resumes.
        bindMediaList();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Uptime in milliseconds of the last accepted card click, shared by all cards; clickIntervalMs
     * is the debounce window.
     */
    private long lastClickTime;
    private long clickIntervalMs = 500;

    @Override
    public void onIgnoreClick(List<String> idatas) {
        // A dislike marks the item read and reports the chosen reasons, joined and encoded as URL
        // parameters.
        PageLauncher.markAsRead(this.template);
        EventReporter.reportUrlClick(getContext(), "dislike", this.template, UrlParams.joinEncodedParams(idatas));
    }

}
