/*
 * Previews one theme and drives its download, install and activation from a single action button.
 * onCreate loads the cover, search and icon images, fills in the author lines and registers a
 * receiver for the download service's broadcasts. Every path (clicks, the receiver, the handler
 * and installTheme's background thread) changes the shared theme.status, then calls
 * updateDownloadState, which redraws the button and progress bar from that status. A click on a
 * downloadable theme starts DownloadService with success, progress and failure intents; the
 * receiver turns these into installTheme or a restored status. A click on an installed theme
 * starts an asynchronous switch whose completion message makes the handler mark the theme as in
 * use.
 */
package com.calbevex.easytouch.ui350;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.FiveStarPrompt;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.cache.AppConfig;
import com.allerex.quicktouch.inland.cache.ImageLoaderHelper;
import com.allerex.quicktouch.inland.cache.MediaCache;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.allerex.quicktouch.inland.cache.StorageUtils;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calbevex.common.download.DownloadProgress;
import com.calbevex.common.download.DownloadRegistry;
import com.calbevex.common.download.DownloadService;
import com.calbevex.common.download.exception.DownloadException;
import com.calbevex.common.download.exception.DownloadTimeoutException;
import com.calbevex.common.download.util.PreferenceHelper;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.DeviceUtils;
import com.calbevex.simpletools.common.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 主题预览和下载，安装，使用的界面
 */
@SuppressLint("NewApi")
public class ThemePreviewActivity extends BaseActivity implements View.OnClickListener {
	private ImageView closeButton;
	private ImageView panelBackground;
	ImageView searchImage, panelImage, iconImage;
	ProgressBar coverProgress;
	private ProgressBar searchCoverProgress;
	private TextView themeNameText, authorNameText, authorHomeText, downloadText;
	private ProgressBar themeProgress;
	private RelativeLayout bottomLayout;
	RelativeLayout searchLayout;
	private ImageView continueButton;

	/**
	 * The theme shown here; its status field is the single source for the button state and is
	 * rewritten by clicks, broadcasts, the handler and installTheme.
	 */
	ThemeBean theme;
	Context context;
	private ThemeManager themeHelper;

	/**
	 * Read from the launching intent; when the flag is set and pushTheme equals the theme's
	 * package, startDownload reports a download statistic under messageId.
	 */
	private boolean pushThemeFlag;
	private String pushTheme, messageId;// 推送标志
	/**
	 * Shared by the receiver's unzip-start branch and installTheme; each shows a new dialog only
	 * when none is showing, and installTheme's posted runnable dismisses it.
	 */
	private ProgressDialog installDialog;

	/**
	 * Percent of a paused download, set by the check pass in updateDownloadState and shown while
	 * the status is 7.
	 */
	private int downloadPercent;
	private Intent serviceIntent;

	NestedScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_preview);
		// On API 21+ the content is drawn under a transparent status bar; older versions use plain
		// full-screen mode instead.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0x00000000);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (getIntent() == null) {
			finish();
		}
		context = this;

		// The theme arrives serialized under themeBean; without it the activity finishes before
		// any view or receiver is set up, which the guard in onDestroy relies on.
		theme = (ThemeBean) getIntent().getSerializableExtra("themeBean");
		pushThemeFlag = super.getIntent().getBooleanExtra("pushTheme_flag", false);
		pushTheme = super.getIntent().getStringExtra("pushTheme");
		messageId = super.getIntent().getStringExtra("messageid");
		if (null == theme) {
			finish();
			return;
		}
		themeHelper = ThemeManager.getInstance();
		closeButton = (ImageView) findViewById(R.id.img_close);
		closeButton.setOnClickListener(this);
		panelBackground = (ImageView) findViewById(R.id.iv_panel_background);
		searchLayout = (RelativeLayout) findViewById(R.id.img_searchlayout);
		bottomLayout = (RelativeLayout) findViewById(R.id.re_bottom);
		panelImage = (ImageView) findViewById(R.id.img_panel);
		searchImage = (ImageView) findViewById(R.id.img_search);
		coverProgress = (ProgressBar) findViewById(R.id.load_cover_progressbar);
		searchCoverProgress = (ProgressBar) findViewById(R.id.load_search_cover_progressbar);
		iconImage = (ImageView) findViewById(R.id.img_icon);
		themeNameText = (TextView) findViewById(R.id.tv_theme_name);
		
		authorNameText = (TextView) findViewById(R.id.tv_author_name);
		authorHomeText = (TextView) findViewById(R.id.tv_authorhome);
		downloadText = (TextView) findViewById(R.id.tv_download);

		themeProgress = (ProgressBar) findViewById(R.id.pb_theme);
		continueButton = (ImageView) findViewById(R.id.iv_download_continue);

		// Because the layout extends behind the status bar on API 21+, the close button is pushed
		// down by the system status bar height.
		if (Build.VERSION.SDK_INT >= 21) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
			int mStatusHeight = (int) Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
			params.topMargin += mStatusHeight;
		}
		// With an on-screen navigation bar, the bottom bar gets a 70-pixel bottom margin; the cast
		// assumes a LinearLayout parent, and any exception is only logged.
		if (hasNavigationBar(context)) {
			try {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
				params.setMargins(0, 0, 0, 70);
				bottomLayout.setLayoutParams(params);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logException("ThemePreviewActivity", e);
			}
		}
		themeNameText.setText(theme.name);
		downloadText.setOnClickListener(this);
		continueButton.setOnClickListener(this);

		// Both option sets cache in memory and on disk, keep the old image while loading and
		// display plainly through a Handler on this thread.
		ImageLoader imageLoader = ImageLoaderHelper.getImageLoader(getApplicationContext());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
				.handler(new Handler()).build();
		DisplayImageOptions opts = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
				.handler(new Handler()).build();
		imageLoader.displayImage(theme.panelUrl, panelBackground, opts);
		// When the search image arrives, its container is shown and the image height is scaled to
		// the bitmap's aspect ratio at the size_dialog width; a 400x600 bitmap with size_dialog
		// 300 px gives (int)(1.5 * 300) = 450.
		imageLoader.displayImage(theme.searchImageUrl, searchImage, options, new SimpleImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The container becomes visible even when loadedImage is null, in which case the
				// height is left unchanged.
				searchLayout.setVisibility(View.VISIBLE);
				if (loadedImage != null) {
					searchImage.setBackgroundDrawable(null);
					int width = loadedImage.getWidth();
					double scale = loadedImage.getHeight() * 1.0 / width;
					int size = getResources().getDimensionPixelSize(R.dimen.size_dialog);
					int height = (int) (scale * size);
					LayoutParams lp = searchImage.getLayoutParams();
					lp.height = height;
				}
				super.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
			}
		});
		// The cover uses the same aspect scaling; coverProgress is shown when loading starts and
		// hidden on failure, cancellation and completion.
		imageLoader.displayImage(theme.coverUrl, panelImage, options, new SimpleImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
				coverProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				coverProgress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				if (loadedImage != null) {
					panelImage.setBackgroundDrawable(null);
					int width = loadedImage.getWidth();
					double scale = loadedImage.getHeight() * 1.0 / width;
					int size = getResources().getDimensionPixelSize(R.dimen.size_dialog);
					int height = (int) (scale * size);
					LayoutParams lp = panelImage.getLayoutParams();
					lp.height = height;
				}
				super.onLoadingComplete(imageUri, view, loadedImage);
				coverProgress.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
				coverProgress.setVisibility(View.GONE);
			}
		});

		// The icon shows the placeholder while loading, for an empty URI and on failure; RGB_565
		// uses two bytes per pixel, against four for ARGB_8888.
		DisplayImageOptions iconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.picture_empty96)
				.showImageForEmptyUri(R.drawable.picture_empty96).showImageOnFail(R.drawable.picture_empty96).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(theme.iconUrl, iconImage, iconOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				iconImage.setBackgroundDrawable(null);
			}
		});

		// official takes precedence over author; authorHome is only used when official is empty.
		String fallbackAuthorName = theme.author;
		String authorHomeUrl = theme.authorHome;
		String authorName = theme.official;

		// Taken when official holds text: the name line then shows official, and the block below
		// always hides the home link and the person icon.
		if ((null != authorName && authorName != "" && !authorName.equals("")) || 
				("" != "" && !"".equals(""))) {
			if (authorName == "" || authorName.equals("") || null == authorName) {
				authorNameText.setVisibility(View.GONE);
			}

			if ("" == "" || "".equals("")) {
				authorHomeText.setVisibility(View.GONE);
				findViewById(R.id.ima_person).setVisibility(View.GONE);
			}
		} else if ((null != fallbackAuthorName && fallbackAuthorName != "" && !fallbackAuthorName.equals(""))
				|| (null != authorHomeUrl && authorHomeUrl != "" && !authorHomeUrl.equals(""))) {
			if (null == fallbackAuthorName || fallbackAuthorName == "" || fallbackAuthorName.equals("")) {
				authorNameText.setVisibility(View.GONE);
			}
			if (null == authorHomeUrl || authorHomeUrl == "" || authorHomeUrl.equals("")) {
				findViewById(R.id.ima_person).setVisibility(View.GONE);
				authorHomeText.setVisibility(View.GONE);
			}
			authorName = fallbackAuthorName;
		} else {
			authorNameText.setVisibility(View.GONE);
			findViewById(R.id.ima_person).setVisibility(View.GONE);
			authorHomeText.setVisibility(View.GONE);
		}
		// Visibility left by the branches above decides the text: the name line becomes the author
		// label, a colon and authorName.
		if (authorNameText.getVisibility() != View.GONE) {
			String authorStr = context.getResources().getString(R.string.author);
			authorNameText.setText(authorStr + ":" + authorName);
		}

		if (authorHomeText.getVisibility() != View.GONE) {
			String home = context.getResources().getString(R.string.authorhome);
			authorHomeText.setText(home);
			// Tapping the home link opens theme.authorHome through SystemNavigator.
			authorHomeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SystemNavigator.openUri(context, theme.authorHome);
				}
			});
		}
		// First render; passing true lets a paused partial download be found and shown as status
		// 7.
		updateDownloadState(true);

		scrollView = (NestedScrollView) findViewById(R.id.scrollview);
		// 没有底部按键时滚动到底部
		if (!hasNavigationBar(context)) {
			// One-shot listener: after the first layout pass it scrolls to the bottom (on API 14+
			// only when there is more content below), then removes itself so later layouts do not
			// move the scroll position.
			findViewById(R.id.scrollview).getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					try {
						if (Build.VERSION.SDK_INT >= 14) {
							if (scrollView.canScrollVertically(1)) {
								scrollView.fullScroll(View.FOCUS_DOWN);
							}
						} else {
							scrollView.fullScroll(View.FOCUS_DOWN);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Logger.logException("ThemePreviewActivity", e);
					}
					scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}

		// Covers the broadcasts that startDownloadService hands to DownloadService, plus the unzip
		// start; on API 33+ RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts and
		// the system's.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.calbevex.intent.ACTION_THEME_PURCHASE_SUCCESS");
		intentFilter.addAction("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC");
		intentFilter.addAction("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL");
		intentFilter.addAction("com.allerex.quicktouch.inland.ACTION_THEME_DOWNLOAD_PROGRESS");
		intentFilter.addAction("com.calbevex.intent.ACTION_THEME_UPZIP_START");
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * @Description 判断是否有底部按键
	 */
	private static boolean hasNavigationBar(Context context) {
		// Starts from the framework's config_showNavigationBar flag; the qemu.hw.mainkeys property
		// overrides it ("1" gives false, "0" gives true, anything else or null keeps the flag).
		// When the resource is missing, API 11+ devices with no permanent menu key count as having
		// a bar. Any error leaves false.
		boolean hasNavigationBar = false;
		try {
			Resources rs = context.getResources();
			int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
			if (id != 0) {
				boolean showNavigationBar = rs.getBoolean(id);
				String navBarOverride = getSystemProperty();
				if ("1".equals(navBarOverride)) {
					hasNavigationBar = false;
				} else if ("0".equals(navBarOverride)) {
					hasNavigationBar = true;
				} else {
					hasNavigationBar = showNavigationBar;
				}
			} else if (Build.VERSION.SDK_INT >= 11 && !ViewConfiguration.get(context).hasPermanentMenuKey()) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("ThemePreviewActivity", e);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return hasNavigationBar;
	}

	private static String getSystemProperty() {
		// Reads qemu.hw.mainkeys by reflection on the hidden SystemProperties.get(String); below
		// API 19 or on any failure it returns null, which hasNavigationBar treats as no override.
		if (Build.VERSION.SDK_INT >= 19) {
			try {
				Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
				Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
				getMethod.setAccessible(true);
				String value = (String) getMethod.invoke(null, "qemu.hw.mainkeys");
				return value;
			} catch (Throwable e) {

			}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the early return in onCreate, since unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		if (theme != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-renders with the paused-download check, since the download or install state may have
		// changed while the activity was in the background.
		updateDownloadState(true);
	}

	/**
	 * Sets the button text, background, colour and enabled state and the progress bar's visibility
	 * and value from theme.status; status 6 with no live progress entry is corrected to 3 or 2
	 * from what is on disk.
	 */
	private void updateDownloadState(boolean check) {
		// With check set and no live entry in DownloadRegistry for this package and version, a
		// stored expected length plus a non-empty .tmp file means a paused download; 3,000,000 of
		// 12,000,000 bytes gives 25 percent and status 7.
		if (check && !DownloadRegistry.progresses.containsKey(DownloadService.buildThemeKey(theme.packageName, theme.versionCode))) {
			PreferenceHelper options = PreferenceHelper.getInstance(context);
			long fileLength = (Long) options.get(DownloadService.buildThemeKey(theme.packageName, theme.versionCode), 0L);
			if (fileLength > 0) {
				String downloadPath = DownloadService.buildZipPath(ThemeManager.getThemeRootDir(), theme.packageName, theme.versionCode);
				File tempFile = new File(downloadPath + ".tmp");
				if (tempFile.exists() && tempFile.length() > 0) {
					downloadPercent = (int) (tempFile.length() * 1.0f / fileLength * 100);
					theme.status = 7;
				}
			}
		}
		// Reset on every call: only status 5 disables the button and uses the accent text colour,
		// and only status 7 shows the continue button again.
		downloadText.setEnabled(true);
		downloadText.setTextColor(getResources().getColor(theme.status == 5 ? R.color.client_colorAccent : R.color.white));
		continueButton.setVisibility(View.GONE);
		// A status outside 1 to 7 matches no case and leaves the text and progress visibility as
		// they were.
		switch (theme.status) {
		case 1: // 免费
			downloadText.setBackgroundResource(R.drawable.ripple_theme_button_free);
			downloadText.setText(context.getString(R.string.free));
			downloadText.setVisibility(View.VISIBLE);
			themeProgress.setVisibility(View.GONE);
			break;
		case 2: // 已购买，未下载
			downloadText.setBackgroundResource(R.drawable.ripple_theme_button_download);
			downloadText.setText(R.string.activity_theme_market_status_bought);
			downloadText.setVisibility(View.VISIBLE);
			themeProgress.setVisibility(View.GONE);
			break;
		case 3: // 已安装
			downloadText.setBackgroundResource(R.drawable.ripple_theme_button_download);
			downloadText.setText(R.string.activity_theme_market_status_Installed);
			downloadText.setVisibility(View.VISIBLE);
			themeProgress.setVisibility(View.GONE);
			break;
		case 4: // 可更新
			downloadText.setBackgroundResource(R.drawable.ripple_theme_button_update);
			downloadText.setText(R.string.activity_theme_market_status_update);
			downloadText.setVisibility(View.VISIBLE);
			themeProgress.setVisibility(View.GONE);
			break;
		case 5: // 使用中
			downloadText.setEnabled(false);
			downloadText.setBackgroundResource(R.drawable.ripple_theme_button_using);
			downloadText.setText(R.string.activity_theme_market_status_Using);
			downloadText.setVisibility(View.VISIBLE);
			themeProgress.setVisibility(View.GONE);
			break;
		case 6: // 下载中
			downloadText.setVisibility(View.GONE);
			themeProgress.setVisibility(View.VISIBLE);
			// Live progress comes from DownloadRegistry, keyed by package and version; without an
			// entry, status is rewritten to installed or bought depending on isThemeInstalled.
			DownloadProgress progress = DownloadRegistry.progresses.get(DownloadService.buildThemeKey(theme.packageName, theme.versionCode));
			if (null != progress) {
				themeProgress.setProgress(progress.percent);
			} else {
				if (isThemeInstalled(theme.packageName)) {
					theme.status = 3;
					downloadText.setBackgroundResource(R.drawable.ripple_theme_button_download);
					downloadText.setText(R.string.activity_theme_market_status_Installed);
					downloadText.setVisibility(View.VISIBLE);
					themeProgress.setVisibility(View.GONE);
				} else {
					theme.status = 2;
					downloadText.setBackgroundResource(R.drawable.ripple_theme_button_download);
					downloadText.setText(R.string.activity_theme_market_status_bought);
					downloadText.setVisibility(View.VISIBLE);
					themeProgress.setVisibility(View.GONE);
				}

			}
			break;
        case 7: // 下载暂停，可继续
            downloadText.setVisibility(View.GONE);
            themeProgress.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            themeProgress.setProgress(downloadPercent);
            break;
		}
	}

	@Override
	public void onClick(View v) {
		// The download text and the continue button share one dispatch on theme.status; statuses 5
		// and 6 have no case and do nothing.
		switch (v.getId()) {
		case R.id.img_close:
			finish();
			break;
        case R.id.tv_download:
        case R.id.iv_download_continue:
            switch (theme.status) {
				// Free themes pass isPurchased true, so success comes back as the purchase-success
				// broadcast; a theme_buy event keyed by channel is also logged.
				case 1:
					startDownload(theme, true);
					ThemeManager.getInstance();
					String channel = ThemeManager.getThemeChannel(context);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(channel, theme.packageName);
					MobclickAgent.onEvent(context, "theme_buy", map);
					break;
				// Bought and updatable themes download with the plain success broadcast.
				case 2:
					startDownload(theme, false);
					break;
				case 4:
					startDownload(theme, false);
					break;
				// Clears cached bitmaps and switches asynchronously from the current theme package
				// to this one, passing the handler whose 10005 case marks the theme in use; the
				// change_theme event records the previous package.
				case 3: {
					themeHelper.clearBitmapCache();
					String themePackage = theme.packageName;
					String type = ThemeManager.getCurrentThemePackage(context);
					themeHelper.switchThemeAsync(0, handler, this, type, themePackage);
					HashMap<String, String> typeMap = new HashMap<String, String>();
					typeMap.put("type", type);
					MobclickAgent.onEvent(context, "change_theme", typeMap);
					break;
				}
            // Resumes a paused download: check true keeps the bar's progress instead of resetting
            // it to zero, and success comes back as the purchase-success broadcast.
            case 7:
                startDownloadService(true, ThemeManager.getThemeRootDir(), theme, true);
                break;
			}
			break;
		}
	}

	/**
	 * Logs a preview download event with channel, package and name, then starts a fresh download
	 * with check false.
	 */
	private void startDownload(ThemeBean theme, boolean isPurchased) {
		String channel = ThemeManager.getThemeChannel(context);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(channel, theme.packageName);
		map.put("name", theme.name);
		if (NetworkUtils.isNetworkAvailable(context)) {
			// The push statistic is only sent when the network is up, the preview came from a push
			// and the pushed package is this theme.
			if (pushThemeFlag) {
				if (theme.packageName.equals(pushTheme)) {
					// Runs off the main thread; failures go to analytics and the log and are never
					// shown to the user.
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								ThemeManager.getInstance();
								ThemeManager.reportPushStatistic(context, messageId, "download");
							} catch (Exception e) {
								MobclickAgent.reportError(context, e);
								e.printStackTrace();
								Logger.logException("ThemePreviewActivity", e);
							}
						}
					};
					thread.start();
				}
			}
		}
		MobclickAgent.onEvent(context, "preview_theme_download", map);
		startDownloadService(false, ThemeManager.getThemeRootDir(), theme, isPurchased);
	}

	/**
	 * Checks that external storage is present, the network is connected and at least 10 MB is
	 * free, then starts DownloadService with three broadcast intents that the receiver handles;
	 * each failed check shows a message and returns.
	 */
	private void startDownloadService(boolean check, String providerPath, ThemeBean theme, boolean isPurchase) {
		// 进行一些可用性检测
		if (!MediaCache.isExternalStorageAvailable()) {
			Snackbar.make(downloadText, context.getString(R.string.error_sdcard_not_available), Snackbar.LENGTH_SHORT).show();
			return;
		}
		if (!DeviceUtils.isNetworkConnected(context)) {
			Snackbar.make(downloadText, context.getString(R.string.toast_network_error), Snackbar.LENGTH_SHORT).show();
			return;
		}
		String status = Environment.getExternalStorageState();
		// The free-space limit applies only when storage reports MEDIA_MOUNTED.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			long storage = StorageUtils.getAvailableExternalMemoryMb();
			if (storage < 10) {
				Toast.makeText(context, R.string.toast_storage_space_not_enought, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// previousStatus lets a rejected URL restore the button below.
		int previousStatus = theme.status;
		// A fresh start shows an empty progress bar at once, while a resume only hides the
		// continue button.
		if (!check) {
			theme.status = 6;
			downloadText.setVisibility(View.GONE);
			themeProgress.setVisibility(View.VISIBLE);
			themeProgress.setProgress(0);
		} else {
            continueButton.setVisibility(View.GONE);
		}

		Intent okIntent;
		if (isPurchase) {
			okIntent = new Intent("com.calbevex.intent.ACTION_THEME_PURCHASE_SUCCESS");
		} else {
			okIntent = new Intent("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC");
		}
		// The theme passed in (the activity's own theme, from both callers) has status 6 when it
		// is put into each intent.
		theme.status = 6;
		okIntent.putExtra("theme", theme);
		okIntent.putExtra("position", 0);

		Intent progressIntent = new Intent("com.allerex.quicktouch.inland.ACTION_THEME_DOWNLOAD_PROGRESS");
		progressIntent.putExtra("theme", theme);
		progressIntent.putExtra("position", 0);

		Intent failIntent = new Intent("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL");
		failIntent.putExtra("theme", theme);
		failIntent.putExtra("position", 0);
		// Only the fail intent carries is_purchase.
		failIntent.putExtra("is_purchase", isPurchase);

		// Only URLs ending in .zip are downloaded; anything else restores the old status,
		// re-renders without the paused check and shows a failure message.
		if (theme.zipUrl.endsWith(".zip")) {
			serviceIntent = DownloadService.createStartIntent(context, theme.zipUrl, providerPath, theme.packageName, okIntent, failIntent,
					progressIntent, theme.versionCode);
			context.startService(serviceIntent);
			Snackbar.make(downloadText, context.getString(R.string.toast_theme_download_begin, theme.name), Snackbar.LENGTH_SHORT).show();
		} else {
			theme.status = previousStatus;
			updateDownloadState(false);
			Snackbar.make(downloadText, context.getString(R.string.toast_theme_download_fail, theme.name), Snackbar.LENGTH_SHORT).show();
		}
	}

	/**
	 * Status changes from these broadcasts apply only when the broadcast's package matches the
	 * previewed theme, either checked here or inside installTheme.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.calbevex.intent.ACTION_THEME_UPZIP_START".equals(action)) {
				// Posted through handler; no new dialog is opened while an install dialog is
				// already showing.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (installDialog == null || !installDialog.isShowing()) {
							installDialog = ProgressDialog.show(ThemePreviewActivity.this, "",
									getResources().getString(R.string.activity_themeshop_theme_isinstalling));
						}
					}
				});
			} else if ("com.allerex.quicktouch.inland.ACTION_THEME_DOWNLOAD_PROGRESS".equals(action)) {
				// Values above 100 are ignored; the bar's value is then read from DownloadRegistry
				// by updateDownloadState rather than from this extra.
				int progress = intent.getIntExtra("progress", 0);
				if (progress <= 100) {
					ThemeBean theme = (ThemeBean) intent.getSerializableExtra("theme");
					if (theme != null) {
						ThemeBean currentTheme = ThemePreviewActivity.this.theme;
						if (currentTheme.packageName.equals(theme.packageName)) {
							updateDownloadState(false);
						}
					}
				}
			} else if ("com.calbevex.intent.ACTION_THEME_PURCHASE_SUCCESS".equals(action)) {
				// Both success actions show a success message and call installTheme, which records
				// the theme and marks it installed.
				final ThemeBean theme = (ThemeBean) intent.getSerializableExtra("theme");
				Snackbar.make(downloadText, context.getString(R.string.updatedialog_success, theme.name) + ":" + theme.name, Snackbar.LENGTH_LONG).show();
				installTheme(context, theme);
				String channel = ThemeManager.getThemeChannel(ThemePreviewActivity.this.context);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(channel, theme.packageName);
				map.put("name", theme.name);
			} else if ("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC".equals(action)) {
				final ThemeBean theme = (ThemeBean) intent.getSerializableExtra("theme");
				int index = (Integer) intent.getSerializableExtra("position");
				Snackbar.make(downloadText, context.getString(R.string.updatedialog_success, theme.name) + ":" + theme.name, Snackbar.LENGTH_LONG).show();
				installTheme(context, theme);
			} else if ("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL".equals(action)) {
				final ThemeBean theme = (ThemeBean) intent.getSerializableExtra("theme");
				try {
					// The cause arrives as a Class extra, read as Serializable and then as
					// Parcelable; each known exception class maps to its own message and any other
					// class to a generic failure, and exceptions here are only logged.
					Class exception = (Class) intent.getSerializableExtra("exception");
					if (null == exception) {
						exception = (Class) (Object) intent.getParcelableExtra("exception");
					}
					if (exception != null) {
						if (exception.equals(DownloadTimeoutException.class)) {
							Snackbar.make(downloadText, context.getString(R.string.toast_server_error, theme.name), Snackbar.LENGTH_LONG).show();
						} else if (exception.equals(ConnectTimeoutException.class) || exception.equals(SocketTimeoutException.class)) {
							Snackbar.make(downloadText, context.getString(R.string.toast_socket_time_out, theme.name), Snackbar.LENGTH_LONG).show();
						} else if (exception.equals(DownloadException.class) || exception.equals(HttpHostConnectException.class)) {
							Snackbar.make(downloadText, context.getString(R.string.toast_network_error, theme.name), Snackbar.LENGTH_LONG).show();
						} else if (exception.equals(IOException.class)) {
							Snackbar.make(downloadText, context.getString(R.string.toast_io_exception, theme.name), Snackbar.LENGTH_LONG).show();
						} else if (exception.equals(SocketException.class)) {
							Snackbar.make(downloadText, context.getString(R.string.toast_socket_time_out, theme.name), Snackbar.LENGTH_LONG).show();
						} else if (exception.equals(FileNotFoundException.class)) {
							Snackbar.make(downloadText, context.getString(R.string.toast_file_not_found, theme.name), Snackbar.LENGTH_LONG).show();
						} else {
							Snackbar.make(downloadText, context.getString(R.string.toast_theme_download_fail, theme.name), Snackbar.LENGTH_LONG).show();
						}
					}
					exception.toString();
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logException("ThemePreviewActivity", e);
				}

				// A failure returns the theme to status 2, and for a matching package re-renders
				// with the paused check so a partial .tmp file can show as status 7.
				theme.status = 2;
				ThemeBean currentTheme = theme;
				if (null != theme) {
					if (currentTheme.packageName.equals(ThemePreviewActivity.this.theme.packageName)) {
						ThemePreviewActivity.this.theme.status = 2;
						updateDownloadState(true);
					}
				}
			}
		}
	};

	/**
	 * Created with the activity on the main thread, so its messages and posted runnables run
	 * there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10005: // 主题切换完成
				// msg.obj carries the package name; status becomes 5 at once and the posted
				// runnable redraws the button.
				final String packageName = (String) msg.obj;
				theme.status = 5;
				handler.post(new Runnable() {
					@Override
					public void run() {
						updateDownloadState(false);
						// With assistive touch enabled, EasyTouchService.ACTION_THEME_CHANGED is
						// broadcast with changetype 0 and the package; otherwise the package is
						// stored as current directly.
						if (DeviceSettings.getInstance().isAssistantTouchEnabled()) {
							Intent intent = new Intent();
							intent.setAction(EasyTouchService.ACTION_THEME_CHANGED);
							intent.putExtra("changetype", 0);
							intent.putExtra("theme", packageName);
							context.sendBroadcast(intent);
						} else {
							ThemeManager.getInstance().setCurrentThemePackage(packageName);
						}
					}
				});
				FiveStarPrompt fiveStarPromptDialog = new FiveStarPrompt(context);
				// A pop_praisebox event with type theme is logged only when triggerThemeType1
				// returns true.
				if (fiveStarPromptDialog.triggerThemeType1(packageName)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type", "theme");
					MobclickAgent.onEvent(context, "pop_praisebox", map);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the install dialog unless one is showing, then on a worker thread adds the theme to
	 * the paid list if isPaidTheme reports it absent, and posts back to dismiss the dialog and set
	 * status 3 for a matching package.
	 */
	public final void installTheme(final Context context, final ThemeBean theme) {
		if (this.installDialog == null || !this.installDialog.isShowing()) {
			this.installDialog = ProgressDialog.show(ThemePreviewActivity.this, "",
					context.getResources().getString(R.string.activity_themeshop_theme_isinstalling));
		}
		Thread thread = new Thread() {
			public void run() {
				super.run();
				ThemeManager instance = ThemeManager.getInstance();
				if(!instance.isPaidTheme(context, theme)) {
					ThemeManager.getInstance().addPaidTheme(context, theme);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (installDialog != null) {
							installDialog.dismiss();
						}
						if (theme != null) {
							if (theme.packageName.equals(ThemePreviewActivity.this.theme.packageName)) {
								ThemePreviewActivity.this.theme.status = 3;
								updateDownloadState(false);
							}
						}
					}
				});
			}
		};
		thread.start();
		// With featureFlagOn, the package is also passed to setBackupPaidThemes with false and,
		// when the network is up, verified on another thread; neither waits for the first thread.
		if (AppConfig.featureFlagOn) {
			ThemeManager.getInstance().setBackupPaidThemes(context, theme.packageName, false);
			if(NetworkUtils.isNetworkAvailable(context)) {
				new Thread() {
					public void run() {
						try {
							String[] arr = {theme.packageName};
							ThemeManager.getInstance().verifyThemes(context, arr, true);
						} catch (Exception e) {
							e.printStackTrace();
							MobclickAgent.reportError(ThemePreviewActivity.this.context, e);
							Logger.logException("ThemePreviewActivity", e);
						}
					}
				}.start();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the current status across recreation, so the restored button matches the last
		// state.
		outState.putSerializable("themeBean", theme);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the restored theme replaces the one read from the intent; views
		// filled in onCreate keep the intent's values until onResume re-renders the button.
		Serializable data = savedInstanceState.getSerializable("themeBean");
		if (data != null) {
			theme = (ThemeBean) data;
		}
	}

	/**
	 * @Description: 这个主题已经存在就认为已经下载
	 */
	private static boolean isThemeInstalled(String themePackage) {
		// True only when existsInDrawableHdpi finds theme_btn_pressed as .png or .jj and
		// existsInValuesZh finds strings.xml; any exception gives false.
		boolean b = false;
		try {
			String themeRootDir = ThemeManager.getThemeRootDir();
			if (ThemeManager.getInstance().existsInDrawableHdpi(themeRootDir, themePackage, "theme_btn_pressed.png") || ThemeManager.getInstance()
					.existsInDrawableHdpi(themeRootDir, themePackage, "theme_btn_pressed.jj")) {
				b = ThemeManager.getInstance().existsInValuesZh(themeRootDir, themePackage, "strings.xml");
			}
		} catch (Exception e) {
			Logger.logException("ThemePreviewActivity", e);
			e.printStackTrace();
		}
		return b;
	}


}
