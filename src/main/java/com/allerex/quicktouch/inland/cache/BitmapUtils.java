/*
 * Loads, scales, rotates, recompresses, rounds and saves bitmaps. loadBitmap reads the image size
 * first, then either decodes a scaled copy upright by EXIF orientation or falls back to the stream
 * and compressToSize. rotate180InFile chains decodeFileSafely, a 180-degree matrix copy and
 * saveBitmap, which overwrites the same file. roundCorners takes its corner radius from the
 * current theme's integers.xml or the app resource and masks the bitmap with it.
 */
package com.allerex.quicktouch.inland.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.calbevex.simpletools.common.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	private static final String TAG = BitmapUtils.class.getSimpleName();

	/**
	 * Only the three pure rotation tags map to an angle; normal, flipped or transposed
	 * orientations and unreadable files all give 0.
	 */
	private static int getExifRotation(String filePath) {
		// rotate by picture exif info
		int angle = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				angle = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				angle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				angle = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.logException(TAG, e);
		}
		return angle;
	}

	/**
	 * The first decodeFile call reads only the size; a width of 0 means the file at filePath could
	 * not be read as an image, so the stream is decoded instead.
	 */
	public static Bitmap loadBitmap(final InputStream is, String filePath, float maxw, final float maxsize, final boolean isJpegImage) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTempStorage = new byte[100 * 1024];
		// read dimensions only
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// loading
		options.inJustDecodeBounds = false;

		// On the fallback path the stream is decoded at 1/8 size in each dimension and then
		// recompressed toward maxsize kilobytes; no EXIF rotation is applied here.
		if (options.outWidth == 0) {
			options.inSampleSize = 8;
			Bitmap origin = BitmapFactory.decodeStream(is, null, options);
			bitmap = compressToSize(origin, maxsize, isJpegImage);
		} else {
			maxw = maxw > 0 ? maxw : 0;
			// The sample size is the width ratio, truncated: outWidth 1920 with maxw 480 gives 4,
			// so a quarter-width image is decoded. An image already no wider than maxw keeps
			// sample size 1.
			int sampleSize = options.outWidth > (int) maxw ? (int) (options.outWidth / maxw) : 1;
			if (sampleSize <= 0) {
				sampleSize = 1;
			}
			options.inSampleSize = sampleSize;
			int angle = getExifRotation(filePath);
			Bitmap b = BitmapFactory.decodeFile(filePath, options);
			Matrix m = new Matrix();
			m.postRotate(angle);
			System.out.println("angle=" + angle);
			// This copies the decoded bitmap with the EXIF angle applied; with angle 0 the copy is
			// unrotated, and b is not recycled here.
			bitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
		}

		return bitmap;
	}

	/**
	 * Returns origin unchanged when it is null or when the re-decode fails; otherwise origin is
	 * recycled and the smaller decoded copy is returned.
	 */
	private static Bitmap compressToSize(final Bitmap origin, final float kb, final boolean isJpegImage) {
		Bitmap rtn = origin;
		if (origin != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			origin.compress(isJpegImage ? CompressFormat.JPEG : CompressFormat.PNG, 100, baos);
			int quality = 100;
			// A kb of 0 or less skips the loop. Otherwise each pass recompresses at the current
			// quality and then lowers it by 10. With a 300 KB result and kb 100, the passes try
			// 100, 90, 80 and so on until the output fits or the pass at quality 0 has run.
			while (quality >= 0 && !(kb <= 0) && !(baos.toByteArray().length / 1024 <= kb)) {
				baos.reset();
				origin.compress(isJpegImage ? CompressFormat.JPEG : CompressFormat.PNG, quality, baos);
				quality -= 10;
			}
			// Decoding the compressed bytes back gives a bitmap that reflects the lossy JPEG
			// quality chosen above.
			Bitmap b = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
			if (b != null) {
				recycleBitmap(origin);
				rtn = b;
			}
		}
		return rtn;
	}

	/**
	 * First draws a filled rounded rectangle, then draws the source with SRC_IN so only pixels
	 * inside that shape keep the bitmap's colours. The fill colour does not appear in the output.
	 */
	public static Bitmap toRoundedCorners(final Bitmap bitmap, final int cornerRadius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = cornerRadius;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	public static void recycleBitmap(final Bitmap b) {
		if (b != null && !b.isRecycled()) {
			b.recycle();
		}
	}

	/**
	 * Returns true only when the rotated copy was written back over filePath. Both the decoded and
	 * rotated bitmaps are recycled on every path after a successful decode.
	 */
	public static boolean rotate180InFile(String filePath) {
		boolean rtn = false;
		Bitmap b = decodeFileSafely(filePath);
		if (b != null) {
			Bitmap rotated = null;
			if (b != null && !b.isRecycled()) {
				int w = b.getWidth();
				int h = b.getHeight();
				Matrix m = new Matrix();
				m.postRotate(180);
				rotated = Bitmap.createBitmap(b, 0, 0, w, h, m, true);
			}
			if (rotated != null) {
				// saveBitmap must run before rotated is recycled, because it refuses to write a
				// recycled bitmap.
				Boolean saved = saveBitmap(rotated, filePath);
				rotated.recycle();
				b.recycle();
				rtn = saved;
			} else {
				b.recycle();
			}
		}
		return rtn;
	}

	/**
	 * Picks the format from the existing file's MIME type before overwriting it: PNG when the type
	 * contains "png", JPEG otherwise, including when the type is unknown.
	 */
	private static boolean saveBitmap(final Bitmap bitmap, String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		CompressFormat compressFormat = CompressFormat.JPEG;
		String imageType = options.outMimeType;
		if (imageType != null && imageType.contains("png")) {
			compressFormat = CompressFormat.PNG;
		}

		boolean success = false;
		File saveFile = new File(filePath);
		if (!bitmap.isRecycled()) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(saveFile, false);
				if (bitmap.compress(compressFormat, 100, fos)) {
					success = true;
				} else {
					// Opening the stream already truncated the file, so a failed compress would
					// leave an empty file; deleting it removes that.
					saveFile.delete();
				}
			} catch (Exception e) {
				Logger.logException(TAG, e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						Logger.logException(TAG, e);
					}
				}
			}
		}
		return success;
	}

	/**
	 * Throws ClassCastException for any drawable that is not a BitmapDrawable.
	 */
	public static Bitmap toBitmap(Drawable startDrawable) {
		BitmapDrawable ddd = (BitmapDrawable) startDrawable;
		Bitmap bitmap = ddd.getBitmap();
		return bitmap;
	}

	public static Bitmap roundCorners(final Context context, final Bitmap bitmap) {
		return roundCornersByConfig(context, bitmap);
	}

	/**
	 * Any exception, for example a non-numeric corner value from integers.xml, is logged, and the
	 * original bitmap is returned unrounded.
	 */
	private static Bitmap roundCornersByConfig(final Context context, final Bitmap bitmap) {
		try {
			ThemeManager.getInstance();
			int cn;
			// When the current theme is this app's own package, the radius comes straight from the
			// built-in integer resource.
			if (context.getPackageName().equals(ThemeManager.getCurrentThemePackage(context))) {
				cn = context.getResources().getInteger(R.integer.mainpanle_app_corner);
			} else {
				File root = new File(context.getFilesDir().toString() + File.separator + ThemeManager.getCurrentThemePackage(context));
				// Reads the theme's override from the theme root directory when no theme folder
				// exists under the app's files dir, and from that folder otherwise. A null or
				// empty value falls back to the built-in resource.
				if (!root.exists() || !root.isDirectory()) {
					String overRide = ThemeManager.readIntegerResource(ThemeManager.getThemeRootDir() + ThemeManager.getCurrentThemePackage(context) + "/" + "values" + "/" + "integers.xml", "mainpanle_app_corner");
					if (overRide != null && !"".equals(overRide)) {
						cn = Integer.parseInt(overRide);
					} else {
						cn = context.getResources().getInteger(R.integer.mainpanle_app_corner);
					}
				} else {
					String overRide = ThemeManager.readIntegerResource(context.getFilesDir().toString() + File.separator + ThemeManager.getCurrentThemePackage(context) + File.separator + "values" + File.separator + "integers.xml", "mainpanle_app_corner");
					if (overRide != null && !"".equals(overRide)) {
						cn = Integer.parseInt(overRide);
					} else {
						cn = context.getResources().getInteger(R.integer.mainpanle_app_corner);
					}
				}
			}
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final Rect r = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(r);
			final float roundPx = cn;

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.BLACK);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps bitmap pixels only where the black rounded rectangle was drawn, so the
			// corners outside the radius stay transparent.
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
			return output;
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
		return bitmap;
	}

	/**
	 * No sample size is set, so the full-resolution image is decoded. The size-only pass does not
	 * change the result.
	 */
	public static Bitmap decodeFileSafely(final String filepath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, options);
		options.inJustDecodeBounds = false;
		Bitmap b = null;
		try {
			// An OutOfMemoryError during decoding is caught, and null is returned as for an
			// unreadable file.
			b = BitmapFactory.decodeFile(filepath, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return b;
	}

}
