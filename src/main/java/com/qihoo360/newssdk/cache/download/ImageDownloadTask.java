/*
 * Downloads one URL into a FileCache and retries up to three times. Every task runs on a static
 * pool of two shared threads. downloadToCache opens the URL's content as an InputStream and saves
 * it under the URL. start submits the retry loop and keeps its Future.
 */
package com.qihoo360.newssdk.cache.download;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.cache.storage.disk.FileCache;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class ImageDownloadTask {
    private static final boolean debugEnabled = NewsSDK.isDebug();

    protected static ExecutorService executor;

    static {
        executor = Executors.newFixedThreadPool(2);
    }

    private final String url;
    private final DownloadCallback callback;
    private final FileCache diskCache;
    protected Future<?> future;

    public ImageDownloadTask(FileCache diskCache, String url, DownloadCallback callback) {
        this.diskCache = diskCache;
        this.url = url;
        this.callback = callback;
    }

    private boolean downloadToCache() {
        boolean saved = false;
        try {
            // Content that is not an InputStream throws ClassCastException, which the catch below
            // turns into a failed attempt, like any network or save error.
            InputStream is = (InputStream) new URL(url).getContent();
            if (is != null) {
                saved = diskCache.save(url, is);
            }
        } catch (Throwable e) {
        }
        return saved;
    }

    public final void start() {
        future = executor.submit(new Runnable() {
            public final void run() {
                // The callback runs on the pool thread once the attempts end, after a success or
                // after 3 failed attempts; the caller tells the two apart by the cache entry.
                int retry = 3;
                boolean success = false;
                while (true) {
                    success = downloadToCache();
                    // retry starts at 3 and drops to 2, 1 and then 0 after each failure, and 0
                    // ends the loop; a success ends it at once.
                    int remain = retry - 1;
                    if (debugEnabled) {
                        new StringBuilder("download ").append(url).append(" ").append(3 - remain);
                    }
                    retry = remain;
                    if (success || retry <= 0) {
                        // onFinished carries no result, so ImageCacheManager checks the cache
                        // itself to tell success from failure.
                        callback.onFinished(url);
                        return;
                    }
                }
            }
        });
    }

    public interface DownloadCallback {
        void onFinished(String url);
    }
}
