/*
 * Stand-in for the protobuf-javame runtime, which is not available here: a small working
 * implementation of the protobuf wire format (varints, length-delimited strings and bytes) for
 * the generated message classes that use it.
 */
package net.jarlehansen.protobuf.javame;

import java.io.IOException;

import net.jarlehansen.protobuf.javame.output.OutputWriter;

/** Base of the generated messages: they write their fields and count their encoded size. */
public abstract class AbstractOutputWriter {

    public abstract int computeSize();

    public abstract void writeFields(OutputWriter outputWriter) throws IOException;

    /** The message in protobuf wire format. */
    public byte[] toByteArray() throws IOException {
        OutputWriter writer = new OutputWriter(computeSize());
        writeFields(writer);
        return writer.toByteArray();
    }
}
