/*
 * Image helpers that build rounded or clipped shape drawables, reshape bitmaps on a Canvas through
 * a BitmapShader, grab video frames and recolor resources. getCachedImage keeps a download cache
 * on external storage. It maps a URL to a file name under imageDir, prepares an empty file with
 * createCacheFile and fills it with downloadToFile. It deletes that file again if the download
 * fails.
 */
package com.qihoo360.newssdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

final public class ImageUtils {
    /**
     * Root of the download cache; getCachedImage resolves every cached file name against this
     * directory.
     */
    private static final String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/360/images";

    /**
     * 创建带圆角和描边的图片
     */
    public static Drawable createRoundedDrawable(Context ctx, int radius, int strokeColor, int fillColor,
                                                 boolean clipLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        // A color value of 0 means "no stroke"; otherwise the stroke is half a dip wide, converted
        // to pixels for this device.
        if (strokeColor != 0) {
            drawable.setStroke(DensityUtils.dip2px(ctx, .5f), strokeColor);
        }
        // A fill of 0 falls back to a fully transparent fill, so only the stroke shows.
        if (fillColor != 0) {
            drawable.setColor(fillColor);
        } else {
            drawable.setColor(Color.parseColor("#00000000"));
        }
        Drawable drawableResult;
        // A ClipDrawable shows a share of its width from the left that depends on its level (0 to
        // 10000). The caller must call setLevel, or the drawable starts fully hidden at level 0.
        if (clipLeft) {
            drawableResult = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        } else {
            drawableResult = drawable;
        }
        return drawableResult;
    }

    /**
     * Returns a local copy of the image at url, downloading it on first use; returns null for an
     * empty url, a failed download or any exception. A file that already exists is returned as is,
     * without checking its contents.
     */
    public static File getCachedImage(String url) {
        File file= null;
        if (TextUtils.isEmpty(url)) {
            file = null;
        } else {
            try {
                String fileName = "";
                if (TextUtils.isEmpty(url)) {
                    fileName = "";
                }else {
                    fileName = url.substring(url.lastIndexOf("/"));
                    if (fileName != null && fileName.contains("?")) {
                        fileName = fileName.substring(0, fileName.lastIndexOf("?"));
                    }
                }
                file = new File(imageDir + "/" + fileName);
                if (file.exists()) {
                    return file;
                }

                file = createCacheFile(file.getAbsolutePath());
                if (file == null) {
                    return null;
                }
                // On failure the empty or partial file is deleted, so it cannot be served as a
                // cache hit later.
                if (downloadToFile(new URL(url), file)) {
                    return file;
                } else {
                    file.delete();
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }
        return file;
    }

    /**
     * Draws the source unscaled at the origin into a bitmap whose height is height * sca,
     * truncated to an int. With height 200 and sca 0.5 the result is 200 wide by 100 high and
     * holds the top half. A result height below 1 makes createBitmap throw.
     */
    public static Bitmap scaleBitmapHeight(Bitmap bitmap, float sca) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), (int) (bitmap.getHeight() * sca), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Shader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(mBitmapShader);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Returns a same-size copy with corners rounded to the given radius in pixels; pixels outside
     * the rounded rectangle stay transparent.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Shader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        final Paint paint = new Paint();
        final RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);

        paint.setShader(mBitmapShader);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        return output;
    }

    /**
     * Returns the source cropped to a circle, with an optional gray ring around it. The ring width
     * scales with the bitmap, as width * scaleBorder / scaleWidth in integer math. A scaleWidth of
     * 0 gives no ring.
     */
    public static Bitmap toCircleBitmapWithBorder(Bitmap bitmap, int scaleWidth, int scaleBorder) {
        int mBorderSize = 0;
        if (scaleWidth != 0) {
            mBorderSize = bitmap.getWidth() * scaleBorder / scaleWidth;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + (mBorderSize * 2), bitmap.getHeight()
                + (mBorderSize * 2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // With width and height 100, scaleWidth 50 and scaleBorder 2, the border is 4 and the
        // output is 108 by 108. Shifting by 4 centers the circle of radius 50 at (54, 54).
        canvas.translate(mBorderSize, mBorderSize);
        Shader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(mBitmapShader);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getHeight() / 2, paint);
        if (mBorderSize != 0) {
            Paint borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(Color.parseColor("#cdcdcd"));
            borderPaint.setStrokeWidth(mBorderSize);
            // The stroke is centered on radius height/2 + border/2, so it spans from the image
            // edge to the output edge. In the example it is centered at radius 52 and spans 50 to
            // 54.
            canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getHeight() / 2+mBorderSize/2, borderPaint);
        }
        return output;
    }

    public static Bitmap getVideoFrame(String videoPath, int frameTime) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            // From API 14 the overload with a header map is used, with an empty map. The path is
            // then read as a URL, so network videos work as well as local files.
            if (Build.VERSION.SDK_INT >= 14) {
                retriever.setDataSource(videoPath, new HashMap());
            } else {
                retriever.setDataSource(videoPath);
            }

            // frameTime is in microseconds; OPTION_CLOSEST_SYNC returns the sync (key) frame
            // nearest to it, not the exact frame.
            bitmap = retriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Throwable ex) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }
        return bitmap;
    }

    /**
     * 将源图中透明的像素填充为指定颜色，其余像素为透明
     *
     * @param resId 源图
     * @param color 填充的颜色
     */

    public static Drawable recolorDrawable(Context ctx, int resId, String color) {
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
        if (bitmap == null) {
            return null;
        }
        Bitmap alphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                // Only pixels whose whole ARGB value is 0 match. A transparent pixel with color
                // bits, such as 0x00FFFFFF, or a partly transparent pixel, stays transparent in
                // the result. An invalid color string makes parseColor throw.
                if (bitmap.getPixel(i, j) == 0) // TRANSPARENT
                {
                    alphaBitmap.setPixel(i, j, Color.parseColor(color));
                }
            }
        }
        bitmap.recycle();
        Drawable recolorDrawable = new BitmapDrawable(alphaBitmap);
        recolorDrawable.setBounds(0, 0, alphaBitmap.getWidth(), alphaBitmap.getHeight());
        return recolorDrawable;
    }

    /**
     * Streams src into file, truncating it first. Returns true only if the whole body was copied
     * without any Throwable; both streams are closed in every case. A partial file is left for the
     * caller to remove.
     */
    private static boolean downloadToFile(URL src, File file) {
        boolean result = false;
        FileOutputStream out = null;
        InputStream i = null;
        try {
            out = new FileOutputStream(file);
            i = src.openStream();
            int readBytes = 0;
            int read = 13 * 8;
            byte data[] = new byte[read];
            readBytes = i.read(data, 0, data.length);
            while (readBytes > 0) {
                out.write(data, 0, readBytes);
                readBytes = i.read(data, 0, data.length);
            }
            result = true;
        } catch (Throwable e) {
        } finally {
            StreamUtils.closeQuietly(i);
            StreamUtils.closeQuietly(out);
        }
        return result;
    }

    /**
     * Makes the parent directories, replaces any existing file with a new empty one and returns
     * it. Returns null when createNewFile reports false or throws.
     */
    private static File createCacheFile(String filePath) {
        File file = new File(filePath);
        boolean isCreat = false;
        if (!file.exists()) {
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            try {
                isCreat = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file.delete();
            try {
                isCreat = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!isCreat) {
            return null;
        }
        return file;
    }

}
