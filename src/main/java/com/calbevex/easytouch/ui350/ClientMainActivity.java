/*
 * Runs the main settings screen: it builds the setting rows, debounces the on/off switch for the
 * floating touch service, and starts or stops that service and the push service from messages on a
 * main-thread Handler. onCreate also starts background threads for the update check, the
 * push-token upload, theme-purchase reconciliation and the new-theme badge, and any result that
 * changes a view is posted back to that Handler. One-time prompts (reset dialog, auto-start tips,
 * contacts dialog, overlay permission) are gated by flags in SharedPreferences and PrefUtils. The
 * collapsing app bar fades a title image and an icon in and out as it scrolls.
 */
package com.calbevex.easytouch.ui350;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.actions.UpdateHelper;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.ShortcutBean;
import com.allerex.quicktouch.inland.cache.AppConfig;
import com.allerex.quicktouch.inland.cache.AppState;
import com.allerex.quicktouch.inland.cache.EventReporter;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.allerex.quicktouch.inland.cache.OverlayPermission;
import com.allerex.quicktouch.inland.cache.ShellBase;
import com.allerex.quicktouch.inland.cache.ThrottleHelper;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;
import com.allerex.quicktouch.inland.messagenotification.util.NotificationFilter;
import com.allerex.quicktouch.inland.messagenotification.ui.GuideNotificationSettingDialog;
import com.allerex.quicktouch.inland.ui.ContactsDialog;
import com.allerex.quicktouch.inland.wxapi.WXEntryActivity;
import com.nineoldandroids.animation.ObjectAnimator;
import com.rey.material.widget.Switch;
import com.calbevex.easytouch.Application;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.UninstallActivity;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.ChannelUtils;
import com.calbevex.simpletools.common.util.DeviceUtils;
import com.calbevex.simpletools.common.util.Logger;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.tencent.android.tpush.service.cache.CacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientMainActivity extends BaseActivity implements
		AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

	final static String logTag = ClientMainActivity.class.getSimpleName();

	Toolbar toolbar;
	
	private CollapsingToolbarLayout collapsingToolbar;
	private AppBarLayout appBar;
	private ImageView titleView;
	private ImageView iconView;

	/**
	 * Row holding the service switch; the delayed-switch message reads its state and sets it.
	 */
	private ClientSettingItemView assistantTouchItem;
	/**
	 * Right-hand icon of the theme shop row, used as the new-theme badge; changed only by
	 * msgShowIcon, msgHideIcon and a tap on that row.
	 */
	private ImageView themeShopIcon;

	private final int msgReserved3 = 3;
	private final int msgReserved4 = 4;
	/**
	 * Codes matched in handleMessage; msgDelaySwitch carries the requested state as a Boolean in
	 * msg.obj.
	 */
	private final int msgCheckVersion = 5;
	private final int msgShowIcon = 6;
	private final int msgHideIcon = 7;
	private final int msgDelaySwitch = 8;
	private final int msgShowAutoStartTip = 9;

	/**
	 * The automatic version check runs only while both flags are false.
	 */
	private boolean isBusy = false;
	private boolean isLoading = false;
	/**
	 * Static, so it outlives one activity instance; holds the last state applied to the service so
	 * a repeated request for the same state can be dropped.
	 */
	private static Boolean lastSwitchState;
	private boolean marketCheckDone;

	/**
	 * Set when the one-time contacts dialog is shown; onStop dismisses it later and clears it.
	 */
	private ContactsDialog contactsDialog = null;

	/**
	 * Lets onOffsetChanged animate only when the 90% threshold is crossed, not on every offset
	 * callback.
	 */
	private boolean isTitleShown = false;

	/**
	 * Push token, taken from the token prefs or from the registration callback data.
	 */
	String deviceToken;
	String tokenPrefsName = "token";
	String versionPrefsName = "oldVersion";

	/**
	 * Built during field setup on the main thread, so it runs on the main looper; background
	 * threads post here for view changes.
	 */
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(final Message msg) {
			switch (msg.what) {
			case msgCheckVersion:
				// 86400000 ms is 24 hours, so at most one automatic check per day, counted from
				// the timestamp that checkUpdate saves.
				if (!isBusy && !isLoading) {
					final boolean shouldCheckVersion = ThrottleHelper.isIntervalElapsed(
							"check_version_update", 86400000L, System
									.currentTimeMillis());
					if (shouldCheckVersion) {
						checkUpdate();
					}
				}
				break;
			case msgShowIcon:
				themeShopIcon.setVisibility(View.VISIBLE);
				break;			
			case msgHideIcon:
				themeShopIcon.setVisibility(View.INVISIBLE);
				break;
			case msgDelaySwitch:
				// Locked on the activity so the lastSwitchState check and its update happen as one
				// step.
				synchronized (ClientMainActivity.this) {
					Boolean checked = null;
					if (msg.obj != null) {
						checked = (Boolean) msg.obj;
					}
					// Boolean.valueOf caches TRUE and FALSE, so these boxed values compare
					// correctly with ==; a request equal to the state already applied restarts
					// nothing.
					if (checked != null && lastSwitchState == checked) {
						break;
					}
					Intent serviceIntent = new Intent(
							getApplicationContext(), EasyTouchService.class);
					Intent pushServiceIntent = new Intent(
							getApplicationContext(), XGPushService.class);
					// Turning on: start the service with isSaveTouchEnable set, bind it through
					// Application, then log the analytics event.
					if (checked) {
						serviceIntent.putExtra("isSaveTouchEnable",
								true);
						getApplicationContext().startService(serviceIntent);
						Application.bindEasyTouchService(getApplicationContext());
						MobclickAgent.onEvent(getApplicationContext(), "show_pannel");
					} else {
						// Turning off keeps this order: stop the push service, unbind and stop the
						// touch service, then start the push service again.
						getApplicationContext().stopService(pushServiceIntent);
						Application.unbindEasyTouchService(getApplicationContext());
						getApplicationContext().stopService(serviceIntent);
						getApplicationContext().startService(pushServiceIntent);
						MobclickAgent.onEvent(getApplicationContext(), "hide_pannel");
					}
					// Brings the switch in line with the applied state; if setChecked fires the
					// listener again, the repeated message is dropped by the duplicate check
					// above. DeviceSettings stores the state, and lastSwitchState records it.
					assistantTouchItem.getSwitch().setChecked(checked);
					DeviceSettings.getInstance();
					DeviceSettings.setAssistantTouchEnabled(checked);
					lastSwitchState = checked;
					MobclickAgent.onEvent(getApplicationContext(), "change_general");
				}
				break;
				case msgShowAutoStartTip:
					// Queued from onCreate 300 ms after the overlay permission request.
					ETGuildTipActivity.launchTip(getApplicationContext(),31);
					break;
			}
		}
	};

	/**
	 * Checks on a new thread; the timestamp is saved after each check made while connected,
	 * whether or not an update is found, and showUpdate is posted to handler because it needs the
	 * main thread. With no connection nothing is saved, so the next start tries again.
	 */
	private void checkUpdate() {
		new Thread() {
			@Override
			public void run() {
				if (DeviceUtils.isNetworkConnected(getApplicationContext())) {
					final ShortcutBean versionInfo = UpdateHelper.getInstance()
							.checkUpdate(getApplicationContext());
					ThrottleHelper.saveTimestamp("check_version_update");
					if (versionInfo != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								UpdateHelper.getInstance().showUpdate(ClientMainActivity.this, versionInfo);
							}
						});
					}
				}
			}
		}.start();
	}

	/**
	 * One AlphaAnimation is started on both views so they fade together; VISIBLE fades 0 to 1 and
	 * any other value fades 1 to 0. setFillAfter keeps the end alpha, because the views'
	 * visibility flag is never changed. A duration of 0 applies the end state at once.
	 */
	private static void animateFade(final View view1, final View view2, long duration, int visibility) {
		Animation fade;
		if(visibility == View.VISIBLE){
			fade = new AlphaAnimation(0,1);
		}else{
			fade = new AlphaAnimation(1,0);
		}
		fade.setDuration(duration);
		fade.setFillAfter(true);
		
		view1.startAnimation(fade);
		view2.startAnimation(fade);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Assigned before super.onCreate and before every PrefUtils read and write in this method.
		PrefUtils.prefFilePath = getFilesDir().getAbsolutePath();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_client);
		toolbar = (Toolbar) findViewById(R.id.activity_main_toolbar);

		titleView = (ImageView)findViewById(R.id.main_textview_title);
		iconView = (ImageView)findViewById(R.id.iv_icon);
		// Duration 0 with INVISIBLE leaves title and icon at alpha 0 from the start;
		// onOffsetChanged fades them in later.
		animateFade(titleView, iconView, 0l, View.INVISIBLE);

		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.activity_main_collapsing);
		appBar = (AppBarLayout) findViewById(R.id.appbar);

		appBar.addOnOffsetChangedListener(this);

		if (toolbar != null) {
			setSupportActionBar(toolbar);
			// Blank titles keep text out of both bars; the title image views take their place.
			collapsingToolbar.setTitle(" ");
			toolbar.setTitle("");
		}

		assistantTouchItem = (ClientSettingItemView) findViewById(R.id.rl_assistant_touch_enable);
		ClientSettingItemView notificationItem = (ClientSettingItemView) findViewById(R.id.rl_activity_notification_setting_title);
		ClientSettingItemView customActionItem = (ClientSettingItemView) findViewById(R.id.rl_custom_action_setting);
		ClientSettingItemView themeShopItem = (ClientSettingItemView) findViewById(R.id.rl_activity_themeshop_title);
		ClientSettingItemView helpItem = (ClientSettingItemView) findViewById(R.id.rl_help);
		ClientSettingItemView rateItem = (ClientSettingItemView) findViewById(R.id.rl_settings_rate);
		ClientSettingItemView settingAdvanceItem = (ClientSettingItemView) findViewById(R.id.rl_setting_system_advanced);
		ClientSettingItemView settingSamsungManualItem = (ClientSettingItemView) findViewById(R.id.rl_activity_setting_initial);
		ClientSettingItemView shareItem = (ClientSettingItemView) findViewById(R.id.rl_share);
		
		ClientSettingItemView settingSystemDisplayItem = (ClientSettingItemView) findViewById(R.id.rl_setting_system_diaplay);
		
		// Decides whether the initial-setting row shows; it becomes true on the first brand or ROM
		// test that matches, and the same flag later gates the reset dialog.
		boolean showSamsungManual = false;
		// htc
		String oppoRomVersion = VendorSettingsHelper.getOppoRomVersion().toLowerCase();
		// First test: a brand string match together with a specific installed package.
		if ((VendorSettingsHelper.getBrandLower().contains("htc"))
				&& NotificationFilter.isPackageInstalled(
						getApplicationContext(), "com.toolwiz.batterymaster.htc")) {
			showSamsungManual = true;
		} else if (VendorSettingsHelper.isSamsung()
				&& (VendorSettingsHelper.canResolveSamsungRam(getApplicationContext())
						|| VendorSettingsHelper.canResolveMemoryManager(getApplicationContext()))) {
			showSamsungManual = true;
		} else if(oppoRomVersion != null &&
				(oppoRomVersion.contains("v2") ||
						oppoRomVersion.contains("v3"))){
			showSamsungManual = true;
		}else {
			String emuiVersion = VendorSettingsHelper.getEmuiVersionNormalized();
			
			// The ternary passes null to isEmpty, so this test fails, only when the model matches
			// the one named and the normalized version contains the 1.6 marker; otherwise any
			// non-empty normalized version shows the row. The remaining alternatives are a brand
			// test and three ROM display strings.
			if(!TextUtils.isEmpty(android.os.Build.MODEL.replace(" ", "").toLowerCase()
					.contains("huaweip6-c00") && !TextUtils.isEmpty(emuiVersion)
					&& emuiVersion.contains("EMUI1.6")?null:emuiVersion)
					|| VendorSettingsHelper.isXiaomi()
					|| VendorSettingsHelper.getDisplayLower().contains("flymeos3")
					|| VendorSettingsHelper.getDisplayLower().contains("flymeos4")
					|| VendorSettingsHelper.getDisplayLower().contains("flyme5")){
					
				showSamsungManual = true;
			}
		}

		settingSamsungManualItem
				.setVisibility(showSamsungManual ? View.VISIBLE : View.GONE);
		themeShopIcon = themeShopItem.getRightIcon();

		// Every row goes to onClick, which switches on the view id.
		assistantTouchItem.setOnClickListener(this);
		notificationItem.setOnClickListener(this);
		customActionItem.setOnClickListener(this);
		themeShopItem.setOnClickListener(this);
		helpItem.setOnClickListener(this);
		rateItem.setOnClickListener(this);
		settingAdvanceItem.setOnClickListener(this);
		settingSamsungManualItem.setOnClickListener(this);
		shareItem.setOnClickListener(this);
		settingSystemDisplayItem.setOnClickListener(this);

		// The switch and lastSwitchState are seeded from the saved setting before the listener is
		// attached, so this setChecked queues no delayed message.
		boolean isAssistantTouchStarted = DeviceSettings.getInstance()
				.isAssistantTouchEnabled();

		lastSwitchState = isAssistantTouchStarted;
		assistantTouchItem.getSwitch().setChecked(isAssistantTouchStarted);
		assistantTouchItem.getSwitch().setOnCheckedChangeListener(
				new Switch.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(Switch view, boolean checked) {
						// Debounce: each change cancels any pending switch message and queues a
						// new one 1000 ms later, so only the last state in a burst is applied.
						// Example: on, off, on within a second leaves one message with true, which
						// is dropped if lastSwitchState is already true.
						handler.removeMessages(msgDelaySwitch);
						Message msg = handler.obtainMessage(msgDelaySwitch);
						msg.obj = checked;
						handler.sendMessageDelayed(msg, 1000);
					}
				});
		// Runs only when the setting row is shown, this activity is on top and the enter count is
		// not 2. Fresh install: count 0, so no dialog; with both first-login flags unset it
		// becomes 1 and the version name is stored. On the next start with the same version, count
		// 1 shows the dialog.
		if (showSamsungManual
				&& isTopActivity()
				&& getEnterCount(getApplicationContext()) != 2) {

			if (getEnterCount(getApplicationContext()) == 1) {// 在升级版中第一次登陆的
				SharedPreferences preversionInfo = getSharedPreferences(
						"preversion_dialog_tip", MODE_PRIVATE);
				String versionName = preversionInfo.getString(
						"preversion_dialog_tip", "1.0.0");
				String nowversionname = getVersionName();
				// A stored version name different from the current one moves the count straight to
				// 2, so no dialog shows after an upgrade between starts.
				if (!versionName.equals(nowversionname)) {
					saveEnterCount(getApplicationContext(), 2);
				}
			}
			// Count still 1 means the version matched: show the dialog and move to 2.
			if ((getEnterCount(getApplicationContext()) == 1)) {
				saveEnterCount(getApplicationContext(), 2);
				ResetInitsettingDialog.showDialog(getApplicationContext());
				EventReporter.reportEvent(getApplicationContext(),
						"init_setting", "Pop_up_impression");
			}
			// The first-login flag counts when set in either the old config file or PrefUtils.
			// While neither is set, the count is written back to 1, even right after being set to
			// 2 above, so the dialog can appear again on the next start.
			SharedPreferences configinfo = getSharedPreferences("config", MODE_PRIVATE);
			boolean isFirstLoginInPanelFromOldVersion = configinfo
					.getBoolean("first_login_in_panel", false);
			boolean isFirstLoginInPanelFromNewVersion = PrefUtils
					.getBoolean("first_login_in_panel", false);
			if (!isFirstLoginInPanelFromNewVersion
					&& !isFirstLoginInPanelFromOldVersion) {// 第一次运行新版本主界面的
				saveEnterCount(getApplicationContext(), 1);
			}
			// Stores the current version name for the comparison above on the next start.
			SharedPreferences preversion = getSharedPreferences(
					"preversion_dialog_tip", MODE_PRIVATE);
			String versionname = getVersionName();
			SharedPreferences.Editor editor = preversion.edit();
			editor.putString("preversion_dialog_tip", versionname);
			editor.commit();
		}

		AppState.showTips = true;
		final Context context = getApplicationContext();
		XGPushConfig.enableDebug(this, false);
		// 获取版本号
		final int oldVersion = getSharedPreferences(versionPrefsName, MODE_PRIVATE)
				.getInt("oldversion", 0);

		// On success, the token is uploaded on a new thread in two cases: a stored token exists
		// but the stored version code differs from the current one, or no token is stored and the
		// callback data supplies one. Token and version code are saved only when uploadGcmRegId
		// returns true, so a failed upload is retried on a later start. onFail does nothing.
		XGPushManager.registerPush(getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {

						deviceToken = getSharedPreferences(tokenPrefsName, MODE_PRIVATE)
								.getString("device_token", "");

						// Together these checks mean non-empty; an empty stored token falls
						// through to the callback data.
						if (deviceToken != "" && !deviceToken.equals("")) {
							if (oldVersion != ThemeManager.getAppVersionCode(
									getApplicationContext())) {// 升级就再发送一次token和包名给统计后台
								final ThemeManager tm = ThemeManager.getInstance();
								final Context context = getApplicationContext();
								if (NetworkUtils.isNetworkAvailable(context)) {
									// Copied into a final local so the thread uploads the token
									// held at this point.
									final String token = deviceToken;
									new Thread() {
										@Override
										public final void run() {
											try {
												if (tm.uploadGcmRegId(context, token)) {
													getSharedPreferences(tokenPrefsName, MODE_PRIVATE)
															.edit()
															.putString("device_token", deviceToken)
															.commit();
													getSharedPreferences(versionPrefsName, MODE_PRIVATE)
															.edit()
															.putInt("oldversion",
																	ThemeManager.getAppVersionCode(context))
															.commit();
												}

											} catch (Exception e) {
												// An exception from the upload or the writes is
												// reported and logged, and nothing is saved.
												MobclickAgent.reportError(context, e);
												e.printStackTrace();
												Logger.logException(logTag, e);
											}
										}
									}.start();
								}
							}
						} else {
							// The callback data becomes the token; if it turns out empty, nothing
							// is uploaded.
							deviceToken = data.toString();
							if (deviceToken != "" && !deviceToken.equals("")) {
								final ThemeManager tm = ThemeManager.getInstance();
								final Context context = getApplicationContext();
								if (NetworkUtils.isNetworkAvailable(context)) {
									final String token = deviceToken;
									new Thread() {
										@Override
										public final void run() {
											try {
												if (tm.uploadGcmRegId(context, token)) {
													getSharedPreferences(tokenPrefsName, MODE_PRIVATE)
															.edit()
															.putString("device_token", deviceToken)
															.commit();
													getSharedPreferences(versionPrefsName, MODE_PRIVATE)
															.edit()
															.putInt("oldversion",
																	ThemeManager.getAppVersionCode(context))
															.commit();
												}
											} catch (Exception e) {
												MobclickAgent.reportError(context, e);
												e.printStackTrace();
												Logger.logException(logTag, e);
											}
										}
									}.start();
								}
							}
						}
						CacheManager.getRegisterInfo(getApplicationContext());
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
					}
				});
		// Started right after registerPush is called, without waiting for the callback.
		context.startService(
				new Intent(context, XGPushService.class));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "main");
		MobclickAgent.onEvent(getApplicationContext(), "main_menu", params);

		// Runs 400 ms later on the main thread: clears one guide flag for a single ROM version,
		// then shows at most one auto-start tip. In every branch the tip launches only when a
		// reboot was recorded and the tip is still allowed; the reboot flag is then cleared and
		// the tip disabled, so it shows once until those flags are set again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				final String emuiVersion = QuickActions.getInstance()
						.getSystemProperty("ro.build.version.emui");
				// Only for this exact version string is a true key_isalways_true reset to false.
				if (!TextUtils.isEmpty(emuiVersion)
						&& "EmotionUI_1.0"
								.equalsIgnoreCase(emuiVersion)) {
					SharedPreferences end = ClientMainActivity.this.getSharedPreferences(
							"guild_config", MODE_PRIVATE);
					boolean flag = end.getBoolean(
							"key_isalways_true", false);
					if (flag) {
						end.edit().putBoolean("key_isalways_true", false)
								.commit();
					}
				}
				DeviceSettings.getInstance().isSupported();
				if(VendorSettingsHelper.isSamsung()){
					// Stays 0 when neither component resolves, and then no tip shows; when both
					// resolve, the memory-manager check wins.
					int autoStartTipType = 0;

					if (VendorSettingsHelper
							.canResolveMemoryManager(getApplicationContext())) {
						autoStartTipType = 101;// 真机是5.1要弹MemoryManager
					} else if (VendorSettingsHelper
							.canResolveSamsungRam(getApplicationContext())) {
						autoStartTipType = 102;// 真机是5.0以下的samsung真机这可以点击ram解决
					}
					if (autoStartTipType != 0
							&& DeviceSettings.getInstance()
									.hasRebootReceived(getApplicationContext())
							&& DeviceSettings.getInstance()
									.shouldShowAutoStartTip(
											getApplicationContext())) {
						ETAutoStartTip.launch(getApplicationContext(),
								autoStartTipType);
						DeviceSettings.getInstance()
								.setRebootReceived(getApplicationContext(),
										false);
						DeviceSettings.getInstance()
								.disableAutoStartTip(
										getApplicationContext());
					}
				}else if (VendorSettingsHelper.getEmuiVersion() != null) {
					if (DeviceSettings.getInstance()
							.hasRebootReceived(getApplicationContext())
							&& DeviceSettings.getInstance()
									.shouldShowAutoStartTip(
											getApplicationContext())) {
						ETAutoStartTip.launch(getApplicationContext(),20);
						DeviceSettings.getInstance()
								.setRebootReceived(getApplicationContext(),
										false);
						DeviceSettings.getInstance()
								.disableAutoStartTip(
										getApplicationContext());
					}
				} else if (VendorSettingsHelper.isXiaomi()) {
					if (DeviceSettings.getInstance()
							.hasRebootReceived(getApplicationContext())
							&& DeviceSettings.getInstance()
									.shouldShowAutoStartTip(
											getApplicationContext())) {
							if(VendorSettingsHelper.isMiuiV6OrLater()){
								ETAutoStartTip.launch(getApplicationContext(),22);
							}else{
								ETAutoStartTip.launch(getApplicationContext(),21);
							}
						DeviceSettings.getInstance()
								.setRebootReceived(getApplicationContext(),
										false);
						DeviceSettings.getInstance()
								.disableAutoStartTip(
										getApplicationContext());
					}
				} else if(VendorSettingsHelper.getDisplayLower().contains("flymeos4") 
						|| VendorSettingsHelper.getDisplayLower().contains("flymeos3") 
						|| VendorSettingsHelper.getDisplayLower().contains("flyme5")) {
					if(DeviceSettings.getInstance().hasRebootReceived(getApplicationContext())
							&& DeviceSettings.getInstance().
							shouldShowAutoStartTip(getApplicationContext())) {
						ETAutoStartTip.launch(getApplicationContext(),23);
						DeviceSettings.getInstance().setRebootReceived(getApplicationContext(),
								false);
						DeviceSettings.getInstance().disableAutoStartTip(getApplicationContext());
					}
				}
			}
		}, 400L);
		
		ChannelUtils.getChannel(getApplicationContext());
		this.marketCheckDone = true;
		if (!marketCheckDone) {// 如果渠道还没验证过
			if (DeviceUtils.isNetworkConnected(getApplicationContext())) {// 如果有网络就开始验证
				// 获取渠道信息
				new Thread() {
					@Override
					public void run() {
						Context context = getApplicationContext();
						try {
							String packageName = context.getPackageName();

							int version_code = 0;
							try {
								version_code = context.getPackageManager()
										.getPackageInfo(packageName, 0).versionCode;
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
								Logger.logException("MarketLogic", e);
							}
							String market = ChannelUtils.getChannel(context);

							ShellBase base = new ShellBase();
							RequestParams params = new RequestParams();
							params.put("channel", market);
							params.put("package_name", packageName);
							params.put("version_code", version_code+"");
							String result =base.post("http://theme.example:8080/data/querywhethermarketpass", params);
							if (result != null && !result.trim().equals("")
									&& !result.trim().equals("null")) {
								try {
									JSONObject jsonObj = new JSONObject(result);
									int status = jsonObj.getInt("status");
									if (status == 200) {
										JSONObject dataObj = jsonObj
												.getJSONObject("data");
										int pass = dataObj.getInt("pass");
										// 如果验证通过
										if (pass == 1) {
											// 就把写一个标志写到preference中
											PrefUtils.putBoolean("is_market_pass",
													true);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Logger.logException("MarketLogic", e);
								}
							}
						} catch (Exception e) {
							MobclickAgent.reportError(context, e);
							e.printStackTrace();
							Logger.logException("MarketLogic", e);
						}
					}
				}.start();
				ChannelUtils.getChannel(getApplicationContext());
				marketCheckDone = true;// 因为已经完成渠道验证
			}
		}
		
		// Queues the throttled automatic update check 500 ms after start.
		handler.sendEmptyMessageDelayed(msgCheckVersion, 500);
		try {
			// On API 23 and later without overlay permission, asks for it and queues the
			// auto-start tip 300 ms later. Any Exception or Throwable is reported so onCreate
			// carries on.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
					&& !OverlayPermission.canDrawOverlays(this)){
				OverlayPermission.requestOverlayPermission(this);
				handler.sendEmptyMessageDelayed(msgShowAutoStartTip, 300);
			}
		}catch(Exception e){
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
			Logger.logException(logTag, e);
		}catch(Throwable t){
			t.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), t);
		}

		//launch the service
		if (DeviceSettings.getInstance().isAssistantTouchEnabled()) {
			startService(new Intent(getApplicationContext(), EasyTouchService.class));
			Application.bindEasyTouchService(getApplicationContext());
		}

		// runs once, until the first load has been marked
		if (AppConfig.featureFlagOn) {
			final ThemeManager tm = ThemeManager.getInstance();
			if (!tm.isFirstLoaded(getApplicationContext())) {
				// Each non-empty package in the comma-separated pref is marked unpaid. Example:
				// "a,,b" splits into a, an empty entry and b, and only a and b are changed.
				final String[] paidThemes = tm.getPaidThemesPref().split("\\,");
				for (final String pkg : paidThemes) {
					if (!pkg.equals("")) {
						tm.setPaidThemes(getApplicationContext(), pkg, false);
					}
				}
				tm.markFirstLoaded(getApplicationContext());
			}
		}
		
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			// Theme reconciliation off the main thread, only with a network: migrate the backup,
			// then re-verify packages on the failed list.
			new Thread() {
				@Override
				public final void run() {
					try {
						// 先进行主题备份迁移
						ThemeManager.getInstance().migrateThemeBackup(ClientMainActivity.this);

						// 1、第一件事，就是清理掉以前验证失败的名单
						// 从失败list中拿出来人家已经买过的
						String[] failed = ThemeManager.getInstance().getFailedThemes(
								ClientMainActivity.this);
						if (failed != null && failed.length > 0) {
							// 1、验证
							ThemeManager.getInstance().verifyThemes(ClientMainActivity.this,
									failed, false);
						}
						// With the flag on, the first pass (isMyThemeUploaded false) moves every
						// bundled and every paid package to unpaid, unpaid backup and the failed
						// list, marks the pass done and verifies the failed list again. Later
						// passes only mark bundled packages unpaid.
						if (AppConfig.featureFlagOn) {

							ArrayList<String> listThemePackages = ThemeManager
									.getInstance().listThemePackages(
											getApplicationContext(), false);
							// 2、再是验证自己买过什么
							if (!ThemeManager.getInstance().isMyThemeUploaded(
									ClientMainActivity.this)) {// 如果客户端还没验证过手机中的主题

								for (String pkg : listThemePackages) {
									ThemeManager.getInstance().setPaidThemes(
											ClientMainActivity.this, pkg, false);
									ThemeManager.getInstance().setBackupPaidThemes(
											ClientMainActivity.this, pkg, false);
									ThemeManager.getInstance().addFailedTheme(
											ClientMainActivity.this, pkg);
								}
								String[] paid = ThemeManager.getInstance().getPaidThemes(
										ClientMainActivity.this).split("\\,");
								for (String pkg : paid) {
									ThemeManager.getInstance().setPaidThemes(
											ClientMainActivity.this, pkg, false);
									ThemeManager.getInstance().setBackupPaidThemes(
											ClientMainActivity.this, pkg, false);
									ThemeManager.getInstance().addFailedTheme(
											ClientMainActivity.this, pkg);
								}

								ThemeManager.getInstance().markMyThemeUploaded(
										ClientMainActivity.this);

								// markMyThemeUploaded has already run, so a failure here still
								// leaves the pass marked done.
								try {
									String[] backupfailed = ThemeManager.getInstance()
											.getFailedThemes(ClientMainActivity.this);
									if (backupfailed != null
											&& backupfailed.length > 0) {
										// 1、验证
										ThemeManager.getInstance().verifyThemes(
												ClientMainActivity.this, backupfailed,
												false);
									}
								} catch (Exception e) {
									e.printStackTrace();
									MobclickAgent.reportError(getApplicationContext(), e);
									Logger.logException(logTag, e);
								}
							} else {

								// 如果当前版本包中自带的主题,都不能直接复制到paidthemes Set中
								for (String pkg : listThemePackages) {
									ThemeManager.getInstance().setPaidThemes(
											ClientMainActivity.this, pkg, false);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						MobclickAgent.reportError(getApplicationContext(), e);
						Logger.logException(logTag, e);
					}
				}
			}.start();
		}

		// Sets the new-theme badge from the background check; onResume calls it again.
		refreshTitleIcon(this);
		
		final SharedPreferences startFromPref = getSharedPreferences("StartFrom", MODE_PRIVATE);
		final SharedPreferences.Editor startFromPrefEditor = startFromPref.edit();
		// isFromClient is set to true on every create.
		startFromPrefEditor.putBoolean("isFromClient", true);
		startFromPrefEditor.commit();
		// The contacts dialog path runs only when the service is already running.
		if (!EasyTouchService.isServiceRunning(this, EasyTouchService.class.getName())) {
		}else {
			final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// shownContactsDialog is committed before the dialog is posted, so it is offered once
			// while these prefs last, even if it never appears.
			if (!startFromPref.getBoolean("shownContactsDialog", false)) {
				startFromPrefEditor.putBoolean("shownContactsDialog", true);
				startFromPrefEditor.commit();
				// A Handler made here binds to the main looper, because onCreate runs there; the
				// dialog appears 1000 ms later.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
							contactsDialog = new ContactsDialog(
									getApplicationContext());
							Window dialogWindow = contactsDialog.getWindow();
							// Shown before its attributes change, then stretched to the default
							// display width and pinned to the top-left.
							contactsDialog.show();
							WindowManager.LayoutParams lp = dialogWindow
									.getAttributes();
							lp.width = wm.getDefaultDisplay().getWidth();
							dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
							dialogWindow.setAttributes(lp);
							//dialog消失manager
							contactsDialog
									.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(
												DialogInterface dialog) {
											// On dismiss, dialogHaveDismiss is recorded, and the
											// contact panel init broadcast may be sent 500 ms
											// later with AddETFavor set first.
											startFromPrefEditor
													.putBoolean(
															"dialogHaveDismiss",
															true);
											startFromPrefEditor.commit();
											boolean isHaveInitContactPanel = PrefUtils
													.getBoolean(
															"isHaveInitContactPanel",
															false);
											boolean isHaveInitContactPanelLikeOldVersion = getSharedPreferences(
													"config", MODE_PRIVATE).getBoolean(
													"isHaveInitContactPanel",
													false);
											// Upgrade case: sends when either contact-panel flag,
											// in PrefUtils or in the old config file, is still
											// false.
											boolean isUpdateFromOldVersion = DeviceSettings.isUpdateFromOldVersion(getApplicationContext());
											//如果是升级用户，且没有联系人信息则初始化联系人信息
											if ((isUpdateFromOldVersion)
													&& ((!isHaveInitContactPanel) || (!isHaveInitContactPanelLikeOldVersion))
													) {
												PrefUtils.putBoolean("AddETFavor",true);
												handler.postDelayed(new Runnable() {
													@Override
													public void run() {
														Intent intent = new Intent(EasyTouchService.ACTION_BEGIN_INIT_CONTACT_PANEL);
														getApplicationContext().sendBroadcast(intent);
													}
												},500);
											}else{//不是跟随软件版本升级的用户
												// Other users: sends unless both the second-panel
												// and contact-panel PrefUtils flags are set.
												boolean isHaveInitSecondPanel = PrefUtils.getBoolean("isHaveInitSecondPanel", false);
												if(!(isHaveInitSecondPanel && isHaveInitContactPanel)){
													PrefUtils.putBoolean("AddETFavor",true);
													//初始化第二个联系人面板
													handler.postDelayed(new Runnable() {
														@Override
														public void run() {
															Intent intent = new Intent(EasyTouchService.ACTION_BEGIN_INIT_CONTACT_PANEL);
															getApplicationContext().sendBroadcast(intent);
														}
													},500);
												}
											}
										}
									});
						
					}
				}, 1000);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * Only when online, a thread checks for a new theme and posts msgShowIcon or msgHideIcon so
	 * the badge changes on the main thread. Offline, or on an exception, the badge stays as it is.
	 */
	private void refreshTitleIcon(Context context) {
		final ThemeManager tm = ThemeManager.getInstance();
		Context mAppContext = context;
		if (NetworkUtils.isNetworkAvailable(mAppContext)) {
			new Thread() {
				@Override
				public final void run() {
					try {
						if (ThemeManager.isNewThemeExist(context)) {
							handler.obtainMessage(msgShowIcon).sendToTarget();
						} else {
							handler.obtainMessage(msgHideIcon).sendToTarget();
						}
					} catch (Exception e) {
						Logger.logException(logTag, e);
					}
				}
			}.start();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_assistant_touch_enable:
			// The service is not changed here; any change is applied through msgDelaySwitch from
			// the switch listener.
			assistantTouchItem.getSwitch().toggle();
			break;
		case R.id.rl_activity_notification_setting_title:
			// Skipped while the guide is already showing, so repeated taps don't stack it.
			if(!GuideNotificationSettingDialog.isGuideShowing()){
				GuideNotificationSettingDialog.launchSettings(getApplicationContext());//open notificationListner service
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("type", "main");
				MobclickAgent.onEvent(getApplicationContext(), "notice_setting", params);
			}
			break;
		case R.id.rl_custom_action_setting:
			startActivity(new Intent(this, GestureSettingActivity.class));
			break;
		case R.id.rl_activity_themeshop_title:
			startActivity(new Intent(this, ThemeShopActivity.class));
			// The new-theme flag is cleared only when the badge was visible and a network is
			// available; the badge is hidden either way.
			if (themeShopIcon.getVisibility() == View.VISIBLE
					&& NetworkUtils.isNetworkAvailable(getApplicationContext())) {
				final ThemeManager tm = ThemeManager.getInstance();
				tm.setNewThemeExist(getApplicationContext(), false);
			}
			themeShopIcon.setVisibility(View.INVISIBLE);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", "theme");
			MobclickAgent.onEvent(getApplicationContext(), "main_menu", params);
			break;
		case R.id.rl_help:
			startActivity(new Intent(this, WebViewHelpAcitivity.class));

			// Reuses the params variable declared in the theme case; all cases share one scope, so
			// it is assigned anew here.
			params = new HashMap<String, String>();
			params.put("type", "feedbackhelp");
			MobclickAgent.onEvent(getApplicationContext(), "main_menu", params);
			break;
			
		case R.id.rl_share:
			WXEntryActivity.start2(this,2);
			break;
		case R.id.rl_settings_rate:
			// Skipped while the dialog is already showing, and the event is then not logged.
			if (!FiveStarGoodCommentActivity.isDialogShowing()) {
				FiveStarGoodCommentActivity.showDialog(getApplicationContext(),0);
				params = new HashMap<String, String>();
				params.put("type", "mainmenu");
				MobclickAgent.onEvent(getApplicationContext(), "pop_praisebox", params);
			}
			break;
		case R.id.rl_setting_system_advanced:
			startActivity(new Intent(this, AdvanceSettingActivity.class));
			break;
		case R.id.rl_setting_system_diaplay:
			startActivity(new Intent(this, DisplaySettingActivity.class));
			break;
		case R.id.rl_activity_setting_initial:
			// Picks one InitialSettingActivity type by brand or ROM, in an order like the row test
			// in onCreate; if nothing matches, the tap does nothing. Example: the second brand
			// test with neither component resolvable gives type 0 and no launch.
			String oppoRomVersion = VendorSettingsHelper.getOppoRomVersion().toLowerCase();
			if (VendorSettingsHelper.getBrandLower().contains("htc")) {
				InitialSettingActivity.startInitialSettingActivity(getApplicationContext(), 32);
			} else if (VendorSettingsHelper.isSamsung()) {
				int autoStartTipType = 0;

				if (VendorSettingsHelper
						.canResolveMemoryManager(getApplicationContext())) {
					autoStartTipType = 101;// 真机是5.1要弹MemoryManager
				} else if (VendorSettingsHelper
						.canResolveSamsungRam(getApplicationContext())) {
					autoStartTipType = 102;// 真机是5.0以下的samsung真机这可以点击ram解决
				}
				if(autoStartTipType != 0){
					InitialSettingActivity.startInitialSettingActivity(getApplicationContext(), autoStartTipType);
				}
				
			}else if(oppoRomVersion != null &&
					(oppoRomVersion.contains("v2") ||
							oppoRomVersion.contains("v3"))){
				// v2 is tested first, so a version containing both gives 103.
				if(oppoRomVersion.contains("v2"))
					InitialSettingActivity.startInitialSettingActivity(getApplicationContext(), 103);
				else if(oppoRomVersion.contains("v3"))
					InitialSettingActivity.startInitialSettingActivity(getApplicationContext(), 104);
				
			}else if(VendorSettingsHelper.getEmuiVersionNormalized() !=null){
				InitialSettingActivity.startInitialSettingActivity(getApplicationContext(), 20);
				
			} else if (VendorSettingsHelper.isXiaomi()) {
				if(VendorSettingsHelper.isMiuiV6OrLater()){
					InitialSettingActivity.startInitialSettingActivity(getApplicationContext(), 22);
				}else{
					InitialSettingActivity.startInitialSettingActivity(getApplicationContext(), 21);
				}
			} else if (VendorSettingsHelper.getDisplayLower().contains("flymeos3") 
					|| VendorSettingsHelper.getDisplayLower().contains("flymeos4") 
					|| VendorSettingsHelper.getDisplayLower().contains("flyme5")) {
				InitialSettingActivity.startInitialSettingActivity(getApplicationContext(), 23);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
        // The menu key is consumed by returning true before super sees it.
        if(keyCode == KeyEvent.KEYCODE_MENU){  
        	return true;  
        }
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 绕X轴旋转动画
	 */
	public void rotateyAnimRun(View view) {
		// With setRepeatCount(2) the animation runs three times at 500 ms each: 1.5 s and 1080
		// degrees in all.
		ObjectAnimator animator = ObjectAnimator
				.ofFloat(view, "rotationX", 0f, 360f).setDuration(500);
		animator.setRepeatCount(2);
		animator.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getSharedPreferences("HelpDesk", MODE_PRIVATE).getBoolean("NEWMESSAGES", false);
		refreshTitleIcon(this);
		// This local Handler hides the field; 2000 ms after resume, ACTION_BUTTON_SHOW is
		// broadcast.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setAction(EasyTouchService.ACTION_BUTTON_SHOW);
				sendBroadcast(intent);
			}
		}, 2000);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Five seconds after stop, the dialog is dismissed if still showing; the runnable is not
		// cancelled, so it runs even if the activity has come back by then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (contactsDialog != null && contactsDialog.isShowing()) {
					contactsDialog.dismiss();
					contactsDialog = null;
				}
			}
		}, 5000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 自定义页面上报结束接口
		XGPushManager.onActivityStoped(this);
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout,
			int verticalOffset) {

		// percentage is the share of the range the bar has collapsed, |offset| / total range,
		// computed in float. Example: range 400 and offset -360 give 0.9, so title and icon fade
		// in; going back to -200 gives 0.5 and fades them out.
		int maxScroll = appBarLayout.getTotalScrollRange();
		float percentage = (float) Math.abs(verticalOffset)
				/ maxScroll;
		new StringBuilder().append(maxScroll).append(verticalOffset);
		if (percentage >= 0.9f) {
			//显示文字
			if(!isTitleShown){
				animateFade(titleView, iconView, 500l, View.VISIBLE);
				isTitleShown = true;
			}
		} else {
			if(isTitleShown){
				animateFade(titleView, iconView, 500l, View.INVISIBLE);
				isTitleShown = false;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true; only unknown ids defer to super.
		boolean handled = true;

		int id = item.getItemId();
		// Handle item selection

		if (id == R.id.action_feedback) {
			// Opens the feedback page with ACTION_VIEW; if no activity can be started, a Snackbar
			// reports it and the error is logged.
			try {
				final Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://feedback.example/app"));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Snackbar.make(titleView,
						getString(R.string.error_starting_activity_unknow),
						Snackbar.LENGTH_LONG).show();
				Logger.logException(logTag, e);
			}
		} else if (id == R.id.action_update) {
			// Update
			Thread updateRunnable = new Thread() {
				@Override
				public void run() {
					
					final UpdateHelper uh = UpdateHelper.getInstance();
					
					final ShortcutBean versionInfo = uh.checkUpdate(getApplicationContext());
					ThrottleHelper.saveTimestamp("check_version_update");
					
					if(versionInfo != null) {
					handler.post(new Runnable() {
							@Override
							public void run() {
								uh.showUpdate(ClientMainActivity.this, versionInfo);
							}
						});
					} else{
					handler.post(new Runnable() {
							@Override
							public void run() {
								Snackbar.make(toolbar, getString(R.string.version_newest), Snackbar.LENGTH_SHORT)
								.show();
							}
						});
					}
				}
			};

			// Network is checked before the thread starts; offline, only the error Snackbar shows,
			// and the analytics event is sent either way.
			if (DeviceUtils.isNetworkConnected(getApplicationContext())) {
				Snackbar.make(toolbar, getString(R.string.checking_update),
						Snackbar.LENGTH_LONG).show();
				updateRunnable.start();
			} else {
				Snackbar.make(toolbar,
						getString(R.string.error_network_not_available),
						Snackbar.LENGTH_LONG).show();
			}
			MobclickAgent.onEvent(getApplicationContext(), "setting_system_more_update");
		}else if(id == R.id.action_about_us){
			startActivity(new Intent(getApplicationContext(), AboutUsActivity.class));
		}  else if (id == R.id.action_uninstall) {
			UninstallActivity.launch(getApplicationContext());
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	// TODO 放到Utils里
	private static void saveEnterCount(Context context, int count) {
		// Enter count values used in onCreate: 0 at first, 1 when the reset dialog may show, 2
		// once it has shown or been skipped.
		SharedPreferences preferences = context.getSharedPreferences(
				"et_first_file", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("num_enter_client", count);
		editor.commit();
	}

	// TODO 放到Utils里
	private static int getEnterCount(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"et_first_file", MODE_PRIVATE);
		// Returns 0 when nothing has been stored.
		return preferences.getInt("num_enter_client", 0);
	}

	/**
	 * Compares the top task's top activity with this class's name as a string literal, so moving
	 * or renaming the class means changing that string too. Any exception, such as an empty task
	 * list, gives false.
	 */
	private boolean isTopActivity() {
		try {
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<RunningTaskInfo> runningTaskInfo = activityManager
					.getRunningTasks(1);
			RunningTaskInfo task = runningTaskInfo.get(0);
			ComponentName topActivity = task.topActivity;
			String topClassName = topActivity.getClassName();
			if (topClassName
					.equals("com.calbevex.easytouch.ui350.ClientMainActivity")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(logTag, e);
		}
		return false;

	}

	/**
	 * Returns an empty string when the lookup fails; the result feeds the stored version
	 * comparison in onCreate.
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		String packageName = getPackageName();
		String versionName = "";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(logTag, e);
		}
		return versionName;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Request code 10001 without overlay permission finishes the activity and skips super;
			// an error in the check falls through to super.
			if (requestCode == 10001
					&& !OverlayPermission.canDrawOverlays(this)){
				finish();
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			Logger.logException(logTag, e);
		}catch(Throwable t){
			t.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
