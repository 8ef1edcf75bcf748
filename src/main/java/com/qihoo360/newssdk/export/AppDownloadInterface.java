package com.qihoo360.newssdk.export;

import android.content.Context;
import android.os.Bundle;

/**
 * App downloads done by the host app; results come back through DownloadCallback.
 */
public interface AppDownloadInterface {
    void startDownload(Context context, String downloadId, Bundle args);

    void pauseDownload(Context context, String downloadId, Bundle args);

    void cancelDownload(Context context, String downloadId, Bundle args);
}
