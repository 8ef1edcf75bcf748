package com.calbevex.easytouch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command's main: runs AppStart under Robolectric through JUnitCore, then exits. */
public class RunMain {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        // Robolectric leaves non-daemon threads running, so exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
