/*
 * A news feed card that shows a title, one image and a bottom row, with a live-watch count and
 * live or duration markers taken from the bound item. initView must run first, because it inflates
 * the layout and looks up every child view that later calls read. updateView then binds a
 * NewsCardItem: it loads the image, sizes the image column, delegates title and bottom-row binding
 * to NewsItemBinder, applies the overrides and markers, and installs the click and ignore
 * listeners. The lifecycle callbacks do nothing. Root clicks are debounced through the
 * lastClickTime and clickIntervalMs fields, which outlive each bind.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.launch.PageLauncher;
import com.qihoo360.newssdk.view.helper.IgnorePopupHelper;
import com.qihoo360.newssdk.view.helper.NewsItemBinder;

import java.util.List;

import org.json.JSONObject;

public class ContainerNews24 extends BaseNewsView implements IgnorePopupHelper.IgnoreClickListener {
    /**
     * Item currently bound, null until the first accepted updateView; it is compared by reference
     * to skip rebinding the same instance.
     */
    NewsCardItem template;

	ViewGroup rootLayout;
	TextView titleView;
	private ImageView imageView;
	LinearLayout displayLayout;
	TextView sourceView;
	View ignoreView;
	private View contentView;
	private TextView imageNumView;
	private ImageView playIconView;

	LinearLayout bottomGroup;
	
	public ContainerNews24(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ContainerNews24(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContainerNews24(Context context, FeedItem data) {
		super(context, data);
	}

    @Override
    public FeedItem getTemplate() {
        return template;
    }

	@Override
	public void initView(FeedItem data) {
		inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_news_24, this);
		rootLayout = (ViewGroup) findViewById(NewsSdkResources.IdRes.news_root_layout_24);
		titleView = (TextView) findViewById(NewsSdkResources.IdRes.news_title_24);
		imageView = (ImageView)findViewById(NewsSdkResources.IdRes.news_image_24A);
		displayLayout = (LinearLayout) findViewById(NewsSdkResources.IdRes.news_display_24);
		sourceView = (TextView) findViewById(NewsSdkResources.IdRes.news_source_24);
		imageNumView = (TextView) findViewById(NewsSdkResources.IdRes.news_imagenum_24);
		playIconView = (ImageView) findViewById(NewsSdkResources.IdRes.news_imageplay_24);
		ignoreView = findViewById(NewsSdkResources.IdRes.news_ignore_24);
		bottomGroup=(LinearLayout)findViewById(NewsSdkResources.IdRes.news_bottom_group);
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
		// Reloads from the bound template whatever the flag's value.
		loadImage();
	}
	
    private void loadImage() {
        getContext();
        // Only the first of the three image slots is supplied; the other two are passed as null.
        NewsItemBinder.loadThreeImages(template, imageView, null, null);
    }

	@Override
	public void onThemeChanged() {
		// Rebinds the title and bottom row with the current sceneTheme, then recolours the source
		// text, which the bind may have rewritten.
		NewsItemBinder.bindTitleAndBottomLayout(template, getContext(), titleView, this, rootLayout,
				bottomGroup, displayLayout, null, ignoreView, sourceView, sceneTheme);
		NewsItemBinder.applySecondaryTextColor(getContext(), sourceView, sceneTheme);
	}
	
	@Override
	public void onIgnoreClick(List<String> params) {
		// The item is marked read before the dislike report, which carries the popup's chosen
		// reasons joined as encoded params.
		PageLauncher.markAsRead(template);
		EventReporter.reportUrlClick(getContext(), "dislike", template,
				 UrlParams.joinEncodedParams(params));
	}

	/**
	 * These fields belong to the view, not to one listener, so the debounce window carries over
	 * when updateView installs a new listener.
	 */
	long lastClickTime = 0;
	long clickIntervalMs = 500;

	@Override
    public void updateView(FeedItem data) {
        // A null item, a non-NewsCardItem or the same instance returns at once, leaving the
        // visibility and all bindings unchanged.
        if (data == null || !(data instanceof NewsCardItem) || template == data) {
			return;
		}

		setVisibility(View.VISIBLE);

		this.template = (NewsCardItem) data;
		loadImage();
        // The image's parent must sit in a LinearLayout, or this cast fails; the params object is
        // edited in place below.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((View) imageView.getParent()).getLayoutParams();
        // Compares the column width with 70dp. For example, at density 3, 70dp is 210px, so a
        // 360px column gives about 1.71 and gets a fixed 112dp width with weight 0. A 300px column
        // gives about 1.43 and gets width 0 with weight 1, so it shares the free space.
        final float ratio = (float) NewsItemBinder.getColumnWidth(getContext(), getTemplate()) / DensityUtils.dpToPx(getContext(), 70);
        if (ratio >= 1.7F) {
            params.width = 16 * DensityUtils.dpToPx(getContext(), 7);
            params.weight = 0;
        } else {
            params.width = 0;
            params.weight = 1;
        }

        // The previous contentView is handed back in and the result stored, so the binder can work
        // on the view it made before.
        contentView = NewsItemBinder.bindNewsItemViews(this.template, getContext(), displayLayout, null, null,
                null, null, false, false, false, false, contentView, sceneTheme);
		NewsItemBinder.bindTitleAndBottomLayout(this.template, getContext(), titleView, this, rootLayout,
				bottomGroup, displayLayout, null, ignoreView, sourceView, sceneTheme);

		// Non-empty user info that parses as JSON with a non-empty "hjnum" replaces the binder's
		// source text with the watch-count string; any parse failure is swallowed and the binder's
		// text stays.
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

		// Both indicators are hidden first. "0" can show a duration, "1" shows the play icon, and
		// any other value keeps both hidden. An empty living value also keeps both hidden.
		if (null != imageNumView && null != playIconView && template != null) {
			playIconView.setVisibility(View.GONE);
			imageNumView.setVisibility(View.GONE);
			if("0".equals(template.living)){
				if (!TextUtils.isEmpty(template.liveDate) && !template.liveDate.equals("0")) {
					String pictureNum=template.liveDate;
					// Pads a single-digit leading field: "5:30" becomes "05:30", while "12:30"
					// (colon at index 2) and "1:02:03" (longer than 4) are left alone.
					if(pictureNum.indexOf(":")==1&&pictureNum.length()<=4){
						pictureNum="0"+pictureNum;
					}
					imageNumView.setText(pictureNum);
					// setCompoundDrawables draws only with explicit bounds, so the icon is given
					// its minimum size first.
					Drawable drawable = getContext().getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_icon_play_small);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					imageNumView.setCompoundDrawables(drawable, null, null, null);
					imageNumView.setVisibility(View.VISIBLE);
				}
			}else if("1".equals(template.living)){
				playIconView.setVisibility(View.VISIBLE);
			}
		}

		if (rootLayout != null) {
			// A new listener replaces the old one on each bind; it reads template at click time,
			// so it always acts on the item bound last.
			rootLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					long now = SystemClock.uptimeMillis();
					// Clicks less than 500 ms apart count as duplicates. For example, with clicks
					// at 1000, 1300 and 1600 ms, the one at 1300 is dropped, and 1600 is accepted
					// because it is measured against 1000.
					boolean duplicatedClick = Math.abs(now - lastClickTime) < clickIntervalMs ? true
							: false;

					// only an accepted click restarts the interval
					if (!duplicatedClick) {
						lastClickTime = now;
					}

					if (!duplicatedClick && template != null) {
						// Set before the rebind below, so the title and bottom row are redrawn
						// with the new style.
						template.nativeTextStyle = 1;
						ExposureReporter.reportClick(template);
						NewsItemBinder.bindTitleAndBottomLayout(template, getContext(), titleView,
								ContainerNews24.this, rootLayout, bottomGroup, displayLayout, null, ignoreView,
								sourceView, sceneTheme);
						PageLauncher.openArticle(getContext(), template);

						EventReporter.reportNewsClickWithExtra(getContext(), template, "",
								ApiUrls.getOpenApiUrl(), "");
					}
				}
			});
		}

		if (ignoreView != null) {
		    // The button is made visible first because views are reused, so a hide from a previous
		    // item must not stick.
		    ignoreView.setVisibility(View.VISIBLE);
		    if (this.template.forceHideIgnoreButton) {
		        ignoreView.setVisibility(View.GONE);
            }
			ignoreView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This view serves as both the popup's owner and its listener, so a chosen
					// reason comes back through onIgnoreClick.
					IgnorePopupHelper.showSmallIgnorePopup(
							getContext(), ContainerNews24.this, ignoreView, ContainerNews24.this);
				}
			});
		}

		// Applied last, after the watch-count text may have replaced the source text.
		NewsItemBinder.applySecondaryTextColor(getContext(), sourceView, sceneTheme);
    }

}
