/*
 * Holds two matrices for an ImageView in MATRIX scale mode: `baseMatrix` fits the drawable into
 * the view, and `suppMatrix` holds the user's zoom and pan. apply combines them into `drawMatrix`
 * and sets it on the view. The helper installs itself as the view's touch listener and feeds every
 * event to a scale detector and a gesture detector, which edit `suppMatrix`. getScale reads only
 * the user zoom, so 1 means "fitted" and thresholds of 1.01 separate zoomed from not zoomed.
 */
package com.qihoo360.newssdk.ui.photowall;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView: the image is fitted to the view, a pinch scales it between 1x
 * and 3x, a double tap toggles 1x and 2x, a drag moves a zoomed image, and a single tap is
 * reported with its position as a fraction of the image.
 */
public class ZoomableImageHelper implements View.OnTouchListener {

    public interface PhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private PhotoTapListener tapListener;

    public ZoomableImageHelper(ImageView view) {
        imageView = view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Scaling runs unless the image is at 3x and growing or at 1x and shrinking; the
                // clamp then keeps the result within 1x to 3x. At 2.5x a factor of 1.5 is cut to
                // 1.2, giving 3x. At 1.2x a factor of 0.5 is raised to about 0.833, giving 1x.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > 1f || factor > 1f)) {
                    factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    if (factor < 1f && getScale() <= 1.01f) {
                        // Zooming back to about 1x resets the user matrix so any leftover pan is
                        // removed and the image is fitted again.
                        suppMatrix.reset();
                    }
                    apply();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    RectF r = getDisplayRect();
                    // Positions are fractions of the shown image; with the image 200 px wide from
                    // left 0, a tap at x = 50 gives 0.25.
                    float x = r == null || r.width() == 0 ? 0 : (e.getX() - r.left) / r.width();
                    float y = r == null || r.height() == 0 ? 0 : (e.getY() - r.top) / r.height();
                    tapListener.onPhotoTap(imageView, x, y);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > 1.01f) {
                    suppMatrix.reset();
                } else {
                    // Zooms to 2x around the tapped point, so that point stays under the finger.
                    suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() > 1.01f) {
                    // The gesture detector gives distances as old position minus new, so negating
                    // them makes the image follow the finger.
                    suppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoTapListener listener) {
        tapListener = listener;
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Only the user zoom is read, not the fitting scale, so 1 means the fitted size whatever
        // the image's pixel size.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits a new image to the view and drops any zoom.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        int vw = imageView.getWidth();
        int vh = imageView.getHeight();
        baseMatrix.reset();
        suppMatrix.reset();
        // Without a laid-out view or a sized drawable, both matrices stay identity and the image
        // is drawn at its own size.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's bounds through the current combined matrix to get where it appears
        // on screen.
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While zoomed, the pager must not take the drag away from the image.
        if (v.getParent() != null) {
            // Multi-touch also blocks interception, so a pinch starting at 1x is not taken as a
            // page swipe.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consuming every event keeps the detectors receiving the whole gesture, from down to up.
        return true;
    }
}
