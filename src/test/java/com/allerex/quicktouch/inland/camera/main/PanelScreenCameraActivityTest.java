/*
 * A Robolectric test that drives the panel camera screen from a ready preview through focus and
 * capture to opening the album, then checks that a storage unmount is still reported after the
 * screen pauses and resumes. Each test first registers a fake media store, a back camera with id 0
 * and mounted storage with free blocks, and only then builds the activity. It tells the activity
 * that the preview surface is ready through a proxy holder. The idle helper alternates real sleeps
 * with main-looper time, so camera and saving work on other threads can finish between assertions.
 */
package com.allerex.quicktouch.inland.camera.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.camera.device.CameraConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.imageio.ImageIO;

/** J11: the panel camera previews, a press on the picture focuses and takes a photo, and the thumbnail opens the album. */
@RunWith(RobolectricTestRunner.class)
public class PanelScreenCameraActivityTest {

    /** The phone's media store: it numbers each picture added to it. */
    public static final class Media extends ContentProvider {
        /**
         * Counter shared by every insert into this provider; the first picture gets id 1, which
         * the album assertion below depends on.
         */
        private int next;
        @Override public boolean onCreate() { return true; }
        /**
         * The pre-increment makes ids start at 1, not 0.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ++next); }
        /**
         * Returns a cursor with the requested columns and no rows, so any lookup of existing media
         * finds nothing.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) { return new MatrixCursor(projection); }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void previewTakePhotoAndOpenAlbum() throws Exception {
        // Registered under the media store's authority before the activity is built, so its
        // inserts land in Media instead of failing to resolve.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Id 0 must match the id passed to CameraConfig.open below.
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the storage path 100000 blocks, with 50000 free and 50000 available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);

        // setup() runs create, start, resume and makes the activity visible, so its views exist
        // before they are looked up.
        PanelScreenCameraActivity screen = Robolectric.buildActivity(PanelScreenCameraActivity.class).setup().get();
        SurfaceView preview = (SurfaceView) screen.findViewById(R.id.panel_camera_preview);
        // the system reports the preview surface ready (Robolectric's holder has no Surface of its own)
        final SurfaceHolder holder = preview.getHolder();
        // A Surface built on a SurfaceTexture with texture name 1 gives getSurface a non-null
        // object to return.
        final Surface surface = new Surface(new SurfaceTexture(1));
        // The proxy answers only getSurface with that surface and forwards every other call to the
        // real holder; 480 by 640 is passed as width and height.
        screen.surfaceChanged((SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> "getSurface".equals(method.getName()) ? surface : method.invoke(holder, args)), 0, 480, 640);
        // 100 rounds: about 500 ms of real sleep and 5 seconds of looper time, enough for the
        // camera to open and start previewing.
        idle(100);
        // The assertion below expects this call to return the same camera the activity is
        // previewing with.
        Camera camera = CameraConfig.getInstance().open(0);
        assertTrue(shadowOf(camera).isPreviewing());

        // press: focus; let go: the click takes the picture once the preview frame arrives
        android.view.View frame = screen.findViewById(R.id.panel_lay_frame_camera);
        frame.setPressed(true);
        // Reports a successful focus; the focus rectangle must then carry the focused drawable.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertEquals(R.drawable.focus_focused, shadowOf(screen.findViewById(R.id.panel_camera_focus_rectangle).getBackground()).getCreatedFromResId());
        frame.setPressed(false);
        // Releasing the press first, then clicking, follows the order a real tap delivers.
        frame.performClick();
        // Sixteen zero bytes; only the frame's arrival matters, not its content.
        shadowOf(camera).invokePreviewCallback(new byte[16]);
        // the camera hands over the JPEG it took
        Field jpeg = Camera.class.getDeclaredField("mJpegCallback");
        jpeg.setAccessible(true);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // A blank 64 by 48 image encoded as a real JPEG, so any decoding of the bytes succeeds.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ((Camera.PictureCallback) jpeg.get(camera)).onPictureTaken(picture.toByteArray(), camera);
        // 20 rounds give about 100 ms real and 1 second looper time for the file to be written and
        // inserted.
        idle(20);

        File[] photos = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        // Exactly one file: a second save or a missing save fails here.
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));

        screen.findViewById(R.id.panel_camera_review_thumbnail).performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.gallery3d", album.getPackage());
        // Id 1 comes from Media's first insert, so the album gets the URI of the picture just
        // stored.
        assertEquals("content://media/external/images/media/1", album.getDataString());
    }

    @Test
    public void storageStillWatchedAfterPauseAndResume() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // The controller is kept so the lifecycle can be driven after setup.
        ActivityController<PanelScreenCameraActivity> controller = Robolectric.buildActivity(PanelScreenCameraActivity.class).setup();
        PanelScreenCameraActivity screen = controller.get();
        final SurfaceHolder holder = ((SurfaceView) screen.findViewById(R.id.panel_camera_preview)).getHolder();
        final Surface surface = new Surface(new SurfaceTexture(1));
        screen.surfaceChanged((SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> "getSurface".equals(method.getName()) ? surface : method.invoke(holder, args)), 0, 480, 640);
        idle(100);

        // the user leaves the camera for a moment and comes back, then takes the card out
        controller.pause().resume();
        idle(20);
        // Cleared so the assertion reads only a toast shown after the unmount.
        ShadowToast.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The state is changed before the broadcast, so whatever the receiver checks already reads
        // unmounted.
        screen.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        idle(5);
        assertEquals(screen.getString(R.string.no_storage), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each round sleeps 5 ms of real time for worker threads, then advances the main looper 50 ms
     * and runs the tasks that become due.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
