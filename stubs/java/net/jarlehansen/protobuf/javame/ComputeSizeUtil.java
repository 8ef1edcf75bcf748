/*
 * Stand-in for the protobuf-javame runtime, which is not available here: a small working
 * implementation of the protobuf wire format (varints, length-delimited strings and bytes) for
 * the generated message classes that use it.
 */
package net.jarlehansen.protobuf.javame;

import java.io.UnsupportedEncodingException;

/** Encoded sizes of fields, tag included. */
public final class ComputeSizeUtil {

    private ComputeSizeUtil() {
    }

    public static int computeIntSize(int fieldNumber, int value) {
        return computeTagSize(fieldNumber) + computeVarIntSize(value);
    }

    public static int computeStringSize(int fieldNumber, String value) {
        try {
            int length = value.getBytes("UTF-8").length;
            return computeTagSize(fieldNumber) + computeVarIntSize(length) + length;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static int computeByteStringSize(int fieldNumber, ByteString value) {
        int length = value.size();
        return computeTagSize(fieldNumber) + computeVarIntSize(length) + length;
    }

    static int computeTagSize(int fieldNumber) {
        return computeVarIntSize(fieldNumber << 3);
    }

    /** Negative ints take ten bytes: they are sign-extended to 64 bits as protobuf does. */
    static int computeVarIntSize(long value) {
        if (value < 0) {
            return 10;
        }
        int size = 1;
        while ((value >>>= 7) != 0) {
            size++;
        }
        return size;
    }
}
