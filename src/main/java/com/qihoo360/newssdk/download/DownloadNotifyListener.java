/*
 * Callbacks that NotifyHub calls for downloaded and installed notification clicks.
 */
package com.qihoo360.newssdk.download;

public interface DownloadNotifyListener {
    void onInstalledClicked(String downloadId);

    void onDownloadedClicked();
}
