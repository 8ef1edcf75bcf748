/*
 * Broadcasts notification-click events for a download: one action for the downloaded notification
 * and one for the installed one. Each carries the download id under KEY_DOWNLOAD_ID and reaches
 * only receivers holding the SDK broadcast permission. Nothing is sent if NewsSDK.getContext() is
 * null.
 */
package com.qihoo360.newssdk.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.util.LogUtils;

public class DownloadNotify {
    /**
     * Captured once at class initialization from NewsSDK.isDebug().
     */
    private static final boolean debug;

    static {
        debug = NewsSDK.isDebug();
    }

    public static void onDownloadedNotifyClicked(String downloadId) {
        if (debug) {
            LogUtils.logFormat("DownloadNotify#onDownloadedNotifyClicked(id=%s)", new Object[]{downloadId});
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_DOWNLOADED_NOTIFY_CLICKED");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DOWNLOAD_ID", downloadId);
        intent.putExtras(bundle);
        Context context = NewsSDK.getContext();
        if (context != null) {
            // Receivers without the permission built from NewsSDK.getPkgName() never see this
            // intent.
            context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }

    }

    public static void onInstalledNotifyClicked(String downloadId) {
        if (debug) {
            LogUtils.logFormat("DownloadNotify#onInstalledNotifyClicked(id=%s)", new Object[]{downloadId});
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_INSTALLED_NOTIFY_CLICKED");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DOWNLOAD_ID", downloadId);
        intent.putExtras(bundle);
        Context context = NewsSDK.getContext();
        if (context != null) {
            context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }

    }
}
