/*
 * A news feed card with a title, a single image, a source line and live or duration markers, bound
 * from a NewsCardItem. initView inflates the layout and finds every child view, so it must precede
 * updateView. Each new item goes through updateView, which loads the image, binds the title at
 * full text width and limits the bottom row's width. It then overrides the source with a watch
 * count, sets the markers, and installs a debounced root click and an ignore-popup click. The
 * lifecycle callbacks are empty, and the debounce state in lastClickTime persists across binds.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.url.query.UrlParams;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.util.text.ApiUrls;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;

import java.util.List;

import org.json.JSONObject;

public class ContainerNews25 extends BaseNewsView implements IgnorePopupHelper.IgnoreClickListener {
    /**
     * Bound item, null before the first accepted updateView; the rebind guard compares it by
     * reference.
     */
    NewsCardItem template;

    private ViewGroup rootLayout;
	TextView titleView;
	private LinearLayout displayLayout;
	private ImageView imageView;
	private TextView sourceView;
	View ignoreView;
	private View contentView;
	private TextView imageNumView;
	private ImageView playIconView;

	public ContainerNews25(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ContainerNews25(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContainerNews25(Context context, FeedItem data) {
		super(context, data);
	}

    @Override
    public FeedItem getTemplate() {
        return template;
    }

	@Override
	public void initView(FeedItem data) {
		inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_25, this);
		rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.news_root_layout_25);
		titleView = (TextView) findViewById(NewsSdkResources.IdRes.news_title_25);
		imageView = (ImageView)findViewById(NewsSdkResources.IdRes.news_image_25A);
		displayLayout = (LinearLayout) findViewById(NewsSdkResources.IdRes.news_display_25);
		sourceView = (TextView) findViewById(NewsSdkResources.IdRes.news_source_25);
		imageNumView = (TextView) findViewById(NewsSdkResources.IdRes.news_imagenum_25);
		playIconView = (ImageView) findViewById(NewsSdkResources.IdRes.news_imageplay_25);
		ignoreView = findViewById(NewsSdkResources.IdRes.news_ignore_25);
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
	
    private void loadImage() {
        getContext();
        // Reloads the single image from the bound template whatever the flag's value.
        NewsItemBinder.loadSingleImage(template, imageView);
    }

	@Override 
	public void onThemeChanged() {
		// The title is rebound at the full text width computed for the current template, then the
		// source colour is reapplied for the new theme.
		NewsItemBinder.bindTitleText(template, getContext(), titleView,
				NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null),
				sceneTheme);
		NewsItemBinder.applySecondaryTextColor(getContext(), sourceView, sceneTheme);
	}
	
	@Override
	public void onIgnoreClick(List<String> params) {
		PageLauncher.markAsRead(template);
		// Marks the item read, then reports "dislike" with the popup's reasons joined as encoded
		// params.
		EventReporter.reportUrlClick(getContext(), "dislike", template,
				 UrlParams.joinEncodedParams(params));
	}

	/**
	 * Shared by every click listener this view installs, so the 500 ms window spans rebinds.
	 */
	long lastClickTime = 0;
	long clickIntervalMs = 500;
	
	@Override
	public void updateView(FeedItem data) {
		// Null, non-NewsCardItem or identical input returns with nothing changed, not even the
		// visibility.
		if (data == null || !(data instanceof NewsCardItem) || template == data) {
			return;
		}

        setVisibility(View.VISIBLE);

        this.template = (NewsCardItem) data;
        loadImage();
        // The earlier contentView is passed back and the returned one kept for the next bind.
        contentView = NewsItemBinder.bindNewsItemViews(this.template, getContext(), displayLayout, null, null,
                null, null, false, false, false, false, contentView, sceneTheme);
        NewsItemBinder.bindTitleText(template, getContext(), titleView,
				NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null), sceneTheme);

		// Runs after the title bind, fitting the source text in the display row next to the ignore
		// button.
		NewsItemBinder.limitTextWidth(getContext(), getTemplate(), displayLayout,
				sourceView, ignoreView);


		// A non-empty "hjnum" in the user-info JSON replaces the source text with the watch-count
		// string; JSON errors are swallowed and the existing text is kept.
		if (sourceView != null && null != template && !TextUtils.isEmpty(template.getUserInfo())) {
			try {
				JSONObject jsonObject = new JSONObject(template.getUserInfo());
				String hjnum = jsonObject.optString("hjnum");
				if (sourceView != null && !TextUtils.isEmpty(hjnum)) {
					sourceView.setText(getContext().getString(NewsSdkResources.StringRes.zhibo_watch_count, hjnum));
				}
			} catch (Throwable e) {

			}
		}

		if (null != imageNumView && null != playIconView) {
			playIconView.setVisibility(View.GONE);
			imageNumView.setVisibility(View.GONE);
			// Both markers start hidden. A living value of "0" shows liveDate as text when it is
			// neither empty nor "0", and "1" shows the play icon. Any other or empty value leaves
			// both hidden, and unlike the markers with an icon drawable, the text here carries no
			// icon.
			if (template != null && !TextUtils.isEmpty(template.living)) {
				if(template.living.equals("0")){
					if (!TextUtils.isEmpty(template.liveDate) && !template.liveDate.equals("0")) {
						String pictureNum=template.liveDate;
						// "5:30" becomes "05:30"; values whose colon is not at index 1, or that
						// are longer than 4 characters, pass through unchanged.
						if(pictureNum.indexOf(":")==1&&pictureNum.length()<=4){
							pictureNum="0"+pictureNum;
						}
						imageNumView.setText(pictureNum);
						imageNumView.setVisibility(View.VISIBLE);
					}
				}else if(template.living.equals("1")){
					playIconView.setVisibility(View.VISIBLE);
				}
			}
		}

		if (rootLayout != null) {
			// Replaced on each bind; template is read at click time, so the latest item is opened.
			rootLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					long now = SystemClock.uptimeMillis();
					// With clicks at 1000, 1300 and 1600 ms, the second is dropped and the third
					// accepted, since it is 600 ms after the last accepted click.
					boolean duplicatedClick = Math.abs(now - lastClickTime) < clickIntervalMs ? true
							: false;
					
					// only an accepted click restarts the interval
					if (!duplicatedClick) {
						lastClickTime = now;
					}
					
					if (!duplicatedClick && template != null) {
						// Set before the title is rebound, so the new style is drawn immediately.
						template.nativeTextStyle = 1;
						ExposureReporter.reportClick(template);
						NewsItemBinder.bindTitleText(template, getContext(), titleView, 
								NewsItemBinder.getFullTextWidth(getContext(), getTemplate(), null),
								sceneTheme);
						PageLauncher.openArticle(getContext(), template);
						
						EventReporter.reportNewsClickWithExtra(getContext(), template, "",
								ApiUrls.getOpenApiUrl(), "");
					}
				}
			});
		}

		if (ignoreView != null) {
		    // Reset to visible on every bind so that a hide forced for an earlier item does not
		    // carry over to a reused view.
		    ignoreView.setVisibility(View.VISIBLE);
		    if (this.template.forceHideIgnoreButton) {
		        ignoreView.setVisibility(View.GONE);
            }
			ignoreView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ignore button anchors the popup; selections return through onIgnoreClick
					// on this view.
					IgnorePopupHelper.showSmallIgnorePopup(
							getContext(), ContainerNews25.this, ignoreView, ContainerNews25.this);
				}
			});
		}

		// Done last so the colour also covers any watch-count text set above.
		NewsItemBinder.applySecondaryTextColor(getContext(), sourceView, sceneTheme);
	}
}
