package com.allerex.quicktouch.inland.actions;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * A root shell: a "su" process whose standard input takes the commands given to exec. The static
 * checks look for the su binary on the usual paths; without it the device has no root.
 */
public final class RootChecker {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/su/bin/su", "/system/sbin/su", "/vendor/bin/su"};

    private Process process;
    private DataOutputStream input;

    //without su there is no shell: the callers read the exception as the failure
    public RootChecker() throws IOException {
        if (!isRootAvailable()) {
            throw new IOException("su not found");
        }
        process = Runtime.getRuntime().exec("su");
        input = new DataOutputStream(process.getOutputStream());
    }

    //writes one command line to the root shell; false when there is no shell
    public boolean exec(String command) {
        if (input == null) {
            return false;
        }
        try {
            input.writeBytes(command + "\n");
            input.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        try {
            if (input != null) {
                input.writeBytes("exit\n");
                input.flush();
                input.close();
            }
        } catch (IOException e) {
            // the shell is gone already
        }
        if (process != null) {
            process.destroy();
        }
        input = null;
        process = null;
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String buildCommand(String command, String argument) {
        return concat(command, argument);
    }

    public static boolean isRootAvailable() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasRoot() {
        return isRootAvailable();
    }

    public static boolean hasRootAccess() {
        return isRootAvailable();
    }

    public static boolean isRooted() {
        return isRootAvailable();
    }

    public static boolean check() {
        return isRootAvailable();
    }
}
