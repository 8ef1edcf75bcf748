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

	public static ScreenCapture getInstance() {
		if (instance == null) {
			instance = new ScreenCapture();
		}

		return instance;
	}

	public static File saveScreenshot(Context context, String paramString) {

		ScreenCapture localScreenCapture = new ScreenCapture();

		Bitmap bmp = null;
		int i = localScreenCapture.getHeight();
		int j = localScreenCapture.getLineLength();

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		PixelFormat localPixelFormat = new PixelFormat();
		PixelFormat.getPixelFormatInfo(display.getPixelFormat(),
				localPixelFormat);

		// width in pixels = bytes per line / bytes per pixel
		int k = localPixelFormat.bytesPerPixel;
		int m = j / k;
		int n = m * (k * i);
		byte[] data = new byte[n];
		ByteBuffer localByteBuffer = ByteBuffer.wrap(data);
		localScreenCapture.getFrameBuffer(data);
		try {
			bmp = Bitmap.createBitmap(m, i, Config.ARGB_8888);
			bmp.copyPixelsFromBuffer(localByteBuffer);
		} catch (Exception e) {
			e.printStackTrace();
			bmp = Bitmap.createBitmap(m, i, Config.RGB_565);
			bmp.copyPixelsFromBuffer(localByteBuffer);

			Logger.logException("ScreenCapture", e);
		}
		FileOutputStream fos = null;

		try {
			File f = new File(paramString);
			File fileParent = f.getParentFile();
			if (!fileParent.exists()) {
				fileParent.mkdirs();
			}

			fos = new FileOutputStream(f.getAbsolutePath());
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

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

	private native boolean getFrameBuffer(byte[] paramArrayOfByte);

	private native int getHeight();

	private native int getLineLength();
}
