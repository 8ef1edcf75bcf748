package com.allerex.quicktouch.inland.actions;

public final class ScreenCapture2$2 implements Runnable {
    final ScreenCapture2 screenCapture;

    public ScreenCapture2$2(ScreenCapture2 screenCapture) {
        this.screenCapture = screenCapture;
    }

    /**
     * The boolean result of captureScreen is discarded.
     */
    public final void run() {
        screenCapture.captureScreen();
    }
}
