/*
 * Shows a feed card that promotes one media account. The card has a title built from a three-part
 * description, a follow toggle made of careText and careImage, and optionally a related news card
 * inserted as a child view. updateView binds a NewsCardItem on the main thread. bindCareState
 * reads the first media entry of recMedias, shows its follow state and keeps that state in
 * template.nativeCardClicked as "true" or "false". Tapping the toggle starts a CareTask, which
 * writes back the same fields on success. onResume rereads the state, and theme changes also reach
 * the child card.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.util.text.ApiUrls;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.util.StringUtils;
import com.qihoo360.newssdk.video.comment.CommentApi;
import com.qihoo360.newssdk.video.model.FollowResult;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.NewsViewFactory;
import com.qihoo360.newssdk.view.helper.ThemeResources;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContainerNews23 extends BaseNewsView {
    private static final boolean debug = NewsSDK.isDebug();

    /**
     * Package-visible, like careText and careImage, so CareTask can update them after a request.
     */
    NewsCardItem template;
    private TextView titleView;
    private LinearLayout cardLayout;
    private RelativeLayout titleTipLayout;
    TextView careText;
    ImageView careImage;
    /**
     * At most one follow request runs at a time; taps while it runs send nothing but are still
     * reported.
     */
    private AsyncTask<String, Integer, FollowResult> careTask;

    /**
     * True while a related news card is attached as a child, so the next bind removes it first.
     */
    private boolean hasChildCard = false;

    public ContainerNews23(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews23(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerNews23(Context context, FeedItem template) {
        super(context, template);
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
    public void onDestroy() {
    }

    @Override
    public void onResume() {
        // Rereads the follow state so the toggle matches CommentApi each time the page resumes.
        bindCareState();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void updateView(FeedItem genericTemplate) {
        if (genericTemplate == null || !(genericTemplate instanceof NewsCardItem)) {
            return;
        }

        // Binding the same instance again is skipped, so repeated updates don't rebuild the
        // related card.
        if (this.template == genericTemplate) {
            return;
        }

        this.setVisibility(VISIBLE);

        this.template = (NewsCardItem) genericTemplate;

        // The key gets a "ContainerNews23" suffix, so this registration is distinct from one made
        // under the bare uniqueId.
        PageLifecycleRegistry.registerLifecycleListener(this.template.scene, template.subscene,
                template.uniqueId + "ContainerNews23", this);

        // The UI work below needs the main thread; any other thread gets a RuntimeException after
        // the template is already stored and registered.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }

        if (template != null) {
            if (!TextUtils.isEmpty(template.subDescription)) {
                List<String> items = StringUtils.split(template.subDescription, "|");
                // Only a description of exactly three parts is used. "Follow |News| today" becomes
                // Follow 「News」 today, with the middle part coloured. Any other count leaves the
                // title as it was. All parts pass through Html.fromHtml, so markup in them is
                // interpreted.
                if (items.size() == 3) {
                    String title = "<font color='#3e6294'>" + "\u300c" + items.get(1) + "\u300d" + "</font>";
                    titleView.setText(Html.fromHtml(items.get(0) + title + items.get(2)));
                }
            }
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ignore repeated clicks within the click interval
                    final long time = SystemClock.uptimeMillis();
                    // Taps within clickIntervalMs of the last accepted one are dropped.
                    if (Math.abs(time - lastClickTime) < clickIntervalMs) {
                        return;
                    }
                    lastClickTime = time;
                    JSONArray mediaList = null;
                    String url = "";
                    try {
                        JSONObject jsonObject = new JSONObject(template.recMedias);
                        mediaList = jsonObject.optJSONArray("imedias");
                        // The title opens the first media entry's url; a missing entry, an empty
                        // url or a JSON error does nothing.
                        if (mediaList != null && mediaList.length() > 0) {
                            JSONObject o = mediaList.optJSONObject(0);
                            if (o != null) {
                                url = o.optString("url");

                                if (!TextUtils.isEmpty(url)) {
                                    Bundle data = new Bundle();
                                    data.putString("extra_key_scene_comm_data", template.toSceneCommData().toJsonString());
                                    PageLauncher.openWebPage(getContext(), url, data);
                                }
                            }
                        }
                    } catch (Throwable ignore) {
                    }
                }
            });
            bindCareState();

            // Removes children from index 0 until a single child remains, so the previously
            // inserted related card is gone before a new one is built.
            if (hasChildCard) {
                final int childCount = 2;
                while (getChildCount() >= childCount) {
                    removeViewAt(0);
                }
                hasChildCard = false;
            }
            if (!TextUtils.isEmpty(template.nativeRelativeNews) && !hasChildCard) {
                // The related item is parsed from JSON, but an instance cached by ExposureReporter
                // under the same uniqueId is preferred, with the parsed one as fallback.
                FeedItem child = NewsCardItem.fromJson(template.nativeRelativeNews);
                FeedItem t = ExposureReporter.getCachedItem(child.uniqueId);

                if (t == null) {
                    t = child;
                }

                if (t != null && (t instanceof NewsCardItem)) {
                    final NewsCardItem data = (NewsCardItem) t;
                    // Links the child to this card through the parent's subType and uniqueId.
                    data.nativeParentType = this.template.subType;
                    data.nativeParentUniqId = this.template.uniqueId;

                    BaseNewsView rc = NewsViewFactory.createView(getContext(), data);
                    if (rc != null) {
                        // Inserted just before the last child, at full width (-1, MATCH_PARENT)
                        // and wrap-content height (-2).
                        addView(rc, getChildCount() - 1, new LinearLayout.LayoutParams(-1, -2));
                        hasChildCard = true;
                    }
                }
            }
        }

        applyTheme();
    }

    /**
     * The title colour and card background are reset to their defaults first, then replaced by the
     * theme's when ThemeResources returns a non-zero colour or a non-null drawable.
     */
    private void applyTheme() {
        titleView.setTextColor(Color.parseColor("#2c2c2c"));
        int _color = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
        if (_color != 0) {
            titleView.setTextColor(_color);
        }

        Drawable _drawable = ThemeResources.getNewsCardCareBg(getContext(), sceneTheme);
        cardLayout.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_card_care_bg);
        if (_drawable != null) {
            cardLayout.setBackgroundDrawable(_drawable);
        }

        // Children that are BaseNewsView, such as the related card, restyle themselves for the
        // same theme.
        if (hasChildCard) {
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof BaseNewsView) {
                    ((BaseNewsView) view).onThemeChanged(themeType, sceneTheme);
                }
            }
        }
    }

    /**
     * Uptime of the last accepted title tap; taps within clickIntervalMs (500 ms) of it are
     * ignored.
     */
    private long lastClickTime;
    private long clickIntervalMs = 500;

    /**
     * Only the first imedias entry is used, and a parse error or missing id counts as not
     * followed. Each call, from updateView or onResume, also replaces the toggle's click listener,
     * so the captured attention URL and id match the current item.
     */
    private void bindCareState() {
        JSONArray mediaList = null;
        String mediaId = null;
        String attention = null;
        try {
            JSONObject jsonObject = new JSONObject(template.recMedias);
            mediaList = jsonObject.optJSONArray("imedias");
            attention = jsonObject.optString("attention");
            if (mediaList != null && mediaList.length() > 0) {
                JSONObject object = mediaList.optJSONObject(0);
                if (object != null) {
                    mediaId = object.optString("id");
                }
            }
        } catch (Throwable ignore) {
            mediaId = null;
        }

        // nativeCardClicked records the shown state, "true" when followed and "false" otherwise;
        // the toggle click reads it to pick the action.
        if (!TextUtils.isEmpty(mediaId) && CommentApi.isFollowed(mediaId)) {
            this.template.nativeCardClicked = "true";
            this.careText.setTextColor(Color.parseColor("#ef5557"));
            this.careImage.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_care_added);
        } else {
            this.template.nativeCardClicked = "false";
            this.careText.setTextColor(Color.parseColor("#979797"));
            this.careImage.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_care_add);
        }

        final String attentionUrl = attention;
        final String albumId = mediaId;
        titleTipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "true" state sends action 2 to cancel, and a "false" state sends action 1 to
                // follow. Any other value makes the tap do nothing. The flag and the look change
                // only when CareTask gets a matching result.
                if (!TextUtils.isEmpty(template.nativeCardClicked)) {
                    if (template.nativeCardClicked.equals("true")) {
                        if (careTask == null || careTask.getStatus() == AsyncTask.Status.FINISHED) {
                            careTask = new CareTask(ContainerNews23.this, attentionUrl, albumId, 2);
                            careTask.execute("");
                        }

                        // The ext value is the URL-encoded media id plus "_cancel" or "_choose";
                        // any encoding or reporting error, a null id included, is ignored.
                        try {
                            // report click
                            EventReporter.reportNewsClickWithExtra(getContext(), template, "follow_news", ApiUrls.getOpenApiAltUrl(), "&ext="+ URLEncoder.encode(albumId, "utf8") + "_cancel");
                        } catch (Exception e) {
                            // do nothing
                        }
                    } else if (template.nativeCardClicked.equals("false")) {
                        if (careTask == null || careTask.getStatus() == AsyncTask.Status.FINISHED) {
                            careTask = new CareTask(ContainerNews23.this, attentionUrl, albumId, 1);
                            careTask.execute("");
                        }

                        try {
                            // report click
                            EventReporter.reportNewsClickWithExtra(getContext(), template, "follow_news", ApiUrls.getOpenApiAltUrl(), "&ext="+ URLEncoder.encode(albumId, "utf8") + "_choose");
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                }
            }
        });

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTimer() {
    }

    @Override
    public FeedItem getTemplate() {
        return this.template;
    }

    @Override
    public void initView(FeedItem template) {
        // Inflates the layout into this view and caches its parts; applyTheme, bindCareState and
        // CareTask use them without null checks.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_23, this);

        this.cardLayout = (LinearLayout) findViewById(NewsSdkResources.IdRes.card_layout);
        this.titleView = (TextView) findViewById(NewsSdkResources.IdRes.card_title);
        this.titleTipLayout = (RelativeLayout) findViewById(NewsSdkResources.IdRes.card_title_tip);
        this.careText = (TextView) findViewById(NewsSdkResources.IdRes.card_care_text);
        this.careImage = (ImageView) findViewById(NewsSdkResources.IdRes.card_care_image);
    }
}
