/*
 * Reacts to four theme broadcasts that carry the affected ThemeBean as the serializable "theme"
 * extra. A completed purchase shows a toast, records the theme as paid if it isn't already, and
 * extracts its zip; a completed download only extracts. A failed download shows a toast and posts
 * a notification that opens ClientMainActivity. A completed install makes the sent package the
 * current theme. Extraction expects the zip in the theme root directory and unpacks it there.
 */
package com.allerex.quicktouch.inland.broadcastreceiver350;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.cache.ImageLoaderHelper;
import com.allerex.quicktouch.inland.cache.ZipExtractor;
import com.calbevex.easytouch.ui350.ClientMainActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.zip.ZipException;

/**
 * 处理主题购买成功、下载成功、下载失败及安装成功的广播
 */

public class ThemeBroadcastReceiver extends BroadcastReceiver {
	
	private  Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        final ThemeBean theme = (ThemeBean) intent.getSerializableExtra("theme");
        // 主题购买成功
        if ("com.calbevex.intent.ACTION_THEME_PURCHASE_SUCCESS".equals(action)) {
            // Recording the paid theme only when it is absent keeps a repeated purchase broadcast
            // from adding the theme twice.
            Toast.makeText(context, context.getString(R.string.toast_theme_purchase_success, theme.name), Toast.LENGTH_LONG).show();
            ThemeManager.getInstance();
            if(!ThemeManager.isPaidTheme(context, theme)) {
            	ThemeManager.getInstance();
            	ThemeManager.addPaidTheme(context, theme);
            }
            unzipTheme(context, theme);
        } else if ("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC".equals(action)) {
            // 主题下载成功
            unzipTheme(context, theme);
        } else if ("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL".equals(action)) {
            // 主题下载失败
        	final ThemeBean theme1 = (ThemeBean) intent.getSerializableExtra("theme");
        	if(theme1 != null){
        		// The toast is shown only when the extra is present.
        		Toast.makeText(context, context.getString(R.string.toast_theme_download_fail, theme1.name), Toast.LENGTH_LONG).show();
        	}
            // DownloadService puts the failure's class, as the other readers take it
            Class<?> ex = (Class<?>) intent.getSerializableExtra("exception");
            String contentTitle;
            String contentText;
            // Only a SocketTimeoutException gets the timeout wording, which puts the theme name in
            // the title. Any other failure puts the name in the text instead.
            if (!FileNotFoundException.class.equals(ex) && SocketTimeoutException.class.equals(ex)) {
                // 超时
                contentTitle = context.getString(R.string.notification_theme_download_timeout_title, theme1.name);
                contentText = context.getString(R.string.notification_theme_download_timeout_text);
            } else {
                // 其它异常
                contentTitle = context.getString(R.string.notification_theme_download_error_title);
                contentText = context.getString(R.string.notification_theme_download_error_text, theme1.name);
            }
			// 弹出给用户的下载失败提示
            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.ic_notification);
            // The large icon comes from the image loader's disk-cache file for the theme's icon
            // URL and is set only if that file exists and can be read.
            File bigIcon = ImageLoaderHelper.getInstance(context).getDiskCache().get(theme1.iconUrl);
            if (bigIcon.exists() && bigIcon.canRead()) {
				Bitmap avatar = BitmapFactory.decodeFile(bigIcon.getAbsolutePath());
				builder.setLargeIcon(avatar);
            }
            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);

            Intent notificationIntent = new Intent(context, ClientMainActivity.class);

            // The request code and the notification id both come from the current time cast to
            // int, so each failure posts its own notification instead of replacing an earlier one.
            PendingIntent contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            
            // Tapping the notification opens the main screen and removes the notification.
            builder.setAutoCancel(true);
            mgr.notify((int)System.currentTimeMillis(), builder.build());
        } else if ("com.calbevex.intent.ACTION_THEME_INSTALL_SUCC".equals(action)) {
            // 主题安装成功
            final String packageName = intent.getStringExtra("package_name");
            ThemeManager.getInstance();
            // The "package_name" extra becomes the current theme package; nothing is extracted for
            // this action.
            ThemeManager.setCurrentThemePackage(packageName);
        }
    }

    /**
     * 解压主题
     * @param context
     * @param theme
     */
    private static void unzipTheme(final Context context, final ThemeBean theme) {
        // A missing theme extra makes this a no-op.
        if (theme != null) {
            // For package name p, the zip is read from the theme root directory as p.zip, and its
            // entries are extracted into that same directory.
            final String zipPath = ThemeManager.getThemeRootDir() + theme.packageName + ".zip";
            final File zipFile = new File(zipPath);
                // 解压主题
                try {
                    // On any failure the zip is deleted, so a broken archive is not kept. Failures
                    // other than ZipException are also reported through MobclickAgent.reportError.
                    ZipExtractor.unzip(zipFile, ThemeManager.getThemeRootDir());
                } catch (ZipException e) {
                	//解压失败，删除文件
                	ThemeManager.deleteFile(zipFile);
                    e.printStackTrace();
                    Logger.logException("StaggeredGridLayoutManager", e);
                } catch (Exception e) {
                	//解压失败，删除文件
                	ThemeManager.deleteFile(zipFile);
                	MobclickAgent.reportError(context, e);
                    e.printStackTrace();
                    Logger.logException("StaggeredGridLayoutManager", e);
                }
        }
    }
}
