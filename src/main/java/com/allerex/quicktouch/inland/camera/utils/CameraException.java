package com.allerex.quicktouch.inland.camera.utils;

/** The camera could not be opened or used (held by another app, or no camera). */
public final class CameraException extends Exception {
    public CameraException(Throwable cause) {
        super(cause);
    }
}
