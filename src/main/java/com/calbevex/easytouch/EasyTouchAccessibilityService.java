/*
 * Accessibility service that turns notifications and window changes from selected packages into
 * broadcasts limited to this app. It also runs global back, power-dialog and recents actions when
 * asked by broadcast. Which packages count is held in static fields of NotificationFilter
 * (installedPackages, supportedPackages, notificationsEnabled). Below SDK 18 the service loads
 * that state itself, keeps it current from broadcasts, and narrows its own event subscription to
 * it through updateServiceInfo. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.calbevex.easytouch;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.EasyTouchMessage;
import com.allerex.quicktouch.inland.messagenotification.util.NotificationFilter;
import com.allerex.quicktouch.inland.messagenotification.config.NotificationHelper;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

public class EasyTouchAccessibilityService extends AccessibilityService {
	private static final String tag = EasyTouchAccessibilityService.class
			.getSimpleName();
	private Handler handler = new Handler();

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// Events carrying no text are dropped here, so get(0) below always has an element.
		if (event == null || !(event.getText().size() > 0)) {
			return;
		}
		int type = event.getEventType();
		String pkgName = (String) event.getPackageName();
		CharSequence text = event.getText().get(0);
		if (type == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
			// A notification passes only when the switch is on and its package is in
			// installedPackages; a null list lets nothing through.
			if (NotificationFilter.notificationsEnabled
					&& NotificationFilter.installedPackages != null
					&& NotificationFilter.installedPackages.contains(pkgName)) {
				Parcelable parcelable = event.getParcelableData();
				if (parcelable instanceof Notification) {
					final Notification noti = (Notification) parcelable;
					if (!NotificationFilter.isClearableFlags(noti.flags)) {
						// 过滤不能清除的通知
						return;
					}
					// The message carries the first text entry, the package, the tap intent and
					// the post time.
					final EasyTouchMessage message = new EasyTouchMessage();
					message.message = text.toString();
					message.pkgName = pkgName;
					message.contentIntent = noti.contentIntent;
					message.when = noti.when;
					// 获取icon
					try {
						if (!TextUtils.isEmpty(pkgName)
								&& NotificationFilter
										.isSupportedPackage(pkgName)) {
							// The notification's RemoteViews are inflated into a throwaway layout
							// only to read icons. Only direct children of the root are scanned,
							// and each ImageView holding a BitmapDrawable overwrites message.icon,
							// so the last one wins.
							RelativeLayout wrapper = new RelativeLayout(
									getApplicationContext());
							ViewGroup root = (ViewGroup) noti.contentView
									.apply(getApplicationContext(), wrapper);
							if (root != null) {
								for (int i = 0; i < root.getChildCount(); i++) {
									View v = root.getChildAt(i);
									if (v instanceof ImageView) {
										if (((ImageView) v).getDrawable() == null) {
											continue;
										}
										Drawable drawable = ((ImageView) v)
												.getDrawable();
										if (drawable instanceof BitmapDrawable) {
											message.icon = ((BitmapDrawable) drawable)
													.getBitmap();
										}
									}
								}
							}
						}
					} catch (Exception e) {
						// Any failure while extracting the icon is logged and ignored; the message
						// is still broadcast, just without an icon.
						e.printStackTrace();
						Logger.logException(tag, e);
					}
					Intent inet = new Intent(
							"com.allerex.quicktouch.inland.action_capture_notification");
					inet.putExtra("easytouchMessage", message);
					// setPackage restricts delivery to receivers inside this app.
					inet.setPackage(getPackageName());
					getApplicationContext().sendBroadcast(inet);
				}
			}
		} else if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
			// Window changes are reported for listed packages regardless of notificationsEnabled.
			if (!TextUtils.isEmpty(pkgName) && NotificationFilter.installedPackages != null
					&& NotificationFilter.installedPackages.contains(pkgName)) {
				Intent intent = new Intent(
						"com.allerex.quicktouch.inland.action_notifyappstart");
				intent.putExtra("pkgName", pkgName);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}

		}

	}

	@Override
	public void onInterrupt() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(
				"com.allerex.quicktouch.inland.EASYTOUCH_ACCESSIBILITY_BACK");
		filter.addAction("com.allerex.quicktouch.inland.EASYTOUCH_ACCESSIBILITY_POWER");
		// Below SDK 18 this service loads the app lists and switch state and listens for their
		// changes; on later versions none of this state is loaded here.
		if (Build.VERSION.SDK_INT < 18) {
			filter.addAction("com.allerex.quicktouch.inland.NOTIFY_APP_CHANGED");
			filter.addAction("com.allerex.quicktouch.inland.ACTION_NOTIFICATION_SWITCH_CHANGED");
			NotificationFilter.supportedPackages = NotificationHelper
					.getAllApps();
			refreshNotifiedApps();
			NotificationFilter.notificationsEnabled = NotificationHelper
					.isNotificationSwitchOpen(getApplicationContext());
		}
		// The recents action is only accepted above SDK 23.
		if (Build.VERSION.SDK_INT > 23) {
			filter.addAction("com.allerex.quicktouch.inland.EASYTOUCH_ACCESSIBILITY_RECENTS");
		}
		// From Android 13 the receiver is not exported. Before that, senders must hold the app's
		// broadcast permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter,
					"com.allerex.quicktouch.inland.permission.APP_BROADCAST", null);
		}
	}

	/**
	 * Replaces the shared list as a whole rather than editing it.
	 */
	public final void refreshNotifiedApps() {
		NotificationFilter.installedPackages = NotificationFilter
				.getFilteredSupportedPackages(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@TargetApi(16)
	private int performBackAction() {
		// Returns 1 when the global action reports success, and 0 when it returns false or throws.
		// The receiver uses 0 to show an error toast.
		int result = 0;
		try {
			boolean success = performGlobalAction(GLOBAL_ACTION_BACK);
			if (success) {
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(tag, e);
		}
		return result;
	}

	@TargetApi(21)
	private int performPowerAction() {
		int result = 0;
		try {
			boolean success = performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
			if (success) {
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(tag, e);
		}
		return result;
	}

	/**
	 * Same 1/0 convention, but the receiver ignores this result.
	 */
	private int performRecentsAction() {
		int result = 0;
		try {
			boolean success = performGlobalAction(GLOBAL_ACTION_RECENTS);
			if (success) {
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(tag, e);
		}
		return result;
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.allerex.quicktouch.inland.EASYTOUCH_ACCESSIBILITY_BACK"
						.equals(action)) {
					if (performBackAction() == 0) {
						Toast.makeText(getApplicationContext(),
								R.string.toast_error_back_key,
								Toast.LENGTH_SHORT).show();
					}
				} else if ("com.allerex.quicktouch.inland.EASYTOUCH_ACCESSIBILITY_POWER"
						.equals(action)) {
					if (performPowerAction() == 0) {
						Toast.makeText(getApplicationContext(),
								R.string.toast_error_power_key,
								Toast.LENGTH_SHORT).show();
					}
				} else if ("com.allerex.quicktouch.inland.NOTIFY_APP_CHANGED".equals(action)) {
					// An added package is appended to the list, which is created first if null,
					// without reloading anything. Afterwards the subscription is rebuilt so
					// packageNames matches the list.
					if (Build.VERSION.SDK_INT < 18) {
						if (intent.getBooleanExtra(
								"ACTION_PACKAGE_ADDED", false)) {
							if (NotificationFilter.installedPackages == null) {
								NotificationFilter.installedPackages = new ArrayList<>();
							}
							NotificationFilter.installedPackages
									.add(intent.getStringExtra("pkgName"));
						} else {
							// 移除apk要重新加载数据
							refreshNotifiedApps();
						}
						updateServiceInfo();
					}
				} else if ("com.allerex.quicktouch.inland.ACTION_NOTIFICATION_SWITCH_CHANGED"
						.equals(action)) {
					// A missing "isOpen" extra counts as switched on.
					NotificationFilter.notificationsEnabled = intent
							.getBooleanExtra("isOpen", true);
				} else if ("com.allerex.quicktouch.inland.EASYTOUCH_ACCESSIBILITY_RECENTS"
						.equals(action)) {
					performRecentsAction();
				}
			}
		}

	};

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		// Below SDK 18 the service announces that it has started and applies its event
		// subscription right away.
		if (Build.VERSION.SDK_INT < 18) {
			NotificationFilter
					.sendServiceStartBroadcast(getApplicationContext());
			updateServiceInfo();
		}
	}

	final void updateServiceInfo() {
		// Set the type of events that this service wants to listen to. Others
		// won't be passed to this service.
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		// Only these two event types are delivered, and events of the same type are spaced at
		// least 100 ms apart.
		info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
				| AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;

		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
		info.notificationTimeout = 100;

		// If you only want this service to work with specific applications, set
		// their
		// package names here. Otherwise, when the service is activated, it will
		// listen
		// to events from all applications.
		if (NotificationFilter.installedPackages != null
				&& NotificationFilter.installedPackages.size() > 0) {
			info.packageNames = NotificationFilter.installedPackages
					.toArray(new String[NotificationFilter.installedPackages
							.size()]);
		} else {
			info.packageNames = null;
		}
		setServiceInfo(info);
	}
}
