/*
 * Shows a details page for one app taken from a feed item, either an AppItem or a
 * MultiVideoTemplate, and drives its download button. onCreate builds the views, fills the header
 * from the feed item and starts loadDetail; when that succeeds it chains requests for replies,
 * comments, scores and related apps, and binds each result to views on the main thread. Download
 * events arrive through the DownloadListener2 callbacks, which write the status field of the
 * item's first app entry and then call refreshDownloadButton. onClick reads that same status to
 * choose between download, pause and launch. View updates that land during a scroll are queued in
 * pendingTasks and posted once scrolling stops.
 */
package com.qihoo360.newssdk.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.ad.AdItem;
import com.qihoo360.newssdk.ad.model.AppAd;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.cache.DisplayModeListener;
import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.download.DownloadHub;
import com.qihoo360.newssdk.download.DownloadListener2;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.page.app.comment.CommentAdapter;
import com.qihoo360.newssdk.page.app.comment.CommentItem;
import com.qihoo360.newssdk.page.app.comment.CommentParser;
import com.qihoo360.newssdk.page.app.net.AppInfo;
import com.qihoo360.newssdk.page.app.net.AppUrlBuilder;
import com.qihoo360.newssdk.page.app.net.HttpJsonLoader;
import com.qihoo360.newssdk.page.app.view.AppDetailTextProgressBar;
import com.qihoo360.newssdk.page.app.view.AppInfoTagView;
import com.qihoo360.newssdk.page.app.view.CommentScoreView;
import com.qihoo360.newssdk.page.app.view.CommentScoreView.ScoreCounts;
import com.qihoo360.newssdk.page.app.view.CommonScrollView;
import com.qihoo360.newssdk.page.app.view.HorizontalImageView;
import com.qihoo360.newssdk.page.app.view.WrapContentListView;
import com.qihoo360.newssdk.cache.ExposureReporter;
import com.qihoo360.newssdk.ui.common.CommonTitleBar;
import com.qihoo360.newssdk.ui.photowall.DirectionalDragLayout;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.util.InstallCountFormatter;
import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.LogUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.PackageUtils;
import com.qihoo360.newssdk.video.widget.WeakHandler;
import com.qihoo360.newssdk.view.NewsGridView;
import com.qihoo360.newssdk.view.NewsViewFactory;
import com.qihoo360.newssdk.view.launch.IntentArgsParser;
import com.qihoo360.newssdk.view.helper.AppDownloadHelper;
import com.qihoo360.newssdk.view.helper.AppOpener;
import com.qihoo360.newssdk.view.helper.ConfirmDialog;
import com.qihoo360.newssdk.view.helper.TextPatcher;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves as click listener, display-mode listener, download listener and WeakHandler
 * target, so every listener set up in onCreate points back here. The DownloadHub registration is
 * undone in onDestroy.
 */
public class AppDetailActivity extends Activity implements View.OnClickListener, DisplayModeListener, DownloadListener2, WeakHandler.IWeakHandleMsg {

	/**
	 * Uptime in milliseconds of the last click that onClick accepted. Only accepted clicks update
	 * it, so a run of fast taps is measured from the first one.
	 */
	private long				lastClickTime;

	// 内容信息
	private FeedItem		currentItem;
	/**
	 * Set only when the launching item is an AppItem. The MultiVideoTemplate pair below is set
	 * instead for the other type, and every method branches on currentItem's type to pick the
	 * right pair.
	 */
	private AppItem			contentItem;
	/**
	 * First entry of contentItem.appList. Its status field is the download state that onClick,
	 * refreshDownloadButton and the download callbacks all read and write.
	 */
	private AppAd			contentAppInfo;
	private MultiVideoTemplate	sdkItem;
	/**
	 * First entry of sdkItem.mv_list. It plays the same status/progress role as contentAppInfo for
	 * MultiVideoTemplate items.
	 */
	private AdItem			sdkAppInfo;

	private SceneCommData	sceneData;

	private final boolean       isDebug = NewsSDK.isDebug();
	@SuppressWarnings("unused")
	private final String        TAG     = "AppDetailActivity";

	private AppDetailTextProgressBar	progressButton;

	// 应用头部信息
	// 顶部标题
	CommonTitleBar		titleBar;
	private View					alphaView;
	View							headerDivider;
	/**
	 * Offset of the app title from the top of the scrollable content, summed from nested view tops
	 * in a global layout listener in onCreate.
	 */
	int								appInfoTop;
	int								titleBarTop;
	/**
	 * Scroll offset at which the title bar swaps to its dark back icon and shows the app name. It
	 * equals appInfoTop minus titleBarTop.
	 */
	int								titleScrollThreshold;
	/**
	 * True while the scroll view is not idle. Comment and score updates check it and queue
	 * themselves in pendingTasks instead of posting right away.
	 */
	boolean							isScrolling;
	// 缩略图
	View						thumbViewContainer;
	private HorizontalImageView		thumbView;
	/**
	 * Darkened, time-seeded colour set once in onCreate as the thumbnail strip background.
	 */
	private int						thumbBgColor;
	// 应用信息
	View	appInfoBaseContainer;
	private ImageView				appIcon;
	TextView						appTitle;

	// 评论列表
	CommentScoreView		commentScoreView;
	WrapContentListView		commentList;

	// 应用详细信息
	boolean				briefExpanded	= false;
	// 应用tag列表
	private View				tagLayoutTitle;
	private AppInfoTagView		tagView;

	// 应用大图
	private View				itemGroupImgTitle;
	private TextView	versionInfo1;
	private TextView	versionInfo2;

	private CommonScrollView				scrollView;
	private TextView				appSize;
	private TextView				downloadCount;

	private ImageView				cancelDownButton;
	private ImageView				pauseButton;
	// 相关推荐
	private LinearLayout				recommendAppsContainer;

	// 网络请求返回数据
	AppInfo		appDetail;

	/**
	 * Score histogram filled by CommentParser.parseScores. Here count7 is the total that the bars
	 * divide by, and count6 feeds the average shown.
	 */
	ScoreCounts						commentScore;

	/**
	 * Comments from the replies request. showCommentList shows all of these before any item from
	 * otherApps.
	 */
	List<CommentItem>	topApps			= new ArrayList<CommentItem>();
	/**
	 * Comments from the comments request. They are used only to top the list up to three entries.
	 */
	List<CommentItem>	otherApps		= new ArrayList<CommentItem>();
	List<CommentItem>	displayApps;

	/**
	 * Runnables held back while scrolling. onScrollStateChanged posts each one when the state
	 * returns to 0.
	 */
	List<Runnable>		pendingTasks	= new ArrayList<Runnable>();

	/**
	 * Theme value from ThemeManager for the root scene. A value of 3 adds the translucent window
	 * overlay.
	 */
	private int			overlayMode;

	private View			overlayView;

	private View				loadingView;
	private View				retryLayout;

	/**
	 * True while detailTask is in flight. The connectivity receiver checks it so it does not start
	 * a second detail load.
	 */
	private AtomicBoolean		loadingFlag		= new AtomicBoolean(false);
	/**
	 * Set when the detail load failed or gave no app. A later connectivity broadcast then calls
	 * loadDetail again.
	 */
	private AtomicBoolean		needsRetry		= new AtomicBoolean(false);

	private AsyncTask<String, Integer, JSONObject>		detailTask;
	private AsyncTask<String, Integer, JSONArray>		repliesTask;
	private AsyncTask<String, Integer, JSONObject>		commentTask;

	/**
	 * Holds the comments request started after the replies arrive. onDestroy cancels it with the
	 * other tasks.
	 */
	AsyncTask<String, Integer, JSONObject>	similarAppsTask;

	/**
	 * Receives the related-apps result as message 241 and dispatches it to handleMsg.
	 */
	Handler							uiHandler;

	private Handler					mainHandler		= new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) { // NOPMD
		super.onCreate(savedInstanceState);

		Intent sourceIntent = getIntent();
		// The scene data decides window flags, listener registration and overlay theme. The
		// template is the app being shown.
		sceneData = IntentArgsParser.parseSceneCommData(sourceIntent);
		currentItem = IntentArgsParser.parseSceneTemplate(sourceIntent);
		if (currentItem instanceof AppItem) {
			contentItem = (AppItem) currentItem;

			if (contentItem != null && contentItem.appList != null && contentItem.appList.size() > 0) {
				// Only the first app of the list is shown. An empty or null list leaves
				// contentAppInfo null, and loadDetail then toasts and finishes.
				contentAppInfo = contentItem.appList.get(0);
			}
		} else if (currentItem instanceof MultiVideoTemplate) {
			sdkItem = (MultiVideoTemplate) currentItem;

			if (sdkItem != null && sdkItem.mv_list != null && sdkItem.mv_list.size() > 0) {
				sdkAppInfo = sdkItem.mv_list.get(0);
			}
		}

		if (currentItem == null) {
			finish();
		}

		// DisplayModeManager decides per scene and subscene whether the page must appear over the
		// lock screen. If so, these flags are ORed into the window attributes before the content
		// view is set.
		if (null != sceneData
				&& DisplayModeManager.isForceShowOnTop(sceneData.scene, sceneData.subscene)) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
			params.flags |= 0x00400000;
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}

		// Forced fullscreen for the scene is applied on its own, independent of the on-top case
		// above.
		if (null != sceneData
				&& DisplayModeManager.isForceShowFullscreen(sceneData.scene, sceneData.subscene)) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}

		View appDetailPage = View.inflate(this, NewsSdkResources.LayoutRes.newssdk_activity_appdetail_page, null);
		// The page is wrapped in a horizontally draggable layout. When a drag settles with the
		// entry open, onSettled finishes the activity, giving a swipe-to-close gesture.
		DirectionalDragLayout dragLayout = new DirectionalDragLayout(this);
		dragLayout.addView(appDetailPage);
		dragLayout.setHorizontalDragEnable(true);
		dragLayout.setChangeListener(new DirectionalDragLayout.OnSettleListener() {

			@Override
			public void onSettled(boolean isEntryOpen) {
				if (isEntryOpen) {
					finish();
				}
			}
		});

		setContentView(dragLayout);

		// The same scroll view is looked up again below as bodyView to attach the scroll listener.
		// scrollToRecommend uses this field.
		scrollView = (CommonScrollView) findViewById(NewsSdkResources.IdRes.app_info_body_view);
		scrollView.setSmoothScrollingEnabled(true);

		titleBar = (CommonTitleBar) findViewById(NewsSdkResources.IdRes.title_bar);
		titleBar.setLeftButtonOnClickListener(this);
		titleBar.hideDividerView();
		titleBar.showRightButton(false);
		// The back button starts with the light icon on a title-icon background. The scroll
		// listener swaps in the dark icon once the title bar turns opaque.
		titleBar.getLeftButtonView().setBackgroundDrawable(
				getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_appdetail_common_title_icon_bg));
		titleBar.setLeftButton(getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_news_titlebar_back_light));
		alphaView = findViewById(NewsSdkResources.IdRes.alpha_view);
		headerDivider = findViewById(NewsSdkResources.IdRes.header_divider);
		((View) titleBar.getLeftTextView().getParent()).getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// Runs once after the first layout, when view tops are known. For example,
						// appInfoTop 420 and titleBarTop 20 give a threshold of 400 px of
						// scrolling.
						titleBarTop = titleBar.getLeftTextView().getTop();
						titleScrollThreshold = appInfoTop - titleBarTop;

						// The title text starts hidden. Its visibility is the state the scroll
						// listener tests, so it must start GONE for the first crossing to be
						// detected.
						titleBar.showLeftTextView(false);
						// removeGlobalOnLayoutListener is the pre-Jelly Bean name of the same
						// call. Removing the listener makes this a one-shot measurement.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							((View) titleBar.getLeftTextView().getParent()).getViewTreeObserver().removeGlobalOnLayoutListener(
									this);
						} else {
							((View) titleBar.getLeftTextView().getParent()).getViewTreeObserver().removeOnGlobalLayoutListener(
									this);
						}
					}

				});

		final CommonScrollView bodyView = (CommonScrollView) findViewById(NewsSdkResources.IdRes.app_info_body_view);
		bodyView.setOnScrollListener(new CommonScrollView.OnScrollListener() {

			@Override
			public void onScrolled(int y) {
				// Parallax: the thumbnail strip is shifted by half the scroll in the opposite
				// direction, so it moves at half speed. For example, y = 200 gives scrollTo(0,
				// -100).
				int tansY = -(y / 2);
				thumbViewContainer.scrollTo(0, tansY);
				// The visibility test makes each branch fire once per crossing of the threshold,
				// not on every scroll pixel.
				if ((y >= titleScrollThreshold) && (titleBar.getLeftTextView().getVisibility() == View.GONE)) {
					titleBar.showLeftTextView(true);
					headerDivider.setVisibility(View.VISIBLE);
					titleBar.setLeftButton(getResources().getDrawable(NewsSdkResources.DrawableRes.newssdk_news_titlebar_back));
					animateTitleAlpha(0f, 1f);
				} else if ((y < titleScrollThreshold) && (titleBar.getLeftTextView().getVisibility() == View.VISIBLE)) {
					titleBar.showLeftTextView(false);
					headerDivider.setVisibility(View.GONE);
					titleBar.setLeftButton(getResources().getDrawable(
							NewsSdkResources.DrawableRes.newssdk_news_titlebar_back_light));
					animateTitleAlpha(1f, 0f);
					animateTitleAlpha(0f, 0f);
				}
			}

			@Override
			public void onScrollStateChanged(int newState) {
				// 0 表示滚动已停止
				if (newState == 0) {
					// A new state of 0 means the scroll has stopped. Queued comment and score
					// updates are posted now that layout changes won't fight the scroll.
					isScrolling = false;
					for (Runnable r : pendingTasks) {
						bodyView.post(r);
					}
				} else {
					isScrolling = true;
				}
			}

		});

		// Makes the alpha view fully transparent at once, matching the hidden title until the
		// threshold is crossed.
		animateTitleAlpha(0, 0);
		// 缩略图
		thumbViewContainer = findViewById(NewsSdkResources.IdRes.thumb_view_container);
		thumbView = (HorizontalImageView) findViewById(NewsSdkResources.IdRes.thumb_view);
		ArrayList<String> thumbs = new ArrayList<String>();
		// Seeds the strip with four empty entries. loadThumbs replaces them with real URLs once
		// the detail arrives.
		while (thumbs.size() < 4) {
			thumbs.add("");
		}
		thumbView.setImages(thumbs, thumbs);
		// 根据随机数和当前时间生成缩略图背景色
		try {
			// i is 0 to 10. Red grows with i times the hour, green with the minute, blue with the
			// second, and each channel has a floor of 16. For example, i = 5 at hour 10, minute
			// 30, second 0 gives 66, 76 and 16.
			int i = (int) (11.0 * Math.random());
			Calendar c = Calendar.getInstance();
			int r1 = 16 + i * c.get(Calendar.HOUR_OF_DAY);
			int g1 = 16 + (2 * c.get(Calendar.MINUTE));
			int b1 = 16 + (4 * c.get(Calendar.SECOND));
			String sr = Integer.toHexString(r1);
			String sg = Integer.toHexString(g1);
			String sb = Integer.toHexString(b1);

			String rgb = sr + sg + sb;
			// Each channel is scaled to 40% and truncated. Continuing the example, 66, 76 and 16
			// become 26, 30 and 6, which hex-pad to 1a, 1e and 06, giving #1a1e06.
			int r2 = (int) (r1 * 0.4);
			int g2 = (int) (g1 * 0.4);
			int b2 = (int) (b1 * 0.4);

			// Values below 0x10 get a leading zero so every channel is two hex digits and
			// parseColor receives a six-digit colour.
			sr = r2 < 0x10 ? ("0" + Integer.toHexString(r2)) : Integer.toHexString(r2);
			sg = g2 < 0x10 ? ("0" + Integer.toHexString(g2)) : Integer.toHexString(g2);
			sb = b2 < 0x10 ? ("0" + Integer.toHexString(b2)) : Integer.toHexString(b2);
			String rgb2 = sr + sg + sb;
			thumbBgColor = Color.parseColor("#" + rgb2);
			Color.parseColor("#" + rgb);
			thumbViewContainer.setBackgroundColor(thumbBgColor);
		} catch (Exception e) { // NOPMD
			e.printStackTrace();
		}
		// 应用隐藏部分信息
		appIcon = (ImageView) findViewById(NewsSdkResources.IdRes.app_icon);
		appTitle = (TextView) findViewById(NewsSdkResources.IdRes.app_title);

		View appTitleContainer = findViewById(NewsSdkResources.IdRes.app_title_container);
		appSize = (TextView) findViewById(NewsSdkResources.IdRes.app_size);
		downloadCount = (TextView) findViewById(NewsSdkResources.IdRes.download_count);
		appInfoBaseContainer = findViewById(NewsSdkResources.IdRes.app_info_base_container);
		appInfoBaseContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// Tops are relative to each parent, so summing container, title container and
				// title gives the title's offset inside the scroll content. For example, 300 + 100
				// + 20 = 420.
				appInfoTop = appInfoBaseContainer.getTop() + appTitleContainer.getTop() + appTitle.getTop();

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					appInfoBaseContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					appInfoBaseContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}

		});

		// appDetail is still null here, so this fills the header from the feed item's own fields
		// until the detail request returns.
		bindAppInfo(currentItem);

		// 评论相关
		// 包含三个部分，1、评论列表，2、评论总数以及分类条目数，3、评分条
		commentScoreView = new CommentScoreView(AppDetailActivity.this);
		commentList = (WrapContentListView) findViewById(NewsSdkResources.IdRes.comment_list);
		commentList.setDividerHeight(0);
		commentList.addHeaderView(commentScoreView);
		View commentContainer = findViewById(NewsSdkResources.IdRes.app_info_comment_container);
		commentContainer.setVisibility(View.GONE);

		// 显示app的Tag列表和title
		tagLayoutTitle = findViewById(NewsSdkResources.IdRes.tag_layout_title);

		tagView = (AppInfoTagView) findViewById(NewsSdkResources.IdRes.appinfotagView);
		// 显示app item Img title 说明
		itemGroupImgTitle = findViewById(NewsSdkResources.IdRes.item_group_img_title_ll);
		versionInfo1 = (TextView) findViewById(NewsSdkResources.IdRes.version_info1);
		versionInfo2 = (TextView) findViewById(NewsSdkResources.IdRes.version_info2);
		// Version and image-title rows stay hidden until loadDetail has an AppInfo to fill them.
		itemGroupImgTitle.setVisibility(View.GONE);
		versionInfo1.setVisibility(View.GONE);
		versionInfo2.setVisibility(View.GONE);

		// progressbtn
		progressButton = (AppDetailTextProgressBar) findViewById(NewsSdkResources.IdRes.appinfo_progressbtn);
		progressButton.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_7));
		progressButton.setTextDimen(getResources().getDimensionPixelSize(NewsSdkResources.DimenRes.download_text_size));
		// Rounded button background with a 50 dp corner. The progress layer below uses a 10 dp
		// corner and is later replaced by showDownloadingStyle for install and open states.
		Drawable backGround = ImageUtils.createRoundedDrawable(AppDetailActivity.this,
				DensityUtils.dipToPx(AppDetailActivity.this, 50.0f), 0, getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5),
				false);
		progressButton.setBackgroundDrawable(backGround);

		Drawable progressDrawable = ImageUtils.createRoundedDrawable(AppDetailActivity.this, DensityUtils.dipToPx(
				AppDetailActivity.this, 10.0f), 0, getResources().getColor(NewsSdkResources.ColorRes.progress_white), true);
		progressButton.setProgressDrawable(progressDrawable);

		cancelDownButton = (ImageView) findViewById(NewsSdkResources.IdRes.appinfo_canceldown);
		pauseButton = (ImageView) findViewById(NewsSdkResources.IdRes.appinfo_pausebtn);

		progressButton.setOnClickListener(this);
		cancelDownButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);

		loadingView = findViewById(NewsSdkResources.IdRes.loading);
		retryLayout = findViewById(NewsSdkResources.IdRes.common_retry_layout);
		retryLayout.setVisibility(View.GONE);
		// onClick has no branch for the loading view's id, so a click on it ends after the
		// double-click check.
		loadingView.setOnClickListener(this);
		retryLayout.setOnClickListener(this);

		recommendAppsContainer = (LinearLayout) findViewById(NewsSdkResources.IdRes.app_info_body_layout_recommend_apps);
		// WeakHandler delivers messages back to handleMsg. requestRelatedApps posts its result
		// through it.
		uiHandler = new WeakHandler(this);

		loadDetail(currentItem);

		// Registers for download events. The callbacks filter by this item's download id, so
		// events for other downloads are ignored.
		DownloadHub.addListener(this);

		// Registration uses the item's uniqueId so display-mode changes for this entry reach
		// forceShowFullscreenNotify. The overlay theme is taken from the root scene, or from scene
		// 0/0 when no scene data exists.
		if (sceneData != null && contentItem != null) {
			DisplayModeManager.registerDetailListener(sceneData.scene, sceneData.subscene, contentItem.uniqueId, this);
			showOverlayIfNeeded(sceneData.rootScene, sceneData.rootSubscene);
		} else if (sceneData != null && sdkItem != null) {
			DisplayModeManager.registerDetailListener(sceneData.scene, sceneData.subscene, sdkItem.uniqueId, this);
			showOverlayIfNeeded(sceneData.rootScene, sceneData.rootSubscene);
		} else {
			showOverlayIfNeeded(0, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			IntentFilter connectivityFilter = new IntentFilter();
			connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// Paired with unregisterReceiver in onPause, so connectivity retries only happen while
			// the page is in the foreground.
			registerReceiver(connectivityReceiver, connectivityFilter);
		} catch (Exception e) { // NOPMD
			e.printStackTrace();
		}

		// Download state may have changed while paused, so the button is redrawn from the current
		// status.
		refreshDownloadButton();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != connectivityReceiver) {
			unregisterReceiver(connectivityReceiver);
		}
	}

	// 刷新下载按钮信息
	private void refreshDownloadButton() {
		// Does nothing until appDetail is set, so before the detail request succeeds the button
		// keeps its layout defaults. Each branch maps the shared status to a label, a progress
		// value and visibility for the pause and cancel controls.
		if(appDetail != null && currentItem instanceof AppItem){
			if (progressButton != null && contentAppInfo != null) {
				// Status 2 to 4 show the pause and cancel controls. Status 1 and 5 to 7 show the
				// download label and hide them. Status 8 shows the install label without touching
				// them. Status 9 to 12 hide them through showDownloadingStyle.
				switch (contentAppInfo.status) {
				case 1:
					// A server-supplied button text, patched by TextPatcher, takes priority over
					// the default download label.
					if (!TextUtils.isEmpty(contentAppInfo.buttonText)) {
						progressButton.setTextAndProgress(TextPatcher.buildPatchedHtml(this, contentAppInfo.buttonText,
								contentAppInfo.buttonTextPatch).toString(), 0);
					} else {
						progressButton.setTextAndProgress(
								getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_immediately), 0);
					}
	
					pauseButton.setVisibility(View.INVISIBLE);
					cancelDownButton.setVisibility(View.INVISIBLE);
					break;
				case 2:
					progressButton.setTextAndProgress(getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_pause),
							0);
					// The pause control's selected flag records "paused". Case 4 sets it true, and
					// onClick reads it to choose between pause and resume.
					pauseButton.setSelected(false);
					pauseButton.setImageResource(NewsSdkResources.DrawableRes.newssdk_appdetail_sw_pause_n);
					pauseButton.setEnabled(true);
					pauseButton.setVisibility(View.VISIBLE);
					cancelDownButton.setVisibility(View.VISIBLE);
					break;
				case 3:
					// Shows the numeric progress as the label, for example progress 45 gives "45%"
					// with the bar at 45.
					progressButton.setTextAndProgress(contentAppInfo.progress + "%", contentAppInfo.progress);
					pauseButton.setSelected(false);
					pauseButton.setImageResource(NewsSdkResources.DrawableRes.newssdk_appdetail_sw_pause_n);
					pauseButton.setEnabled(true);
					pauseButton.setVisibility(View.VISIBLE);
					cancelDownButton.setVisibility(View.VISIBLE);
					break;
				case 4:
					progressButton.setTextAndProgress(
							getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_resume), contentAppInfo.progress);
					pauseButton.setSelected(true);
					pauseButton.setImageResource(NewsSdkResources.DrawableRes.newssdk_appdetail_sw_start_n);
					pauseButton.setEnabled(true);
					pauseButton.setVisibility(View.VISIBLE);
					cancelDownButton.setVisibility(View.VISIBLE);
					break;
				case 5:
				case 6:
				case 7:
					if (!TextUtils.isEmpty(contentAppInfo.buttonText)) {
						progressButton.setTextAndProgress(TextPatcher.buildPatchedHtml(this, contentAppInfo.buttonText,
								contentAppInfo.buttonTextPatch).toString(), 0);
					} else {
						progressButton.setTextAndProgress(
								getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_immediately), 0);
					}
					pauseButton.setVisibility(View.INVISIBLE);
					cancelDownButton.setVisibility(View.INVISIBLE);
					break;
				// Status 8 leaves pause and cancel as the previous state left them.
				case 8:
					progressButton.setTextAndProgress(getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_install),
							contentAppInfo.progress);
					break;
				case 9:
					progressButton.setTextAndProgress(getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_install),
							contentAppInfo.progress);
					showDownloadingStyle();
					break;
				case 10:
					progressButton.setTextAndProgress(
							getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_installing), contentAppInfo.progress);
					showDownloadingStyle();
					break;
				case 11:
					progressButton.setTextAndProgress(getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_install),
							contentAppInfo.progress);
					showDownloadingStyle();
					break;
				case 12:
					progressButton.setTextAndProgress(getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_open),
							contentAppInfo.progress);
					showDownloadingStyle();
					break;
	
				default:
					break;
				}
			}
		} else if(appDetail != null && currentItem instanceof MultiVideoTemplate){
			// Same mapping as the AppItem branch, except this item type has no custom button text.
			if (progressButton != null && sdkAppInfo != null) {
				switch (sdkAppInfo.status) {
				case 1:
					progressButton.setTextAndProgress(
							getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_immediately), 0);
	
					pauseButton.setVisibility(View.INVISIBLE);
					cancelDownButton.setVisibility(View.INVISIBLE);
					break;
				case 2:
					progressButton.setTextAndProgress(getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_pause),
							0);
					pauseButton.setSelected(false);
					pauseButton.setImageResource(NewsSdkResources.DrawableRes.newssdk_appdetail_sw_pause_n);
					pauseButton.setEnabled(true);
					pauseButton.setVisibility(View.VISIBLE);
					cancelDownButton.setVisibility(View.VISIBLE);
					break;
				case 3:
					progressButton.setTextAndProgress(sdkAppInfo.progress + "%", sdkAppInfo.progress);
					pauseButton.setSelected(false);
					pauseButton.setImageResource(NewsSdkResources.DrawableRes.newssdk_appdetail_sw_pause_n);
					pauseButton.setEnabled(true);
					pauseButton.setVisibility(View.VISIBLE);
					cancelDownButton.setVisibility(View.VISIBLE);
					break;
				case 4:
					progressButton.setTextAndProgress(
							getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_resume), sdkAppInfo.progress);
					pauseButton.setSelected(true);
					pauseButton.setImageResource(NewsSdkResources.DrawableRes.newssdk_appdetail_sw_start_n);
					pauseButton.setEnabled(true);
					pauseButton.setVisibility(View.VISIBLE);
					cancelDownButton.setVisibility(View.VISIBLE);
					break;
				case 5:
				case 6:
				case 7:
					progressButton.setTextAndProgress(
							getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_immediately), 0);
					pauseButton.setVisibility(View.INVISIBLE);
					cancelDownButton.setVisibility(View.INVISIBLE);
					break;
				case 8:
					progressButton.setTextAndProgress(getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_install),
							sdkAppInfo.progress);
					break;
				case 9:
					progressButton.setTextAndProgress(getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_install),
							sdkAppInfo.progress);
					showDownloadingStyle();
					break;
				case 10:
					progressButton.setTextAndProgress(
							getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_installing), sdkAppInfo.progress);
					showDownloadingStyle();
					break;
				case 11:
					progressButton.setTextAndProgress(getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_install),
							sdkAppInfo.progress);
					showDownloadingStyle();
					break;
				case 12:
					progressButton.setTextAndProgress(getResources().getString(NewsSdkResources.StringRes.newssdk_app_download_open),
							sdkAppInfo.progress);
					showDownloadingStyle();
					break;
	
				default:
					break;
				}
			}
		}
	}

	private void showAppTags() {
		// app info tags
		if (appDetail != null && !TextUtils.isEmpty(appDetail.listTag)) {
			tagLayoutTitle.setVisibility(View.VISIBLE);
			tagView.setVisibility(View.VISIBLE);
			AppInfoTagView tagView = this.tagView;
			// Tags are space-separated in the detail response.
			String[] tags = appDetail.listTag.trim().split(" ");
			// 去重并保持原有顺序
			Set<String> seenTags = new TreeSet<String>();
			List<String> uniqueTags = new ArrayList<String>();
			for (String tag : Arrays.asList(tags)) {
				if (seenTags.add(tag)) {
					uniqueTags.add(tag);
				}
			}
			float paddingLeft = tagView.getContext().getResources()
					.getDimension(NewsSdkResources.DimenRes.app_info_tag_padding_left);
			float paddingRight = tagView.getContext().getResources()
					.getDimension(NewsSdkResources.DimenRes.app_info_tag_padding_right);
			float parentMargin = tagView.getContext().getResources()
					.getDimension(NewsSdkResources.DimenRes.app_info_parent_marging);
			int tagMargin = (int) tagView.getContext().getResources()
					.getDimension(NewsSdkResources.DimenRes.app_info_tag_marging_right);
			LinearLayout row = new LinearLayout(tagView.getContext());
			// Usable row width is the screen width minus four parent margins, for example 1080 - 4
			// × 12 = 1032 px. The margin is cast to int before multiplying.
			int remainingWidth = tagView.screenWidth - (int) parentMargin * 4;
			// 按剩余宽度把标签排成多行
			for (String tag : uniqueTags) {
				TextView tagText = (TextView) LayoutInflater.from(tagView.getContext())
						.inflate(NewsSdkResources.LayoutRes.newssdk_appdetail_app_info_tag_child, row, false);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(tagMargin, tagMargin, tagMargin, tagMargin);
				tagText.setLayoutParams(params);
				tagText.setText(tag);
				tagText.setTag(tag);
				// Estimated chip width is text width plus margins on both sides plus left and
				// right padding. For example, 100 + 2 × 8 + 12 + 12 = 140 px.
				float tagWidth = tagText.getPaint().measureText(tag) + tagMargin * 2 + paddingLeft + paddingRight;
				// A tag is placed on the current row only if it leaves strictly positive width.
				// Otherwise the row is committed and a new row starts with this tag.
				if (remainingWidth - tagWidth > 0.0f) {
					row.addView(tagText);
					remainingWidth = (int) (remainingWidth - tagWidth);
					continue;
				}
				tagView.addView(row);
				row = new LinearLayout(tagView.getContext());
				row.addView(tagText);
				// The new row's budget already subtracts the tag just placed in it.
				remainingWidth = (int) (tagView.screenWidth - (int) parentMargin * 4 - tagWidth);
			}
			// The last row is added here unless the loop already attached it, which the parent
			// check detects.
			if (row.getParent() == null) {
				tagView.addView(row);
			}
		} else {
			findViewById(NewsSdkResources.IdRes.app_info_tags_container).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			boolean isFastDoubleClick = false;
			long now = SystemClock.uptimeMillis();
			// Clicks within 500 ms of the last accepted click are dropped without updating the
			// time. For example, clicks at 1000, 1300 and 1600 ms run, are ignored, and run.
			if (Math.abs(now - lastClickTime) < 500) { // 500ms内的重复点击忽略
				isFastDoubleClick = true;
			} else {
				lastClickTime = now;
			}

			if (!isFastDoubleClick) {
				int id = v.getId();
				if (id == NewsSdkResources.IdRes.common_titlebar_left_backimg) {
					finish();
				} else if (id == NewsSdkResources.IdRes.appinfo_progressbtn) {
					if (currentItem instanceof AppItem) {
						if (isDebug) {
							new StringBuilder("onStartBtnClicked status:").append(contentAppInfo.status);
						}
	
						// If the package is already on the device and filterType is 0, the status
						// is forced to 12 so the click launches the app instead of downloading.
						if (!TextUtils.isEmpty(contentAppInfo.packageName)
								&& PackageUtils.isInstalled(this, contentAppInfo.packageName) && contentAppInfo.filterType == 0) {
							contentAppInfo.status = 12;
						}
	
						// Status 1, 4 to 9 and 11 start or restart a download after a network
						// check. Status 2 and 3 pause, 12 launches, and 10 does nothing.
						if (contentAppInfo.status == 1 || contentAppInfo.status == 4
								|| contentAppInfo.status == 5 || contentAppInfo.status == 6
								|| contentAppInfo.status == 7 || contentAppInfo.status == 8
								|| contentAppInfo.status == 9
								|| contentAppInfo.status == 11) {
							// download
							checkNetworkAndDownload();
						} else if (contentAppInfo.status == 2
								|| contentAppInfo.status == 3) {
							// pause
							pauseDownload(currentItem);
						} else if (contentAppInfo.status == 12) {
							// launch app
							launchApp(currentItem);
						}
					} else if (currentItem instanceof MultiVideoTemplate) {
						if (isDebug) {
							new StringBuilder("onStartBtnClicked status:").append(sdkAppInfo.status);
						}
	
						if (!TextUtils.isEmpty(sdkAppInfo.pkgName)
								&& PackageUtils.isInstalled(this, sdkAppInfo.pkgName) && sdkAppInfo.filterType == 0) {
							sdkAppInfo.status = 12;
						}
	
						if (sdkAppInfo.status == 1 || sdkAppInfo.status == 4
								|| sdkAppInfo.status == 5 || sdkAppInfo.status == 6
								|| sdkAppInfo.status == 7 || sdkAppInfo.status == 8
								|| sdkAppInfo.status == 9
								|| sdkAppInfo.status == 11) {
							// download
							checkNetworkAndDownload();
						} else if (sdkAppInfo.status == 2
								|| sdkAppInfo.status == 3) {
							// pause
							pauseDownload(currentItem);
						} else if (sdkAppInfo.status == 12) {
							// launch app
							launchApp(currentItem);
						}
					}

				} else if (id == NewsSdkResources.IdRes.appinfo_canceldown) {
					if (isDebug) {
						LogUtils.logDebug("onCancelBtnClicked");
					}
					if (currentItem instanceof AppItem) {
						// The cancel event is reported once per item; the flag lives on the feed
						// item, not on this page.
						if (!contentItem.canceledReported) {
							contentItem.canceledReported = true;
							EventReporter.reportCanceled(this, contentItem);
						}
						// The status change arrives later through onDownloadCanceled, which sets
						// status 5 and redraws the button.
						AppDownloadHelper.cancelDownload(this, contentItem, contentAppInfo);
						try {
							Toast.makeText(this,
									getResources().getString(NewsSdkResources.StringRes.newssdk_app_cancel_downloading,
											contentAppInfo.appName), Toast.LENGTH_SHORT).show();
						} catch (Throwable e) { // NOPMD
							// Ignored
						}
					} else if(currentItem instanceof MultiVideoTemplate){
						if (!sdkItem.canceled_reported) {
							sdkItem.canceled_reported = true;
							EventReporter.reportCanceled(this, sdkItem);
						}
						AppDownloadHelper.cancelDownload(this, sdkItem, sdkAppInfo);
						try {
							Toast.makeText(this,
									getResources().getString(NewsSdkResources.StringRes.newssdk_app_cancel_downloading,
											sdkAppInfo.appName), Toast.LENGTH_SHORT).show();
						} catch (Throwable e) { // NOPMD
							// Ignored
						}
					}
				} else if (id == NewsSdkResources.IdRes.appinfo_pausebtn) {
					// Unselected means the download is running, so the click pauses. Selected, set
					// by status 4, means paused, so the click resumes.
					if (!pauseButton.isSelected()) {
						// 下载状态处理
						pauseDownload(currentItem);
						// Shows the pending icon and disables the control until a download
						// callback redraws the button and re-enables it.
						pauseButton.setImageResource(NewsSdkResources.DrawableRes.newssdk_appdetail_sw_pending);
						pauseButton.setEnabled(false);
					} else {
						startDownload(currentItem);
						pauseButton.setImageResource(NewsSdkResources.DrawableRes.newssdk_appdetail_sw_pending);
						pauseButton.setEnabled(false);
					}
				} else if (id == NewsSdkResources.IdRes.common_retry_layout) {
					// Retry tap reruns the whole detail chain; loadDetail shows the loading view
					// again.
					loadDetail(currentItem);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a full timestamp and returns only its date part, both with fixed patterns under
	 * Locale.CHINA. A string that doesn't parse gives "".
	 */
	private static String formatDate(String duration) {
		SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String time = "";
		try {
			time = sdfOutput.format(sdfInput.parse(duration));
		} catch (ParseException e) {
		}
		return time;
	}

	/**
	 * Picks the thumbnail URL set for the current network type: type 1 uses thumb2g, 2 and 3 use
	 * thumb3g, 4 uses thumbWifi. Any other type, or an empty field, returns the list passed in.
	 */
	private ArrayList<String> getThumbUrls(ArrayList<String> thumbs) {
		String thumbUrlsText = "";
		ArrayList<String> thumbUrlsList = new ArrayList<String>();

		int networkType = NetworkUtils2.getNetworkType(this);
		if (networkType == 1) {
			thumbUrlsText = appDetail.thumb2g;
		} else if (networkType == 2 || networkType == 3) {
			thumbUrlsText = appDetail.thumb3g;
		} else if (networkType == 4) {
			thumbUrlsText = appDetail.thumbWifi;
		}

		// The field is pipe-separated. An empty string splits to one empty element, which is why
		// the isEmpty test below is needed, not just a length check.
		String[] thumbUrls = thumbUrlsText.split("\\|");

		if (!TextUtils.isEmpty(thumbUrlsText) && thumbUrls.length != 0) {
			// At most six URLs are kept, matching the cap in loadThumbs.
			int maxLen = Math.min(thumbUrls.length, 6);
			for (int i = 0; i < maxLen; i++) {
				thumbUrlsList.add(thumbUrls[i]);
			}
		}

		if (thumbUrlsList.size() > 0) {
			return thumbUrlsList;
		}

		return thumbs;
	}

	/**
	 * Zero duration with fillAfter applies the target alpha at once and keeps it after the
	 * animation ends, giving an instant alpha setter for the title background.
	 */
	private void animateTitleAlpha(float start, float end) {
		if (alphaView != null) {
			AlphaAnimation anim = new AlphaAnimation(start, end);
			anim.setDuration(0);
			anim.setFillAfter(true);
			alphaView.startAnimation(anim);
		}
	}

	private void showOverlayIfNeeded(int parentScene, int parentSubScene) {
		// Theme value 3 adds a full-window translucent dark layer on top of the page.
		overlayMode = ThemeManager.getSceneTheme(parentScene, parentSubScene);
		if (overlayMode == 3) {
			// 覆盖一层半透明的遮罩
			WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The layer is not focusable and not touchable, so all input passes through to the
			// page underneath. onDestroy removes it from the WindowManager.
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
			layoutParams.gravity = Gravity.TOP;
			layoutParams.y = 10;

			TextView overlayTextView = new TextView(this);
			overlayTextView.setBackgroundColor(0x80000000);
			manager.addView(overlayTextView, layoutParams);
			overlayView = overlayTextView;
		}
	}

	/**
	 * 加载应用详细信息
	 * 
	 * @param currentItem
	 */
	private void loadDetail(FeedItem currentItem) {
		// Stays empty when the package name is empty. The request is then made with only the
		// common parameters appended.
		String detailUrl = "";
		if(currentItem instanceof AppItem){
			if (contentAppInfo != null) {
				String pkgName = contentAppInfo.packageName;
	
				if (!TextUtils.isEmpty(pkgName)) {
					detailUrl = AppUrlBuilder.getAppDetailUrl(pkgName);
				}
			} else {
				// Without app info there is nothing to look up, so the user is told and the page
				// closes.
				Toast.makeText(this, getString(NewsSdkResources.StringRes.app_info_package_or_id_empty), Toast.LENGTH_SHORT).show();
				this.finish();
			}
		} else if(currentItem instanceof MultiVideoTemplate){
			if (sdkAppInfo != null) {
				String pkgName = sdkAppInfo.pkgName;
	
				if (!TextUtils.isEmpty(pkgName)) {
					detailUrl = AppUrlBuilder.getAppDetailUrl(pkgName);
				}
			} else {
				Toast.makeText(this, getString(NewsSdkResources.StringRes.app_info_package_or_id_empty), Toast.LENGTH_SHORT).show();
				this.finish();
			}
		}

		// First request of the chain. Its success starts the replies, comments, scores and
		// related-apps requests, and its failure shows the retry layout.
		detailTask = new AsyncTask<String, Integer, JSONObject>() {
			@Override
			protected JSONObject doInBackground(String... params) {
				return HttpJsonLoader.loadJsonObject(params[0]);
			}

			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the UI thread before the background load. Setting
				// loadingFlag here keeps the connectivity receiver from starting a parallel load.
				loadingView.setVisibility(View.VISIBLE);
				retryLayout.setVisibility(View.GONE);
				loadingFlag.set(true);
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				if (result != null) {
					loadingView.setVisibility(View.GONE);

					String errno = result.optString("errno");
					JSONArray apps = result.optJSONArray("data");
					// Only errno "0" with a non-empty data array counts as success. errno "1002"
					// closes the page, and other values end with appDetail unchanged.
					if ("0".equals(errno) && apps != null && apps.length() > 0) {

						List<AppInfo> appInfos = new ArrayList<AppInfo>();

						for (int i = 0; i < apps.length(); i++) {
							JSONObject appObj = apps.optJSONObject(i);
							AppInfo info = new AppInfo();

							info.apkId = appObj.optString("apkid");
							info.name = appObj.optString("name");
							info.logoUrl = appObj.optString("logo_url");
							info.logoUrl160 = appObj.optString("logo_url_160");
							// size may arrive as a number or as text. When optInt gives 0, the
							// text form is converted with AppInfo.parseSize, and a
							// NumberFormatException leaves size at 0.
							info.size = appObj.optInt("size");
							String sSize = "";
							if (info.size == 0) {
								sSize = appObj.optString("size");
								if (!TextUtils.isEmpty(sSize)) {
									try {
										info.size = Integer.valueOf(AppInfo.parseSize(sSize));
									} catch (NumberFormatException e) { // NOPMD
										// Ignored
									}
								}
							}

							long mSize = info.size;
							// Up to 1024 bytes shows as bytes. Up to 10 KiB shows whole KB by
							// integer division, for example 5000 → 4KB. Larger sizes use MB with
							// two decimals, for example 5,242,880 → 5.00M.
							if (mSize <= 1024) {
								sSize = mSize + "B";
							} else if (mSize > 1024 && mSize <= 1024 * 10) {
								sSize = mSize / 1024 + "KB";
							} else {
								float convertKbSize = mSize * 1.0f / 1024;

								float convertMbSize = (convertKbSize) / 1024;
								float convertGbSize = (convertMbSize) / 1024;

								String dw = "";
								float dempoint = 0.0f;
								// Above 900 MB the unit switches to G, for example 1,073,741,824
								// bytes is 1024 MB and becomes 1.00G.
								if (convertMbSize > 900) {
									dempoint = convertGbSize;
									dw = "G";
								} else {
									dempoint = convertMbSize;
									dw = "M";
								}

								String convertStrSize = String.format("%.2f", dempoint);
								sSize = convertStrSize + dw;
							}

							info.sizeText = sSize;

							int iDownloadTimes = appObj.optInt("download_times");
							// Numeric counts are shortened. Below 10,000 they show as-is, 25,000
							// becomes "2万" by integer division, and 150,000,000 becomes "1.50亿".
							// Non-positive or missing numbers fall back to the text field.
							if (iDownloadTimes > 0) {
								long mDownloadTimes = iDownloadTimes;
								if (mDownloadTimes < 10000) {
									info.downloadTimesText = String.valueOf(mDownloadTimes);
								} else if (mDownloadTimes >= 10000 && mDownloadTimes < 100000000) {
									info.downloadTimesText = String.format("%1$d万", mDownloadTimes / 10000);

								} else {
									float out = (mDownloadTimes * 1.0f / 100000000);
									String tempValue = String.format("%.2f", out);
									info.downloadTimesText = String.format("%1$s亿", tempValue);
								}

							} else {
								info.downloadTimesText = appObj.optString("download_times");
								// A text count like "120万次下载" loses its trailing suffix, leaving
								// "120万".
								if (info.downloadTimesText.endsWith("次下载")) {
									info.downloadTimesText = info.downloadTimesText.substring(0,
											info.downloadTimesText.indexOf("次下载"));
								}
							}

							String appType = appObj.optString("type");
							// Unknown type strings default to 1, the same as "soft".
							if (appType.compareTo("game") == 0) {
								info.type = 2;
							} else if (appType.compareTo("soft") == 0) {
								info.type = 1;
							} else if (appType.compareTo("book") == 0 || appType.compareTo("ebook") == 0) {
								info.type = 3;
							} else if (appType.compareTo("onebox") == 0) {
								info.type = 4;
							} else {
								info.type = 1;
							}

							info.versionCode = appObj.optString("version_code");
							info.versionName = appObj.optString("version_name");
							info.brief = appObj.optString("brief");
							// id is taken from "id", or from "soft_id" when that is empty. The
							// comment and score URLs are built from it.
							if (TextUtils.isEmpty(info.id)) {
								info.id = appObj.optString("id");
							}

							if (TextUtils.isEmpty(info.id)) {
								info.id = appObj.optString("soft_id");
							}

							info.updateTime = appObj.optString("update_time");
							info.thumbSmall = appObj.optString("thrumb_small");
							info.thumb = appObj.optString("trumb");
							info.thumb3g = appObj.optString("thrumb_3g");
							info.thumb2g = appObj.optString("thrumb_2g");
							info.thumbWifi = appObj.optString("thrumb_wifi");
							info.listTag = appObj.optString("list_tag");
							info.corp = appObj.optString("corp");

							appInfos.add(info);
						}

						if (appInfos.size() > 0) {
							// Only the first returned entry is used; the rest of appInfos is
							// discarded.
							appDetail = appInfos.get(0);
							
							if (appDetail != null) {
								// Rebinding now that appDetail is set only fills the header if the
								// feed item had no app info. Otherwise the feed values stay.
								bindAppInfo(currentItem);
								loadThumbs();

								// 应用简介，超长时可展开/收起
								if (appDetail != null && !TextUtils.isEmpty(appDetail.brief)) {
									final TextView detailInfo = (TextView) findViewById(NewsSdkResources.IdRes.detail_info);
									final TextView actionText = (TextView) findViewById(NewsSdkResources.IdRes.item_text_action);
									String briefInfo = appDetail.brief.trim();
									detailInfo.setVisibility(View.VISIBLE);
									detailInfo.setText(appDetail.brief);
									detailInfo.setMaxLines(3);
									// Only a trimmed brief longer than 72 characters gets the
									// expand/collapse toggle. Shorter ones show at most three
									// lines with the action text hidden.
									if (briefInfo.length() > 72) {
										actionText.setVisibility(View.VISIBLE);
										findViewById(NewsSdkResources.IdRes.app_info_brief_container).setOnClickListener(
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														// briefExpanded flips between three lines and
														// unlimited lines, and the action label flips with
														// it.
														if (briefExpanded) {
															briefExpanded = false;
															detailInfo.setMaxLines(3);
															actionText.setText(getResources().getString(
																	NewsSdkResources.StringRes.text_down_action));
														} else {
															briefExpanded = true;
															detailInfo.setMaxLines(Integer.MAX_VALUE);
															actionText.setText(getResources().getString(
																	NewsSdkResources.StringRes.text_up_action));
														}
													}
												});
									} else {
										actionText.setVisibility(View.GONE);
									}
								}

								// app info tags
								showAppTags();

								// 版本信息
								if (appDetail != null) {
									itemGroupImgTitle.setVisibility(View.VISIBLE);
									versionInfo1.setVisibility(View.VISIBLE);
									versionInfo2.setVisibility(View.VISIBLE);
									// An unparseable update time shows the label followed by an
									// empty string, since formatDate returns "".
									String updateTime = getString(NewsSdkResources.StringRes.update_time)
											+ formatDate(appDetail.updateTime);
									String corporation = getString(NewsSdkResources.StringRes.corporation) + appDetail.corp;
									String version = getString(NewsSdkResources.StringRes.app_info_version_text) + appDetail.versionName;

									versionInfo1.setText(updateTime + "\n" + corporation);
									versionInfo2.setText(version);
								}
							}
						}
					} else if (TextUtils.equals("1002", errno)) {
						// errno 1002 closes the page with a message instead of offering retry.
						Toast.makeText(AppDetailActivity.this, NewsSdkResources.StringRes.text_no_app_info,Toast.LENGTH_SHORT).show();
						finish();
					}
					loadingFlag.set(false);
					refreshDownloadButton();
					// A successful parse clears the retry state and starts the follow-up requests.
					// Any other outcome, including an unknown errno, shows the retry layout and
					// arms needsRetry for the connectivity receiver.
					if (appDetail != null) {
						retryLayout.setVisibility(View.GONE);
						needsRetry.set(false);
						if (appDetail != null) {//回复
							// Replies load first, and the comments request starts from their
							// onPostExecute. This way topApps is filled before showCommentList
							// merges in otherApps.
							final String wCommentsUrl = AppUrlBuilder.getWeightCommentsUrl(appDetail.id, "0");
							repliesTask = new AsyncTask<String, Integer, JSONArray>() {
								@Override
								protected JSONArray doInBackground(String... params) {
									return HttpJsonLoader.loadJsonArray(wCommentsUrl);
								}

								@Override
								protected void onPostExecute(JSONArray result) {
									if (result != null) {
										// Replies are added to topApps, which showCommentList
										// always shows in full.
										CommentParser.fillReplies(appDetail.name, result, topApps);
									}
									if (appDetail != null) {//评论
										final String commentsUrl = AppUrlBuilder.getCommentsUrl(appDetail.id);
										// 评论/应用信息
										similarAppsTask = new AsyncTask<String, Integer, JSONObject>() {
											@Override
											protected JSONObject doInBackground(String... params) {
												return HttpJsonLoader.loadJsonObject(AppUrlBuilder.appendCommonParams(commentsUrl));
											}

											@Override
											protected void onPostExecute(JSONObject result) {
												if(result != null) {
													try {
														// A parse exception skips the list update, leaving
														// the comment container as it was.
														otherApps = CommentParser.parseComments(result);
														
														if(topApps.size() >= 3) {
															showCommentList();
														} else {
															showCommentList();
														}
													} catch (Exception e) { // NOPMD
														// Ignored
													}
												}
												super.onPostExecute(result);
											}
										};
										similarAppsTask.execute("");
									}
									super.onPostExecute(result);
								}
							};
							repliesTask.execute("");
						}
						// The score request runs in parallel with the replies and comments chain.
						// Related apps are requested right after both are started.
						if (appDetail != null) {//评分
							final String scoreUrl = AppUrlBuilder.getScoreUrl(appDetail.id, "0");
							commentTask = new AsyncTask<String, Integer, JSONObject>() {
								@Override
								protected JSONObject doInBackground(String... params) {
									return HttpJsonLoader.loadJsonObject(AppUrlBuilder.appendCommonParams(scoreUrl));
								}
								@Override
								protected void onPostExecute(JSONObject result) {
									if(result != null) {
										commentScore = new ScoreCounts();
										// -1 marks "not filled". If parseScores doesn't set a
										// positive total, the summary views are hidden.
										commentScore.count7 = -1;
										CommentParser.parseScores(result, commentScore);
										
										if(commentScore.count7 > 0) {
											final View commentView 
												= findViewById(NewsSdkResources.IdRes.app_info_comment_container);
											Runnable r = new Runnable() {
												@Override
												public void run() {
													CommentScoreView scoreView = commentScoreView;
													// The average is count6 / 20 rounded half-up to one
													// decimal, for example 86 → 4.3. Each bar shows
													// countN as a percentage of count7, for example 30
													// of 120 → 25. count7 > 0 is checked before this
													// runs, so the divisions are defined.
													ScoreCounts scores = commentScore;
													TextView totalCountText = (TextView) scoreView
															.findViewById(NewsSdkResources.IdRes.app_info_comment_score_total_count);
													// Totals above 10,000 are shown in units of ten
													// thousand with two decimals, for example 25,300 →
													// 2.53.
													if (scores.count7 > 10000) {
														totalCountText.setText(String.format(scoreView.getResources().getString(
																NewsSdkResources.StringRes.app_info_comment_score_total_count_text_1),
																new BigDecimal(scores.count7 * 1.0f / 10000.0f)
																		.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()));
													} else {
														totalCountText.setText(String.format(scoreView.getResources().getString(
																NewsSdkResources.StringRes.app_info_comment_score_total_count_text),
																scores.count7));
													}
													((TextView) scoreView.findViewById(NewsSdkResources.IdRes.app_info_comment_score_total_score))
															.setText(String.valueOf(new BigDecimal(scores.count6 * 1.0f / 20.0f)
																	.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()));
													((ProgressBar) scoreView.scoreContent1.findViewById(NewsSdkResources.IdRes.app_info_comment_score_pg))
															.setProgress((int) (scores.count1 * 100.0f / scores.count7));
													((TextView) scoreView.scoreContent1.findViewById(NewsSdkResources.IdRes.app_info_comment_score_tv))
															.setText(String.format(scoreView.getResources().getString(
																	NewsSdkResources.StringRes.app_info_comment_score_tv_text), scores.count1));
													((ProgressBar) scoreView.scoreContent2.findViewById(NewsSdkResources.IdRes.app_info_comment_score_pg))
															.setProgress((int) (scores.count2 * 100.0f / scores.count7));
													((TextView) scoreView.scoreContent2.findViewById(NewsSdkResources.IdRes.app_info_comment_score_tv))
															.setText(String.format(scoreView.getResources().getString(
																	NewsSdkResources.StringRes.app_info_comment_score_tv_text), scores.count2));
													((ProgressBar) scoreView.scoreContent3.findViewById(NewsSdkResources.IdRes.app_info_comment_score_pg))
															.setProgress((int) (scores.count3 * 100.0f / scores.count7));
													((TextView) scoreView.scoreContent3.findViewById(NewsSdkResources.IdRes.app_info_comment_score_tv))
															.setText(String.format(scoreView.getResources().getString(
																	NewsSdkResources.StringRes.app_info_comment_score_tv_text), scores.count3));
													((ProgressBar) scoreView.scoreContent4.findViewById(NewsSdkResources.IdRes.app_info_comment_score_pg))
															.setProgress((int) (scores.count4 * 100.0f / scores.count7));
													((TextView) scoreView.scoreContent4.findViewById(NewsSdkResources.IdRes.app_info_comment_score_tv))
															.setText(String.format(scoreView.getResources().getString(
																	NewsSdkResources.StringRes.app_info_comment_score_tv_text), scores.count4));
													((ProgressBar) scoreView.scoreContent5.findViewById(NewsSdkResources.IdRes.app_info_comment_score_pg))
															.setProgress((int) (scores.count5 * 100.0f / scores.count7));
													((TextView) scoreView.scoreContent5.findViewById(NewsSdkResources.IdRes.app_info_comment_score_tv))
															.setText(String.format(scoreView.getResources().getString(
																	NewsSdkResources.StringRes.app_info_comment_score_tv_text), scores.count5));
													commentView.setVisibility(View.VISIBLE);
												}
											};
											// Posted now if idle, else held in pendingTasks until
											// the scroll listener sees the idle state.
											if(!isScrolling) {
												commentView.post(r);
											} else {
												pendingTasks.add(r);
											}
										} else {
											commentScoreView.hideSummaryViews();
										}
									} else {
										commentScoreView.hideSummaryViews();
									}
									super.onPostExecute(result);
								}
							};
							commentTask.execute("");
						}
						// 相关推荐
						requestRelatedApps(currentItem);
					} else {
						retryLayout.setVisibility(View.VISIBLE);
						needsRetry.set(true);
					}
				} else {
					// A null response counts as a network failure: loading stops, retry is shown,
					// and a later connectivity broadcast can reload.
					loadingView.setVisibility(View.GONE);
					retryLayout.setVisibility(View.VISIBLE);
					loadingFlag.set(false);
					needsRetry.set(true);
				}

				super.onPostExecute(result);
			}
		};

		detailTask.execute(AppUrlBuilder.appendCommonParams(detailUrl));
	}

	/**
	 * 请求相关推荐应用，结果通过 uiHandler 交给 handleMsg 展示
	 */
	private void requestRelatedApps(FeedItem item) {
		// Request parameters for the related-apps feed: fixed "rt" 3 plus the URL-encoded UTF-8
		// app name and package. If encoding throws, the keys put so far stay and the request still
		// goes out.
		JSONObject params = new JSONObject();
		if (item instanceof AppItem) {
			try {
				JsonUtils.putString(params, "rt", "3");
				JsonUtils.putString(params, "content", URLEncoder.encode(contentAppInfo.appName, "UTF-8"));
				JsonUtils.putString(params, "package", URLEncoder.encode(contentAppInfo.packageName, "UTF-8"));
			} catch (Exception e) { // NOPMD
				// Ignored
			}
		} else if (item instanceof MultiVideoTemplate) {
			try {
				JsonUtils.putString(params, "rt", "3");
				JsonUtils.putString(params, "content", URLEncoder.encode(sdkAppInfo.appName, "UTF-8"));
				JsonUtils.putString(params, "package", URLEncoder.encode(sdkAppInfo.pkgName, "UTF-8"));
			} catch (Exception e) { // NOPMD
				// Ignored
			}
		}
		SceneCommData data = new SceneCommData();
		// The request is tagged with the app-info page scene. Refer, root and stype values are
		// copied from the launching scene when present.
		data.scene = NewsSDK.getAppInfoPageScene();
		data.subscene = NewsSDK.getAppInfoPageSubscene();
		if (sceneData != null) {
			data.referScene = sceneData.referScene;
			data.referSubscene = sceneData.referSubscene;
			data.rootScene = sceneData.rootScene;
			data.rootSubscene = sceneData.rootSubscene;
			data.stype = sceneData.stype;
		}
		NewsLoader.fetchNewsWithParams(this, data, 0, "", params, new NewsLoader.Callback() {
			@Override
			public void onResponse(RequestUrl request, List<FeedItem> items, int code) {
				// The result list is handed to handleMsg through uiHandler under what = 241, the
				// code handleMsg checks.
				Message message = uiHandler.obtainMessage();
				message.what = 241;
				message.obj = items;
				uiHandler.sendMessage(message);
			}
		});
	}
	
	private void showCommentList() {
		// Rebuilt from scratch on each call. All replies come first with viewType 0.
		displayApps = new ArrayList<CommentItem>();
		for(CommentItem item : topApps) {
			item.viewType = 0;
			displayApps.add(item);
		}
		
		// Other comments only top the list up to three. For example, 1 reply plus comments A, B, C
		// gives reply, A, B. With three or more replies no comment is added.
		if(displayApps.size() < 3) {
			for(CommentItem item : otherApps) {
				// Skips comments equal to one already shown; equality is whatever CommentItem
				// defines.
				if(!displayApps.contains(item)) {
					item.viewType = 0;
					displayApps.add(item);
					if(displayApps.size() == 3) {
						break;
					}
				}
			}
		}
		
		final CommentAdapter adapter = new CommentAdapter(AppDetailActivity.this);
		// The adapter receives the app id as sortOrder.
		adapter.sortOrder = appDetail.id;
		adapter.comments = displayApps;
		
		commentList.setAdapter(adapter);
		
		final View commentView
			= findViewById(NewsSdkResources.IdRes.app_info_comment_container);
		// The container becomes visible and the adapter refreshes in one posted step, deferred
		// like the score update while scrolling.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				commentView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		};
		
		if(!isScrolling) {
			commentView.post(r);
		} else {
			pendingTasks.add(r);
		}
	}

	/**
	 * 将appinfo中的信息展示出来
	 * 
	 * @param item
	 */
	private void bindAppInfo(FeedItem item) {
		// With appDetail null, the header comes from the feed item; this is the path taken from
		// onCreate. With appDetail set, server values are used only when the feed item has no app
		// info.
		if(item instanceof AppItem){
			try {
				if (appDetail != null) {
					if (contentAppInfo == null) {
						if (!TextUtils.isEmpty(appDetail.logoUrl160)) {
							ImageLoader.getInstance().displayImage(appDetail.logoUrl160, appIcon);
						} else {
							ImageLoader.getInstance().displayImage(appDetail.logoUrl, appIcon);
						}
	
						appTitle.setText(appDetail.name);
						appSize.setText(appDetail.sizeText);
						downloadCount.setText(String.format(getString(NewsSdkResources.StringRes.ten_thousand_times_download),
								appDetail.downloadTimesText));
						titleBar.getLeftTextView().setText(appDetail.name);
					}
				} else {
					if (contentAppInfo != null) {
						ImageLoader.getInstance().displayImage(contentAppInfo.imageUrl, appIcon);
						appTitle.setText(contentAppInfo.appName);
						if (appSize != null && contentAppInfo.size != 0) {
							// Bytes become MB with two decimals, then trailing zeros and a bare
							// dot are stripped. For example, 5,242,880 → "5.00" → "5" and
							// 5,767,168 → "5.50" → "5.5".
							String szAppSize = String.format("%.2f", contentAppInfo.size / 1024.0f / 1024.0f);
							if (szAppSize.indexOf(".") > 0) {
								szAppSize = szAppSize.replaceAll("0+?$", "");// 去掉多余的0
								szAppSize = szAppSize.replaceAll("[.]$", "");// 如最后一位是.则去掉
							}
	
							appSize.setText(String.format(getResources().getString(NewsSdkResources.StringRes.app_size), szAppSize));
						}
	
						// InstallCountFormatter shortens the install count. A server description
						// is appended when present; otherwise the count goes into the "times
						// download" format string.
						String szAppDownload = InstallCountFormatter.formatInstallCount(this, contentAppInfo.download);
						if (!TextUtils.isEmpty(contentAppInfo.downloadDesc)) {
							szAppDownload = szAppDownload + contentAppInfo.downloadDesc;
						} else {
							String counts = szAppDownload;
							szAppDownload = String.format(getString(NewsSdkResources.StringRes.ten_thousand_times_download), counts);
						}
	
						downloadCount.setText(szAppDownload);
						titleBar.getLeftTextView().setText(contentAppInfo.appName);
					}
				}
			} catch (Exception e) { // NOPMD
				e.printStackTrace();
			}
		} else if(item instanceof MultiVideoTemplate){
			try {
				if (appDetail != null) {
					if (sdkAppInfo == null) {
						if (!TextUtils.isEmpty(appDetail.logoUrl160)) {
							ImageLoader.getInstance().displayImage(appDetail.logoUrl160, appIcon);
						} else {
							ImageLoader.getInstance().displayImage(appDetail.logoUrl, appIcon);
						}
	
						appTitle.setText(appDetail.name);
						appSize.setText(appDetail.sizeText);
						downloadCount.setText(String.format(getString(NewsSdkResources.StringRes.ten_thousand_times_download),
								appDetail.downloadTimesText));
						titleBar.getLeftTextView().setText(appDetail.name);
					}
				} else {
					if (sdkAppInfo != null) {
						// The icon comes from the ad's nested native ad logo. A missing nested
						// object throws, which the catch below absorbs.
						ImageLoader.getInstance().displayImage(sdkAppInfo.adm.nativeAd.logo, appIcon);

						appTitle.setText(sdkAppInfo.appName);
						if (appSize != null && sdkAppInfo.packageSize != 0) {
							String szAppSize = String.format("%.2f", sdkAppInfo.packageSize / 1024.0f / 1024.0f);
							if (szAppSize.indexOf(".") > 0) {
								szAppSize = szAppSize.replaceAll("0+?$", "");// 去掉多余的0
								szAppSize = szAppSize.replaceAll("[.]$", "");// 如最后一位是.则去掉
							}

							appSize.setText(String.format(getResources().getString(NewsSdkResources.StringRes.app_size), szAppSize));
						}

						titleBar.getLeftTextView().setText(sdkAppInfo.appName);
					}
				}
			} catch (Exception e) { // NOPMD
				e.printStackTrace();
			}
		
		}
	}

	/**
	 * 开始下载
	 */
	private void startDownload(FeedItem currentItem) {
		// For an AppItem the click is reported once per item through its clickReported flag. The
		// MultiVideoTemplate branch reports a click and a download begin on every call.
		if(currentItem instanceof AppItem){
			if (!contentItem.clickReported) {
				contentItem.clickReported = true;
				ExposureReporter.reportClick(contentItem);
				EventReporter.reportClick(this, contentItem, null);
			}

			// Status changes come back through the DownloadListener2 callbacks, not from this
			// call.
			AppDownloadHelper.startDownload(this, contentItem, contentAppInfo);
			try {
				Toast.makeText(this,
						getResources().getString(NewsSdkResources.StringRes.newssdk_app_start_downloading, contentAppInfo.appName),
						Toast.LENGTH_SHORT).show();
			} catch (Throwable e) { // NOPMD
				// Ignored
			}
		} else if(currentItem instanceof MultiVideoTemplate){
			EventReporter.reportAppDownloadClick(this, sdkItem);
			EventReporter.reportDownloadBegin(this, sdkItem);
			AppDownloadHelper.startDownload(this, sdkItem, sdkAppInfo);
			try {
				Toast.makeText(this,
						getResources().getString(NewsSdkResources.StringRes.newssdk_app_start_downloading, sdkAppInfo.appName),
						Toast.LENGTH_SHORT).show();
			} catch (Throwable e) { // NOPMD
				// Ignored
			}
		}
	}

	private void checkNetworkAndDownload() {
		// With no network only a toast is shown. On a non-Wi-Fi connection the download waits for
		// the user to confirm in a dialog. On Wi-Fi it starts at once.
		if (NetworkUtils2.isNetworkAvailable(AppDetailActivity.this)) {
			if (!NetworkUtils2.isWifiConnected(AppDetailActivity.this)) {
				ConfirmDialog dialog = new ConfirmDialog(this, getString(NewsSdkResources.StringRes.tips_title),
						getString(NewsSdkResources.StringRes.tips_body_start_download), new ConfirmDialog.ConfirmListener() {
							@Override
							public void onClickOk() {
								// After starting, the page scrolls toward the recommendations if
								// they are already shown.
								startDownload(currentItem);
								// 滑动到相关推荐位置
								scrollToRecommend();
							}

							@Override
							public void onClickCancel() {
							}
						});

				try {
					dialog.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				} catch (Throwable e) { // NOPMD
					// Ignored
				}
			} else {
				startDownload(currentItem);
				// 滑动到相关推荐位置
				scrollToRecommend();
			}
		} else {
			Toast.makeText(AppDetailActivity.this, NewsSdkResources.StringRes.net_no_connect_tips, Toast.LENGTH_SHORT).show();
		}
	}

	private void launchApp(FeedItem item) {
		if(item instanceof AppItem){
			// The "opened" event is reported once per item before launching.
			if (!contentItem.openedReported) {
				contentItem.openedReported = true;
				EventReporter.reportOpened(this, contentItem);
			}

			// AppOpener gets the first chance using the ad's extra info. Only if it returns false
			// is the package's launch intent started.
			if (!AppOpener
					.open(this, contentAppInfo.adExtraInfo, contentItem, contentAppInfo)) {

				try {
					Intent intent = new Intent();
					PackageManager pm = getPackageManager();
					// getLaunchIntentForPackage returns null for a package with no launcher entry.
					// The resulting exception is caught and the click does nothing.
					intent = pm.getLaunchIntentForPackage(contentAppInfo.packageName);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(intent);
				} catch (Exception e1) { // NOPMD
					// Ignored
				}
			}
		} else if(item instanceof MultiVideoTemplate){
			if (!sdkItem.opened_reported) {
				sdkItem.opened_reported = true;
				EventReporter.reportOpened(this, sdkItem);
			}

			try {
				Intent intent = new Intent();
				PackageManager pm = getPackageManager();
				intent = pm.getLaunchIntentForPackage(sdkAppInfo.pkgName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);
			} catch (Exception e1) { // NOPMD
				// Ignored
			}
		}
	}

	/**
	 * 滑动到相关推荐位置
	 */
	private void scrollToRecommend() {
		// Does nothing until handleMsg has made the recommendations container visible.
		if (recommendAppsContainer != null && recommendAppsContainer.getVisibility() == View.VISIBLE) {
			// location[0]左边界 location[1]顶部
			int[] location = new int[2];
			recommendAppsContainer.getLocationOnScreen(location);
			int[] scrollLocation = new int[2];
			scrollView.getLocationOnScreen(scrollLocation);
			int top = scrollView.getScrollY();
			// Target is the container's bottom in scroll-content coordinates: its height, plus its
			// top relative to the scroll view, plus the current scroll. For example, 400 + (1500 -
			// 200) + 300 = 2000.
			int caculateY = recommendAppsContainer.getHeight() + location[1] - scrollLocation[1] + top;

			// Scrolls only forward, never up.
			if (caculateY > top) {
				scrollView.smoothScrollTo(0, caculateY);
			}
		}
	}

	/**
	 * 暂停下载
	 */
	private void pauseDownload(FeedItem currentItem) {
		if(currentItem instanceof AppItem){
			// The pause event is reported once per item. The pause itself goes through
			// AppDownloadHelper every time.
			if (!contentItem.pausedReported) {
				contentItem.pausedReported = true;
				EventReporter.reportPaused(this, contentItem);
			}
	
			AppDownloadHelper.pauseDownload(this, contentItem, contentAppInfo);
			try {
				Toast.makeText(this,
						getResources().getString(NewsSdkResources.StringRes.newssdk_app_pause_downloading, contentAppInfo.appName),
						Toast.LENGTH_SHORT).show();
			} catch (Throwable e) { // NOPMD
				// Ignored
			}
		} else if(currentItem instanceof MultiVideoTemplate){
			if (!sdkItem.paused_reported) {
				sdkItem.paused_reported = true;
				EventReporter.reportPaused(this, sdkItem);
			}
	
			AppDownloadHelper.pauseDownload(this, sdkItem, sdkAppInfo);
			try {
				Toast.makeText(this,
						getResources().getString(NewsSdkResources.StringRes.newssdk_app_pause_downloading, sdkAppInfo.appName),
						Toast.LENGTH_SHORT).show();
			} catch (Throwable e) { // NOPMD
				// Ignored
			}
		}
	}

	private void loadThumbs() {
		// Prefers the small-thumbnail field and falls back to the full one. This list becomes the
		// first argument to setImages; the network-specific list from getThumbUrls is the second.
		if (appDetail != null && (!TextUtils.isEmpty(appDetail.thumb) || !TextUtils.isEmpty(appDetail.thumbSmall))) {
			String thumbUrls = TextUtils.isEmpty(appDetail.thumbSmall) ? appDetail.thumb : appDetail.thumbSmall;
			String[] urlArr = thumbUrls.split("\\|");
			ArrayList<String> thumbUrlsList = new ArrayList<String>();
			for (String url : urlArr) {
				// 判断是否是以http开头的字符串
				if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
					if (!thumbUrlsList.contains(url)) {
						thumbUrlsList.add(url);
						if (thumbUrlsList.size() >= 6) { // NOPMD
							break;
						}
					}
				}
			}

			if (thumbUrlsList.size() > 0) {
				ArrayList<String> arrayList = getThumbUrls(thumbUrlsList);
				thumbView.setImages(thumbUrlsList, arrayList);
			}
		}
	}

	// 画质模式转换
	@Override
	public void enableNoImageModeNotify(boolean enabled) {
		// nothing to do
	}

	// 沉浸模式
	@Override
	public void forceShowFullscreenNotify(boolean enabled) {
		// Toggles fullscreen and layout-no-limits together when the display mode for this item
		// changes. setAttributes is needed because changing the returned attributes alone does not
		// apply them.
		if (enabled) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(attrs);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public void forceShowOnTopNotify(boolean enabled) {
		// nothing to do
	}

	@Override
	public void forceJumpVideoDetailNotify(boolean enabled) {
		// nothing to do
	}

	@Override
	public void forceHideIgnoreButtonNotify(boolean enabled) {
		// nothing to do
	}
	
	/**
	 * On any connectivity broadcast that does not report "no connectivity", reloads the detail
	 * when the last load failed and none is running.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
						false);
				if (!noConnectivity) {
					if (needsRetry.get() && !loadingFlag.get()) {
						loadDetail(currentItem);
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		try {
			// Cancels each request that hasn't finished so their callbacks don't touch the views
			// of a destroyed page. The overlay is removed from the WindowManager because it lives
			// outside the activity's view tree.
			mainHandler.removeCallbacksAndMessages(null);
			if (detailTask != null && detailTask.getStatus() != AsyncTask.Status.FINISHED) {
				detailTask.cancel(true);
			}
			if (repliesTask != null && repliesTask.getStatus() != AsyncTask.Status.FINISHED) {
				repliesTask.cancel(true);
			}
			if (similarAppsTask != null && similarAppsTask.getStatus() != AsyncTask.Status.FINISHED) {
				similarAppsTask.cancel(true);
			}
			if (commentTask != null && commentTask.getStatus() != AsyncTask.Status.FINISHED) {
				commentTask.cancel(true);
			}
			if (overlayView != null) {
				((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlayView);
				overlayView = null;
			}
		} catch (Exception e) { // NOPMD
			// Ignored
		}
		// Runs outside the try block so the download listener is removed even if cleanup above
		// throws.
		DownloadHub.removeListener(this);
		super.onDestroy();
	}

	/**
	 * Each download callback acts only when the id matches this item's download id. It sets the
	 * shared status and redraws the button; here 1 restores the download label.
	 */
	@Override
	public void onDownload(String downloadId) {
		if(currentItem instanceof AppItem){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(contentItem.downloadId)) {
				contentAppInfo.status = 1;
				refreshDownloadButton();
			}
		} else if(currentItem instanceof MultiVideoTemplate){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(sdkItem.downloadid)) {
				sdkAppInfo.status = 1;
				refreshDownloadButton();
			}
		}
	}

	/**
	 * Status 4 selects the pause control, so the next tap on it resumes.
	 */
	@Override
	public void onDownloadPaused(String downloadId) {
		if(currentItem instanceof AppItem){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(contentItem.downloadId)) {
				contentAppInfo.status = 4;
				refreshDownloadButton();
			}
		} else if(currentItem instanceof MultiVideoTemplate){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(sdkItem.downloadid)) {
				sdkAppInfo.status = 4;
				refreshDownloadButton();
			}
		}
	}

	/**
	 * A resume sets status 1, so the button shows the download label until the next progress
	 * update sets 3.
	 */
	@Override
	public void onDownloadResumed(String downloadId) {
		if(currentItem instanceof AppItem){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(contentItem.downloadId)) {
				contentAppInfo.status = 1;
				refreshDownloadButton();
			}
		} else if(currentItem instanceof MultiVideoTemplate){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(sdkItem.downloadid)) {
				sdkAppInfo.status = 1;
				refreshDownloadButton();
			}
		}
	}

	/**
	 * Progress updates set status 3 and the percentage shown on the button.
	 */
	@Override
	public void onProgressUpdate(String downloadId, int progress) {
		if(currentItem instanceof AppItem){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(contentItem.downloadId)) {
				contentAppInfo.status = 3;
				contentAppInfo.progress = progress;
				refreshDownloadButton();
			}
		} else if(currentItem instanceof MultiVideoTemplate){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(sdkItem.downloadid)) {
				sdkAppInfo.status = 3;
				sdkAppInfo.progress = progress;
				refreshDownloadButton();
			}
		}
	}

	/**
	 * Status 7 shows the download label again, so the next tap restarts the download.
	 */
	@Override
	public void onDownloadFailed(String downloadId, int errorCode) {
		if(currentItem instanceof AppItem){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(contentItem.downloadId)) {
				contentAppInfo.status = 7;
				refreshDownloadButton();
			}
		} else if(currentItem instanceof MultiVideoTemplate){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(sdkItem.downloadid)) {
				sdkAppInfo.status = 7;
				refreshDownloadButton();
			}
		}
	}

	/**
	 * Status 8 shows the install label, and a tap on the button calls checkNetworkAndDownload
	 * again.
	 */
	@Override
	public void onDownloadFinished(String downloadId) {
		if(currentItem instanceof AppItem){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(contentItem.downloadId)) {
				contentAppInfo.status = 8;
				refreshDownloadButton();
			}
		} else if(currentItem instanceof MultiVideoTemplate){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(sdkItem.downloadid)) {
				sdkAppInfo.status = 8;
				refreshDownloadButton();
			}
		}
	}

	/**
	 * Status 5, like 1, 6 and 7, shows the download label and hides pause and cancel.
	 */
	@Override
	public void onDownloadCanceled(String downloadId) {
		if(currentItem instanceof AppItem){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(contentItem.downloadId)) {
				contentAppInfo.status = 5;
				refreshDownloadButton();
			}
		} else if(currentItem instanceof MultiVideoTemplate){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(sdkItem.downloadid)) {
				sdkAppInfo.status = 5;
				refreshDownloadButton();
			}
		}
	}

	/**
	 * Status 9 to 12 use showDownloadingStyle, which hides pause and cancel.
	 */
	@Override
	public void onStartInstallApk(String downloadId) {
		if(currentItem instanceof AppItem){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(contentItem.downloadId)) {
				contentAppInfo.status = 9;
				refreshDownloadButton();
			}
		} else if(currentItem instanceof MultiVideoTemplate){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(sdkItem.downloadid)) {
				sdkAppInfo.status = 9;
				refreshDownloadButton();
			}
		}
	}

	/**
	 * Status 10 shows the installing label; onClick has no action for it.
	 */
	@Override
	public void onInstallingApk(String downloadId) {
		if(currentItem instanceof AppItem){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(contentItem.downloadId)) {
				contentAppInfo.status = 10;
				refreshDownloadButton();
			}
		} else if(currentItem instanceof MultiVideoTemplate){
			if (!TextUtils.isEmpty(downloadId) && downloadId.equals(sdkItem.downloadid)) {
				sdkAppInfo.status = 10;
				refreshDownloadButton();
			}
		}
	}

	/**
	 * The package name is compared with the item's download id; on a match, status 12 makes the
	 * next tap launch the app.
	 */
	@Override
	public void onApkInstalled(String pkg, int versionCode) {
		if(currentItem instanceof AppItem){
			if (TextUtils.isEmpty(pkg) || !pkg.equals(contentItem.downloadId)) {
				return;
			}
	
			contentAppInfo.status = 12;
	
			refreshDownloadButton();
		} else if(currentItem instanceof MultiVideoTemplate){
			if (TextUtils.isEmpty(pkg) || !pkg.equals(sdkItem.downloadid)) {
				return;
			}
	
			sdkAppInfo.status = 12;
	
			refreshDownloadButton();
		}
	}

	/**
	 * Status 11 shows the install label, and a tap retries through checkNetworkAndDownload.
	 */
	@Override
	public void onApkInstallFailed(String pkg) {
		if(currentItem instanceof AppItem){
			if (TextUtils.isEmpty(pkg) || !pkg.equals(contentItem.downloadId)) {
				return;
			}
	
			contentAppInfo.status = 11;
	
			refreshDownloadButton();
		} else if(currentItem instanceof MultiVideoTemplate){
			if (TextUtils.isEmpty(pkg) || !pkg.equals(sdkItem.downloadid)) {
				return;
			}
	
			sdkAppInfo.status = 11;
	
			refreshDownloadButton();
		}
	}

	/**
	 * Replaces the progress drawable with a fixed-colour rounded one and hides pause and cancel,
	 * for the install and open states.
	 */
	private void showDownloadingStyle() {
		Drawable progressDrawable = ImageUtils.createRoundedDrawable(this, DensityUtils.dipToPx(this, 50.0f), 0,
				Color.parseColor("#eb9e18"), false);
		progressButton.setProgressDrawable(progressDrawable);
		pauseButton.setVisibility(View.INVISIBLE);
		cancelDownButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void handleMsg(Message msg) {
		try {
			// 相关推荐的请求结果
			if (msg.what == 241) {

				List<FeedItem> listAppItem = (List<FeedItem>) msg.obj;

				// Unsupported items are removed before anything is shown.
				NewsViewFactory.removeUnsupported(listAppItem);

				if (listAppItem != null && listAppItem.size() > 0) {
					Iterator<FeedItem> it = listAppItem.iterator();
					while (it.hasNext()) {
						FeedItem item = it.next();
						if (sceneData != null) {
							// Recommended items take this page's scene and subscene.
							item.scene = sceneData.scene;
							item.subscene = sceneData.subscene;
						}

						if (item != null && item instanceof AppItem) {
							AppItem aitm = (AppItem) item;
							if (aitm.appList != null && aitm.appList.size() > 0) {
								AppAd appItem = aitm.appList.get(0);
								//不推荐自己
								if(currentItem instanceof AppItem){
									if (!TextUtils.isEmpty(appItem.packageName) && appItem.packageName.equals(contentAppInfo.packageName)) {
										it.remove();
									}
								} else if(currentItem instanceof MultiVideoTemplate){
									if (!TextUtils.isEmpty(appItem.packageName) && appItem.packageName.equals(sdkAppInfo.pkgName)) {
										it.remove();
									}
								}
							}
						}
					}
				}
				
				if (listAppItem != null && listAppItem.size() > 0) {
					// The remaining items go into one grid view added to the recommendations
					// container, which becomes visible and so lets scrollToRecommend act.
					NewsGridView gridView = new NewsGridView(this, listAppItem, 3, DensityUtils.dipToPx(this, 4.0f));
					gridView.setPadding(0, 0, 0, 0);
					recommendAppsContainer.setVisibility(View.VISIBLE);
					if (recommendAppsContainer != null) {
						recommendAppsContainer.addView(gridView);
					}
					
					for (FeedItem ItemInfo : listAppItem) {
						if (ItemInfo != null) {
							if (ItemInfo instanceof AppItem || ItemInfo instanceof MultiVideoTemplate) {
								// A page view is reported for each AppItem or MultiVideoTemplate
								// not yet marked exposed.
								if (!ItemInfo.exposed) {
									// 曝光
									EventReporter.reportPv(this, ItemInfo);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) { // NOPMD
			// Ignored
		}
	}

}
