/*
 * Serves downloaded images from a 20 MiB DiskCache and fetches missing ones in the background. The
 * lazily created singleton opens the cache under file_cache inside the directory that
 * CacheDirectories picks, with a uil-images subdirectory as the reserve. download reports start
 * and then checks the cache. On a hit it reports success at once on the calling thread. Otherwise
 * it starts an ImageDownloadTask, whose completion callback rereads the cache on the pool thread
 * to decide between success and failure.
 */
package com.qihoo360.newssdk.cache.download;

import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.cache.disk.CacheDirectories;
import com.qihoo360.newssdk.cache.disk.DiskCache;
import com.qihoo360.newssdk.cache.storage.disk.FileCache;

import java.io.File;
import java.io.IOException;

public final class ImageCacheManager {
    private static ImageCacheManager instance;

    private static final boolean debugEnabled = NewsSDK.isDebug();

    /**
     * Stays null if the constructor's DiskCache throws IOException. The Throwable catches in
     * getCachedPath and download then turn every lookup into a miss, and the download task's save
     * fails, so downloads report failure.
     */
    private FileCache diskCache;

    private ImageCacheManager() {
        try {
            NewsSDK.getContext();
            File cacheDir = getCacheDir();
            NewsSDK.getContext();
            File reserveCacheDir = getReserveCacheDir();
            if (debugEnabled) {
                new StringBuilder("cacheDir:").append(cacheDir.getAbsolutePath());
                new StringBuilder("reserveCacheDir:").append(reserveCacheDir.getAbsolutePath());
            }

            Md5FileNameGenerator
                    keyGenerator = new Md5FileNameGenerator();
            // 1024 * 1024 * 20 = 20971520 bytes.
            diskCache = new DiskCache(cacheDir, reserveCacheDir, keyGenerator, 1024 * 1024 * 20);
        } catch (IOException e) {
        }
    }

    public static ImageCacheManager getInstance() {
        // The null check is unsynchronized, so concurrent first calls can each construct an
        // instance and open the cache.
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        // True only for an existing path that is not a directory; a directory at that path gives
        // false.
        return file.exists() && !file.isDirectory();
    }

    private static File getCacheDir() {
        File file = null;
        try {
            File dir = CacheDirectories.getCacheDirectory(NewsSDK.getContext());
            file = new File(dir, "file_cache");
        } catch (Throwable e) {
        }
        return file;
    }

    private static File getReserveCacheDir() {
        File file = null;
        try {
            file = getCacheDir();
            File imagesDir = new File(file, "uil-images");
            // If the subdirectory can be neither found nor created, the reserve falls back to
            // file_cache itself, which is the same directory as the primary.
            if (imagesDir.exists() || imagesDir.mkdir()) {
                file = imagesDir;
            }
        } catch (Throwable e) {
            file = null;
        }
        return file;
    }

    public final String getCachedPath(String url) {
        String absolutePath = null;
        try {
            File file = diskCache.getFile(url);
            if (file != null && file.exists()) {
                absolutePath = file.getAbsolutePath();
            }
        } catch (Throwable e) {
        }
        return absolutePath;
    }

    public final void download(String url, final DownloadListener2 listener) {
        // onDownloadStart is always called first, even for an empty URL.
        listener.onDownloadStart(url);

        if (TextUtils.isEmpty(url)) {
            // A null or empty URL fails at once without touching the cache.
            listener.onDownloadFail(url);
        } else {
            try {
                File file = diskCache.getFile(url);
                if (file != null && file.exists()) {
                    // A cache hit reports success synchronously on the calling thread and starts
                    // no task.
                    listener.onDownloadSuccess(url, file.getAbsolutePath());
                    if (debugEnabled) {
                        new StringBuilder("download file exist filePath").append(file.getAbsolutePath());
                    }
                    return;
                }
            } catch (Throwable e) {
            }
            new ImageDownloadTask(diskCache, url, new ImageDownloadTask.DownloadCallback() {
                // Called once the attempts end. A missing entry means the download failed or the
                // entry could not be read back.
                public final void onFinished(String url) {
                    try {
                        File file = diskCache.getFile(url);
                        if (file != null && file.exists()) {
                            listener.onDownloadSuccess(url, file.getAbsolutePath());
                            if (debugEnabled) {
                                new StringBuilder("download success filePath").append(file.getAbsolutePath());
                                return;
                            }
                            return;
                        }
                    } catch (Throwable e) {
                    }
                    // Any error while reading the cache back is treated as a failure.
                    listener.onDownloadFail(url);
                    if (debugEnabled) {
                    }
                }
            }).start();
        }
    }

    public interface DownloadListener2 {
        void onDownloadStart(String url);

        void onDownloadFail(String url);

        void onDownloadSuccess(String url, String filePath);
    }
}
