/*
 * Stream helpers: closing without exceptions, and copying one stream into another through a
 * buffer.
 */
package com.qihoo360.newssdk.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final public class StreamUtils {
    /**
     * Null is ignored and any exception from close is swallowed.
     */
    public static void closeQuietly(Closeable clt) {
        try {
            if (clt != null) {
                clt.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies until read returns -1, then flushes; neither stream is closed, so the caller owns
     * both. It returns true or throws IOException. bufferSize must be above zero, since a read of
     * length 0 returns 0 and the loop would not end.
     */
    public static boolean copyStream(InputStream in, OutputStream os, int bufferSize) throws IOException {
        in.available();

        byte[] bytes = new byte[bufferSize];
        for (; ; ) {
            int count = in.read(bytes, 0, bufferSize);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
        os.flush();
        return true;
    }

}
