/*
 * Shows one feed card whose title is built from the item's pipe-separated subDescription, with an
 * optional "add interest" toggle, and hosts one related-news card built from JSON as an extra
 * child. initView must run first, because updateView and applyTheme use the views it looks up.
 * updateView is the entry point and must run on the main thread. It sets the title, wires a 500 ms
 * debounced card click driven by the item's direct field, and sets up the toggle. It then replaces
 * any earlier related child and finally calls applyTheme. applyTheme colours the title and
 * background and passes the theme on to child cards.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.url.query.UrlParams;
import com.qihoo360.newssdk.util.StringUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.NewsViewFactory;
import com.qihoo360.newssdk.view.helper.ThemeResources;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.util.List;

public class ContainerNews13 extends BaseNewsView {
    private static final boolean debugMode = NewsSDK.isDebug();

    private NewsCardItem template;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView interestView;
    /**
     * True while a related-news child added by updateView is attached. updateView uses it to
     * remove the old child before adding a new one, and applyTheme uses it to decide whether to
     * pass the theme on.
     */
    private boolean childAdded;

    public ContainerNews13(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews13(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerNews13(Context context, FeedItem template) {
        super(context, template);
    }

    /**
     * 防连击 click debounce 500ms
     */
    private final long clickIntervalMs = 500;
    /**
     * Uptime in milliseconds of the last accepted card click. It is a field, so every listener
     * that updateView installs shares it.
     */
    private long lastClickTime;

    /**
     * Each colour is first set to a fixed default and then replaced only when ThemeResources
     * returns a non-zero value. A zero result therefore falls back to the default instead of
     * keeping an earlier theme's colour.
     */
    private void applyTheme() {
        titleView.setTextColor(Color.parseColor("#2c2c2c"));

        int color = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
        if (color != 0) {
            titleView.setTextColor(color);
        }

        int bgcolor = ThemeResources.getCommonBottomLayoutBg(getContext(), sceneTheme);
        contentLayout.setBackgroundColor(Color.parseColor("#f3f5f4"));
        if (bgcolor != 0) {
            contentLayout.setBackgroundColor(bgcolor);
        }

        // Only children that are BaseNewsView receive the theme, which reaches the related card
        // added in updateView.
        if (childAdded) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof BaseNewsView) {
                    ((BaseNewsView) child).onThemeChanged(themeType, sceneTheme);
                }
            }
        }
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFocus(boolean focus) {
    }

    @Override
    public void initView(FeedItem t) {
        // The layout is inflated into this container, so its content becomes a child here; the
        // related card is later inserted in front of it.
        inflate(getContext(),
                NewsSdkResources.LayoutRes.newssdk_container_news_13
                , this);
        contentLayout = (LinearLayout) findViewById(NewsSdkResources.IdRes.card_layout);
        titleView = (TextView) findViewById(NewsSdkResources.IdRes.card_title);
        interestView = (TextView) findViewById(NewsSdkResources.IdRes.card_title_tip);
    }

    @Override
    public void onImageEnableChange(boolean enabled) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void onTimer() {
    }

    @Override
    public void updateView(FeedItem t) {
        if (t != null) {
            if (t instanceof NewsCardItem) {
                // Binding the same instance again is skipped, so the child is not rebuilt and the
                // listeners are not replaced.
                if (template == t) {
                    return;
                }

                setVisibility(VISIBLE);
                template = (NewsCardItem) t;

                if (Looper.myLooper() != Looper.getMainLooper()) {
                    throw new RuntimeException("must called in Main thread");
                }

                if (template != null) {
                    if (!TextUtils.isEmpty(template.subDescription)) {
                        // For example, "A|B|C" becomes A【B】C with B in blue. Any other part count
                        // leaves the title as it was.
                        List<String> textList = StringUtils.split(template.subDescription, "|");
                        if (textList.size() == 3) {
                            String title = textList.get(0) + "<font color='#248cd5'>【" +
                                    textList.get(1) + "】</font>" + textList.get(2);
                            titleView.setText(Html.fromHtml(title));
                        }
                    }

                    // The listener reads the template field when clicked, so it acts on the most
                    // recently bound item. direct "1|x" hands scheme x to
                    // PageLauncher.handleScheme with the item's scene and subscene. "2|x" opens
                    // web page x with the item's scene data attached. Any other first part does
                    // nothing here.
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long current = SystemClock.uptimeMillis();
                            // Only accepted clicks move lastClickTime. Clicks at 1000, 1300 and
                            // 1600 ms: 1300 is dropped (300 < 500) and 1600 is accepted (600 since
                            // 1000).
                            if (Math.abs(current - lastClickTime) < clickIntervalMs) {
                                return;
                            } else {
                                lastClickTime = current;
                            }

                            if (!TextUtils.isEmpty(template.direct)) {
                                List<String> out = StringUtils.split(template.direct, "|");
                                if (out.size() > 0) {
                                    // The size check must come before out.get(1), which would
                                    // throw on a one-part value such as "1".
                                    if (out.get(0).equals("1") && out.size() > 1) {
                                        String scheme = out.get(1);
                                        if (!TextUtils.isEmpty(scheme)) {
                                            PageLauncher.handleScheme(template.scene, template.subscene, scheme);
                                        }
                                    } else if (out.get(0).equals("2") && out.size() > 1) {
                                        String webUrl = out.get(1);
                                        if (!TextUtils.isEmpty(webUrl)) {
                                            Bundle info = new Bundle();
                                            info.putString("extra_key_scene_comm_data", template.toSceneCommData().toJsonString());
                                            PageLauncher.openWebPage(getContext(), webUrl, info);
                                        }
                                    }
                                }
                            }
                        }
                    });

                    // The toggle is reset on every bind, so it stays hidden with no listener
                    // unless direct starts with "3".
                    interestView.setVisibility(GONE);
                    interestView.setOnClickListener(null);
                    if (!TextUtils.isEmpty(template.direct)) {
                        List<String> out = StringUtils.split(template.direct, "|");
                        if (out.size() > 0) {
                            if (out.get(0).equals("3")) {
                                interestView.setVisibility(VISIBLE);

                                // The toggle state is kept on the item as the string "true" or
                                // "false". An empty value counts as "false", which shows
                                // add_interest in blue.
                                if (TextUtils.isEmpty(template.nativeCardClicked)) {
                                    template.nativeCardClicked = "false";
                                }

                                if (!TextUtils.isEmpty(template.nativeCardClicked)) {
                                    if (template.nativeCardClicked.equals("true")) {
                                        interestView.setText(getContext().getString(
                                                NewsSdkResources.StringRes.has_add_interest));
                                        interestView.setTextColor(Color.parseColor("#878787"));
                                    } else if (template.nativeCardClicked.equals("false")) {
                                        interestView.setText(getContext().getString(
                                                NewsSdkResources.StringRes.add_interest));
                                        interestView.setTextColor(Color.parseColor("#248cd5"));
                                    }
                                }

                                // Each tap flips the flag on the item, swaps the label and colour,
                                // and reports a click. The report tag is the value from
                                // UrlParams.extParamFromPipe(subDescription) plus "_cancel" or
                                // "_choose". Because the flag lives on the item, the state
                                // survives rebinding.
                                interestView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!TextUtils.isEmpty(template.nativeCardClicked)) {
                                            if (template.nativeCardClicked.equals("true")) {
                                                template.nativeCardClicked = "false";
                                                interestView.setText(getContext().getString(
                                                        NewsSdkResources.StringRes.add_interest));
                                                interestView.setTextColor(Color.parseColor("#248cd5"));

                                                String expids = UrlParams.extParamFromPipe(template.subDescription);
                                                EventReporter.reportClick(getContext(), template,
                                                        expids + "_cancel");
                                            } else if (template.nativeCardClicked.equals("false")) {
                                                template.nativeCardClicked = "true";
                                                interestView.setText(getContext().getString(
                                                        NewsSdkResources.StringRes.has_add_interest));
                                                interestView.setTextColor(Color.parseColor("#878787"));

                                                String expids = UrlParams.extParamFromPipe(template.subDescription);
                                                EventReporter.reportClick(getContext(), template,
                                                        expids + "_choose");
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }

                    // 添加子view
                    if (childAdded) {
                        // The related card was inserted before the last child. Removing index 0
                        // until one child is left drops it and keeps the inflated content that
                        // sits last.
                        while (getChildCount() >= 2) {
                            removeViewAt(0);
                        }
                        childAdded = false;
                    }
                    if (!TextUtils.isEmpty(template.nativeRelativeNews) && !childAdded) {
                        FeedItem child = NewsCardItem.fromJson(template.nativeRelativeNews);
                        // A cached item with the same uniqueId from ExposureReporter is preferred
                        // over the freshly parsed one; the parsed item is used only when no cached
                        // one exists.
                        FeedItem real = ExposureReporter.getCachedItem(child.uniqueId);
                        if (real == null) {
                            real = child;
                        }
                        if (real != null) {
                            if (real instanceof NewsCardItem) {
                                // The local template shadows the field. this.template is the
                                // parent whose subType and uniqueId are recorded on the child
                                // item.
                                NewsCardItem template = (NewsCardItem) real;
                                template.nativeParentType = this.template.subType;
                                template.nativeParentUniqId = this.template.uniqueId;
                                // 添加子view
                                BaseNewsView view;

                                view = NewsViewFactory.createView(getContext(), template);
                                if (view != null) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // Inserting at getChildCount() - 1 keeps the inflated content
                                    // last. childAdded is set only when the factory returned a
                                    // view.
                                    addView(view, getChildCount() - 1, params);
                                    childAdded = true;
                                }
                            }
                        }
                    }
                }

                // The theme is applied after the child is attached, so the new related card gets
                // it too.
                applyTheme();
            }
        }
    }
}
