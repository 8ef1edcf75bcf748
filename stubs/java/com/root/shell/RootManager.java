/*
 * Stand-in for the root shell library, which is not available here: it reports no root, so
 * root is never available or granted and every command fails.
 */
package com.root.shell;

public class RootManager {

    /** The outcome of a shell command. */
    public static class Result {

        private final boolean success;

        Result(boolean success) {
            this.success = success;
        }

        public Boolean isSuccess() {
            return success;
        }
    }

    private static final RootManager INSTANCE = new RootManager();

    public static RootManager getInstance() {
        return INSTANCE;
    }

    public boolean isRooted() {
        return false;
    }

    public boolean isDeviceRooted() {
        return false;
    }

    public boolean isRootAvailable() {
        return false;
    }

    public boolean hasRootAccess() {
        return false;
    }

    public boolean requestRoot() {
        return false;
    }

    /** Without root the command is not run. */
    public Result runCommand(String command) {
        return new Result(false);
    }

    public boolean takeScreenshot(String path) {
        return false;
    }
}
