/*
 * Relays notifications from a chosen set of packages to the rest of the app as broadcasts that
 * carry an EasyTouchMessage and stay inside the app's own package. onCreate registers a command
 * receiver, announces that the service has started, and loads the static filter state in
 * NotificationFilter: the supported list, the list of packages both chosen and installed, and the
 * master switch. onNotificationPosted and onNotificationRemoved read that shared state to decide
 * which notifications pass. The receiver lets other components cancel notifications through this
 * service and change the filter state at runtime. Posted notifications are processed later through
 * the handler, while removals are handled inline.
 */
package com.allerex.quicktouch.inland.messagenotification.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.allerex.quicktouch.inland.bean.EasyTouchMessage;
import com.allerex.quicktouch.inland.messagenotification.util.NotificationFilter;
import com.allerex.quicktouch.inland.messagenotification.config.NotificationHelper;
import com.calbevex.simpletools.common.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class NotifyAccessibilityForJBMR2 extends NotificationListenerService {
	private String tag = getClass().getSimpleName();
	/**
	 * Bound to the looper of the thread that constructs the service; onNotificationPosted defers
	 * all of its work through it.
	 */
	private Handler handler = new Handler();

	/**
	 * Registered in onCreate and unregistered in onDestroy, so commands are only acted on while
	 * the service is alive.
	 */
	private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.allerex.quicktouch.inland.command_removeall_notification"
					.equals(action)) {
				cancelAllNotifications();
			} else if ("com.allerex.quicktouch.inland.command_remove_notification"
					.equals(action)) {
				// Below API 21 a notification is addressed by package, tag and id, and a missing
				// "id" extra becomes 0; from API 21 the single "key" extra is used instead.
				if (Build.VERSION.SDK_INT < 21) {
					cancelNotification(intent.getStringExtra("pkgName"),
							intent.getStringExtra("tag"),
							intent.getIntExtra("id", 0));
				} else {
					// Throwable is caught as well and wrapped, because Logger.logException is
					// given an Exception.
					try {
						cancelNotification(intent.getStringExtra("key"));
					} catch (Exception e) {
						e.printStackTrace();
						Logger.logException(tag, e);
					} catch (Throwable e) {
						e.printStackTrace();
						Logger.logException(tag, new Exception(e));
					}
				}
			} else if ("com.allerex.quicktouch.inland.NOTIFY_APP_CHANGED"
					.equals(action)) {
				// When the added flag is set, the named package is appended to the list, which is
				// created first if it is still null; any other app change rebuilds the whole list.
				boolean isInstalled = intent.getBooleanExtra(
						"ACTION_PACKAGE_ADDED", false);
				if (isInstalled) {
					if (NotificationFilter.installedPackages == null) {
						NotificationFilter.installedPackages = new ArrayList<String>();
					}
					NotificationFilter.installedPackages.add(intent
							.getStringExtra("pkgName"));
				} else {
					refreshInstalledPackages();
				}
			} else if ("com.allerex.quicktouch.inland.ACTION_NOTIFICATION_SWITCH_CHANGED"
					.equals(action)) {
				// A broadcast without the "isOpen" extra turns the master switch on.
				NotificationFilter.notificationsEnabled = intent
						.getBooleanExtra("isOpen", true);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		IntentFilter intentFilter = new IntentFilter(
				"com.allerex.quicktouch.inland.command_removeall_notification");
		intentFilter
				.addAction("com.allerex.quicktouch.inland.command_remove_notification");
		intentFilter
				.addAction("com.allerex.quicktouch.inland.NOTIFY_APP_CHANGED");
		intentFilter
				.addAction("com.allerex.quicktouch.inland.ACTION_NOTIFICATION_SWITCH_CHANGED");
		// From API 33 the receiver is registered as not exported, so only this app's own
		// broadcasts reach it; on older releases, senders must hold the app's broadcast permission
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(commandReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(commandReceiver, intentFilter,
					"com.allerex.quicktouch.inland.permission.APP_BROADCAST", null);
		}
		NotificationFilter.sendServiceStartBroadcast(getApplicationContext());

		// The supported list is loaded eagerly here; isSupportedPackage would otherwise load it
		// lazily on first use.
		NotificationFilter.supportedPackages = NotificationHelper.getAllApps();

		refreshInstalledPackages();
		NotificationFilter.notificationsEnabled = NotificationHelper
				.isNotificationSwitchOpen(getApplicationContext());
	}

	/**
	 * Replaces the shared list with the packages returned by NotificationHelper.getNotifyApps that
	 * are also installed. It runs at start-up and whenever an app-changed broadcast arrives
	 * without the added flag.
	 */
	public final void refreshInstalledPackages() {
		NotificationFilter.installedPackages = NotificationFilter
				.getFilteredSupportedPackages(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(commandReceiver);
	}

	@Override
	public void onNotificationPosted(final StatusBarNotification sbn) {
		// The StatusBarNotification is captured as final, and every filter check and field read
		// happens later on the handler's looper.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A notification is dropped in any of these cases, checked in this order: a null
				// record, an empty package name, the master switch off, the package list not yet
				// loaded, a package that is not listed, a missing Notification, or the ongoing or
				// no-clear flags.
				if (sbn == null) {
					return;
				}
				if (TextUtils.isEmpty(sbn.getPackageName())) {
					return;
				}
				if (!NotificationFilter.notificationsEnabled) {
					return;
				}
				if (NotificationFilter.installedPackages == null) {
					return;
				}
				if (!NotificationFilter.installedPackages.contains(sbn
						.getPackageName())) {
					return;
				}
				Notification notification = sbn.getNotification();
				if (notification == null) {
					return;
				}
				int flags = notification.flags;
				if (!NotificationFilter.isClearableFlags(flags)) {
					return;
				}

				// The ticker text is the default message; the body text from extras replaces it
				// when it is present. The key is read only from API 20 onward.
				EasyTouchMessage easyTouchMessage = new EasyTouchMessage();
				if (notification.tickerText != null) {
					easyTouchMessage.message = notification.tickerText
							.toString();
				}
				easyTouchMessage.pkgName = sbn.getPackageName();
				easyTouchMessage.when = notification.when;
				easyTouchMessage.contentIntent = notification.contentIntent;

				easyTouchMessage.id = sbn.getId();
				easyTouchMessage.tag = sbn.getTag();
				if (Build.VERSION.SDK_INT >= 20) {
					easyTouchMessage.key = sbn.getKey();
				}
				try {
					// Title, body text and icon are extracted only for packages in the supported
					// list; other listed packages are still broadcast with just the ticker text,
					// time, intent, id, tag and key.
					if (!TextUtils.isEmpty(sbn.getPackageName())) {
						if (NotificationFilter.isSupportedPackage(sbn
								.getPackageName())) {
							try {
								// The public extras field is read through reflection.
								// Bundle.getString returns null for a title that is not a String,
								// and in that case the title stays unset. A failure here is
								// logged, and icon extraction still runs.
								Field field = Notification.class
										.getField("extras");
								field.setAccessible(true);
								Bundle bundle = (Bundle) field.get(notification);
								if (bundle != null) {
									String bldTitleText = bundle
											.getString("android.title");
									CharSequence bodyText = bundle
											.getCharSequence("android.text");
									if (!TextUtils.isEmpty(bldTitleText)) {
										easyTouchMessage.title = bldTitleText;
									}
									if (!TextUtils.isEmpty(bodyText)) {
										easyTouchMessage.message = bodyText
												.toString();
									}
								}
							} catch (Exception e) {
								Logger.logException(tag, e);
								e.printStackTrace();
							}

							// The legacy content view is inflated into a throwaway RelativeLayout
							// parent. If contentView is null, apply throws, the exception is
							// logged, v stays null and no icon is set.
							RemoteViews remoteViews = notification.contentView;
							ViewGroup v = null;
							try {
								v = (ViewGroup) remoteViews.apply(
										getApplicationContext(),
										new RelativeLayout(
												getApplicationContext()));
							} catch (Exception e) {
								e.printStackTrace();
								Logger.logException(tag, e);
							}
							if (v != null) {
								// Only direct children are scanned, and the loop does not break,
								// so the last ImageView holding a BitmapDrawable supplies the
								// icon.
								for (int i = 0; i < v.getChildCount(); i++) {
									View child = v.getChildAt(i);
									if (child instanceof ImageView) {
										if (((ImageView) child).getDrawable() != null) {
											Drawable drawable = ((ImageView) child)
													.getDrawable();
											if (drawable instanceof BitmapDrawable) {
												easyTouchMessage.icon = ((BitmapDrawable) drawable)
														.getBitmap();
											}
										}
									}
								}
							}
						}
					}

					// The capture broadcast is limited to this app's package. The notification
					// dialog listens for this action to refresh its list.
					Intent intent = new Intent(
							"com.allerex.quicktouch.inland.action_capture_notification");
					intent.setPackage(getApplicationContext().getPackageName());
					intent.putExtra("easytouchMessage", easyTouchMessage);
					getApplicationContext().sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logException(tag, e);
				}
			}
		});

	}

	/**
	 * Unlike posting, removal runs immediately without the handler, and it does not check the
	 * master switch, so removals are still reported while notifications are switched off. The
	 * message carries only the identifying fields that a receiver needs to find the matching
	 * entry.
	 */
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		if (sbn == null) {
			return;
		}
		Notification notification = sbn.getNotification();
		if (notification == null) {
			return;
		}
		if (TextUtils.isEmpty(sbn.getPackageName())) {
			return;
		}
		int flags = notification.flags;
		if (!NotificationFilter.isClearableFlags(flags)) {
			return;
		}
		if (NotificationFilter.installedPackages == null) {
			return;
		}
		if (!NotificationFilter.installedPackages
				.contains(sbn.getPackageName())) {
			return;
		}
		EasyTouchMessage easyTouchMessage = new EasyTouchMessage();
		if (notification.tickerText != null) {
			easyTouchMessage.message = notification.tickerText.toString();
		}
		easyTouchMessage.pkgName = sbn.getPackageName();
		easyTouchMessage.id = sbn.getId();
		easyTouchMessage.tag = sbn.getTag();
		if (Build.VERSION.SDK_INT >= 20) {
			easyTouchMessage.key = sbn.getKey();
		}
		try {
			Intent intent = new Intent(
					"com.allerex.quicktouch.inland.action_cancel_notification");
			intent.setPackage(getApplicationContext().getPackageName());
			intent.putExtra("easytouchMessage", easyTouchMessage);
			getApplicationContext().sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(tag, e);
		}
	}

}
