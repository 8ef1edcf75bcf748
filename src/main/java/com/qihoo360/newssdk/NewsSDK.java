/*
 * Keeps the news SDK's process-wide configuration and device profile in static fields, and each
 * field is read through a static getter. init stores the context and lets updateParams fill the
 * settings from a Bundle, where compiled-in defined values win. It then gathers device data,
 * mostly inside try blocks so that a failed lookup leaves its field unchanged, and ends by
 * registering receivers and loading managers. uninit unregisters the receivers and calls reset or
 * init on those managers. Host callbacks, monitors and share flags come in through setters at any
 * time. Until init has run, the getters return null, 0 or false.
 */
package com.qihoo360.newssdk;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo360.newssdk.cache.DisplayModeManager;
import com.qihoo360.newssdk.cache.DownloadReporter;
import com.qihoo360.newssdk.cache.NewsShowReceiver;
import com.qihoo360.newssdk.cache.ScreenOnReceiver;
import com.qihoo360.newssdk.channel2.ChannelManager;
import com.qihoo360.newssdk.data.PolicyTemplates;
import com.qihoo360.newssdk.device.RefreshScheduler;
import com.qihoo360.newssdk.download.ApkDownloadNotifier;
import com.qihoo360.newssdk.download.DownloadHub;
import com.qihoo360.newssdk.download.LoginNotifier;
import com.qihoo360.newssdk.download.NotifyHub;
import com.qihoo360.newssdk.download.ShareNotifier;
import com.qihoo360.newssdk.scene.BackgroundManager;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.util.text.HashSuffixParser;
import com.qihoo360.newssdk.export.AppDownloadInterface;
import com.qihoo360.newssdk.export.BackgroundChangeMonitor;
import com.qihoo360.newssdk.export.FavouriteInterface;
import com.qihoo360.newssdk.export.InViewNewsControl;
import com.qihoo360.newssdk.export.LoginInterface;
import com.qihoo360.newssdk.export.PrefInterface;
import com.qihoo360.newssdk.export.ReturnToHomeInterface;
import com.qihoo360.newssdk.export.ShareInterface;
import com.qihoo360.newssdk.export.StartActivityInterface;
import com.qihoo360.newssdk.export.ThemeChangeMonitor;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.util.AppUtils;
import com.qihoo360.newssdk.util.DeviceInfo;
import com.qihoo360.newssdk.util.DeviceUtils;
import com.qihoo360.newssdk.util.JsonUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state and methods are static, so every caller in the process shares one configuration.
 */
public class NewsSDK {
    public static final String BROADCAST_PERMESSION_POSTFIX = ".permission.NEWS_SDK_BROADCAST";

	/**
	 * init sets this before anything else. getContext returns it, and init's own MAC address and
	 * Android ID lookups go through getContext, so the order matters.
	 */
	private static Context context;

	private static String pkgName;
	private static String mid;
	private static String imei;
	private static String imsi;
	private static String combo;
	private static String version;
	private static String os;
	private static String osv;
	private static long installedTime;
	private static int screenWidth;
	private static int screenHeight;
	private static float screenDensity;
	/**
	 * -1 when the IMSI is absent or its code is not matched, otherwise 0, 1 or 2. It stays 0
	 * before init or if the mapping block throws.
	 */
	private static int carrier;
	private static String maker;
	private static String model;
	private static String brand;
	private static String userAgent;
	private static String macAddress;
	private static String language;
	private static String androidId;

	private static ShareInterface shareInterface;
	private static LoginInterface loginInterface;
	private static AppDownloadInterface downloadInterface;
	private static StartActivityInterface startActivityInterface;
	private static PrefInterface prefInterface;
	private static FavouriteInterface favouriteInterface;
	private static boolean openSdkMode;
	private static String appId;
	private static String appKey;
	private static String appSecret;
	private static String market;
	private static String product;
	private static String ttPartener;
	private static String ttSecretKey;
	private static boolean debug;
	private static boolean testEnv;
	private static boolean demoMode;
	private static int appInfoPageScene;
	private static int appInfoPageSubscene;
	private static int videoInfoPageScene;
	private static int videoInfoPageSubsceneNews;
	private static int videoInfoPageSubsceneAd;
	private static int newsInfoPageScene;
	private static int newsInfoPageSubsceneNews;
	private static int newsInfoPageSubsceneAd;
	private static boolean supportShareV1;
	private static boolean supportShareV2;
	private static int supportShareType;
	private static boolean supportLogin;
	private static boolean supportDownload;
	private static boolean supportStartActivity;
	private static boolean customPref;
	private static boolean favourite;
	private static boolean focus;
	private static boolean autoOrientation;
	/**
	 * Unlike the other bundle settings, this is reset to 1 by every updateParams call whose bundle
	 * lacks the key, rather than keeping its old value.
	 */
	private static int networkTraffic;
	private static boolean nativeWeb;
	private static boolean customMvadDownload;
	private static boolean disableCloudPolicy;
	

	private static ThemeChangeMonitor themeChangeMonitor;
	private static BackgroundChangeMonitor backgroundChangeMonitor;
	private static ReturnToHomeInterface returnHomeInterface;

	/**
	 * Maps plugin id to version. setPluginVersion overwrites the entry for an id that is already
	 * present. getPluginInfos returns this same map rather than a copy, so callers see later
	 * entries and can change them.
	 */
	private static final HashMap<String, Integer> pluginInfos = new HashMap<String, Integer>();

	/**
	 * Call before relying on any getter. params must not be null, because updateParams calls
	 * containsKey on it. Calling init again re-reads the device data and runs every registration
	 * below again.
	 */
	public static void init(Context context, Bundle params) {
		// Stored first because the MAC address and Android ID lookups further down read it through
		// getContext().
		NewsSDK.context = context;

		// Settings are applied before the device lookups, so customMvadDownload is already known
		// when the check at the end of init runs.
		updateParams(context, params);

		pkgName = context.getPackageName();
		mid = DeviceUtils.getMid(context);

		// Catches Throwable rather than only Exception, so even an Error from the lookup leaves
		// imei as it was (null on first run) and init carries on. imsi is handled the same way.
		try {
			imei = DeviceInfo.getImei(context);
		} catch (Throwable e) {
		}
		try {
			imsi = DeviceInfo.getImsi(context);
		} catch (Throwable e) {
		}
		// combo and os are fixed literals, not values read from the device.
		combo = "commercial";
		version = AppUtils.getAppVersionName(context);
		os = "android";
		osv = Build.VERSION.RELEASE;
		// The package's first install time, in milliseconds since the epoch. If the lookup fails,
		// the time init ran is used instead.
		try {
			installedTime = context.getPackageManager().getPackageInfo(pkgName, 0).firstInstallTime;
		} catch (Exception e) {
			installedTime = System.currentTimeMillis();
		}
		screenWidth = DeviceInfo.getScreenWidth(context);
		screenHeight = DeviceInfo.getScreenHeight(context);
		screenDensity = DeviceInfo.getScreenDensity(context);
		try {
			// map the mobile network code of a Chinese IMSI (MCC 460) to a carrier index
			int carrierIndex = -1;
			// The length check below must exceed 4 so that substring(3, 5) stays in range. A null
			// IMSI skips the mapping and gives -1.
			final String imsi = NewsSDK.imsi;
			if (imsi != null && imsi.length() > 4 && imsi.startsWith("460")) {
				// Worked example: an IMSI starting 46001 gives suffix "01" and index 1, and 46003
				// gives 2. An IMSI starting 46009, or one without the 460 prefix, leaves -1.
				// suffix is exactly two characters, so each startsWith here acts as an equality
				// test.
				final String suffix = imsi.substring(3, 5);
				if (suffix.startsWith("00") || suffix.startsWith("02") || suffix.startsWith("07"))
					carrierIndex = 0;
				else if (suffix.startsWith("01") || suffix.startsWith("06"))
					carrierIndex = 1;
				else if (suffix.startsWith("03") || suffix.startsWith("05"))
					carrierIndex = 2;
			}
			carrier = carrierIndex;
		} catch (Exception e) {
			// ignore
		}
		// manufacturer
		try {
			// NO_WRAP gives a single line with no trailing newline. getBytes uses the platform
			// default charset. Model, brand and user agent are encoded the same way, so their
			// getters return Base64 text, not the raw strings.
			maker = String.valueOf(Base64.encodeToString(Build.MANUFACTURER.getBytes(), Base64.NO_WRAP));
		} catch (Exception e) {
			// ignore
		}
		// model
		try {
			model = String.valueOf(Base64.encodeToString(Build.MODEL.getBytes(), Base64.NO_WRAP));
		} catch (Exception e) {
			// ignore
		}
		// brand
		try {
			brand = String.valueOf(Base64.encodeToString(Build.BRAND.getBytes(), Base64.NO_WRAP));
		} catch (Exception e) {
			// ignore
		}

		// default user agent
		try {
			// If the http.agent property is absent, getBytes throws on null. The catch swallows it
			// and userAgent keeps its earlier value.
			userAgent = String.valueOf(Base64.encodeToString(System.getProperty("http.agent").getBytes(), Base64.NO_WRAP));
		} catch (Exception e) {
			// ignore
		}


		try {
			macAddress = DeviceInfo.getMacAddress(getContext());
		} catch (Exception e) {
			// ignore
		}
		// 语言
		try {
			// Locale.toString yields forms such as language_COUNTRY, for example en_US, or just
			// the language when no country is set.
			language = Locale.getDefault().toString();
		} catch (Exception e) {
			// ignore
		}

		try {
			androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			// ignore
		}
		// Registrations and manager loading run only after every device field above has been
		// filled.
		ImageOptions.init(context);

		DownloadHub.registerReceiver(context);
		NotifyHub.registerReceiver(context);
		LoginNotifier.register(context);
		ShareNotifier.register(context);
		ScreenOnReceiver.register(context);

		DownloadReporter.register();

		PolicyTemplates.refresh();
		ChannelManager.refresh();
		RefreshScheduler.refresh();

		ThemeManager.loadSavedThemes();
		BackgroundManager.loadBackgrounds();

		DisplayModeManager.init();
		NewsShowReceiver.register(context);

		InViewNewsControl.init(context);

		// Skipped when customMvadDownload is true, meaning the host supplies its own handling for
		// these downloads.
		if (!customMvadDownload) {
			ApkDownloadNotifier.register(context);
		}
	}

	// a defined value, when present, takes precedence over the bundle's value
	public static void updateParams(Context context, Bundle params) {
		// For Boolean settings, null from parseBooleanSuffix means nothing is defined. Any
		// non-null result, true or false, overrides the bundle.
		Boolean openSdkSuffix = HashSuffixParser.parseBooleanSuffix("defined_open_sdk_mode#true");
		if (openSdkSuffix == null) {
			if (params.containsKey(KEY_OPEN_SDK_MODE))
				openSdkMode = params.getBoolean(KEY_OPEN_SDK_MODE);
		} else {
			openSdkMode = openSdkSuffix;
		}

		String appIdSuffix = HashSuffixParser.getSuffix("defined_app_id#YOUR_APP_ID");
		// For String settings, a null or empty suffix counts as not defined, as tested by
		// TextUtils.isEmpty, and the bundle is consulted instead.
		if (TextUtils.isEmpty(appIdSuffix)) {
			if (params.containsKey(KEY_APP_ID))
				appId = params.getString(KEY_APP_ID);
		} else {
			appId = appIdSuffix;
		}

		String appKeySuffix = HashSuffixParser.getSuffix("defined_app_key#YOUR_APP_KEY");
		if (TextUtils.isEmpty(appKeySuffix)) {
			if (params.containsKey(KEY_APP_KEY))
				appKey = params.getString(KEY_APP_KEY);
		} else {
			appKey = appKeySuffix;
		}

		String appSecretSuffix = HashSuffixParser.getSuffix("defined_app_secret#YOUR_APP_SECRET");
		if (TextUtils.isEmpty(appSecretSuffix)) {
			if (params.containsKey(KEY_APP_SECRET))
				appSecret = params.getString(KEY_APP_SECRET);
		} else {
			appSecret = appSecretSuffix;
		}

		// market has no defined value and comes from the bundle alone.
		if (params.containsKey(KEY_MARKET))
			market = params.getString(KEY_MARKET);

		String productSuffix = HashSuffixParser.getSuffix("defined_product#YOUR_APP_KEY");
		if (TextUtils.isEmpty(productSuffix)) {
			if (params.containsKey(KEY_PRODUCT))
				product = params.getString(KEY_PRODUCT);
		} else {
			product = productSuffix;
		}

		String ttPartnerSuffix = HashSuffixParser.getSuffix("defined_tt_partener#");
		if (TextUtils.isEmpty(ttPartnerSuffix)) {
			if (params.containsKey(KEY_TT_PARTENER))
				ttPartener = params.getString(KEY_TT_PARTENER);
		} else {
			ttPartener = ttPartnerSuffix;
		}

		String ttSecretKeySuffix = HashSuffixParser.getSuffix("defined_tt_secret_key#");
		if (TextUtils.isEmpty(ttSecretKeySuffix)) {
			if (params.containsKey(KEY_TT_SECRET_KEY))
				ttSecretKey = params.getString(KEY_TT_SECRET_KEY);
		} else {
			ttSecretKey = ttSecretKeySuffix;
		}

		int appInfoScene = HashSuffixParser.parseIntSuffix("defined_app_info_page_scene#");
		// For int settings, 0 counts as not defined. A parsed 0 therefore never overrides the
		// bundle, and the bundle's getInt is used when its key is present.
		if (appInfoScene == 0) {
			if (params.containsKey(KEY_APPINFO_SCENE))
				appInfoPageScene = params.getInt(KEY_APPINFO_SCENE);
		} else {
			appInfoPageScene = appInfoScene;
		}

		int appInfoSubscene = HashSuffixParser.parseIntSuffix("defined_app_info_page_subscene#");
		if (appInfoSubscene == 0) {
			if (params.containsKey(KEY_APPINFO_SUBSCENE))
				appInfoPageSubscene = params.getInt(KEY_APPINFO_SUBSCENE);
		} else {
			appInfoPageSubscene = appInfoSubscene;
		}

		int videoScene = HashSuffixParser.parseIntSuffix("defined_video_info_page_scene#");
		if (videoScene == 0) {
			if (params.containsKey(KEY_VIDEOINFO_SCENE))
				videoInfoPageScene = params.getInt(KEY_VIDEOINFO_SCENE);
		} else {
			videoInfoPageScene = videoScene;
		}

		int videoSubsceneNews = HashSuffixParser.parseIntSuffix("defined_video_info_page_subscene_news#");
		if (videoSubsceneNews == 0) {
			if (params.containsKey(KEY_VIDEOINFO_SUBSCENE_NEWS))
				videoInfoPageSubsceneNews = params.getInt(KEY_VIDEOINFO_SUBSCENE_NEWS);
		} else {
			videoInfoPageSubsceneNews = videoSubsceneNews;
		}

		int videoSubsceneAd = HashSuffixParser.parseIntSuffix("defined_video_info_page_subscene_ad#");
		if (videoSubsceneAd == 0) {
			if (params.containsKey(KEY_VIDEOINFO_SUBSCENE_AD))
				videoInfoPageSubsceneAd = params.getInt(KEY_VIDEOINFO_SUBSCENE_AD);
		} else {
			videoInfoPageSubsceneAd = videoSubsceneAd;
		}

		int newsScene = HashSuffixParser.parseIntSuffix("defined_news_info_page_scene#");
		if (newsScene == 0) {
			if (params.containsKey(KEY_NEWSINFO_SCENE))
				newsInfoPageScene = params.getInt(KEY_NEWSINFO_SCENE);
		} else {
			newsInfoPageScene = newsScene;
		}

		int newsSubsceneNews = HashSuffixParser.parseIntSuffix("defined_news_info_page_subscene_news#");
		if (newsSubsceneNews == 0) {
			if (params.containsKey(KEY_NEWSINFO_SUBSCENE_NEWS))
				newsInfoPageSubsceneNews = params.getInt(KEY_NEWSINFO_SUBSCENE_NEWS);
		} else {
			newsInfoPageSubsceneNews = newsSubsceneNews;
		}

		int newsSubsceneAd = HashSuffixParser.parseIntSuffix("defined_news_info_page_subscene_ad#");
		if (newsSubsceneAd == 0) {
			if (params.containsKey(KEY_NEWSINFO_SUBSCENE_AD))
				newsInfoPageSubsceneAd = params.getInt(KEY_NEWSINFO_SUBSCENE_AD);
		} else {
			newsInfoPageSubsceneAd = newsSubsceneAd;
		}

		Boolean debugSuffix = HashSuffixParser.parseBooleanSuffix("defined_debug#");
		if (debugSuffix == null) {
			if (params.containsKey(KEY_IS_DEBUG))
				debug = params.getBoolean(KEY_IS_DEBUG);
		} else {
			debug = debugSuffix;
		}

		Boolean testEnvSuffix = HashSuffixParser.parseBooleanSuffix("defined_test_env#");
		if (testEnvSuffix == null) {
			if (params.containsKey(KEY_IS_TEST_ENV))
				testEnv = params.getBoolean(KEY_IS_TEST_ENV);
		} else {
			testEnv = testEnvSuffix;
		}

		Boolean demoModeSuffix = HashSuffixParser.parseBooleanSuffix("defined_demo_mode#");
		if (demoModeSuffix == null) {
			if (params.containsKey(KEY_IS_DEMO_MODE))
				demoMode = params.getBoolean(KEY_IS_DEMO_MODE);
		} else {
			demoMode = demoModeSuffix;
		}

		// These flags, through auto-orientation, come only from the bundle. A missing key leaves
		// the current value.
		if (params.containsKey(KEY_IS_SUPPORT_DOWNLOAD))
			supportDownload = params.getBoolean(KEY_IS_SUPPORT_DOWNLOAD);

		if (params.containsKey(KEY_IS_SUPPORT_LOGIN))
			supportLogin = params.getBoolean(KEY_IS_SUPPORT_LOGIN);

		if (params.containsKey(KEY_IS_SUPPORT_SHARE_V1))
			supportShareV1 = params.getBoolean(KEY_IS_SUPPORT_SHARE_V1);

		if (params.containsKey(KEY_IS_SUPPORT_SHARE_V2))
			supportShareV2 = params.getBoolean(KEY_IS_SUPPORT_SHARE_V2);

		if (params.containsKey(KEY_IS_SUPPORT_STARTACTIVITY))
			supportStartActivity = params.getBoolean(KEY_IS_SUPPORT_STARTACTIVITY);
		if (params.containsKey(KEY_IS_SUPPORT_CUSTOM_PREF))
			customPref = params.getBoolean(KEY_IS_SUPPORT_CUSTOM_PREF);
		if (params.containsKey(KEY_IS_SUPPORT_FAVOURITE))
			favourite = params.getBoolean(KEY_IS_SUPPORT_FAVOURITE);

		if (params.containsKey(KEY_IS_SUPPORT_FOCUS)) {
			focus = params.getBoolean(KEY_IS_SUPPORT_FOCUS);
		}
		if (params.containsKey(KEY_IS_SUPPORT_AUTOORIENTATION)) {
			autoOrientation = params.getBoolean(KEY_IS_SUPPORT_AUTOORIENTATION);
		}

		// A missing key forces 1, so the default is restored on each call that omits it.
		if (params.containsKey(KEY_NETWORK_TRAFFIC_MODE)) {
			networkTraffic = params.getInt(KEY_NETWORK_TRAFFIC_MODE);
		} else {
			networkTraffic = 1;
		}

		Boolean nativeWebSuffix = HashSuffixParser.parseBooleanSuffix("defined_support_nativeweb#");
		if (nativeWebSuffix == null) {
			if (params.containsKey(KEY_IS_SUPPORT_NATIVEWEB))
				nativeWeb = params.getBoolean(KEY_IS_SUPPORT_NATIVEWEB);
		} else {
			nativeWeb = nativeWebSuffix;
		}

		Boolean customMvadDownloadSuffix = HashSuffixParser.parseBooleanSuffix("defined_support_custom_mvad_download#");
		if (customMvadDownloadSuffix == null) {
			if (params.containsKey(KEY_IS_SUPPORT_CUSTOM_MVAD_DOWNLOAD))
				customMvadDownload = params.getBoolean(KEY_IS_SUPPORT_CUSTOM_MVAD_DOWNLOAD);
		} else {
			customMvadDownload = customMvadDownloadSuffix;
		}

		Boolean disableCloudPolicySuffix = HashSuffixParser.parseBooleanSuffix("defined_disable_cloud_policy#");
		if (disableCloudPolicySuffix == null) {
			if (params.containsKey(KEY_DISABLE_CLOUD_POLICY))
				disableCloudPolicy = params.getBoolean(KEY_DISABLE_CLOUD_POLICY);
		} else {
			disableCloudPolicy = disableCloudPolicySuffix;
		}

		// The notifier is registered only when the host does not handle these downloads itself.
		// The flag used is the one just resolved above.
		if (!customMvadDownload) {
			ApkDownloadNotifier.register(context);
		}
	}

	/**
	 * Unregisters the receivers that init registered, calls PolicyTemplates.reset, and calls the
	 * init methods of the channel, theme, background and display-mode managers. Static settings,
	 * device fields, host interfaces and plugin entries are left untouched.
	 */
	public static void uninit(Context context) {
		DownloadHub.unregisterReceiver(context);
		NotifyHub.unregisterReceiver(context);
		LoginNotifier.unregister(context);
		ShareNotifier.unregister(context);
		ScreenOnReceiver.unregister(context);

		PolicyTemplates.reset();
		ChannelManager.init();

		ThemeManager.init();
		BackgroundManager.init();

		DisplayModeManager.init2();

		NewsShowReceiver.unregister(context);

		InViewNewsControl.uninit(context);

		// Uses customMvadDownload as it stands at this moment. If updateParams changed the flag
		// between init and uninit, whether clear runs no longer matches what init did.
		if (!customMvadDownload) {
			ApkDownloadNotifier.clear();
		}
	}

	/**
	 * Null until init has run.
	 */
	public static Context getContext() {
		return context;
	}

	public static String getAppId() {
		return appId;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getAppSecret() {
		return appSecret;
	}

	public static String getMarket() {
		return market;
	}

	public static String getProduct() {
		return product;
	}
	
	public static String getTtParter() {
		return ttPartener;
	}
	
	public static String getTtSecretKey() {
		return ttSecretKey;
	}
	

	public static String getPkgName() {
		return pkgName;
	}

	public static String getMid() {
		return mid;
	}

	public static String getImei() {
		return imei;
	}

	public static String getImsi() {
		return imsi;
	}

	public static String getCombo() {
		return combo;
	}

	/**
	 * The host app's version name, looked up at init. It differs from getNewsSdkVersion, which
	 * returns a fixed string.
	 */
	public static String getVersion() {
		return version;
	}

	public static String getOs() {
		return os;
	}

	/**
	 * Returns -1 for an unknown or non-matching IMSI, otherwise 0 to 2, as mapped in init.
	 */
	public static int getCarrier() {
		return carrier;
	}

	public static String getMacAddress() {
		return macAddress;
	}

	public static String getOsv() {
		return osv;
	}

	public static long getInstalledTime() {
		return installedTime;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static float getScreenDensity() {
		return screenDensity;
	}

	public static int getAppInfoPageScene() {
		return appInfoPageScene;
	}

	public static int getAppInfoPageSubscene() {
		return appInfoPageSubscene;
	}

	public static String getLanguage() {
		return language;
	}

	public static int getVideoInfoPageScene() {
		return videoInfoPageScene;
	}

	public static int getVideoInfoPageSubsceneNews() {
		return videoInfoPageSubsceneNews;
	}

	public static int getVideoInfoPageSubsceneAd() {
		return videoInfoPageSubsceneAd;
	}

	public static int getNewsInfoPageScene() {
		return newsInfoPageScene;
	}

	public static int getNewsInfoPageSubsceneNews() {
		return newsInfoPageSubsceneNews;
	}

	public static int getNewsInfoPageSubsceneAd() {
		return newsInfoPageSubsceneAd;
	}

	/**
	 * Returns the Base64 text built in init, not the raw manufacturer string. The same holds for
	 * getModel, getBrand and getUserAgent.
	 */
	public static String getMaker() {
		return maker;
	}

	public static String getModel() {
		return model;
	}

	public static String getBrand() {
		return brand;
	}

	public static String getUserAgent() {
		return userAgent;
	}

	public static boolean isSupportAutoOrientation() {
		return autoOrientation;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static boolean isTestEnv() {
		return testEnv;
	}

	public static boolean isDemoMode() {
		return demoMode;
	}

	public static boolean isSupportLogin() {
		return supportLogin;
	}

	public static boolean isSupportDownload() {
		return supportDownload;
	}

	public static boolean isSupportStartActivity() {
		return supportStartActivity;
	}

	public static boolean isSupportCustomPref() {
		return customPref;
	}

	public static boolean isSupportFavourite() {
		return favourite;
	}

	public static boolean isSupportFocus() {
		return focus;
	}

	public static int getNetworkTraffic() {
		return networkTraffic;
	}

	public static boolean isSupportShareV1() {
		return supportShareV1;
	}

	public static boolean isSupportShareV2() {
		return supportShareV2;
	}

	/**
	 * True when either share flag is set, whether it came from the bundle or from a setter.
	 */
	public static boolean isSupportShareAny() {
		return isSupportShareV1() || isSupportShareV2();
	}

	public static boolean isSupportNativeWeb() {
		return nativeWeb;
	}
	
	public static boolean isSupportCustomMvadDownload() {
		return customMvadDownload;
	}
	
	public static boolean disableCloudPolicy() {
		return disableCloudPolicy;
	}

	/**
	 * Set only through setSupportShareType. updateParams does not read it from the bundle.
	 */
	public static int getSupportShareType() {
		return supportShareType;
	}

	public static ShareInterface getShareInterface() {
		return shareInterface;
	}

	public static StartActivityInterface getStartActivityInterface() {
		return startActivityInterface;
	}

	public static LoginInterface getLoginInterface() {
		return loginInterface;
	}

	public static AppDownloadInterface getDownloadInterface() {
		return downloadInterface;
	}

	public static PrefInterface getPrefInterface() {
		return prefInterface;
	}

	public static FavouriteInterface getFavouriteInterface() {
		return favouriteInterface;
	}

	/**
	 * Resolved in updateParams, where a defined value takes precedence over KEY_OPEN_SDK_MODE.
	 */
	public static boolean isOpenSdkMode() {
		return openSdkMode;
	}

	public static String getAndroidId() {
		return androidId;
	}

	public static Map<String, Integer> getPluginInfos() {
		return pluginInfos;
	}

	/**
	 * Pairs an ad-space id with the template ids it supports, for use with setLocalMvAdInfos. The
	 * constructor keeps the caller's array itself rather than a copy, so later changes to that
	 * array show up in toJson.
	 */
	public static final class AdSpaceInfo {
		public final String adSpaceId;
		public final int[] supportedTemplates;

		public AdSpaceInfo(String adSpaceId, int[] templates) {
			this.adSpaceId = adSpaceId;
			this.supportedTemplates = templates;
		}

		/**
		 * Example: id "a1" with templates {3, 5} gives adspaceid "a1" and supported_templates
		 * [3,5]. Null or empty templates still pass an empty array to putArray.
		 */
		public final JSONObject toJson() {
			final JSONObject obj = new JSONObject();
			JsonUtils.putString(obj, "adspaceid", adSpaceId);
			
			final JSONArray arr = new JSONArray();
			if (supportedTemplates != null && supportedTemplates.length > 0) {
				for (int i = 0; i < supportedTemplates.length; i++) {
					arr.put(supportedTemplates[i]);
				}
			}
			JsonUtils.putArray(obj, "supported_templates", arr);
			return obj;
		}
	}
	
	/**
	 * Passes all five arguments straight to PolicyTemplates.putLocalTemplates without checking
	 * them.
	 */
	public static void setLocalPolicy(int scene, int subscene, int posId, String slotId, int[] templates) {
		PolicyTemplates.putLocalTemplates(scene, subscene, posId, slotId, templates);
	}
	
	/**
	 * Passes the ad-space infos straight to PolicyTemplates.putLocalSlots without checking them.
	 */
	public static void setLocalMvAdInfos(int scene, int subscene, int posId, String slotId, AdSpaceInfo[] spaces) {
		PolicyTemplates.putLocalSlots(scene, subscene, posId, slotId, spaces);
	}

	public static ReturnToHomeInterface getReturnHomeInterface() {
		return returnHomeInterface;
	}

	public static ThemeChangeMonitor getThemeChangeMonitor() {
		return themeChangeMonitor;
	}

	public static BackgroundChangeMonitor getBackgroundChangeMonitor() {
		return backgroundChangeMonitor;
	}

	/**
	 * These setters may be called before or after init. Passing null makes the matching getter
	 * return null, and uninit does not clear any of them.
	 */
	public static void setReturnToHomeInterface(ReturnToHomeInterface returnHomeInterface) {
		NewsSDK.returnHomeInterface = returnHomeInterface;
	}

	public static void setThemeChangeMonitor(ThemeChangeMonitor themeChangeMonitor) {
		NewsSDK.themeChangeMonitor = themeChangeMonitor;
	}

	public static void setBackgroundChangeMonitor(BackgroundChangeMonitor backgroundChangeMonitor) {
		NewsSDK.backgroundChangeMonitor = backgroundChangeMonitor;
	}

	public static void setShareInterface(ShareInterface shareInterface) {
		NewsSDK.shareInterface = shareInterface;
	}

	public static void setDownloadInterface(AppDownloadInterface downloadInterface) {
		NewsSDK.downloadInterface = downloadInterface;
	}

	public static void setLoginInterface(LoginInterface loginInterface) {
		NewsSDK.loginInterface = loginInterface;
	}

	public static void setStartActivityInterface(StartActivityInterface startActivityInterface) {
		NewsSDK.startActivityInterface = startActivityInterface;
	}

	public static void setPrefInterface(PrefInterface prefInterface) {
		NewsSDK.prefInterface = prefInterface;
	}

	public static void setFavouriteInterface(FavouriteInterface favouriteInterface) {
		NewsSDK.favouriteInterface = favouriteInterface;
	}

	public static void setPluginVersion(String pluginId, int version) {
		pluginInfos.put(pluginId, version);
	}

	/**
	 * Overrides what updateParams read from KEY_IS_SUPPORT_SHARE_V1, until the next updateParams
	 * call that carries that key.
	 */
	public static void setSupportShareV1(boolean supportShareV1) {
		NewsSDK.supportShareV1 = supportShareV1;
	}

	/**
	 * Overrides the bundle value in the same way for KEY_IS_SUPPORT_SHARE_V2.
	 */
	public static void setSupportShareV2(boolean supportShareV2) {
		NewsSDK.supportShareV2 = supportShareV2;
	}

	public static void setSupportShareType(int supportShareType) {
		NewsSDK.supportShareType = supportShareType;
	}

	/**
	 * A fixed string, independent of the host app's version returned by getVersion.
	 */
	public static String getNewsSdkVersion() {
		return "1.1.7";
	}

	/**
	 * Bundle keys that updateParams reads. Callers must build the Bundle with these constant
	 * values.
	 */
	public static final String KEY_APP_ID = "KEY_APP_ID";
	public static final String KEY_APP_KEY = "KEY_APP_KEY";
	public static final String KEY_APP_SECRET = "KEY_APP_SECRET";
	public static final String KEY_MARKET = "KEY_MARKET";
	public static final String KEY_PRODUCT = "KEY_PRODUCT";
	
	public static final String KEY_TT_PARTENER = "KEY_TT_PARTENER";
	public static final String KEY_TT_SECRET_KEY = "KEY_TT_SECRET_KEY";
	
	public static final String KEY_APPINFO_SCENE = "KEY_APPINFO_SCENE";
	public static final String KEY_APPINFO_SUBSCENE = "KEY_APPINFO_SUBSCENE";
	public static final String KEY_VIDEOINFO_SCENE = "KEY_VIDEOINFO_SCENE";
	public static final String KEY_VIDEOINFO_SUBSCENE_NEWS = "KEY_VIDEOINFO_SUBSCENE_NEWS";
	public static final String KEY_VIDEOINFO_SUBSCENE_AD = "KEY_VIDEOINFO_SUBSCENE_AD";
	public static final String KEY_NEWSINFO_SCENE = "KEY_NEWSINFO_SCENE";
	public static final String KEY_NEWSINFO_SUBSCENE_NEWS = "KEY_NEWSINFO_SUBSCENE_NEWS";
	public static final String KEY_NEWSINFO_SUBSCENE_AD = "KEY_NEWSINFO_SUBSCENE_AD";
	public static final String KEY_IS_DEBUG = "KEY_IS_DEBUG";
	public static final String KEY_IS_TEST_ENV = "KEY_IS_TEST_ENV";
	public static final String KEY_IS_DEMO_MODE = "KEY_IS_DEMO_MODE";
	public static final String KEY_IS_SUPPORT_DOWNLOAD = "KEY_IS_SUPPORT_DOWNLOAD";
	public static final String KEY_IS_SUPPORT_SHARE_V1 = "KEY_IS_SUPPORT_SHARE_V1";
	public static final String KEY_IS_SUPPORT_SHARE_V2 = "KEY_IS_SUPPORT_SHARE_V2";
	public static final String KEY_IS_SUPPORT_LOGIN = "KEY_IS_SUPPORT_LOGIN";
	public static final String KEY_IS_SUPPORT_STARTACTIVITY = "KEY_IS_SUPPORT_STARTACTIVITY";
	public static final String KEY_IS_SUPPORT_CUSTOM_PREF = "KEY_IS_SUPPORT_CUSTOM_PREF";
	public static final String KEY_IS_SUPPORT_FAVOURITE = "KEY_IS_SUPPORT_FAVOURITE";
	public static final String KEY_IS_SUPPORT_FOCUS = "KEY_IS_SUPPORT_FOCUS";
	public static final String KEY_IS_SUPPORT_SHARE_TYPE = "KEY_IS_SUPPORT_SHARE_TYPE";
	/**
	 * Its value lacks the underscore between OPEN and SDK that its name has, so use the constant
	 * rather than typing the string by hand.
	 */
	public static final String KEY_OPEN_SDK_MODE = "KEY_OPENSDK_MODE";
	public static final String KEY_NETWORK_TRAFFIC_MODE = "KEY_NETWORK_TRAFFIC_MODE";
	public static final String KEY_IS_SUPPORT_NATIVEWEB = "KEY_IS_SUPPORT_NATIVEWEB";
	public static final String KEY_IS_SUPPORT_AUTOORIENTATION = "KEY_IS_SUPPORT_AUTOORIENTATION";
	public static final String KEY_IS_SUPPORT_CUSTOM_MVAD_DOWNLOAD = "KEY_IS_SUPPORT_CUSTOM_MVAD_DOWNLOAD";
	public static final String KEY_DISABLE_CLOUD_POLICY = "KEY_DISABLE_CLOUD_POLICY";


	/**
	 * Each value is a distinct power of 16, so each sets a single bit and they can be combined
	 * with |. For example, 16 | 256 = 272 (0x110), and a mask m includes a target t when (m & t)
	 * != 0.
	 */
	public static final int SHARE_TO_TIMELINE = 1;
	public static final int SHARE_TO_WECHAT = 16;
	public static final int SHARE_TO_QQ = 256;
	public static final int SHARE_TO_QZONE = 4096;
	public static final int SHARE_TO_WEIBO = 65536;
	public static final int SHARE_TO_WHATSAPP = 1048576;

	/**
	 * Plain sequential codes from 1 to 4, not bit flags like the SHARE_TO values, so they cannot
	 * be combined.
	 */
	public static final int TYPE_NEWS = 1;
	public static final int TYPE_SSP = 2;
	public static final int TYPE_MV = 3;
	public static final int TYPE_TT_NEWS = 4;
}
