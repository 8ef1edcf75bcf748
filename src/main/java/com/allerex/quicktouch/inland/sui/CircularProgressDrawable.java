/*
 * The drawing comes from the values set by setProgress and setCircleScale: a full ring in
 * ringColor, a progressColor arc over it starting at the top, and a filled disc with a one-pixel
 * outline inside. Each setter calls invalidateSelf, so an animator that changes a value redraws
 * the drawable. The getters pair with the setters for property animation. The intrinsic size is
 * the square size given, and the shapes are centred in the bounds.
 */
package com.allerex.quicktouch.inland.sui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The logo ring of the older main screen: a ring that fills clockwise with progress (0 to 1000)
 * around a centre disc whose radius follows circleScale (0 to 1). Both are animated by property name.
 */
public class CircularProgressDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int size;
	private final int progressColor;
	private final int ringColor;
	private final int centerColor;
	private final int outlineColor;
	/**
	 * Ring fill in thousandths, not clamped: 500 draws half the ring.
	 */
	private float progress;
	private float circleScale;

	public CircularProgressDrawable(int size, int progressColor, int ringColor, int centerColor, int outlineColor) {
		this.size = size;
		this.progressColor = progressColor;
		this.ringColor = ringColor;
		this.centerColor = centerColor;
		this.outlineColor = outlineColor;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidateSelf();
	}

	public float getCircleScale() {
		return circleScale;
	}

	public void setCircleScale(float circleScale) {
		this.circleScale = circleScale;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		// Stroke and radius come from size, not from the bounds. For size 200 the stroke is 10 and
		// the ring's centre line has radius 90, so the stroke reaches 95 from the centre.
		float stroke = size / 20f;
		float cx = getBounds().exactCenterX();
		float cy = getBounds().exactCenterY();
		float radius = size / 2f - stroke;
		RectF ring = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(ringColor);
		canvas.drawOval(ring, paint);
		paint.setColor(progressColor);
		// -90 degrees is the top. A progress of 250 sweeps 90 degrees, ending at the right.
		canvas.drawArc(ring, -90f, 360f * progress / 1000f, false, paint);
		// Style and width are set again for each shape because all four draws share one Paint.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(centerColor);
		// The disc stays a full stroke inside the ring's centre line. For size 200 its radius is
		// 80 times circleScale, so a scale of 0 draws nothing visible.
		canvas.drawCircle(cx, cy, (radius - stroke) * circleScale, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1f);
		paint.setColor(outlineColor);
		canvas.drawCircle(cx, cy, (radius - stroke) * circleScale, paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Translucent because the corners outside the ring are never painted.
		return PixelFormat.TRANSLUCENT;
	}
}
