/*
 * Static lookups on Camera.Parameters for the lowest and highest exposure compensation index; both
 * are 0 when the camera offers no compensation.
 */
package com.allerex.quicktouch.inland.camera.utils;

import android.hardware.Camera;

/** The exposure compensation steps the camera accepts. */
public final class ExposureRange {
    public static int getMin(Camera.Parameters parameters) {
        return parameters.getMinExposureCompensation();
    }

    public static int getMax(Camera.Parameters parameters) {
        return parameters.getMaxExposureCompensation();
    }
}
