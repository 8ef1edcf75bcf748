/*
 * Stand-in for the root shell library, which is not available here: it reports no root, so
 * root is never available or granted and every command fails.
 */
package com.rootaccess.core;

public class RootAccess {

    private static final RootAccess INSTANCE = new RootAccess();

    public static RootAccess getInstance() {
        return INSTANCE;
    }

    public boolean isRooted() {
        return false;
    }
}
