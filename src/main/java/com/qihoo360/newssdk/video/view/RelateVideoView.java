/*
 * A LinearLayout row that shows one related video: its title, source, duration, play count and
 * thumbnail, with divider and title colours taken from a theme array. create inflates the item
 * layout, and onFinishInflate then looks up the child views. setRelateVideoData fills those views,
 * so it works only on an instance built from that layout.
 */
package com.qihoo360.newssdk.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.template.model.VideoItem;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.util.InstallCountFormatter;

public class RelateVideoView  extends LinearLayout {
    private VideoItem videoData;
    private ImageView image;
    private TextView title;
    private TextView from;
    private TextView playTime;
    private TextView playCount;

    @Override
    protected void onFinishInflate() {
        // In the layout editor the lookups are skipped, so the child fields stay null there.
        if (!isInEditMode()) {
            image = (ImageView) findViewById(NewsSdkResources.IdRes.relate_image);
            title = (TextView) findViewById(NewsSdkResources.IdRes.relate_title);
            from = (TextView) findViewById(NewsSdkResources.IdRes.relate_from);
            playTime = (TextView) findViewById(NewsSdkResources.IdRes.relate_playtime);
            playCount = (TextView) findViewById(NewsSdkResources.IdRes.relate_playcount);
        }
        super.onFinishInflate();
    }

    public RelateVideoView(Context context) {
        super(context);
    }

    public RelateVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates with no parent, and the cast requires the layout's root element to be this class.
     */
    public static RelateVideoView create(Context context) {
        return (RelateVideoView) inflate(context, NewsSdkResources.LayoutRes.newssdk_view_videorelate_item, null);
    }

    /**
     * Passing the same item again does nothing, and that includes ignoring a new styleId. A new
     * item must be non-null because its fields are read at once.
     */
    public void setRelateVideoData(VideoItem data, int styleId) {
        if (videoData != data) {
            videoData = data;
            title.setText(videoData.title);
            from.setText(videoData.src);
            if (data.extra != null) {
                playTime.setText(data.extra.totalTimeStr);
                // The formatted count gets a Chinese "plays" suffix.
                playCount.setText(InstallCountFormatter.formatInstallCount(getContext(), data.extra.playCnt) + "次播放");
                playTime.setVisibility(View.VISIBLE);
                playCount.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space, so the row's layout does not shift
                // between items with and without extra data.
                playTime.setVisibility(View.INVISIBLE);
                playCount.setVisibility(View.INVISIBLE);
            }

            // In no-image mode for this item's scene and subscene, the thumbnail is replaced with
            // a flat light-grey fill.
            if (!DisplayModeManager.isEnableNoImageMode(videoData.scene, videoData.subscene)) {
                ImageLoader.getInstance().displayImage(videoData.imageUrl, image);

                ImageLoader.getInstance().displayImage(videoData.imageUrl, image, ImageOptions.getDefaultOptions());
            } else {
                image.setBackgroundColor(Color.parseColor("#dddddd"));
            }

            // styleId names an array resource indexed by the NewsSDKTheme styleable positions; a
            // missing colour falls back to a light-grey divider or a dark title, and the array is
            // recycled after reading.
            TypedArray a = getResources().obtainTypedArray(styleId);
            if (a != null) {
                int color = a.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_native_webview_apull_divider, 0xffe8e8e8);
                View divider = findViewById(NewsSdkResources.IdRes.newssdk_videorelate_divider);
                divider.setBackgroundColor(color);
                color = a.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_video_header_title_text, 0xff2c2c2c);
                title.setTextColor(color);
                a.recycle();
            }
        }
    }
}
