/*
 * Reads newline-terminated lines from a byte stream through its own 8192-byte buffer and accepts
 * only Util.DEFAULT_CHARSET. readLine first searches the buffered bytes for a line feed. If none
 * is found, it copies the remainder into a growing byte stream and refills until one appears. Both
 * readLine and close lock on the wrapped stream, and close nulls the buffer so later reads fail
 * with an IOException.
 */
package com.qihoo360.newssdk.cache.disk;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

final class LineReader implements Closeable {
    private final InputStream in;
    final Charset charset;
    private byte[] buf;
    /**
     * pos is the next unread byte and end is the count of valid bytes in buf, so pos >= end means
     * the buffer is exhausted.
     */
    private int pos;
    private int end;

    public LineReader(InputStream in, Charset charset) {
        this(in, charset, 8192);
    }

    private LineReader(InputStream in, Charset charset, int capacity) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        } else if (!charset.equals(Util.DEFAULT_CHARSET)) {
            throw new IllegalArgumentException("Unsupported encoding");
        } else {
            this.in = in;
            this.charset = charset;
            this.buf = new byte[capacity];
        }
    }

    private void fillBuffer() throws IOException {
        int result = this.in.read(this.buf, 0, this.buf.length);
        if (result == -1) {
            // End of input throws instead of returning null, so a final line with no trailing line
            // feed is never returned and any bytes gathered for it are dropped.
            throw new EOFException();
        } else {
            this.pos = 0;
            this.end = result;
        }
    }

    public final String readLine() throws IOException {
        synchronized (this.in) {
            if (this.buf == null) {
                throw new IOException("LineReader is closed");
            } else {
                if (this.pos >= this.end) {
                    this.fillBuffer();
                }

                int i;
                for (i = this.pos; i != this.end; ++i) {
                    if (this.buf[i] == 10) {
                        // A CR (13) just before the LF (10) is left out of the line. For buffer
                        // bytes "ab\r\ncd" with pos 0, the LF at index 3 gives lineEnd 2, returns
                        // "ab" and sets pos to 4.
                        int lineEnd = i != this.pos && this.buf[i - 1] == 13 ? i - 1 : i;
                        String res = new String(this.buf, this.pos, lineEnd - this.pos,
                                this.charset.name());
                        this.pos = i + 1;
                        return res;
                    }
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream(this.end - this
                        .pos + 80) {
                    // A CR can be the last byte of one buffer and the LF the first byte of the
                    // next, so the trailing CR is stripped from the gathered bytes here rather
                    // than during the scan.
                    public final String toString() {
                        int length = this.count;
                        if (length > 0 && this.buf[this.count - 1] == 13) {
                            length = this.count - 1;
                        }

                        try {
                            return new String(this.buf, 0, length, LineReader.this.charset.name());
                        } catch (UnsupportedEncodingException e) {
                            throw new AssertionError(e);
                        }
                    }
                };

                while (true) {
                    out.write(this.buf, this.pos, this.end - this.pos);
                    // Marks the buffer as consumed, so if fillBuffer throws, the next readLine
                    // refills instead of rereading bytes already copied into out.
                    this.end = -1;
                    this.fillBuffer();

                    for (i = this.pos; i != this.end; ++i) {
                        if (this.buf[i] == 10) {
                            if (i != this.pos) {
                                out.write(this.buf, this.pos, i - this.pos);
                            }

                            this.pos = i + 1;
                            return out.toString();
                        }
                    }
                }
            }
        }
    }

    public final void close() throws IOException {
        synchronized (this.in) {
            if (this.buf != null) {
                this.buf = null;
                this.in.close();
            }

        }
    }
}
