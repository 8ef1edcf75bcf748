/*
 * Callbacks for one APK download's lifecycle, each keyed by a download id string; progress and
 * install completion carry an extra value.
 */
package com.qihoo360.newssdk.download;

public interface ApkDownloadListener {
    void onApkDownloadCanceled(String id);

    void onApkDownloadCompleted(String id);

    void onApkDownloadContinued(String id);

    void onApkDownloadFailed(String id);

    void onApkDownloadPaused(String id);

    void onApkDownloadProgress(String id, int progress);

    void onApkDownloadStart(String id);

    void onApkInstallCompleted(String id, String extra);
}
