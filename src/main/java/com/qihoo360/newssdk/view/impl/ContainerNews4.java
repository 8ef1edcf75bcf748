/*
 * Renders a news card with a title, one image and a footer row of source icon, source name,
 * comment count and time, all filled from a NewsCardItem. initView inflates the layout and caches
 * the child views. updateView then stores the item in template, registers this view for page
 * lifecycle callbacks under the item's scene, subscene and uniqueId, works out four footer flags,
 * and passes views and flags to NewsItemBinder. onThemeChanged, onTimer and onImageEnableChange
 * re-bind parts of the card from the stored template, which stays null until updateView accepts an
 * item. The other lifecycle callbacks are empty, and onBackPressed always returns false.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.page.host.PageLifecycleRegistry;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;

public class ContainerNews4 extends BaseNewsView {

    // Views
    private TextView title;
    private ImageView image;

    // Display Area
    private View footer;
    /**
     * Footer row container. It goes to bindNewsItemViews with its child views and, after binding,
     * to limitTextWidth.
     */
    private LinearLayout display;
    private ImageView fromIcon;
    private TextView source;
    private TextView comment;
    private TextView time;

    // Ingore
    private View ignore;

    // Display Flag
    private boolean showFromIcon;
    /**
     * Footer visibility flags. They are recomputed on every accepted updateView and read only when
     * passed to bindNewsItemViews.
     */
    private boolean showFrom;
    private boolean showTime;
    private boolean showComment;

    // Data
    private NewsCardItem template;

    /**
     * Root of the inflated layout. bindItemClickListeners receives it together with the ignore
     * view.
     */
    private ViewGroup rootLayout;

    public ContainerNews4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerNews4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews4(Context context, FeedItem item) {
        super(context, item);
    }

    @Override
    public void initView(FeedItem item) {
        // Inflates with this as the parent, so the lookups below search the new children. Each
        // cast must match the view type declared in the layout, or a ClassCastException is thrown.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_4, this);

        rootLayout = (ViewGroup) this.findViewById(NewsSdkResources.IdRes.news_root_layout_4);
        title = (TextView) this.findViewById(NewsSdkResources.IdRes.news_title_4);
        image = (ImageView) this.findViewById(NewsSdkResources.IdRes.news_image_4A);

        display = (LinearLayout) this.findViewById(NewsSdkResources.IdRes.news_display_4);
        fromIcon = (ImageView) this.findViewById(NewsSdkResources.IdRes.news_fromicon_4);
        source = (TextView) this.findViewById(NewsSdkResources.IdRes.news_source_4);
        comment = (TextView) this.findViewById(NewsSdkResources.IdRes.news_comment_4);
        time = (TextView) this.findViewById(NewsSdkResources.IdRes.news_time_4);

        ignore = this.findViewById(NewsSdkResources.IdRes.news_ignore_4);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onThemeChanged() {
        // Re-binds the title at the template's full text width under the current sceneTheme, then
        // recolours the three secondary texts.
        NewsItemBinder.bindTitleText(template, getContext(), title, NewsItemBinder.getFullTextWidth(getContext(),
                getTemplate(), null), sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), source, sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), comment, sceneTheme);
        NewsItemBinder.applySecondaryTextColor(getContext(), time, sceneTheme);
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void onTimer() {
        // Rewrites only the time text from the stored template and leaves every other view as it
        // is.
        NewsItemBinder.bindDateText(template, getContext(), time, sceneTheme);
    }

    @Override
    public void updateView(FeedItem item) {
        // Rejects null, anything that is not a NewsCardItem, and the very object already bound.
        // The last is a reference check, not equals. Passing the same item again therefore repeats
        // no binding and no lifecycle registration.
        if (item != null && item instanceof NewsCardItem && (item != template)) {
            setVisibility(View.VISIBLE);
            template = (NewsCardItem) item;

            PageLifecycleRegistry.registerLifecycleListener(template.scene, template.subscene, template.uniqueId, this);

            // A flag is true only when its key holds exactly "1"; any other value, including null
            // or empty, hides that part. Example: {"from":"1","time":"0"} gives showFrom true and
            // the other three flags false. When display is missing, all four parts are shown.
            if (template.display != null) {
                String fromiconstr = template.display.optString("fromicon");
                if (!TextUtils.isEmpty(fromiconstr) && fromiconstr.equals("1")) {
                    showFromIcon = true;
                }
                else {
                    showFromIcon = false;
                }

                String fromstr = template.display.optString("from");
                if (!TextUtils.isEmpty(fromstr) && fromstr.equals("1")) {
                    showFrom = true;
                }
                else {
                    showFrom = false;
                }

                String timestr = template.display.optString("time");
                if (!TextUtils.isEmpty(timestr) && timestr.equals("1")) {
                    showTime = true;
                }
                else {
                    showTime = false;
                }

                String cmtstr = template.display.optString("cmt");
                if (!TextUtils.isEmpty(cmtstr) && cmtstr.equals("1")) {
                    showComment = true;
                }
                else {
                    showComment = false;
                }
            }
            else {
                showFromIcon = true;
                showFrom = true;
                showTime = true;
                showComment = true;
            }

            // The image is loaded first, then the footer is bound, then the title. limitTextWidth
            // runs only after the footer and title are bound.
            NewsItemBinder.loadSingleImage(template, image);

            // The footer view returned here is stored and passed back on the next bind, so it
            // carries over from one item to the next. It is null before the first bind.
            footer = NewsItemBinder.bindNewsItemViews(template, getContext(), display, fromIcon, source, time, comment,
                    showFromIcon, showFrom, showTime, showComment, footer, sceneTheme);

            NewsItemBinder.bindTitleText(template, getContext(), title, NewsItemBinder.getFullTextWidth(getContext(),
                    getTemplate(), null), sceneTheme);

            NewsItemBinder.limitTextWidth(getContext(), getTemplate(), display, source, ignore);

            // The sibling containers call setDefaultJumpType. This card instead sets jump data
            // with a fixed 1 and null before the click listeners are attached.
            NewsItemBinder.setJumpData(template, 1, null);
            NewsItemBinder.bindItemClickListeners(template, getContext(), rootLayout, ignore, this);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onFocus(boolean hasFocus) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onImageEnableChange(boolean enable) {
        // Reloads the image from the stored template whether enable is true or false; the flag
        // itself is not read.
        NewsItemBinder.loadSingleImage(template, image);
    }

}
