/*
 * Stand-in for the protobuf-javame runtime, which is not available here: a small working
 * implementation of the protobuf wire format (varints, length-delimited strings and bytes) for
 * the generated message classes that use it.
 */
package net.jarlehansen.protobuf.javame;

import java.io.UnsupportedEncodingException;

/** An immutable sequence of bytes. */
public final class ByteString {

    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFrom(byte[] bytes) {
        return new ByteString(bytes.clone());
    }

    public static ByteString copyFromUtf8(String text) {
        try {
            return new ByteString(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public int size() {
        return bytes.length;
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }
}
