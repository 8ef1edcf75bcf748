/*
 * Shows one feed card with a main image, a round avatar, a nickname taken from feedType, and a
 * location and watcher count parsed from the item's user-info JSON. initView must run before the
 * other methods, because they all use the views it looks up. updateView must run on the main
 * thread. It loads images, binds text, applies text colours chosen by nativeTextStyle and installs
 * a debounced click on the root layout. A click marks the item as style 1, reports exposure,
 * rebinds and recolours, opens a plugin through PageLauncher and reports the click. onThemeChanged
 * repeats the text and colour steps, and onImageEnableChange reloads the images.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.StringUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContainerNews17 extends BaseNewsView {
    private NewsCardItem template;

    private ViewGroup rootLayout;
    private ImageView imageView;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView locationView;
    private TextView watchesView;

    /**
     * The main image is the first pipe-separated URL in imageUrls, shown with options chosen by
     * subType. The avatar comes from fromIcon, or else from that same first URL. When both are
     * empty the avatar is not loaded. Any Throwable is swallowed, so a loading failure never
     * breaks binding.
     */
    private void loadImages() {
        try {
            if (imageView != null && template != null && !TextUtils.isEmpty(template.imageUrls)) {
                List<String> images = StringUtils.split(template.imageUrls, "|");
                if (images.size() > 0) {

                    ImageLoadHelper.getInstance().display(
                            images.get(0),
                            imageView,
                            ImageOptions.getOptionsByType(template.subType),
                            getTemplate().scene,
                            getTemplate().subscene);
                }
            }

            if (template != null && avatarView != null) {
                // Each decoded avatar bitmap is converted by ImageUtils.toCircleBitmapWithBorder,
                // with both extra arguments 0.
                BitmapProcessor processor = new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return ImageUtils.toCircleBitmapWithBorder(bitmap, 0, 0);
                    }
                };
                Drawable defaultIcon = getContext().getResources().getDrawable(
                        NewsSdkResources.DrawableRes.newsdk_default_avatar);
                // The builder copies cacheOptions and then sets the default avatar for the
                // loading, empty-URI and failure states, plus the circle post-processor.
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageOptions.cacheOptions);
                builder.showImageOnLoading(defaultIcon);
                builder.showImageForEmptyUri(defaultIcon);
                builder.showImageOnFail(defaultIcon);
                builder.postProcessor(processor);
                DisplayImageOptions options = builder.build();

                if (!TextUtils.isEmpty(template.fromIcon)) {

                    ImageLoadHelper.getInstance().display(
                            template.fromIcon,
                            avatarView,
                            options,
                            getTemplate().scene,
                            getTemplate().subscene);
                } else if (!TextUtils.isEmpty(template.imageUrls)) {
                    List<String> images = StringUtils.split(template.imageUrls, "|");
                    if (images.size() > 0) {

                        ImageLoadHelper.getInstance().display(
                                images.get(0),
                                avatarView,
                                options,
                                getTemplate().scene,
                                getTemplate().subscene);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    public ContainerNews17(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerNews17(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerNews17(Context context, FeedItem template) {
        super(context, template);
    }

    /**
     * Returns 0 when sceneTheme cannot be read as a typed array, which callers take as "keep the
     * default". Once the array resolves, a missing attribute yields 0xff4d4d4d, so callers apply the
     * result unless the theme itself stores 0. The array is recycled after its single read.
     */
    private static int getCommonFontColor(Context ctx, int sceneTheme) {
        TypedArray array = null;
        try {
            array = ctx.getResources().obtainTypedArray(sceneTheme);
        } catch (Exception e) {
        }
        if (array == null) {
            return 0;
        }
        int color = array.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_font_color, 0xff4d4d4d);
        array.recycle();
        return color;
    }

    /**
     * Cases 0 and 1 apply the same colours, and any other style leaves colours unchanged. Each
     * view first gets a fixed colour, which a non-zero theme lookup then replaces. The nickname is
     * coloured only when feedType is non-empty, and location and watches only when user info
     * exists. template must already be set, because the switch reads it.
     */
    private void applyTextColors(int sceneTheme) {
        switch (template.nativeTextStyle) {
            case 0:
                // nickname
                if (nicknameView != null && !TextUtils.isEmpty(template.feedType)) {
                    nicknameView.setTextColor(Color.parseColor("#4d4d4d"));

                    int color = getCommonFontColor(getContext(), sceneTheme);
                    if (color != 0) {
                        nicknameView.setTextColor(color);
                    }
                }
                // location
                if (locationView != null && template.getUserInfo() != null) {
                    locationView.setTextColor(Color.parseColor("#878787"));

                    int color = getSecondLevelFontColor(getContext(), sceneTheme);
                    if (color != 0) {
                        locationView.setTextColor(color);
                    }
                }
                // watches
                if (watchesView != null && template.getUserInfo() != null) {
                    watchesView.setTextColor(Color.parseColor("#878787"));

                    int color = getSecondLevelFontColor(getContext(), sceneTheme);
                    if (color != 0) {
                        watchesView.setTextColor(color);
                    }
                }
                break;
            case 1:
                // nickname
                if (nicknameView != null && !TextUtils.isEmpty(template.feedType)) {
                    nicknameView.setTextColor(Color.parseColor("#4d4d4d"));

                    int color = getCommonFontColor(getContext(), sceneTheme);
                    if (color != 0) {
                        nicknameView.setTextColor(color);
                    }
                }

                // location
                if (locationView != null && template.getUserInfo() != null) {
                    locationView.setTextColor(Color.parseColor("#878787"));

                    int color = getSecondLevelFontColor(getContext(), sceneTheme);
                    if (color != 0) {
                        locationView.setTextColor(color);
                    }
                }

                // watches
                if (watchesView != null && template.getUserInfo() != null) {
                    watchesView.setTextColor(Color.parseColor("#878787"));

                    int color = getSecondLevelFontColor(getContext(), sceneTheme);
                    if (color != 0) {
                        watchesView.setTextColor(color);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same contract as getCommonFontColor, but reads the second-level attribute with 0xff878787 as
     * the fallback.
     */
    private static int getSecondLevelFontColor(Context ctx, int sceneTheme) {
        TypedArray array = null;
        try {
            array = ctx.getResources().obtainTypedArray(sceneTheme);
        } catch (Exception e) {
        }
        if (array == null) {
            return 0;
        }
        int color = array.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_font_color_second_level, 0xff878787);
        array.recycle();
        return color;
    }

    /**
     * The nickname is set only when feedType is non-empty, so an empty one keeps the previous
     * text.
     */
    private void bindText() {
        if (nicknameView != null && !TextUtils.isEmpty(template.feedType)) {
            nicknameView.setText(template.feedType);
        }

        try {
            if (template != null && template.getUserInfo() != null) {
                JSONObject message = new JSONObject(template.getUserInfo());
                // optString returns "" for a missing key, so the null checks pass and a missing
                // field clears the view. For example, {"upos":"X","hjnum":"12"} shows X as the
                // location and the zhibo_watches text formatted with 12.
                String upos = message.optString("upos");
                if (locationView != null && upos != null) {
                    locationView.setText(upos);
                }
                String hjnum = message.optString("hjnum");
                if (watchesView != null && hjnum != null) {
                    // hjnum is passed as the format argument of zhibo_watches; an empty one
                    // leaves the view empty.
                    watchesView.setText(TextUtils.isEmpty(hjnum) ? "" : getContext().getString(NewsSdkResources.StringRes
                            .zhibo_watches, hjnum));
                }
            }
        } catch (JSONException e) {
            // When the user info is not valid JSON, the location and watches views keep their
            // earlier text.
            e.printStackTrace();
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
        inflate(getContext(),
                NewsSdkResources.LayoutRes.newssdk_container_news_17,
                this);
        // rootLayout receives the card click that updateView installs.
        rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.news_root_layout_17);

        // 图片
        imageView = (ImageView) findViewById(NewsSdkResources.IdRes.news_image_17A);

        // 头像
        avatarView = (ImageView) findViewById(NewsSdkResources.IdRes.avatar);
        // 昵称
        nicknameView = (TextView) findViewById(NewsSdkResources.IdRes.nickname);
        // 位置
        locationView = (TextView) findViewById(NewsSdkResources.IdRes.location);
        // 在看人数
        watchesView = (TextView) findViewById(NewsSdkResources.IdRes.watches);
    }

    @Override
    public void onImageEnableChange(boolean enabled) {
        // Images are reloaded whatever the value of enabled.
        loadImages();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onThemeChanged() {
        // Text is bound again before colours are applied, so a theme switch recolours with the
        // current sceneTheme.
        bindText();
        applyTextColors(sceneTheme);
    }

    @Override
    public void onTimer() {

    }

    /**
     * 防连击 click debounce 500ms
     */
    private final long clickIntervalMs = 500;
    /**
     * Uptime in milliseconds of the last accepted click, shared by every listener that updateView
     * installs.
     */
    private long lastClickTime;

    @Override
    public void updateView(FeedItem t) {
        if (t != null) {
            if (t instanceof NewsCardItem) {
                // Binding the same instance again is skipped, so images are not reloaded and the
                // listener is not replaced.
                if (template == t) {
                    return;
                }

                template = (NewsCardItem) t;

                // The main-thread check runs after template has been assigned.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    throw new RuntimeException("must called in Main thread");
                }

                if (template != null) {
                    // The order matters: images, then text, then colours; the colours are applied
                    // only to views whose text conditions hold.
                    loadImages();
                    bindText();

                    applyTextColors(sceneTheme);

                    rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long current = SystemClock.uptimeMillis();
                            // The first click always passes once uptime exceeds 500 ms, because
                            // lastClickTime starts at 0. Later clicks within 500 ms of the last
                            // accepted one are dropped.
                            if (Math.abs(current - lastClickTime) < clickIntervalMs) {
                                return;
                            } else {
                                lastClickTime = current;
                            }

                            if (template != null) {
                                // Style 1 is stored on the item before rebinding, so
                                // applyTextColors reads it now and again whenever this item is
                                // bound later.
                                template.nativeTextStyle = 1;

                                ExposureReporter.reportExposure(template);
                                bindText();
                                applyTextColors(sceneTheme);

                                // Exposure is reported and the card redrawn before the plugin page
                                // opens, and the click report is sent last.
                                PageLauncher.openPlugin(getContext(), "huajiao", template);

                                EventReporter.reportClick(getContext(), template, null);
                            }
                        }
                    });
                }
            }
        }
    }
}
