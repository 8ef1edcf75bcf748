/*
 * Adapts a DiskStore to the FileCache interface. URIs are mapped to store keys by the supplied
 * FileNameGenerator. Reads return the first file of a store snapshot, and writes stream data into
 * a store editor that is then committed or aborted. The constructor opens the store at once and
 * falls back to the reserve directory once if the primary directory cannot be opened.
 */
package com.qihoo360.newssdk.cache.disk;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.L;
import com.qihoo360.newssdk.cache.storage.disk.FileCache;
import com.qihoo360.newssdk.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DiskCache implements FileCache {
    /**
     * Default value for buffer size
     */
    private static final int DEFAULT_BUFFER_SIZE = 32 * 1024; // 32 Kb
    /**
     * Default compress format
     */
    public static final Bitmap.CompressFormat defaultCompressFormat = Bitmap.CompressFormat.PNG;
    /**
     * Default compress quality
     */
    private static final int DEFAULT_COMPRESS_QUALITY = 100;

    protected DiskStore diskLruCache;
    /**
     * Used both as the BufferedOutputStream size and as the copy chunk size in save.
     */
    protected int bufferSize = DEFAULT_BUFFER_SIZE;
    protected Bitmap.CompressFormat compressFormat = defaultCompressFormat;
    protected int compressQuality = DEFAULT_COMPRESS_QUALITY;
    /**
     * The same generator maps URIs on read and on write, so a saved entry is found again only
     * through the same generator.
     */
    protected final FileNameGenerator keyGenerator;
    private File cacheDir;

    public DiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator keyGenerator, long cacheMaxSize) throws IOException {
        if (cacheDir == null) {
            throw new IllegalArgumentException("cacheDir argument must be not null");
        }
        if (cacheMaxSize < 0) {
            throw new IllegalArgumentException("cacheMaxSize argument must be positive number");
        }
        // A size of zero means no limit: it becomes Long.MAX_VALUE before the store is opened.
        if (cacheMaxSize == 0) {
            cacheMaxSize = Long.MAX_VALUE;
        }
        this.cacheDir = reserveCacheDir;
        this.keyGenerator = keyGenerator;
        openCache(cacheDir, reserveCacheDir, cacheMaxSize, Integer.MAX_VALUE);
    }

    /**
     * The reserve attempt passes null as its own reserve, so there is at most one fallback. If the
     * primary fails and no reserve is given, the primary's exception is rethrown. If the reserve
     * also fails, the exception from the reserve attempt propagates out of the outer catch block.
     */
    private void openCache(File cacheDir, File reserveCacheDir, long cacheMaxSize, int MAX_FILE_COUNT) throws IOException {
        try {
            diskLruCache = DiskStore.open(cacheDir, cacheMaxSize, MAX_FILE_COUNT);
        } catch (IOException e) {
            L.e(e);
            if (reserveCacheDir != null) {
                openCache(reserveCacheDir, null, cacheMaxSize, MAX_FILE_COUNT);
            }
            if (diskLruCache == null) {
                throw e;
            }
        }
    }

    @Override
    public final File getFile(String imageUri) {
        File file = null;
        DiskStore.Snapshot snapshot = null;
        try {
            snapshot = diskLruCache.get(generateKey(imageUri));
            if (snapshot != null) {
                // Only index 0 of the snapshot is read, and the File reference is kept after the
                // snapshot is closed in finally.
                file = snapshot.files[0];
            }
        } catch (IOException e) {
            // A read error is logged and reported as a miss (null).
            L.e(e);
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return file;
    }

    @Override
    public final boolean save(String imageUri, InputStream imageStream) throws
            IOException {
        DiskStore.Editor editor = diskLruCache.edit(generateKey(imageUri));
        if (editor == null) {
            // When the store returns no editor, the call reports false without reading the input
            // stream.
            return false;
        }

        OutputStream os = new BufferedOutputStream(editor.newOutputStream(), bufferSize);
        boolean savedSuccessfully = false;
        try {
            StreamUtils.copyStream(imageStream, os, bufferSize);
            savedSuccessfully = true;
        } finally {
            // The buffered stream is closed before commit so its buffered bytes reach the editor's
            // stream first. If the copy throws, the edit is aborted and the IOException still
            // propagates to the caller.
            StreamUtils.closeQuietly(os);
            if (savedSuccessfully) {
                editor.commit();
            } else {
                editor.abort();
            }
        }
        return savedSuccessfully;
    }

    private String generateKey(String imageUri) {
        return keyGenerator.generate(imageUri);
    }
}
