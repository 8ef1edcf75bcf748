/*
 * Turns any bitmap given to setImageBitmap into a circular avatar with a stroked ring, and shows
 * the result through ImageView. The drawing goes into a cached off-screen bitmap sized to the
 * view, while holding a lock on the shared canvas. The cached bitmap, its canvas and the two
 * paints are reused across calls. A repeat call with the same source object is skipped unless
 * setImageResource has run since then. The size comes from the measured size, or else from
 * setDefaultMeasurement; if neither is positive, the cache is not redrawn.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qihoo360.newssdk.util.DensityUtils;

public class AvatarIconView extends ImageView {

    /**
     * Flags 0 clear nothing, and anti-alias and bitmap filtering are added. onDraw uses the filter
     * on the off-screen canvas and, for a short time, on the view's canvas.
     */
    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * dstRect covers the whole cached bitmap and srcRect covers the whole source, so drawBitmap
     * scales the full source to fill the avatar.
     */
    private final Rect dstRect = new Rect();
    private final Rect srcRect = new Rect();

    private final Paint bitmapPaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * Off-screen result owned by this view; setImageBitmap recycles it and allocates a new one
     * when the target size changes.
     */
    private Bitmap bitmap;

    private final Canvas bitmapCanvas = new Canvas();
    /**
     * The last source passed in, compared by reference only, so an equal but different bitmap
     * object still triggers a redraw.
     */
    private Object lastBitmap;
    private boolean forceRedraw;
    private int borderSize;
    private int defaultSize;

    public AvatarIconView(Context context) {
        super(context);
        initPaints();
    }

    public AvatarIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public AvatarIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        bitmapCanvas.setDrawFilter(drawFilter);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setDither(true);
        borderPaint.setFilterBitmap(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The default ring width is 4dp; setBorderSize replaces it with a raw pixel value.
        borderPaint.setStrokeWidth(DensityUtils.dipToPx(getContext(), 4));
    }

    /**
     * Rejects null, recycled and zero-sized bitmaps, which cannot be drawn or shown.
     */
    private static boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * On OutOfMemoryError it requests a GC and retries once; if the retry also fails it returns
     * null, so callers must check the result.
     */
    private static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                newBitmap = Bitmap.createBitmap(width, height, config);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
            }
        }

        return newBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The view canvas's previous filter is saved and restored, so the smoothing applies only
        // to this view's own drawing.
        DrawFilter oldDrawFilter = canvas.getDrawFilter();
        canvas.setDrawFilter(drawFilter);

        super.onDraw(canvas);
        canvas.setDrawFilter(oldDrawFilter);
    }

    /**
     * The size is in pixels, not dp. Only the next redraw in setImageBitmap uses it; the image
     * already shown is not changed.
     */
    public void setBorderSize(int size) {
        borderSize = size;
        borderPaint.setStrokeWidth(borderSize);
    }

    /**
     * A fallback square edge in pixels, used while the measured size is still zero, for example
     * before the first layout.
     */
    public void setDefaultMeasurement(int size) {
        this.defaultSize = size;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // On the first call lastBitmap is null, so the avatar is always drawn.
        if (lastBitmap != null && lastBitmap == bitmap && !forceRedraw) {
            return;
        }

        forceRedraw = false;
        if (isValidBitmap(bitmap)) {
            getContext();
            synchronized (bitmapCanvas) {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                // An unmeasured view falls back to a defaultSize square; if that is 0 as well, the
                // block below is skipped.
                if (width <= 0 || height <= 0) {
                    width = defaultSize;
                    height = defaultSize;
                }

                if (width > 0 && height > 0) {
                    dstRect.set(0, 0, width, height);
                    srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // The cached bitmap is reallocated when its size differs from the view,
                    // otherwise it is erased and reused.
                        if (this.bitmap != null) {
                            if (this.bitmap.getWidth() != width || this.bitmap.getHeight() != height) {
                                if (!this.bitmap.isRecycled()) {
                                    this.bitmap.recycle();
                                }
                                this.bitmap = createBitmapSafely(width, height, Bitmap.Config.ARGB_8888);
                            } else {
                                this.bitmap.eraseColor(Color.TRANSPARENT);
                            }
                        } else {
                            this.bitmap = createBitmapSafely(width, height, Bitmap.Config.ARGB_8888);
                        }

                    Bitmap newBitmap = this.bitmap;
                    if (newBitmap != null) {
                        // The canvas is rebound on every call because the cached bitmap may have
                        // just been replaced.
                        bitmapCanvas.setBitmap(newBitmap);

                        // Circle mask, then the source image clipped to it
                        bitmapCanvas.drawCircle(width / 2, width / 2, width / 2 - 2, bitmapPaint);
                        // The circle just drawn is the mask; for width 100 its centre is (50,50)
                        // and its radius 48. SRC_IN keeps source pixels only where the circle is.
                        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                        bitmapCanvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
                        // The paint is shared, so the mode is cleared here; otherwise the next
                        // call's circle would also be drawn with SRC_IN.
                        bitmapPaint.setXfermode(null);

                        // Insetting by half the stroke keeps the whole ring inside the bitmap; for
                        // example, a 4px stroke on width 100 gives an oval from 2 to 98.
                        float inset = borderPaint.getStrokeWidth() / 2f;
                        bitmapCanvas.drawArc(new RectF(inset, inset, width - inset, height - inset), 0, 360, false,
                                borderPaint);
                    }
                }
            }
        }

        // The cached bitmap is shown whenever it is valid, even if this call drew nothing because
        // the source was invalid or the size was unknown.
        if (isValidBitmap(this.bitmap)) {
            lastBitmap = bitmap;
            super.setImageBitmap(this.bitmap);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The flag is set after the resource is shown, so the next setImageBitmap redraws even
        // when it gets the same source object.
        this.forceRedraw = true;
    }

    public void clearCache() {
        // Only the reference is dropped, without recycling, so the next valid call allocates a
        // fresh bitmap.
        this.bitmap = null;
    }

}
