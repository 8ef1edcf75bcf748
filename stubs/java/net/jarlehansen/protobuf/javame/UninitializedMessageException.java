/*
 * Stand-in for the protobuf-javame runtime, which is not available here: a small working
 * implementation of the protobuf wire format (varints, length-delimited strings and bytes) for
 * the generated message classes that use it.
 */
package net.jarlehansen.protobuf.javame;

/** Thrown when a message is built without all of its required fields. */
public class UninitializedMessageException extends RuntimeException {

    public UninitializedMessageException(String message) {
        super(message);
    }
}
