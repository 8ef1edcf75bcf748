package com.allerex.quicktouch.inland.camera.utils;

import android.hardware.Camera;

import java.util.List;

/** Picture size when the preview does not follow the screen's shape: the largest one offered. */
public final class ParameterTuner {
    public static void tune(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (sizes == null || sizes.isEmpty()) {
            return;
        }
        Camera.Size largest = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
        }
        parameters.setPictureSize(largest.width, largest.height);
    }
}
