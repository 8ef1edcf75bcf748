/*
 * Renders an album card for an AlbumTemplate: a rounded icon, name, parent title, publish time and
 * a red update-count badge, and opens the album's web page on tap. initView inflates the layout
 * and caches the views. updateView must run on the main thread; it fills the views from the
 * template and installs the click listener. loadMediaIcon and applyTextColors are also called from
 * the image-setting and theme callbacks. The template and lastClickTime fields are shared with the
 * click listener, and MediaUpdateCounter holds the badge count that binding reads and a tap resets
 * to "-1".
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.AlbumTemplate;
import com.qihoo360.newssdk.storage.MediaUpdateCounter;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.TimeUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.ThemeResources;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContainerNews18 extends BaseNewsView {

    /**
     * Uptime in ms of the last accepted tap; taps that come within clickInterval of it are
     * dropped.
     */
    private long lastClickTime;
    private AlbumTemplate template;

    private View mediaRootView;
    private ImageView mediaIcon;
    private TextView updateCountView;
    private TextView mediaNameView;
    private TextView parentTitleView;
    private TextView timeView;

    /**
     * Debounce window in ms for taps on the media row.
     */
    private long clickInterval = 500L;

    public ContainerNews18(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews18(Context context, FeedItem item) {
        super(context, item);
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void initView(FeedItem model) {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_18, this);
        mediaRootView = findViewById(NewsSdkResources.IdRes.media_root_layout);
        mediaIcon = findViewById(NewsSdkResources.IdRes.media_icon);
        updateCountView = findViewById(NewsSdkResources.IdRes.media_update_count);
        mediaNameView = findViewById(NewsSdkResources.IdRes.media_name);
        parentTitleView = findViewById(NewsSdkResources.IdRes.media_ptitle);
        timeView = findViewById(NewsSdkResources.IdRes.media_time);
    }

    @Override
    public void onFocus(boolean focus) {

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
    public void onTimer() {

    }

    @Override
    public void onImageEnableChange(boolean imageAutoLoad) {
        // Reloads the icon when image loading is switched on or off; loadMediaIcon swallows its
        // own failures, including a call made before any template is bound.
        loadMediaIcon();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onThemeChanged() {
        applyTextColors();
    }

    @Override
    public void updateView(FeedItem model) {
        if (model == null || !(model instanceof AlbumTemplate)) {
            return;
        }
        // Rebinding the same instance is skipped, so repeated calls do not call accumulateCount
        // again or replace the click listener.
        if (template == model) {
            return;
        }
        template = (AlbumTemplate) model;
        // Views are only touched on the main thread; a call from any other thread ends in a
        // RuntimeException.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("must called in Main thread");
        }
        loadMediaIcon();
        // Each text field falls back to an empty string, so a view bound to a new template never
        // keeps text from the earlier one.
        if (mediaNameView != null && !TextUtils.isEmpty(template.name)) {
            mediaNameView.setText(template.name);
        } else if (mediaNameView != null) {
            mediaNameView.setText("");
        }
        if (parentTitleView != null && !TextUtils.isEmpty(template.ptitle)) {
            parentTitleView.setText(template.ptitle);
        } else if (parentTitleView != null) {
            parentTitleView.setText("");
        }

        if (timeView != null && !TextUtils.isEmpty(template.pictureDate)) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            // pictureDate holds seconds, and appending "000" turns it into milliseconds, e.g.
            // "1500000000" becomes 1500000000000 ms. The MM-dd HH:mm string is passed to
            // TimeUtils.formatTime together with the same millisecond value.
            Date date = new Date(Long.parseLong(template.pictureDate + "000"));
            String initTime = sdf.format(date);
            String formatedTime = TimeUtils.formatTime(getContext(), template.pictureDate + "000", initTime);
            timeView.setText(formatedTime);
        } else if (timeView != null) {
            timeView.setText("");
        }
        if (updateCountView != null && !TextUtils.isEmpty(template.update)) {
            updateCountView.setVisibility(View.VISIBLE);
            // Gets the badge text for this item, keyed by uniqueId and nativeHtml, from the stored
            // count and the template's update value.
            String updateCountText = MediaUpdateCounter.accumulateCount(getContext(), template.uniqueId, template.nativeHtml, template.update);
            // "-2" is shown as "NEW", and any result of three or more characters is capped, e.g.
            // "150" becomes "99+".
            if (updateCountText.equals("-2")) {
                updateCountText = "NEW";
            } else if (updateCountText.length() >= 3) {
                updateCountText = "99+";
            }

            // A count of "0" hides the badge, though its text, padding and background are still
            // set below.
            if (updateCountText.equals("0")) {
                updateCountView.setVisibility(View.GONE);
            }

            updateCountView.setText(updateCountText);

            // Three-character labels such as "NEW" or "99+" get 3.5 dp side padding instead of 4
            // dp. The -1 dp top padding moves the text up slightly.
            float padding = 4;
            if (updateCountText.length() == 3) {
                padding = 3.5f;
            }
            updateCountView.setPadding(DensityUtils.dpToPx(getContext(), padding),
                    DensityUtils.dpToPx(getContext(), -1), DensityUtils.dpToPx(getContext(), padding), 0);
            // Red pill background with a 14 dp corner radius.
            updateCountView.setBackgroundDrawable(ImageUtils.createRoundedDrawable(getContext(),
                    DensityUtils.dpToPx(getContext(), 14.0f), 0, Color.parseColor("#f35c53"), false));
        } else if (updateCountView != null) {
            updateCountView.setVisibility(View.GONE);
        }

        if (mediaRootView != null) {
            // The listener reads the template field at tap time rather than a captured copy, so it
            // acts on whatever was bound last.
            mediaRootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = SystemClock.uptimeMillis();
                    // For example, taps at 1000 ms and 1300 ms are 300 ms apart, which is less
                    // than 500, so the second tap does nothing.
                    boolean mIsFastDoubleClick = Math.abs(currentTime - lastClickTime) < clickInterval;
                    if (!mIsFastDoubleClick) {
                        lastClickTime = currentTime;
                        Bundle extras = new Bundle();
                        extras.putString("extra_key_scene_comm_data", template.toSceneCommData().toJsonString());
                        PageLauncher.openWebPage(getContext(), template.url, extras);
                        // Stores "-1" as this item's count and hides the badge at once, without
                        // waiting for a rebind.
                        MediaUpdateCounter.putCombined(getContext(), template.uniqueId, template.nativeHtml, "-1");
                        updateCountView.setVisibility(View.GONE);
                    }
                }
            });
        }

        applyTextColors();
    }

    /**
     * Sets the resource default colours first and then overrides them with theme colours; a theme
     * lookup that returns 0 means no override. The parent title and the time share the
     * second-level colour.
     */
    private void applyTextColors() {
        mediaNameView.setTextColor(getContext().getResources().getColor(
                NewsSdkResources.ColorRes.common_font_color_2));

        int apullAppTitleColor = ThemeResources.getApullAppTitleColor(getContext(), sceneTheme);
        if (apullAppTitleColor != 0) {
            mediaNameView.setTextColor(apullAppTitleColor);
        }

        int apullAppSecondLevelColor = ThemeResources.getApullAppSecondLevelColor(getContext(), sceneTheme);

        parentTitleView.setTextColor(getContext().getResources().getColor(
                NewsSdkResources.ColorRes.common_font_color_3));
        if (apullAppSecondLevelColor != 0) {
            parentTitleView.setTextColor(apullAppSecondLevelColor);
        }

        timeView.setTextColor(getContext().getResources().getColor(
                NewsSdkResources.ColorRes.common_font_color_3));
        if (apullAppSecondLevelColor != 0) {
            timeView.setTextColor(apullAppSecondLevelColor);
        }
    }

    /**
     * Builds display options for each call by copying the shared ImageOptions.cacheOptions into a
     * new builder, so the shared options are left unchanged. It then loads template.pic into the
     * icon with its corners rounded by 12 dp.
     */
    private void loadMediaIcon() {
        // Any Throwable, including one from a null template before the first bind, is swallowed,
        // so a failed icon load never interrupts binding.
        try {
            if (mediaIcon == null) {
                return;
            }
            // An empty picture URL leaves the icon as it is.
            if (TextUtils.isEmpty(template.pic)) {
                return;
            }
            // 转化图片圆角
            BitmapProcessor imgProcessor = new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    return ImageUtils.toRoundedCorners(bitmap, DensityUtils.dpToPx(getContext(), 12));
                }
            };
            // The same light grey placeholder is shown while loading, for an empty URI and when
            // the load fails.
            ColorDrawable defaultDrawable = new ColorDrawable(Color.parseColor("#e8e8e8"));
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                    .cloneFrom(ImageOptions.cacheOptions);
            builder.showImageOnLoading(defaultDrawable);
            builder.showImageForEmptyUri(defaultDrawable);
            builder.showImageOnFail(defaultDrawable);
            builder.postProcessor(imgProcessor);
            DisplayImageOptions homeImageOptions = builder.build();
            ImageLoadHelper.getInstance().display(template.pic,
                    mediaIcon, homeImageOptions, getTemplate().scene, getTemplate().subscene);
        } catch (Throwable e) {
        }
    }
}
