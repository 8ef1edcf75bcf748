/*
 * Static helpers for the camera screen: bitmap rotation, quiet closing, a hard assertion, mapping
 * display rotation to degrees and setting the matching preview orientation, and checks on running
 * tasks. setCameraDisplayOrientation relies on getDisplayRotation, and the other methods stand
 * alone.
 */
package com.allerex.quicktouch.inland.camera.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.io.Closeable;
import java.util.List;

public final class CameraUtils {
    /**
     * Returns the input unchanged for degree 0 or a null bitmap; otherwise it rotates about the
     * centre with filtering, so a 90-degree turn of a 400x300 bitmap yields 300x400. When a new
     * bitmap is produced, the input is recycled and only the returned bitmap may be used. On
     * OutOfMemoryError the unrotated input is returned.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if(degree != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate((float)degree, (float)bitmap.getWidth() / 2.0F, (float)bitmap.getHeight() / 2.0F);

            try {
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if(bitmap != rotated) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            } catch (OutOfMemoryError ignored) {
                // keep the original bitmap when there is no memory for the rotated copy
            }
        }

        return bitmap;
    }

    /**
     * A null argument is ignored, and any Throwable from close, Errors included, is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
                // closing errors are ignored
            }
        }

    }

    /**
     * Throws AssertionError whether or not JVM assertions are enabled.
     */
    public static void assertTrue(boolean b) {
        if(!b) {
            throw new AssertionError();
        }
    }

    public static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService("window");
        Display display = wm.getDefaultDisplay();
        int rotation = 0;
        // Display rotation values 0 to 3 map to 0, 90, 180 and 270 degrees, and any other value
        // yields 0; before API 8 the older getOrientation is read instead.
        switch(Build.VERSION.SDK_INT >= 8?display.getRotation():display.getOrientation()) {
            case 0:
                rotation = 0;
                break;
            case 1:
                rotation = 90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 270;
        }

        return rotation;
    }

    public static void setCameraDisplayOrientation(Context context, int cameraId, Camera camera) {
        // With a null camera nothing happens.
        if(camera != null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int degrees = getDisplayRotation(context);
            int result;
            // Facing 1 is the front camera, whose preview is mirrored, so the sum is negated:
            // sensor 270 with display 90 gives (270+90)%360=0, then (360-0)%360=0. For a back
            // camera with sensor 90, display 0 gives 90 and display 90 gives 0.
            if(info.facing == 1) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else {
                result = (info.orientation - degrees + 360) % 360;
            }

            camera.setDisplayOrientation(result);
        }
    }

    /**
     * Scans the top activity of up to 100 tasks for an exact class-name match; on newer platform
     * levels getRunningTasks may report only the caller's own tasks.
     */
    public static boolean isActivityInRunningTasks(Context context, String activityClassName) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager)context.getSystemService("activity");
        List list = am.getRunningTasks(100);

        for(int i = 0; i < list.size(); ++i) {
            if(activityClassName.equals(((ActivityManager.RunningTaskInfo)list.get(i)).topActivity.getClassName())) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    public static boolean isTopActivity(Context context, String activityClassName) {
        ActivityManager am = (ActivityManager)context.getSystemService("activity");
        List list = am.getRunningTasks(10);
        // Looks only at the first of up to 10 tasks, the most recent one, and returns false for an
        // empty list.
        return list.size() == 0?false:activityClassName.equals(((ActivityManager.RunningTaskInfo)list.get(0)).topActivity.getClassName());
    }
}
