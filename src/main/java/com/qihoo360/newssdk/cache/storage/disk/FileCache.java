package com.qihoo360.newssdk.cache.storage.disk;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files kept on disk by url.
 */
public interface FileCache {
    /** The stored file of the url, or null. */
    File getFile(String url);

    /** Stores the stream under the url; false when nothing was written. */
    boolean save(String url, InputStream stream) throws IOException;
}
