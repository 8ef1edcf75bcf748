/*
 * Captures the screen through a native library loaded when the class is first used, and saves it
 * as a JPEG. saveScreenshot reads the frame height and line length natively and derives width and
 * byte size from the display's pixel format. It fills a byte array from the framebuffer, wraps it
 * in a bitmap and compresses it to the given path, creating parent directories as needed.
 */
package com.sec.android.app.screencapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.PixelFormat;
import android.view.Display;
import android.view.WindowManager;

import com.calbevex.simpletools.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ScreenCapture {
	static {
		System.loadLibrary("screencapture");
	}

	public static ScreenCapture instance;

	/**
	 * Creates the shared instance on first call; saveScreenshot builds its own instance instead.
	 */
	public static ScreenCapture getInstance() {
		if (instance == null) {
			instance = new ScreenCapture();
		}

		return instance;
	}

	public static File saveScreenshot(Context context, String path) {

		ScreenCapture screenCapture = new ScreenCapture();

		Bitmap bmp = null;
		int height = screenCapture.getHeight();
		int lineLength = screenCapture.getLineLength();

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		PixelFormat pixelFormat = new PixelFormat();
		PixelFormat.getPixelFormatInfo(display.getPixelFormat(),
				pixelFormat);

		// width in pixels = bytes per line / bytes per pixel
		int bytesPerPixel = pixelFormat.bytesPerPixel;
		int width = lineLength / bytesPerPixel;
		// For example, 1080 px wide at 4 bytes per pixel and 1920 rows gives 8,294,400 bytes.
		int size = width * (bytesPerPixel * height);
		byte[] data = new byte[size];
		ByteBuffer byteBuffer = ByteBuffer.wrap(data);
		screenCapture.getFrameBuffer(data);
		try {
			bmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
			// If the buffer is smaller than an ARGB_8888 bitmap needs, the copy throws. At 2 bytes
			// per pixel, for example 720×1280, the buffer holds 1,843,200 bytes, half of what is
			// needed, so the 16-bit fallback below matches.
			bmp.copyPixelsFromBuffer(byteBuffer);
		} catch (Exception e) {
			e.printStackTrace();
			bmp = Bitmap.createBitmap(width, height, Config.RGB_565);
			bmp.copyPixelsFromBuffer(byteBuffer);

			Logger.logException("ScreenCapture", e);
		}
		FileOutputStream fos = null;

		try {
			File f = new File(path);
			File fileParent = f.getParentFile();
			if (!fileParent.exists()) {
				fileParent.mkdirs();
			}

			fos = new FileOutputStream(f.getAbsolutePath());
			// JPEG at quality 100.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

			// Returns null when the file is missing after the write or when any step throws.
			if (!f.exists()) {
				return null;
			}
			return f;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("ScreenCapture", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					Logger.logException("ScreenCapture", e);
				}
			}

		}

		return null;
	}

	private native boolean getFrameBuffer(byte[] buffer);

	private native int getHeight();

	private native int getLineLength();
}
