/*
 * Wraps one captureScreen call on the given ScreenCapture2 as a Runnable, so it can run later or
 * on another thread.
 */
package com.allerex.quicktouch.inland.actions;

public final class CaptureRunnable implements Runnable {
    final ScreenCapture2 screenCapture;

    public CaptureRunnable(ScreenCapture2 screenCapture) {
        this.screenCapture = screenCapture;
    }

    /**
     * The boolean result of captureScreen is discarded.
     */
    public final void run() {
        screenCapture.captureScreen();
    }
}
