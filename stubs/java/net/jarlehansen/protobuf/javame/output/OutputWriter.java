/*
 * Stand-in for the protobuf-javame runtime, which is not available here: a small working
 * implementation of the protobuf wire format (varints, length-delimited strings and bytes) for
 * the generated message classes that use it.
 */
package net.jarlehansen.protobuf.javame.output;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import net.jarlehansen.protobuf.javame.ByteString;

/** Writes fields in protobuf wire format: int32 as varint, strings and bytes length-delimited. */
public class OutputWriter {

    private static final int WIRETYPE_VARINT = 0;
    private static final int WIRETYPE_LENGTH_DELIMITED = 2;

    private final ByteArrayOutputStream out;

    public OutputWriter(int size) {
        out = new ByteArrayOutputStream(size);
    }

    public void writeInt(int fieldNumber, int value) {
        writeVarInt((fieldNumber << 3) | WIRETYPE_VARINT);
        writeVarInt(value);
    }

    public void writeString(int fieldNumber, String value) throws UnsupportedEncodingException {
        writeBytes(fieldNumber, value.getBytes("UTF-8"));
    }

    public void writeByteString(int fieldNumber, ByteString value) {
        writeBytes(fieldNumber, value.toByteArray());
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeBytes(int fieldNumber, byte[] bytes) {
        writeVarInt((fieldNumber << 3) | WIRETYPE_LENGTH_DELIMITED);
        writeVarInt(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    /** An int is sign-extended to 64 bits, so a negative value takes ten bytes. */
    private void writeVarInt(long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }
}
