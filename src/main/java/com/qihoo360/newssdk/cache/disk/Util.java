package com.qihoo360.newssdk.cache.disk;

import java.nio.charset.Charset;

/**
 * Charset of the DiskStore journal.
 */
final class Util {
    static final Charset DEFAULT_CHARSET = Charset.forName("US-ASCII");

    private Util() {
    }
}
