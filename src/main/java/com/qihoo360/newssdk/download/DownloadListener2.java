/*
 * Callbacks that DownloadHub calls for download and install broadcasts, each keyed by the
 * broadcast's download id.
 */
package com.qihoo360.newssdk.download;

public interface DownloadListener2 {
    void onDownload(String downloadId);

    void onProgressUpdate(String downloadId, int progress);

    void onDownloadFinished(String downloadId);

    /**
     * errCode is 0 when the broadcast carried no error code.
     */
    void onDownloadFailed(String downloadId, int errCode);

    void onDownloadPaused(String downloadId);

    void onDownloadResumed(String downloadId);

    void onDownloadCanceled(String downloadId);

    void onStartInstallApk(String downloadId);

    void onInstallingApk(String downloadId);

    void onApkInstalled(String downloadId, int extra);

    void onApkInstallFailed(String downloadId);
}
