package com.allerex.quicktouch.inland.camera.device;

import android.hardware.Camera;

import com.allerex.quicktouch.inland.camera.utils.CameraException;

/**
 * The one open camera of the app: which camera is used (the first back-facing one), opening and
 * closing it, and what its sensor says about facing and rotation.
 */
public final class CameraConfig {
    private static CameraConfig instance;
    private Camera camera;

    public static synchronized CameraConfig getInstance() {
        if (instance == null) {
            instance = new CameraConfig();
        }
        return instance;
    }

    public int getCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    public synchronized Camera open(int cameraId) throws CameraException {
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                throw new CameraException(e);
            }
            if (camera == null) {
                throw new CameraException(new IllegalStateException("no camera " + cameraId));
            }
        }
        return camera;
    }

    public synchronized void close() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public boolean isFrontCamera(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** The sensor's mounting rotation, to which the device orientation is added or from which it is taken. */
    public int getRotation(int cameraId, int deviceOrientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    /** Long side over short side of the picture size of the open camera; 4:3 when none is open. */
    public synchronized double getAspectRatio() {
        if (camera == null) {
            return 4.0 / 3.0;
        }
        Camera.Size size = camera.getParameters().getPictureSize();
        return (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
    }
}
