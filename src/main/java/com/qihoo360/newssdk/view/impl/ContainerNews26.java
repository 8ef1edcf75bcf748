/*
 * A news feed card showing a full-width cover image, a title, a source icon and name, a comment
 * count and an image-count badge. updateView reads the cover's pixel size from the first image
 * URL. It scales the cover height so the width fills the card, caps it at 60% of the screen
 * height, and records in the fields whether it capped it. The image load callback then reads those
 * fields to shrink the loaded bitmap to match. Display flags from the item's display JSON choose
 * which source parts the binder shows. Click and ignore handling are delegated to NewsItemBinder
 * rather than written here.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.StringUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContainerNews26 extends BaseNewsView {
    /**
     * Bound item, null until the first accepted updateView; the guard compares by reference.
     */
    private NewsCardItem template;

	private ViewGroup rootLayout;
	private TextView titleView;
	private ImageView coverImageView;
	private LinearLayout displayLayout;
	private ImageView fromIconView;
	private TextView sourceView;
	private TextView commentView;
	private View ignoreView;
	private TextView imageNumView;

	/**
	 * Taken from the item's display JSON on each bind; only the value "1" turns a flag on, and
	 * both default to true when display is null.
	 */
	private boolean showFromIcon;
	private boolean showFrom;
	private boolean showImage;

	private View contentView;

	public ContainerNews26(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ContainerNews26(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContainerNews26(Context context, FeedItem data) {
		super(context, data);
	}

	@Override
	public FeedItem getTemplate() {
		return template;
	}

	@Override
	public void initView(FeedItem data) {
		inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_26, this);
		rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.news_root_layout_26);
		titleView = (TextView) findViewById(NewsSdkResources.IdRes.news_title_26);
		coverImageView = (ImageView) findViewById(NewsSdkResources.IdRes.news_image_26A);
		displayLayout = (LinearLayout) findViewById(NewsSdkResources.IdRes.news_display_26);
		imageNumView = (TextView) findViewById(NewsSdkResources.IdRes.news_imagenum_26);
		fromIconView = (ImageView) findViewById(NewsSdkResources.IdRes.news_fromicon_26);
		sourceView = (TextView) findViewById(NewsSdkResources.IdRes.news_source_26);
		commentView = (TextView) findViewById(NewsSdkResources.IdRes.news_comment_26);
		ignoreView = findViewById(NewsSdkResources.IdRes.news_ignore_26);
	}
	
	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onDestroy(){
	}
	
	@Override
	public void onFocus(boolean gainFocus) {
		
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	@Override
	public void onTimer() {

	}

	@Override
	public void onImageEnableChange(boolean enabled) {
		loadImage();
	}
	
    /**
     * Parsed from the first image URL. These are reset per bind, so when parsing fails, the size
     * is treated as unknown.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    /**
     * Written in updateView and read later by the image load callback.
     */
    private int screenHeight;

    /**
     * Set in updateView before loadImage runs; the load callback reads them when the load
     * completes, not when it starts.
     */
    private int scaledCoverHeight = 0;
    private boolean coverTall = false;

	private void loadImage() {
        // Any exception while splitting or starting the load is swallowed, leaving the cover as it
        // was.
        try {
            // imageUrls is a "|"-separated list; only the first entry is used as the cover.
            if (template != null && !TextUtils.isEmpty(template.imageUrls)) {
                List<String> list = StringUtils.split(template.imageUrls, "|");
                if (coverImageView != null && list.size() > 0) {
                    ImageLoadHelper.getInstance();
                    getContext();
                    ImageLoadHelper.displayWithListener(list.get(0), coverImageView, ImageOptions.getSecondaryOptions(),
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    if (null != loadedImage && coverTall) {
                                        // The bitmap is shrunk by the ratio of the cap to the full
                                        // scaled height. For example, with a 1920px screen the cap
                                        // is 1152, so a 1600px scaled height gives 0.72. coverTall
                                        // is true only when the scaled height exceeds the cap, so
                                        // the divisor is positive here.
                                        final float scaleY = (float) (screenHeight * 0.6) / scaledCoverHeight;
                                        Bitmap newBitmap = ImageUtils.scaleBitmapHeight(loadedImage, scaleY);
                                        // If the scaler returns null, the unscaled bitmap is shown
                                        // instead.
                                        if (newBitmap != null) {
                                            coverImageView.setImageBitmap(newBitmap);
                                        } else {
                                            coverImageView.setImageBitmap(loadedImage);
                                        }
                                    } else {
                                        coverImageView.setImageBitmap(loadedImage);
                                    }
                                }
                            }, template.scene, template.subscene);
                }
            }
        } catch (Throwable e) {

        }
	}

	@Override
	public void onThemeChanged() {
		// Rebinds the title at full text width and recolours both the source and the comment text
		// for the new theme.
		NewsItemBinder.bindTitleText(template, getContext(), titleView,
				NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null), sceneTheme);
		NewsItemBinder.applySecondaryTextColor(getContext(), sourceView, sceneTheme);
		NewsItemBinder.applySecondaryTextColor(getContext(), commentView, sceneTheme);
	}

    @Override
    public void updateView(FeedItem data) {
        // Null, non-NewsCardItem or same-instance input leaves the view untouched.
        if (data == null || !(data instanceof NewsCardItem) || template == data) {
			return;
		}

		setVisibility(View.VISIBLE);

        this.template = (NewsCardItem) data;
        imageWidth = 0;
        imageHeight = 0;

        if (this.template != null && !TextUtils.isEmpty(this.template.imageUrls)) {
            List<String> list = StringUtils.split(this.template.imageUrls, "|");
            if (list.size() > 0) {
                String string = list.get(0);
                try {
                    String heightString = null, widthString = null;
                    if (null != string) {
                        // Expects "size=WxH". For example, ".../size=640x360" gives width 640 and
                        // height 360. Without it the size stays unknown.
                        Matcher m = Pattern.compile("size=(\\d+)x(\\d+)").matcher(string);
                        if (m.find()) {
                            widthString = m.group(1);
                            heightString = m.group(2);
                        }
                    }

                    if (null != heightString && null != widthString) {
                        // A value too large for int throws and is caught. If the height parsed but
                        // the width failed, the width stays 0, so the size still counts as unknown
                        // below.
                        imageHeight = Integer.valueOf(heightString);
                        imageWidth = Integer.valueOf(widthString);
                    }
                } catch (Exception e) {

                }
            }
        }

        final int screenWidth = DensityUtils.getScreenWidth(getContext());
        screenHeight = DensityUtils.getScreenHeight(getContext());
        ViewGroup.LayoutParams params = coverImageView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (imageWidth != 0 && imageHeight != 0) {
            // 取第一张图片作为封面，然后根据封面大小按照比例等比例放大或缩小图片，使得宽度填满显示区域。
            scaledCoverHeight = (screenWidth - 2 * DensityUtils.dpToPx(getContext(), 15)) * imageHeight / imageWidth;
            // With a 1920px screen the cap is 1152; a 1000x2000 cover scales to 1980, so the
            // height is capped at 1152 and the load callback shrinks the bitmap.
            if (scaledCoverHeight > screenHeight * 0.6) {
                params.height = (int) (screenHeight * 0.6);
                coverTall = true;
            } else {
                params.height = scaledCoverHeight;
                coverTall = false;
            }
        } else {
            // With an unknown size the cover wraps its content, and the loaded bitmap is shown
            // unscaled.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            coverTall = false;
        }
        coverImageView.setLayoutParams(params);

        if (this.template.display != null) {
            String fromIconString = this.template.display.optString("fromicon");
            // optString yields an empty string for a missing key, so a missing "fromicon" or
            // "from" turns the flag off.
            if (!TextUtils.isEmpty(fromIconString) && fromIconString.equals("1")) {
                showFromIcon = true ;
            } else {
                showFromIcon = false ;
            }

            String fromString = this.template.display.optString("from");
            if (!TextUtils.isEmpty(fromString) && fromString.equals("1")) {
                showFrom = true ;
            } else {
                showFrom = false ;
            }
        } else {
            showFromIcon = true;
            showFrom = true;
        }
        showImage = true;
        // Must follow the sizing above, since the load callback relies on screenHeight,
        // scaledCoverHeight and coverTall for this item.
        loadImage();

		// Unlike the simpler cards, the source icon, source name and comment views are passed
		// here, so the display flags control them.
		contentView = NewsItemBinder.bindNewsItemViews(this.template, getContext(), displayLayout, fromIconView,
				sourceView, null, commentView, showFromIcon, showFrom, false, showImage, contentView, sceneTheme);
		NewsItemBinder.bindTitleText(this.template, getContext(), titleView, 
				NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null), sceneTheme);

		NewsItemBinder.limitTextWidth(getContext(), getTemplate(), displayLayout,
				sourceView, ignoreView);
		
		getContext();
		// The default jump type is set before the binder installs the root and ignore click
		// listeners.
		NewsItemBinder.setDefaultJumpType(this.template);
		NewsItemBinder.bindItemClickListeners(this.template, getContext(), rootLayout, ignoreView, this);

        if (null != imageNumView) {
            if (template != null && !TextUtils.isEmpty(template.pictureNum) && !template.pictureNum.equals("0")) {
                String pictureNum;

                // Counts of three or more characters are capped at "99", so "120" shows as "99"
                // and "45" as "45"; an empty count or "0" hides the badge.
                if (template.pictureNum.length() >= 3) {
                    pictureNum = "99";
                } else {
                    pictureNum = template.pictureNum;
                }
                imageNumView.setText(getContext().getString(NewsSdkResources.StringRes.news_imagenum, pictureNum));
                imageNumView.setVisibility(View.VISIBLE);
            } else {
                imageNumView.setVisibility(View.GONE);
            }
        }
	}

}
