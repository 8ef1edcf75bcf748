/*
 * Builds and keeps current a notification row of up to six quick-setting slots. Each slot's type
 * is read from a preferences file and drawn into views found by name as item_N, icon_N and
 * indicator_N. refreshAllItems lays out every slot and its click action; refreshItem draws one
 * slot from current device state; refreshForIntent and refreshForUri redraw only the slots an
 * event concerns. The receiver toggles settings on slot clicks, edits the shared
 * notification.contentView in place, then broadcasts ACTION_UPDATE_FOREGROUND_NOTIFICATION so the
 * service reposts it. The caller must set notification first; refreshForUri and the receiver's
 * refresh branches do nothing while it is null.
 */
package com.allerex.quicktouch.inland.notification2;

import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import com.root.shell.RootManager;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.RootChecker;
import com.allerex.quicktouch.inland.bean.NotificationItem;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.util.Logger;

import java.io.File;
import java.lang.reflect.Method;

public class QuickToggleNotification {

	/**
	 * Used for resource lookups, preferences, device-setting calls and broadcasts; inside the
	 * receiver it is reached as QuickToggleNotification.this.context, because the receiver's own
	 * context parameter has the same name.
	 */
	public Context context;

	public static final String ACTION_CUSTOM_NOTIFICATION_CHANGED = QuickToggleNotification.class.getName()
			+ ".CUSTOM_NOTIFICATION_CHANGED";
	public static final String ACTION_NOTIFICATION_ITEM_CLICK = QuickToggleNotification.class.getName()
			+ ".NOTIFICATION_ITEM_CLICK";

	/**
	 * The notification whose contentView every refresh path edits in place; it stays null until
	 * the caller assigns it.
	 */
	public Notification notification;

	/**
	 * Created without a looper argument, so it runs work on the looper of the thread that built
	 * this object; the root tasks post their view updates and toasts here.
	 */
	public Handler handler = new Handler();

	public QuickToggleNotification(Context context) {
		this.context = context;
	}

	/**
	 * Loops over slots 0 to 5. An empty slot is set to GONE, so the remaining slots close up. Any
	 * other slot is made visible, drawn, and given a click action. The same RemoteViews is edited
	 * and returned.
	 */
	public final RemoteViews refreshAllItems(RemoteViews contentView) {
		PendingIntent pending = null;
		for (int i = 0; i < 6; i++) {
			int viewId = context.getResources().getIdentifier("item_" + i, "id", context.getPackageName());
			NotificationItem item = loadItem(context, i);
			if (item != null) {
				contentView.setViewVisibility(viewId, View.VISIBLE);
				refreshItem(contentView, item);

				// 100: launches an application activity
				if (item.type == 100) {
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClassName(item.packageName, item.activityName);
					// The time is cast to int and i is added, so the six slots get different
					// request codes in one pass. Equal request codes with intents that differ only
					// in extras would share one PendingIntent, and FLAG_UPDATE_CURRENT would give
					// every slot the last item.
					int requestCode = (int) (System.currentTimeMillis() + i);
					pending = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				} else {
					int requestCode = (int) (System.currentTimeMillis() + i);
					// Toggle slots broadcast the item click to this package only, carrying the
					// item as a serializable extra under "item" for the receiver to read back.
					Intent intent = new Intent(ACTION_NOTIFICATION_ITEM_CLICK);
					intent.setPackage(context.getPackageName());
					intent.putExtra("item", item);
					pending = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				}

				contentView.setOnClickPendingIntent(viewId, pending);
			} else {
				contentView.setViewVisibility(viewId, View.GONE);
			}
		}
		return contentView;
	}

	/**
	 * Decides per configured slot whether the action concerns it. CONNECTIVITY_ACTION redraws only
	 * wifi (7) and mobile data (6) slots, and the bluetooth state action only bluetooth (5) slots.
	 * The sync, ringer, ANY_DATA_STATE and panel-refresh actions redraw every configured slot;
	 * other actions change nothing.
	 */
	public final void refreshForIntent(RemoteViews contentView, Intent intent) {
		getStyle(context);
		String action = intent.getAction();
		for (int i = 0; i < 6; i++) {
			int viewId = context.getResources().getIdentifier("item_" + i, "id", context.getPackageName());
			int iconId = context.getResources().getIdentifier("icon_" + i, "id", context.getPackageName());
			int indId = context.getResources().getIdentifier("indicator_" + i, "id", context.getPackageName());
			NotificationItem item = loadItem(context, i);
			if (item == null) {
				continue;
			}
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 7: wifi, 6: mobile data
				if (7 == item.type || 6 == item.type) {
					refreshItem(contentView, item);
				}
			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// 5: bluetooth
				if (5 == item.type) {
					refreshItem(contentView, item);
				}
			} else if (action.equals("com.android.sync.SYNC_CONN_STATUS_CHANGED")) {
				refreshItem(contentView, item);
			} else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
				refreshItem(contentView, item);
			} else if (action.equals("android.intent.action.ANY_DATA_STATE") || action.equals(ACTION_REFRESH_PROFILE_PANEL)) {
				refreshItem(contentView, item);
			}
		}
	}

	/**
	 * Resolves the slot's views from item.position and sets its icon through getIconResource.
	 * On/off toggles show their indicator as VISIBLE when on and INVISIBLE when off. Brightness,
	 * ringer and app slots always hide the indicator and show their state through the icon
	 * instead. Unknown types leave the views unchanged.
	 */
	public final void refreshItem(RemoteViews contentView, NotificationItem item) {
		getStyle(context);
		int viewId = context.getResources().getIdentifier("item_" + item.position, "id", context.getPackageName());
		int iconId = context.getResources().getIdentifier("icon_" + item.position, "id", context.getPackageName());
		int indId = context.getResources().getIdentifier("indicator_" + item.position, "id", context.getPackageName());
		switch (item.type) {
		case 5: // bluetooth
			boolean isOn = DeviceSettings.getInstance().isBluetoothEnabled();
			contentView.setImageViewResource(iconId, getIconResource("bluetooth"));
			if (isOn) {
				contentView.setViewVisibility(indId, View.VISIBLE);
			} else {
				contentView.setViewVisibility(indId, View.INVISIBLE);
			}
			break;
		case 1: // screen brightness
			if (DeviceSettings.getInstance().isAutoBrightnessEnabled(context)) {
				contentView.setImageViewResource(iconId, getIconResource("screen_auto"));
			} else {
				int value = DeviceSettings.getInstance().getScreenBrightness(context);
				// Manual level bands: 0 to 50 is screen_min, 51 to 175 is screen_half, and
				// anything above is screen_max. For example, 30 gives min, 150 gives half and 255
				// gives max.
				if (value <= 50) {
					contentView.setImageViewResource(iconId, getIconResource("screen_min"));
				} else if (value > 50 && value <= 175) {
					contentView.setImageViewResource(iconId, getIconResource("screen_half"));
				} else {
					contentView.setImageViewResource(iconId, getIconResource("screen_max"));
				}
			}
			contentView.setViewVisibility(indId, View.INVISIBLE);
			break;
		case 4: // flashlight
			boolean isFlashOn = DeviceSettings.getInstance().isFlashOn();
			contentView.setImageViewResource(iconId, getIconResource("flashlight"));
			if (isFlashOn) {
				contentView.setViewVisibility(indId, View.VISIBLE);
			} else {
				contentView.setViewVisibility(indId, View.INVISIBLE);
			}
			break;
		case 9: // airplane mode
			boolean isApONed = DeviceSettings.getInstance().isAirplaneModeOn(context);
			contentView.setImageViewResource(iconId, getIconResource("ariplane"));
			if (isApONed) {
				contentView.setViewVisibility(indId, View.VISIBLE);
			} else {
				contentView.setViewVisibility(indId, View.INVISIBLE);
			}
			break;
		case 3: // auto rotation
			boolean isAROned = DeviceSettings.getInstance().isAutoRotateEnabled(context);
			contentView.setImageViewResource(iconId, getIconResource("auto_rotation"));
			if (isAROned) {
				contentView.setViewVisibility(indId, View.VISIBLE);
			} else {
				contentView.setViewVisibility(indId, View.INVISIBLE);
			}
			break;
		case 10: // auto sync
			boolean isMSNed = DeviceSettings.getInstance().isMasterSyncEnabled();
			contentView.setImageViewResource(iconId, getIconResource("auto_sync"));
			if (isMSNed) {
				contentView.setViewVisibility(indId, View.VISIBLE);
			} else {
				contentView.setViewVisibility(indId, View.INVISIBLE);
			}
			break;
		case 7: // wifi
			boolean isWifiOned = DeviceSettings.getInstance().isWifiEnabled2(context);
			contentView.setImageViewResource(iconId, getIconResource("wifi"));
			if (isWifiOned) {
				contentView.setViewVisibility(indId, View.VISIBLE);
			} else {
				contentView.setViewVisibility(indId, View.INVISIBLE);
			}
			break;
		case 8: // gps
			boolean isGpsOn = DeviceSettings.getInstance().isGpsEnabled(context);
			contentView.setImageViewResource(iconId, getIconResource("gps"));
			if (isGpsOn) {
				contentView.setViewVisibility(indId, View.VISIBLE);
			} else {
				contentView.setViewVisibility(indId, View.INVISIBLE);
			}
			break;
		case 6: // mobile data
			boolean isMobOned = DeviceSettings.getInstance().isMobileDataEnabled(context);
			contentView.setImageViewResource(iconId, getIconResource("mobi"));
			if (isMobOned) {
				contentView.setViewVisibility(indId, View.VISIBLE);
			} else {
				contentView.setViewVisibility(indId, View.INVISIBLE);
			}
			break;
		case 100: // application activity
			// Only BitmapDrawable icons can be put into the RemoteViews here; any other drawable
			// kind leaves the previous image in place.
			Drawable icon = item.getIcon(context);
			if (icon instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
				contentView.setImageViewBitmap(iconId, bitmap);
			}
			contentView.setViewVisibility(indId, View.INVISIBLE);
			break;
		case 2: // ringer mode
			int ringtone = DeviceSettings.getInstance().getRingerMode2(context);
			// The values are AudioManager's ringer constants (0 silent, 1 vibrate, 2 normal); any
			// other value leaves the icon as it was.
			switch (ringtone) {
			case 0:
				contentView.setImageViewResource(iconId, getIconResource("ringer_mute"));
				break;
			case 1:
				contentView.setImageViewResource(iconId, getIconResource("ringer_vib"));
				break;
			case 2:
				contentView.setImageViewResource(iconId, getIconResource("ringer_normal"));
				break;
			}
			contentView.setViewVisibility(indId, View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns early while there is no notification. Sync, ringer and flashlight slots redraw on
	 * any URI. Brightness, airplane, gps and rotation slots redraw only when the URI string equals
	 * their own setting's URI. Bluetooth, wifi, mobile data and app slots are never redrawn here.
	 * For example, the SCREEN_BRIGHTNESS_MODE URI redraws the brightness slot plus any sync,
	 * ringer or flashlight slots.
	 */
	public final void refreshForUri(RemoteViews contentView, Uri uri) {
		if (notification == null) {
			return;
		}

		for (int i = 0; i < 6; i++) {
			NotificationItem item = loadItem(context, i);
			if (item == null) {
				continue;
			}
			switch (item.type) {
			case 10: // auto sync
				refreshItem(contentView, item);
				break;
			case 1: // screen brightness
				Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
				// The two brightness checks are exclusive, since one URI cannot equal both, so the
				// slot is redrawn at most once per call.
				if (uri.toString().equals(brightnessUri.toString())) {
					refreshItem(contentView, item);
				}
				Uri brightnessUri1 = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
				if (uri.toString().equals(brightnessUri1.toString())) {
					refreshItem(contentView, item);
				}
				break;
			case 9: // airplane mode
				Uri apUri = Settings.System.getUriFor(Settings.Global.AIRPLANE_MODE_ON);
				if (uri.toString().equals(apUri.toString())) {
					refreshItem(contentView, item);
				}
				break;
			case 8: // gps
				Uri gpsUri = Settings.System.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
				if (uri.toString().equals(gpsUri.toString())) {
					refreshItem(contentView, item);
				}
				break;
			case 3: // auto rotation
				Uri uri1 = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
				if (uri.toString().equals(uri1.toString())) {
					refreshItem(contentView, item);
				}
				break;
			case 2: // ringer mode
				refreshItem(contentView, item);
				break;
			case 4: // flashlight
				refreshItem(contentView, item);
				break;
			}
		}
	}

	/**
	 * Builds the drawable name from the key, so "wifi" becomes ic_n_wifi_light. getIdentifier
	 * returns 0 when no such drawable exists in this package.
	 */
	private int getIconResource(String key) {
		String s = "ic_n_" + key + "_light";
		int icon = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
		return icon;
	}

	/**
	 * The action checks below are independent ifs, and the click branch sends its repost broadcast
	 * even when notification is null. Toggles that change the indicator themselves use the old
	 * state, so the view flips without reading the setting again.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			System.out.println(">>.action=" + action);
			if (action.equals(ACTION_CUSTOM_NOTIFICATION_CHANGED)) {
				if (notification != null) {
					RemoteViews contentView = notification.contentView;
					refreshAllItems(contentView);
					notification.contentView = contentView;
					Intent in = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
					context.sendBroadcast(in);
				}
			}
			if (action.equals(ACTION_NOTIFICATION_ITEM_CLICK)) {
				if (notification != null) {
					RemoteViews contentView = notification.contentView;
					// The clicked item comes back from the extra that refreshAllItems put into the
					// PendingIntent.
					NotificationItem item = (NotificationItem) intent.getSerializableExtra("item");
					int viewId = 0;
					switch (item.type) {
					case 1: // screen brightness
						// Each click moves brightness through a four-step cycle. From auto, it
						// turns auto off and sets 255. A level above 175 becomes 150, a level from
						// 51 to 175 becomes 30, and a level of 50 or less switches to auto. The
						// icons then read max, half, min, auto, then back to max.
						if (DeviceSettings.getInstance().isAutoBrightnessEnabled(QuickToggleNotification.this.context)) {
							DeviceSettings.getInstance().setAutoBrightnessEnabled(
									QuickToggleNotification.this.context, false);
							DeviceSettings.getInstance().setScreenBrightness(
									QuickToggleNotification.this.context, 255);
						} else {
							int value = DeviceSettings.getInstance().getScreenBrightness(
									QuickToggleNotification.this.context);
							if (value <= 50) {
								DeviceSettings.getInstance().setAutoBrightnessEnabled(
										QuickToggleNotification.this.context, true);
							} else if (value > 50 && value <= 175) {
								DeviceSettings.getInstance().setScreenBrightness(
										QuickToggleNotification.this.context, 30);
							} else {
								DeviceSettings.getInstance().setScreenBrightness(
										QuickToggleNotification.this.context, 150);
							}
						}
						refreshItem(notification.contentView, item);
						break;
					case 2: // ringer mode
						int ringtone = DeviceSettings.getInstance().getRingerMode2(QuickToggleNotification.this.context);
						switch (ringtone) {
						// The ringer cycles silent to normal to vibrate and back to silent. Only
						// the step into silent also sends ACTION_REFRESH_PROFILE_PANEL; if that
						// reaches this receiver, its last branch redraws every configured slot.
						case AudioManager.RINGER_MODE_SILENT:
							DeviceSettings.getInstance().setRingerMode(QuickToggleNotification.this.context,
									AudioManager.RINGER_MODE_NORMAL);
							break;
						case AudioManager.RINGER_MODE_NORMAL:
							DeviceSettings.getInstance().setRingerMode(QuickToggleNotification.this.context,
									AudioManager.RINGER_MODE_VIBRATE);
							break;
						case AudioManager.RINGER_MODE_VIBRATE:
							DeviceSettings.getInstance().setRingerMode(QuickToggleNotification.this.context,
									AudioManager.RINGER_MODE_SILENT);
							Intent refreshIntent = new Intent(ACTION_REFRESH_PROFILE_PANEL);
							QuickToggleNotification.this.context.sendBroadcast(refreshIntent);
							break;
						}
						refreshItem(notification.contentView, item);
						break;
					case 3: // auto rotation
						boolean isAROned = DeviceSettings.getInstance().isAutoRotateEnabled(QuickToggleNotification.this.context);
						DeviceSettings.getInstance().setAutoRotateEnabled(QuickToggleNotification.this.context, !isAROned);
						viewId = QuickToggleNotification.this.context.getResources().getIdentifier(
								"indicator_" + item.position, "id", QuickToggleNotification.this.context.getPackageName());
						contentView.setViewVisibility(viewId, (isAROned ? View.INVISIBLE : View.VISIBLE));
						break;
					case 7: // wifi
						boolean isWifiOned = DeviceSettings.getInstance().isWifiEnabled2(QuickToggleNotification.this.context);
						DeviceSettings.getInstance().setWifiEnabled2(QuickToggleNotification.this.context, !isWifiOned);
						viewId = QuickToggleNotification.this.context.getResources().getIdentifier(
								"indicator_" + item.position, "id", QuickToggleNotification.this.context.getPackageName());
						contentView.setViewVisibility(viewId, (isWifiOned ? View.INVISIBLE : View.VISIBLE));
						break;
					case 5: // bluetooth
						// Bluetooth sets no indicator here; the slot is redrawn when
						// BluetoothAdapter.ACTION_STATE_CHANGED arrives and refreshForIntent
						// handles it.
						boolean isBtOn = DeviceSettings.getInstance().isBluetoothEnabled();
						DeviceSettings.getInstance().setBluetoothEnabled(!isBtOn);
						break;
					case 6: // mobile data
						boolean isMobOned = DeviceSettings.getInstance().isMobileDataEnabled(QuickToggleNotification.this.context);
						boolean flag = DeviceSettings.getInstance().setMobileDataEnabled(QuickToggleNotification.this.context, !isMobOned);
						// The indicator changes only if the setter reported success. On failure,
						// from API 21, the data roaming settings open only when airplane mode is
						// off and the SIM is ready, and the panel collapses only if that screen
						// actually opened.
						if (flag) {
							viewId = QuickToggleNotification.this.context.getResources().getIdentifier(
									"indicator_" + item.position, "id", QuickToggleNotification.this.context.getPackageName());
							contentView.setViewVisibility(viewId, (isMobOned ? View.INVISIBLE : View.VISIBLE));
						} else {
							if (Build.VERSION.SDK_INT >= 21) {
								if (!DeviceSettings.getInstance().isAirplaneModeOn(QuickToggleNotification.this.context.getApplicationContext())
										&& DeviceSettings.getInstance().isSimReady(QuickToggleNotification.this.context.getApplicationContext())) {
									boolean isOpen = SystemNavigator.openDataRoamingSettings(QuickToggleNotification.this.context.getApplicationContext());
									if (isOpen) {
										collapseStatusBar(QuickToggleNotification.this.context);
									}
								}
							}
						}
						break;
					case 10: // auto sync
						boolean isAsOned = DeviceSettings.getInstance().isMasterSyncEnabled();
						DeviceSettings.getInstance().setMasterSyncEnabled(!isAsOned);
						viewId = QuickToggleNotification.this.context.getResources().getIdentifier(
								"indicator_" + item.position, "id", QuickToggleNotification.this.context.getPackageName());
						contentView.setViewVisibility(viewId, (isAsOned ? View.INVISIBLE : View.VISIBLE));
						break;
					case 8: // gps
						boolean isGpsOned = DeviceSettings.getInstance().isGpsEnabled(QuickToggleNotification.this.context);
						boolean flag1 = DeviceSettings.getInstance().setGpsEnabled(QuickToggleNotification.this.context,
								!isGpsOned);
						viewId = QuickToggleNotification.this.context.getResources().getIdentifier(
								"indicator_" + item.position, "id", QuickToggleNotification.this.context.getPackageName());
						// On failure, the root route runs only if /system/bin/settings exists and
						// either root check passes. It runs GpsToggleTask on a new thread with the
						// desired state, and that task updates the indicator. Otherwise the panel
						// collapses and the location settings open.
						if (!flag1) {
							Context sContext = QuickToggleNotification.this.context;
							File file = new File("/system/bin/settings");
							if (file.exists() && (RootManager.getInstance().hasRootAccess() || RootChecker.isRooted())) {
								Thread thread = new Thread(new GpsToggleTask(QuickToggleNotification.this, !isGpsOned,
										contentView, viewId, sContext));
								thread.start();
							} else {
								collapseStatusBar(QuickToggleNotification.this.context);
								SystemNavigator.openLocationSettings(QuickToggleNotification.this.context);
							}
						} else {
							contentView.setViewVisibility(viewId, (isGpsOned ? View.INVISIBLE : View.VISIBLE));
						}
						break;
					case 9: // airplane mode
						boolean isApOned = DeviceSettings.getInstance().isAirplaneModeOn(QuickToggleNotification.this.context);
						boolean flag2 = DeviceSettings.getInstance().setAirplaneMode(QuickToggleNotification.this.context,
								!isApOned);
						viewId = QuickToggleNotification.this.context.getResources().getIdentifier(
								"indicator_" + item.position, "id", QuickToggleNotification.this.context.getPackageName());
						// Same fallback as gps, except root is judged by RootChecker.isRooted
						// alone and AirplaneModeTask runs the shell commands.
						if (!flag2) {
							File file = new File("/system/bin/settings");
							if (file.exists() && RootChecker.isRooted()) {
								Thread thread = new Thread(new AirplaneModeTask(QuickToggleNotification.this, !isApOned,
										contentView, viewId));
								thread.start();
							} else {
								collapseStatusBar(QuickToggleNotification.this.context);
								SystemNavigator.openAirplaneSettings(QuickToggleNotification.this.context.getApplicationContext());
							}
						} else {
							contentView.setViewVisibility(viewId, (isApOned ? View.INVISIBLE : View.VISIBLE));
						}
						break;
					case 100: // application activity
						// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
						// a non-activity context.
						Intent mIntent = new Intent(Intent.ACTION_MAIN);
						mIntent.addCategory(Intent.CATEGORY_HOME);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.setClassName(item.packageName, item.activityName);
						QuickToggleNotification.this.context.startActivity(mIntent);
						break;
					case 4: // flashlight
						boolean isFlashOn = DeviceSettings.getInstance().isFlashOn();
						// A failing flashlight call is logged and swallowed, and the indicator is
						// still flipped from the old state.
						try {
							DeviceSettings.getInstance().setFlashEnabled(QuickToggleNotification.this.context, !isFlashOn);
						} catch (Exception e) {
							e.printStackTrace();
							Logger.logException("StaggeredGridLayoutManager", e);
						}
						viewId = QuickToggleNotification.this.context.getResources().getIdentifier(
								"indicator_" + item.position, "id", QuickToggleNotification.this.context.getPackageName());
						contentView.setViewVisibility(viewId, (isFlashOn ? View.INVISIBLE : View.VISIBLE));
						break;
					}

				}
				// Asks the service to repost the notification so the changed views appear.
				Intent in = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
				context.sendBroadcast(in);
			}
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (notification != null) {
					RemoteViews contentView = notification.contentView;
					refreshForIntent(contentView, intent);
					notification.contentView = contentView;
					Intent in = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
					context.sendBroadcast(in);
				}
			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				if (notification != null) {
					RemoteViews contentView = notification.contentView;
					refreshForIntent(contentView, intent);
					notification.contentView = contentView;
					Intent in = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
					context.sendBroadcast(in);
				}
			} else if (action.equals("com.android.sync.SYNC_CONN_STATUS_CHANGED")) {
				if (notification != null) {
					RemoteViews contentView = notification.contentView;
					refreshForIntent(contentView, intent);
					notification.contentView = contentView;
					final Intent in = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
					// If the broadcast throws IllegalStateException, it is retried once after 5000
					// ms on the handler, and the error is logged.
					try {
						context.sendBroadcast(in);
					} catch (final IllegalStateException e1) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								context.sendBroadcast(in);
							}
						}, (5 * 1000));
						Logger.logException("StaggeredGridLayoutManager", e1);
					}
				}
			} else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
				if (notification != null) {
					RemoteViews contentView = notification.contentView;
					refreshForIntent(contentView, intent);
					notification.contentView = contentView;
					final Intent in = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
					try {
						context.sendBroadcast(in);
					} catch (final IllegalStateException e) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								context.sendBroadcast(in);
							}
						}, (5 * 1000));
						Logger.logException("StaggeredGridLayoutManager", e);
					}
				}
			} else if (action.equals("android.intent.action.ANY_DATA_STATE") || action.equals(ACTION_REFRESH_PROFILE_PANEL)) {
				if (notification != null) {
					RemoteViews contentView = notification.contentView;
					refreshForIntent(contentView, intent);
					notification.contentView = contentView;
					Intent in = new Intent(EasyTouchService.ACTION_UPDATE_FOREGROUND_NOTIFICATION);
					context.sendBroadcast(in);
				}
			}
		}
	};
	/**
	 * A static cache shared by every instance and by getStyle, setStyle and loadItem; the first of
	 * these callers opens it with MODE_MULTI_PROCESS.
	 */
	public static SharedPreferences preferences = null;

	public static int getStyle(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(CACHE_FILENAME, Context.MODE_MULTI_PROCESS);
		}
		// Returns 1 when no style has been stored.
		int style = preferences.getInt("custom_notification_style", 1);
		return style;
	}

	public static void setStyle(Context context, int style) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(CACHE_FILENAME, Context.MODE_MULTI_PROCESS);
		}
		// commit writes synchronously, so a following getStyle reads the new value.
		preferences.edit().putInt("custom_notification_style", style).commit();
	}

	/**
	 * Each position has a built-in type used when nothing is stored: 0 brightness (1), 1 rotation
	 * (3), 2 ringer (2), 3 bluetooth (5), 4 wifi (7), 5 mobile data (6), 6 flashlight (4); any
	 * other position defaults to empty. A stored value wins, so a stored 0 empties even a
	 * defaulted slot. For example, position 3 with nothing stored returns a bluetooth item.
	 */
	public static NotificationItem loadItem(Context context, int position) {
		// default item type for each slot; 0 means empty
		int val = 0;
		switch (position) {
		case 0:
			val = 1;
			break;
		case 1:
			val = 3;
			break;
		case 2:
			val = 2;
			break;
		case 3:
			val = 5;
			break;
		case 4:
			val = 7;
			break;
		case 5:
			val = 6;
			break;
		case 6:
			val = 4;
			break;
		}

		if (preferences == null) {
			preferences = context.getSharedPreferences(CACHE_FILENAME, Context.MODE_MULTI_PROCESS);
		}
		int typeVal = preferences.getInt("notification_" + position, val);
		NotificationItem item = null;
		if (typeVal == 0) {
			return item;
		}
		item = new NotificationItem();
		item.position = position;
		item.type = typeVal;
		// Package and activity names are read only for app items, and default to "" when missing.
		if (typeVal == 100) {
			item.packageName = preferences.getString("notification_pkgname_" + position, "");
			item.activityName = preferences.getString("notification_acname_" + position, "");
		}
		return item;
	}

	private static final String CACHE_FILENAME = "notification_config";
	public static final String ACTION_REFRESH_PROFILE_PANEL = "com.custom.refresh.panel.message";

	/**
	 * Collapses the notification panel by calling a method on the statusbar system service through
	 * reflection. It uses collapse up to API 16 and collapsePanels after that. Any failure is
	 * logged and swallowed, so callers go on to open settings either way.
	 */
	public static void collapseStatusBar(Context mContext) {
		try {
			Object statusBarService = mContext.getSystemService("statusbar");
			Method collapse;
			if (Build.VERSION.SDK_INT <= 16) {
				collapse = statusBarService.getClass().getMethod("collapse");
			} else {
				collapse = statusBarService.getClass().getMethod("collapsePanels");
			}
			collapse.setAccessible(true);
			collapse.invoke(statusBarService);
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", ex);
		}
	}

	/**
	 * Stores the app type (100) and both names in one commit, in the form loadItem reads back for
	 * that position.
	 */
	public static void saveActivityItem(Context context, NotificationItem item) {
		SharedPreferences prefs = context.getSharedPreferences(CACHE_FILENAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("notification_" + item.position, 100);
		editor.putString("notification_pkgname_" + item.position, item.packageName);
		editor.putString("notification_acname_" + item.position, item.activityName);
		editor.commit();
	}

	/**
	 * Writes only the type; names left by an earlier app item stay stored but are ignored, since
	 * loadItem reads them only for type 100.
	 */
	public static void saveToggleItem(Context context, NotificationItem item) {
		SharedPreferences prefs = context.getSharedPreferences(CACHE_FILENAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("notification_" + item.position, item.type);
		editor.commit();
	}
}
