/*
 * Shows one related-news entry (a large image, the title and the source line) bound from a
 * NewsListItem, and opens that item's detail page when tapped. updateView stores the item, binds
 * the views, installs the click handler and applies theme colours. onImageEnableChange and
 * onThemeChanged repeat the image and colour steps against the stored news field. The click
 * handler picks a page class from the item's transfer URL, tries the host's StartActivityInterface
 * first and falls back to an explicit Intent, then reports the click. Every updateView call resets
 * the divider to the short one, so a caller that wants the long divider calls
 * setDividerLength(false) afterwards.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.export.StartActivityInterface;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsListItem;
import com.qihoo360.newssdk.util.text.ApiUrls;
import com.qihoo360.newssdk.page.NewsNativeWebPage;
import com.qihoo360.newssdk.page.NewsWebViewPage;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.ActivityStarter;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.ThemeResources;
import com.qihoo360.newssdk.view.helper.UrlParamFiller;

import java.util.List;

/**
 * 相关新闻大图母版
 *
 */
public class ContainerRelateNews extends BaseNewsView implements IgnorePopupHelper.IgnoreClickListener {
    private static final boolean DEBUG = NewsSDK.isDebug();
    private ViewGroup rootLayout;
    private TextView titleView;
    private TextView descView;
    private ImageView largeImage;
    private View shortDivider;
    private View longDivider;
    /**
     * The item currently bound. updateView compares against it by reference to skip rebinding the
     * same instance. The click, ignore and image paths all read it at the time they run.
     */
    private NewsListItem news;

    public ContainerRelateNews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerRelateNews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerRelateNews(Context mContext, FeedItem template) {
        super(mContext, template);
    }

    @Override
    public void initView(FeedItem template) {
        // Inflates the layout into this view and caches its children. Every other method here
        // reads these fields, so this must run before updateView, applyTheme or setDividerLength
        // can do anything.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_relate, this);
        rootLayout = (LinearLayout) findViewById(NewsSdkResources.IdRes.sdk_relatenews_root);
        titleView = (TextView) findViewById(NewsSdkResources.IdRes.sdk_relatenews_title);
        descView = (TextView) findViewById(NewsSdkResources.IdRes.sdk_relatenews_desc);
        largeImage = (ImageView) findViewById(NewsSdkResources.IdRes.sdk_relatenews_large_image);

        shortDivider = findViewById(NewsSdkResources.IdRes.sdk_relatenews_dividershort);
        longDivider = findViewById(NewsSdkResources.IdRes.sdk_relatenews_dividerlong);
    }

    @Override
    public void onImageEnableChange(boolean enable) {
        // The enable flag itself is not consulted. bindLargeImage decides visibility only from
        // whether the bound item has an image URL.
        bindLargeImage();
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public FeedItem getTemplate() {
        return news;
    }

    @Override
    public void updateView(FeedItem template) {
        // This runs before the type check, so even a null or non-NewsListItem template resets the
        // divider to the short variant.
        setDividerLength(true);

        if (template == null || !(template instanceof NewsListItem)) {
            return;
        }

        // Binding the same instance again is skipped entirely, including the click listener and
        // the theme pass. A theme change for an item that is already bound reaches the views
        // through onThemeChanged instead.
        if (news == template) {
            return;
        }

        setVisibility(VISIBLE);
        news = (NewsListItem) template;
        if (news != null) {
            bindLargeImage();
            titleView.setText(news.title);
            descView.setText(news.src);
        }
        // The handler reads the news field when clicked, not when installed, so it acts on
        // whichever item was bound most recently.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    if (news != null) {
                        final Context context = getContext();
                        final NewsListItem item = news;
                        if (item != null) {
                            // The scene data JSON goes into its own bundle and is then merged into
                            // extras. The launched page therefore gets the serialized item under
                            // key_relateNews and the scene data under extra_key_scene_comm_data.
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_key_scene_comm_data", item.toSceneCommData().toJsonString());
                            Bundle extras = new Bundle();
                            extras.putString("key_relateNews", item.toJson().toString());
                            extras.putAll(bundle);

                            // A style of 1 or 2 selects NewsNativeWebPage. Any other value keeps
                            // NewsWebViewPage.
                            int style = ActivityStarter.parseRelateStyle(item.transUrl);

                            String pageClassName = NewsWebViewPage.class.getName();
                            if (style == 1 || style == 2) {
                                pageClassName = NewsNativeWebPage.class.getName();
                            }
                            // start activity
                            boolean panelfreshonresume = false;
                            // The launch falls through three stages: the host's web-view launcher
                            // with the URL after UrlParamFiller has filled it, then the host's
                            // generic launcher with the chosen page class, then a plain Intent. A
                            // true result from a host call means it handled the launch; false
                            // passes control to the next stage.
                            if (NewsSDK.isSupportStartActivity()) {
                                StartActivityInterface iface = NewsSDK.getStartActivityInterface();
                                if (iface != null) {
                                    String url = UrlParamFiller.fillUrlParams(item.transUrl);
                                    panelfreshonresume = iface.startWebViewActivity(context, NewsSDK.getPkgName(), url, extras);
                                    if (!panelfreshonresume) {
                                        panelfreshonresume = iface.startActivity(context, NewsSDK.getPkgName(), pageClassName, extras);
                                    }
                                }
                            }
                            if (!panelfreshonresume) {
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName(NewsSDK.getPkgName(), pageClassName));
                                intent.putExtras(extras);
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the
                                // view's context is not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }

                    // The report comes after the launch in the same try block, so an exception
                    // during the launch skips it. The catch below discards every exception
                    // silently.
                    EventReporter.reportItemClickExtra(getContext(), news, "relate", "t_detail", ApiUrls.getOpenApiUrl(), news.rawurl, "&channel=relate");
                } catch (Exception e) {
                    // 忽略异常
                }
            }
        });
        applyTheme();
    }

    /**
     * When the bound item has an image URL, shows the image view and loads that URL with the
     * tertiary options, tagged with the template's scene and subscene. A null or empty URL hides
     * the view. It reads news, so it expects updateView to have bound an item first.
     */
    private void bindLargeImage() {
        if (!TextUtils.isEmpty(news.img)) {
            largeImage.setVisibility(VISIBLE);
            ImageLoadHelper.getInstance().display(news.img, largeImage, ImageOptions.getTertiaryOptions(), getTemplate().scene, getTemplate().subscene);
        } else {
            largeImage.setVisibility(GONE);
        }
    }

    /**
     * Each text colour is first set to a fixed default and then replaced by the theme colour for
     * sceneTheme when that lookup returns non-zero. So a lookup result of 0 means the theme
     * supplies no colour. For example, the title stays #2c2c2c unless getCommonFontColor returns a
     * non-zero value.
     */
    private void applyTheme() {
        ThemeResources.getApullAppAdColor(getContext(), sceneTheme);
        int ttnewscolor = ThemeResources.getCommonFontColor(getContext(), sceneTheme);
        titleView.setTextColor(Color.parseColor("#2c2c2c"));
        if (ttnewscolor != 0) {
            titleView.setTextColor(ttnewscolor);
        }
        ttnewscolor = ThemeResources.getCommonFontColorSecondLevel(getContext(), sceneTheme);
        descView.setTextColor(Color.parseColor("#878787"));
        if (ttnewscolor != 0) {
            descView.setTextColor(ttnewscolor);
        }

        // sceneTheme is read as a typed-array resource. The divider attribute falls back to
        // 0xffe8e8e8 when it is missing, both dividers get the same colour, and the array is
        // recycled once read.
        TypedArray array = getResources().obtainTypedArray(sceneTheme);
        if (array != null) {
            int defaultOrnament = 0xffe8e8e8;
            defaultOrnament = array.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_native_webview_apull_divider, defaultOrnament);
            shortDivider.setBackgroundColor(defaultOrnament);
            longDivider.setBackgroundColor(defaultOrnament);
            array.recycle();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false so the back press is left for others to handle.
        return false;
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
    public void onFocus(boolean focus) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onIgnoreClick(List<String> tags) {
        // Choosing ignore in the popup marks the bound item as read through PageLauncher. The tags
        // argument is not used.
        PageLauncher.markAsRead(news);
    }

    /**
     * 设置分割线显示类型：islast 为 true 时显示短分割线，否则显示长分割线
     */
    public void setDividerLength(boolean islast) {
        // Returns early when initView has not yet found the divider views.
        if (longDivider == null || shortDivider == null) {
            return;
        }

        if (islast) {
            longDivider.setVisibility(GONE);
            shortDivider.setVisibility(VISIBLE);
        } else {
            longDivider.setVisibility(VISIBLE);
            shortDivider.setVisibility(GONE);
        }
    }
}
