/*
 * Stand-in for the 360 native ad SDK, which is not available here: no ad is ever loaded (every
 * load reports failure), so no ad is shown, clicked or downloaded.
 */
package com.ak.android.engine.download;

public interface ApkListener {

    void onApkDownloadStart(String id);

    void onApkDownloadProgress(String id, int progress);

    void onApkDownloadPaused(String id);

    void onApkDownloadContinued(String id);

    void onApkDownloadCanceled(String id);

    void onApkDownloadFailed(String id);

    void onApkDownloadCompleted(String id);

    void onApkInstallCompleted(String id, String extra);
}
