/*
 * Stand-in for the protobuf-javame runtime, which is not available here: a small working
 * implementation of the protobuf wire format (varints, length-delimited strings and bytes) for
 * the generated message classes that use it.
 */
package net.jarlehansen.protobuf.javame.input;

import java.io.IOException;

import net.jarlehansen.protobuf.javame.ByteString;

/**
 * Reads protobuf wire format field by field. A field whose value the caller does not read is
 * skipped by the next getNextFieldNumber.
 */
public class InputReader {

    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_FIXED64 = 1;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;
    private static final int WIRETYPE_FIXED32 = 5;

    private final byte[] buffer;
    private int pos;
    private int wireType = -1;

    /** Unknown fields are skipped, so no handler is used. */
    public InputReader(byte[] buffer, Object unknownTagHandler) {
        this.buffer = buffer;
    }

    /** The number of the next field, or 0 at the end of the data. */
    public int getNextFieldNumber() throws IOException {
        if (wireType >= 0) {
            skipValue();
        }
        if (pos >= buffer.length) {
            return 0;
        }
        int tag = (int) readVarInt();
        wireType = tag & 7;
        return tag >>> 3;
    }

    public int readInt(int fieldNumber) throws IOException {
        expect(WIRETYPE_VARINT, fieldNumber);
        return (int) readVarInt();
    }

    public ByteString readByteString(int fieldNumber) throws IOException {
        expect(WIRETYPE_LENGTH_DELIMITED, fieldNumber);
        return ByteString.copyFrom(readRaw(readLength()));
    }

    private void expect(int expected, int fieldNumber) throws IOException {
        if (wireType != expected) {
            throw new IOException("field " + fieldNumber + " has wire type " + wireType);
        }
        wireType = -1;
    }

    private void skipValue() throws IOException {
        int type = wireType;
        wireType = -1;
        switch (type) {
            case WIRETYPE_VARINT:
                readVarInt();
                break;
            case WIRETYPE_FIXED64:
                readRaw(8);
                break;
            case WIRETYPE_LENGTH_DELIMITED:
                readRaw(readLength());
                break;
            case WIRETYPE_FIXED32:
                readRaw(4);
                break;
            default:
                throw new IOException("unsupported wire type " + type);
        }
    }

    private int readLength() throws IOException {
        long length = readVarInt();
        if (length < 0 || length > buffer.length - pos) {
            throw new IOException("truncated message");
        }
        return (int) length;
    }

    private byte[] readRaw(int length) throws IOException {
        if (length > buffer.length - pos) {
            throw new IOException("truncated message");
        }
        byte[] bytes = new byte[length];
        System.arraycopy(buffer, pos, bytes, 0, length);
        pos += length;
        return bytes;
    }

    private long readVarInt() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos >= buffer.length) {
                throw new IOException("truncated message");
            }
            byte b = buffer[pos++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("malformed varint");
    }
}
