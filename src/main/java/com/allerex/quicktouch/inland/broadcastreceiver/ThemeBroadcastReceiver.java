/*
 * Reacts to theme lifecycle broadcasts, with a ThemeInfo carried in the "theme" extra. A
 * successful purchase shows a toast, records the theme as paid and extracts its archive. A
 * successful download only extracts the archive. A failed download shows a toast and posts a
 * notification that opens ClientMainActivity. A successful install stores the new current theme
 * package. Extraction happens in unzipTheme, which removes the archive whenever extraction throws.
 */
package com.allerex.quicktouch.inland.broadcastreceiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.model.ThemeInfo;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.cache.ZipExtractor;
import com.allerex.quicktouch.inland.cache.ImageLoaderHelper;
import com.calbevex.easytouch.ui350.ClientMainActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.zip.ZipException;

public class ThemeBroadcastReceiver extends BroadcastReceiver {

	private Handler handler = new Handler();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The extra is read for every action, although the install action never uses it.
		ThemeInfo theme = (ThemeInfo) intent.getSerializableExtra("theme");
		if ("com.calbevex.intent.ACTION_THEME_PURCHASE_SUCCESS".equals(action)) {
			// 购买主题成功
			Toast.makeText(context, context.getString(R.string.toast_theme_purchase_success, theme.name), Toast.LENGTH_LONG).show();
			// The paid check stops a repeated purchase broadcast from adding the same theme to the
			// paid list twice.
			if (!ThemeManager.getInstance().isPaidTheme(context, theme)) {
				ThemeManager.getInstance().addPaidTheme(context, theme);
			}
			// 解压
			unzipTheme(context, theme);

		}
		else if ("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC".equals(action)) {
			// 主题下载成功 解压主题
			unzipTheme(context, theme);
		}
		else if ("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL".equals(action)) {
			// 不同错误类型
			theme = (ThemeInfo) intent.getSerializableExtra("theme");
			// A failure broadcast with no theme is dropped before any toast or notification, since
			// both need the theme's name.
			if (theme == null) return;
			Toast.makeText(context, context.getString(R.string.toast_theme_download_fail, theme.name), Toast.LENGTH_LONG).show();
			Throwable e = (Throwable) intent.getSerializableExtra("exception");
			String notificationTitle, notificationText;
			// A missing file and any other error, including a null exception extra (instanceof is
			// false for null), share the generic error strings. Only a timeout uses its own pair,
			// and it puts the theme name in the title instead of the text.
			if (e instanceof FileNotFoundException) {
				notificationTitle = context.getString(R.string.notification_theme_download_error_title);
				notificationText = context.getString(R.string.notification_theme_download_error_text, theme.name);
			}
			else if (e instanceof SocketTimeoutException) {
				notificationTitle = context.getString(R.string.notification_theme_download_timeout_title, theme.name);
				notificationText = context.getString(R.string.notification_theme_download_timeout_text);
			}
			else {
				notificationTitle = context.getString(R.string.notification_theme_download_error_title);
				notificationText = context.getString(R.string.notification_theme_download_error_text, theme.name);
			}

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
			nb.setSmallIcon(com.allerex.quicktouch.inland.R.drawable.ic_notification);
			// The cached thumbnail becomes the large icon only when its file exists and is
			// readable; otherwise the notification shows only the small icon.
			File thumbnailFile = ImageLoaderHelper.getInstance(context).getDiskCache().get(theme.thumbnailUrl);
			if (thumbnailFile.exists() && thumbnailFile.canRead()) nb.setLargeIcon(BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath()));
			nb.setContentTitle(notificationTitle);
			nb.setContentText(notificationText);
			Intent intent1 = new Intent(context, ClientMainActivity.class);
			// The current time cast to int keeps only its low 32 bits and serves as both request
			// code and notification id. Failures at different milliseconds therefore normally post
			// separate notifications instead of replacing one another.
			nb.setContentIntent(PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent1, PendingIntent.FLAG_UPDATE_CURRENT));
			nb.setAutoCancel(true);
			notificationManager.notify((int) System.currentTimeMillis(), nb.build());

		}
		else if ("com.calbevex.intent.ACTION_THEME_INSTALL_SUCC".equals(action)) {
			// The package name from the extra is handed to ThemeManager unchanged.
			String packageName = intent.getStringExtra("package_name");
			ThemeManager.getInstance().setCurrentThemePackage(packageName);
		}
	}

	/**
	 * Extracts the theme's archive into the theme root directory and deletes the archive if
	 * extraction throws; for a null theme it does nothing.
	 */
	private static void unzipTheme(Context context, ThemeInfo theme) {
		if (theme != null) {
			// The file name is appended directly, so a root of "/t/" and a fileName of "blue" give
			// "/t/blue.zip"; the root string must already end with a separator.
			String filePath = com.allerex.quicktouch.inland.actions2.ThemeManager.getThemeRootDir() + theme.fileName + ".zip";
			File src = new File(filePath);
			try {
				ZipExtractor.unzip(src, com.allerex.quicktouch.inland.actions2.ThemeManager.getThemeRootDir());
			}
			catch (ZipException e) {
				com.allerex.quicktouch.inland.actions2.ThemeManager.deleteFile(src);
				e.printStackTrace();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
			catch (Exception e) {
				com.allerex.quicktouch.inland.actions2.ThemeManager.deleteFile(src);
				MobclickAgent.reportError(context, e);
				e.printStackTrace();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
		}
	}
}
