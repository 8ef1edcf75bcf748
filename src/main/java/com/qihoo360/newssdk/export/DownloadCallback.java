/*
 * Re-broadcasts download and install events as intents, one action per event, so that components
 * registered for those actions hear about them. Each method optionally logs, packs the download id
 * and any number into a Bundle under fixed keys, and sends it with a receiver permission built
 * from NewsSDK.getPkgName(), so only receivers holding that permission get it. Nothing is sent
 * when NewsSDK.getContext() returns null, and no state is kept between calls.
 */
package com.qihoo360.newssdk.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.util.LogUtils;

public class DownloadCallback {
    /**
     * Read once from NewsSDK.isDebug() when the class initializes; changing the SDK's debug
     * setting afterwards does not turn logging here on or off.
     */
    private static final boolean debug;

    static {
        debug = NewsSDK.isDebug();
    }

    /**
     * Returns nothing and reports no delivery result, so callers cannot tell whether any receiver
     * heard the event.
     */
    public static void onApkInstallFailed(String downloadId) {
        // Logging happens before the context check, so a debug build logs events even when none is
        // broadcast.
        if (debug) {
            LogUtils.logFormat("DownloadCallback#onApkInstalled(), id=%s", new Object[]{downloadId});
        }

        // Carries only KEY_DOWNLOAD_ID; no reason for the failure is included.
        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONAPKINSTALLFAILED");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DOWNLOAD_ID", downloadId);
        // putExtras copies the Bundle's entries into the intent, so the id reaches receivers as a
        // String extra under KEY_DOWNLOAD_ID.
        intent.putExtras(bundle);
        Context context = NewsSDK.getContext();
        if (context != null) {
            // The permission string limits delivery to receivers granted it. With a null context
            // the event is silently dropped.
            context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }

    }

    public static void onApkInstalled(String downloadId, int installType) {
        if (debug) {
            LogUtils.logFormat("DownloadCallback#onApkInstalled(), id=%s", new Object[]{downloadId});
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONAPKINSTALLED");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DOWNLOAD_ID", downloadId);
        // installType is passed through as an int under KEY_INSTALL_TYPE without validation.
        bundle.putInt("KEY_INSTALL_TYPE", installType);
        intent.putExtras(bundle);
        Context context = NewsSDK.getContext();
        if (context != null) {
            context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }

    }

    public static void onDownload(String downloadId) {
        if (debug) {
            LogUtils.logFormat("DownloadCallback#onDownload(id=%s)", new Object[]{downloadId});
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOAD");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DOWNLOAD_ID", downloadId);
        intent.putExtras(bundle);
        Context context = NewsSDK.getContext();
        if (context != null) {
            context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }

    }

    /**
     * The Bundle holds only KEY_DOWNLOAD_ID. Cancel, pause and resume each use their own action,
     * so receivers tell them apart by action, not by extras.
     */
    public static void onDownloadCanceled(String downloadId) {
        if (debug) {
            LogUtils.logFormat("DownloadCallback#onResume(), id=%s", new Object[]{downloadId});
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADCANCELED");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DOWNLOAD_ID", downloadId);
        intent.putExtras(bundle);
        Context context = NewsSDK.getContext();
        if (context != null) {
            context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }

    }

    /**
     * errorCode is boxed into the log arguments and stored under KEY_ERROR_CODE, the same key the
     * share and login fail intents use.
     */
    public static void onDownloadFail(String downloadId, int errorCode) {
        if (debug) {
            LogUtils.logFormat("DownloadCallback#onFail(id=%s, errorCode=%d)", new Object[]{downloadId, errorCode});
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADFAILED");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DOWNLOAD_ID", downloadId);
        bundle.putInt("KEY_ERROR_CODE", errorCode);
        intent.putExtras(bundle);
        Context context = NewsSDK.getContext();
        if (context != null) {
            context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }

    }

    public static void onDownloadFinished(String downloadId) {
        if (debug) {
            LogUtils.logFormat("DownloadCallback#onFinished()(id=%s)", new Object[]{downloadId});
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADFINISHED");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DOWNLOAD_ID", downloadId);
        intent.putExtras(bundle);
        Context context = NewsSDK.getContext();
        if (context != null) {
            context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }

    }

    public static void onDownloadPaused(String downloadId) {
        if (debug) {
            LogUtils.logFormat("DownloadCallback#onPause(), id=%s", new Object[]{downloadId});
        }

        // Receivers must register for this exact action string.
        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADPAUSEED");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DOWNLOAD_ID", downloadId);
        intent.putExtras(bundle);
        Context context = NewsSDK.getContext();
        if (context != null) {
            context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }

    }

    public static void onDownloadResumed(String downloadId) {
        if (debug) {
            LogUtils.logFormat("DownloadCallback#onResume(), id=%s", new Object[]{downloadId});
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADRESUMEED");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DOWNLOAD_ID", downloadId);
        intent.putExtras(bundle);
        Context context = NewsSDK.getContext();
        if (context != null) {
            context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }

    }

    public static void onInstallingApk(String downloadId) {
        if (debug) {
            LogUtils.logFormat("DownloadCallback#onInstallingApk(), id=%s", new Object[]{downloadId});
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONINSTALLINGAPK");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DOWNLOAD_ID", downloadId);
        intent.putExtras(bundle);
        Context context = NewsSDK.getContext();
        if (context != null) {
            context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }

    }

    /**
     * progress is sent as received under KEY_PROGRESS; no clamping or range check happens here.
     */
    public static void onProgressUpdate(String downloadId, int progress) {
        if (debug) {
            LogUtils.logFormat("DownloadCallback#onProgressUpdate()(id=%s, progress=%d)", new Object[]{downloadId, progress});
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONPROGRESSUPDATE");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DOWNLOAD_ID", downloadId);
        bundle.putInt("KEY_PROGRESS", progress);
        intent.putExtras(bundle);
        Context context = NewsSDK.getContext();
        if (context != null) {
            context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }

    }

    /**
     * onInstallingApk and onStartInstallApk use different actions, so a receiver must list both to
     * hear either event.
     */
    public static void onStartInstallApk(String downloadId) {
        if (debug) {
            LogUtils.logFormat("DownloadCallback#onStartInstallApk(), id=%s", new Object[]{downloadId});
        }

        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONSTARTINSTALLAPK");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_DOWNLOAD_ID", downloadId);
        intent.putExtras(bundle);
        Context context = NewsSDK.getContext();
        if (context != null) {
            context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }

    }
}
