/*
 * Captures the screen on Android 5.0+ through MediaProjection and an ImageReader, saves it as a
 * timestamped PNG and broadcasts the outcome. One lazily created instance holds the window size,
 * density, reader and handler. mediaProjection and virtualDisplay are public fields that
 * captureScreen only releases. captureScreen takes the latest frame, crops away row padding and
 * shows a preview through GlobalScreenshot. It saves the PNG on a background thread, then releases
 * the display and stops the projection. So each capture needs a new projection and display, which
 * requestScreenshot starts by launching ScreenShotBlankActivity. saveLatch links the preview with
 * saveBitmap, which waits on it before recycling the bitmap.
 */
package com.allerex.quicktouch.inland.actions;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.GlobalScreenshot;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.ScreenShotBlankActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 5.0 API
 *
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapture2 {
    public static final String TAG = ScreenCapture2.class.getSimpleName();
    public Context context;
    public static int captureCount = 0;

    public static Intent projectionIntent = null;
    //the grant of the media projection screen (ScreenShotBlankActivity)
    public static Intent resultData = null;
    public static int resultCode = 0;
    public static MediaProjectionManager projectionManager = null;
    private File screenshotDir = null;
    /**
     * Set anew by each captureScreen call and copied by saveBitmap, so a capture must run before
     * any save.
     */
    private String screenshotPath = null;
    public MediaProjection mediaProjection = null;
    public VirtualDisplay virtualDisplay = null;
    public WindowManager windowManager = null;

    /**
     * Width and height are fixed when the instance is built; later rotation does not update them.
     */
    public int windowWidth = 0;
    public int windowHeight = 0;
    public ImageReader imageReader = null;
    public DisplayMetrics displayMetrics = null;
    public int screenDensity = 0;
    /**
     * Passed to the preview and awaited by saveBitmap for up to 8 s, so the saved bitmap is not
     * recycled while the preview may still use it.
     */
    private CountDownLatch saveLatch = null;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the first getInstance call
     * must happen on a thread that has one.
     */
    public Handler handler = new Handler();

    /**
     * Shared singleton created by the first getInstance call; later calls ignore their context
     * argument.
     */
    private static ScreenCapture2 instance;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private ScreenCapture2(Context context) {
        this.context = context;

        projectionManager =
                (MediaProjectionManager) this.context.getApplicationContext().getSystemService(
                        Context.MEDIA_PROJECTION_SERVICE);

        windowManager = (WindowManager) this.context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        windowWidth = windowManager.getDefaultDisplay().getWidth();
        windowHeight = windowManager.getDefaultDisplay().getHeight();
        // Adds the navigation bar height so the reader covers the whole physical screen; for
        // example, a reported height of 1794 plus a 126 px bar gives 1920.
        windowHeight += getNavigationBarHeight(context);

        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenDensity = displayMetrics.densityDpi;

        // The RGBA_8888 reader is tried first, with YUV_420_888 as fallback. If both fail,
        // imageReader stays null and captureScreen tries again.
        try {
            imageReader = ImageReader.newInstance(windowWidth, windowHeight, PixelFormat.RGBA_8888,
                    2);
        } catch (Exception e) {
            try {
                imageReader = ImageReader.newInstance(windowWidth, windowHeight,
                        ImageFormat.YUV_420_888, 2);
            } catch (Exception ee) {
                Logger.logException(TAG, ee);
            }
            Logger.logException(TAG, e);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ScreenCapture2 getInstance(Context context) {
        // Returns null below Lollipop, so callers must check the result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        if (instance == null) {
            instance = new ScreenCapture2(context);
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void requestScreenshot() {
        // Starts the permission activity 100 ms later on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenShotBlankActivity.launch(context.getApplicationContext());
            }
        }, 100);
    }

    /**
     * Returns 0 when the framework has no navigation_bar_height dimen or hasNavigationBar reports
     * no bar; otherwise it returns the bar height in pixels.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;

        Resources resources = context.getResources();
        int resourceId =
                resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            if (hasNavigationBar(context)) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }

        return result;
    }


    /**
     * Starts from the framework's config_showNavigationBar flag, then lets the qemu.hw.mainkeys
     * system property override it. "1" means no bar, "0" means a bar, and any other value keeps
     * the config result. If the reflective read fails, the config value stands.
     */
    private static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }

        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            Logger.logException(TAG, e);
        }
        return hasNavigationBar;

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final boolean captureScreen() {

        if (imageReader == null) {
            new StringBuilder("startCapture windowWidth =").append(windowWidth)
                    .append(" ,windowHeight=").append(windowHeight);
            try {
                imageReader = ImageReader.newInstance(windowWidth, windowHeight,
                        PixelFormat.RGBA_8888, 2);
            } catch (Exception e) {
                try {
                    imageReader = ImageReader.newInstance(windowWidth, windowHeight,
                            ImageFormat.YUV_420_888, 2);
                } catch (Exception ee) {
                    Logger.logException(TAG, ee);
                }
                Logger.logException(TAG, e);
            }

        }

        Image image = null;
        try {
            // acquireLatestImage drops older queued frames; acquireNextImage is tried only when it
            // returns nothing.
            image = imageReader.acquireLatestImage();
            if (image == null) {
                image = imageReader.acquireNextImage();
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
            releaseDisplay();
            stopProjection();
            Intent i = new Intent();
            i.setAction(EasyTouchService.ACTION_SHOW_FLOATBUTTON);
            i.putExtra("force_show", 1);
            context.sendBroadcast(i);
            Toast.makeText(context, context.getString(R.string.toast_error_screenshot), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        // With no frame available, it tears down silently, with no toast or broadcast.
        if (image == null) {
            releaseDisplay();
            stopProjection();

            return false;
        }

        Date now = new Date();
        String strDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        // The file name has one-second resolution, so two captures within the same second write to
        // the same path.
        strDate = dateFormat.format(now);

        StringBuilder sb = new StringBuilder();

        screenshotDir = new File(
                DeviceSettings.getInstance().getScreenshotDir(this.context.getApplicationContext()));
        // The directory comes from DeviceSettings and is created, with any missing parents, if
        // absent.
        if (!screenshotDir.exists()) {
            screenshotDir.mkdirs();
        }

        screenshotPath = sb.append(screenshotDir.getAbsolutePath()).append("/").append(strDate)
                .append(".png")
                .toString();
        new StringBuilder("startCapture screenshotFilePath =").append(screenshotPath);

        int imgWidth = windowWidth;
        int imgHeight = windowHeight;
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer byteBuffer = planes[0].getBuffer();
        // 每个像素的间距
        int pixelStride = planes[0].getPixelStride();
        // 总的间距
        int rowStride = planes[0].getRowStride();
        // rowPadding is in bytes. For example, width 1080, pixelStride 4 and rowStride 4352 give
        // 4352 - 4320 = 32 bytes of padding per row.
        int rowPadding = rowStride - pixelStride * imgWidth;
        // 创建bitmap
        Bitmap bitmap =
                Bitmap.createBitmap(imgWidth + rowPadding / pixelStride, imgHeight,
                        Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(byteBuffer);


        // Crops back to the real screen width, dropping the padding columns.
        final Bitmap bitmapDst = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight);

        if (image != null) {
            // Closing the image returns it to the reader, which holds at most two.
            image.close();
        }

        // The identity check keeps the cropped result from being recycled if createBitmap returned
        // the same object.
        if (bitmap != null && !bitmap.isRecycled() && bitmap != bitmapDst) {
            bitmap.recycle();
        }

        // Counts down any previous capture's latch so its pending save stops waiting, then creates
        // a fresh latch for this capture.
        if (saveLatch != null) {
            saveLatch.countDown();
            saveLatch = null;
        }
        saveLatch = new CountDownLatch(1);

        final String locationText = context.getResources().getString(R.string.save_dir) + ": " +
                screenshotPath;
        new GlobalScreenshot(context).showScreenshot(bitmapDst, new Runnable() {
            @Override
            public void run() {

            }
        }, locationText, saveLatch);

        // The PNG is written off the calling thread. saveBitmap is synchronized, so overlapping
        // saves run one after another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveBitmap(bitmapDst, true);
            }
        }).start();

        releaseDisplay();
        stopProjection();
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void stopProjection() {
        if (null != mediaProjection) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void releaseDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

    }

    /**
     * Copies screenshotPath and saveLatch at entry, then writes the bitmap as PNG and requests a
     * media scan. In finally it waits up to 8 s on the latch and recycles the bitmap. A null or
     * already-recycled bitmap skips everything, including the finish broadcast. Once the bitmap is
     * valid, the finish broadcast is sent even if writing failed.
     */
    public final synchronized void saveBitmap(final Bitmap b, boolean successed) {
        final String mScreenshotPath = new String(screenshotPath);
        final CountDownLatch mSaveLatch = saveLatch;
        if (b != null && !b.isRecycled()) {
            File f = null;
            FileOutputStream fos = null;
            try {
                f = new File(mScreenshotPath);
                if (!f.exists()) {
                    f.createNewFile();
                }
                fos = new FileOutputStream(f);

                // PNG is lossless, so the quality value 100 has no effect.
                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

                // The media scanner broadcast makes the new file visible to gallery apps.
                Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(f);
                media.setData(contentUri);
                context.sendBroadcast(media);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Logger.logException(TAG, e);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.logException(TAG, e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.logException(TAG, e);
                    }
                }
                try {
                    if (mSaveLatch != null) {
                        mSaveLatch.await(8000,
                                TimeUnit.MILLISECONDS);// 8s left
                        // The field is cleared only if no newer capture has replaced it.
                        if (saveLatch == mSaveLatch) {
                            saveLatch = null;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.logException(TAG, e);
                }

                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }

            // send code
            Intent finishIntent;
            finishIntent = new Intent(EasyTouchService.ACTION_SCREEN_SHOT_NO_ROOT);
            // "code" carries the successed argument as passed, not whether the write succeeded;
            // captureScreen always passes true.
            finishIntent.putExtra("code", successed);
            finishIntent.putExtra("path", mScreenshotPath);
            context.sendBroadcast(finishIntent);
        }
    }
}
