package com.allerex.quicktouch.inland.camera.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.camera.device.CameraConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** J11: the panel camera previews, a press on the picture focuses and takes a photo, and the thumbnail opens the album. */
@RunWith(RobolectricTestRunner.class)
public class PanelScreenCameraActivityTest {

    @Test
    public void previewTakePhotoAndOpenAlbum() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);

        PanelScreenCameraActivity screen = Robolectric.buildActivity(PanelScreenCameraActivity.class).setup().get();
        SurfaceView preview = (SurfaceView) screen.findViewById(R.id.panel_camera_preview);
        screen.surfaceChanged(preview.getHolder(), 0, 480, 640); // the preview surface is ready
        idle(100);
        Camera camera = CameraConfig.getInstance().open(0);
        assertTrue(shadowOf(camera).isPreviewing());

        // press: focus; let go: the click takes the picture once the preview frame arrives
        android.view.View frame = screen.findViewById(R.id.panel_lay_frame_camera);
        frame.setPressed(true);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        frame.setPressed(false);
        frame.performClick();
        shadowOf(camera).invokePreviewCallback(new byte[16]);
        // the camera hands over the JPEG it took
        Field jpeg = Camera.class.getDeclaredField("mJpegCallback");
        jpeg.setAccessible(true);
        ((Camera.PictureCallback) jpeg.get(camera)).onPictureTaken(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, camera);
        idle(20);

        File[] photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));

        screen.findViewById(R.id.panel_camera_review_thumbnail).performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.gallery3d", album.getPackage());
        assertTrue(album.getDataString().startsWith("content://media/external/images/media"));
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
