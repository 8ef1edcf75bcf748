/*
 * Holds Listener, an interface with no members that serves as a listener type, for example in
 * ResultCallbackAdapter.
 */
package com.qihoo360.newssdk.api;

public final class Callbacks {

    public interface Listener {
    }

}
