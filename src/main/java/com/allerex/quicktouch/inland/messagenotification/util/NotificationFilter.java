/*
 * Holds static filter state and helpers shared by the notification listener and its callers. The
 * three public static fields hold the master switch, the packages that are both chosen and
 * installed, and the supported packages. The listener service writes these fields and reads them
 * for each notification, so their values are process-wide. The broadcast helpers send in-package
 * intents with actions that the listener's command receiver handles, and the package lists come
 * from intersecting NotificationHelper's lists with PackageManager's installed packages.
 */
package com.allerex.quicktouch.inland.messagenotification.util;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.allerex.quicktouch.inland.messagenotification.config.NotificationHelper;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NotificationFilter {
	public static boolean notificationsEnabled;
	public static List<String> installedPackages;
	public static List<String> supportedPackages;
	private static final String TAG = NotificationFilter.class.getSimpleName();

	/** 判断应用是否安装 */
	public static boolean isPackageInstalled(Context context, String pkgName) {
		// A NameNotFoundException leaves packageInfo null, so the method returns false after
		// logging.
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(TAG, e);
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	public static void sendSwitchChangedBroadcast(Context context,
			boolean isOpen) {
		Intent intent = new Intent(
				"com.allerex.quicktouch.inland.ACTION_NOTIFICATION_SWITCH_CHANGED");
		intent.setPackage(context.getPackageName());
		intent.putExtra("isOpen", isOpen);
		context.sendBroadcast(intent);
	}

	/**
	 * Any failure while sending is logged and swallowed, so service start-up continues.
	 */
	public static void sendServiceStartBroadcast(Context context) {
		try {
			Intent intent = new Intent(
					"com.allerex.quicktouch.inland.ACTION_NOTIFY_SERVICE_START");
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(TAG, e);
		}
	}

	/**
	 * No "ACTION_PACKAGE_ADDED" extra is set, so the receiver reads its false default and rebuilds
	 * the installed list.
	 */
	public static void sendAppChangedBroadcast(Context context) {
		Intent intent = new Intent(
				"com.allerex.quicktouch.inland.NOTIFY_APP_CHANGED");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Loaded lazily once; later changes in NotificationHelper are only seen when the field is
	 * reassigned, as the service's onCreate does.
	 */
	public static boolean isSupportedPackage(String pkg) {
		if (supportedPackages == null) {
			supportedPackages = NotificationHelper.getAllApps();
		}
		return supportedPackages.contains(pkg);
	}

	/** 获取所有已安装应用 */
	private static ArrayList<String> getInstalledPackageNames(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ArrayList<String> result = new ArrayList<String>();
		// Flags 0 requests only basic package info, which is enough to read packageName.
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			result.add(packages.get(i).packageName);
		}
		return result;
	}

	/** 获取支持的应用 */
	public static ArrayList<String> getInstalledSupportedPackages(
			Context context) {
		// The result keeps the order of the supported list, and each name matches at most once
		// because of the break. For example, supported [a, b] and installed [b, c] give [b].
		ArrayList<String> result = new ArrayList<String>();
		boolean match;
		List<String> supportedPackages = NotificationHelper.getAllApps();
		ArrayList<String> installedPackages = getInstalledPackageNames(context);
		for (String supportedPackage : supportedPackages) {
			match = false;
			for (String installedName : installedPackages) {
				if ((installedName != null)
						&& installedName.equals(supportedPackage)) {
					match = true;
				}
				if (match) {
					result.add(installedName);
					break;
				}
			}
		}
		return result;
	}

	/** 获取支持的应用 */
	public static ArrayList<String> getFilteredSupportedPackages(Context context) {
		// Same intersection as above, but it starts from the apps chosen through
		// NotificationHelper.getNotifyApps instead of every supported app.
		ArrayList<String> result = new ArrayList<String>();
		boolean match;
		List<String> filteredPackages = NotificationHelper
				.getNotifyApps(context);
		ArrayList<String> installedPackages = getInstalledPackageNames(context);
		for (String supportedPackage : filteredPackages) {
			match = false;
			for (String installedName : installedPackages) {
				if ((installedName != null)
						&& installedName.equals(supportedPackage)) {
					match = true;
				}
				if (match) {
					result.add(installedName);
					break;
				}
			}
		}
		return result;
	}

	/** 通知是否可从通知列表中移除 */
	public static boolean isClearableFlags(int flags) {
		// 正在进行中的通知
		if ((flags & Notification.FLAG_ONGOING_EVENT) != 0) {
			return false;
		}
		// 通知不可被清除按键清除
		if ((flags & Notification.FLAG_NO_CLEAR) != 0) {
			return false;
		}
		// Only flags with neither bit set reach here; for example, a notification with just
		// FLAG_AUTO_CANCEL counts as removable.
		return true;
	}
}
