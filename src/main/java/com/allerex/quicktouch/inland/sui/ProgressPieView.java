/*
 * Draws a round progress indicator: a filled background disc, the progress as a pie wedge or a
 * growing circle, optional centred text in an optional asset font, an optional centred icon, and
 * an outline ring drawn last. The constructor reads every setting from styled XML attributes and
 * builds one Paint per layer. onMeasure fixes the diameter as the smaller side. onDraw rebuilds
 * the bounds from that diameter on every frame, so it depends on a measure pass having run.
 * setProgress checks the new value and requests a redraw.
 */
package com.allerex.quicktouch.inland.sui;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.ProgressPieAttrs;

public class ProgressPieView extends View {

  /**
   * Typefaces are keyed by asset path and shared by every instance, with at most 8 kept. A font
   * file is read once and reused on later draws, not reloaded each frame.
   */
  private static LruCache<String, Typeface> typefaceCache = new LruCache<String, Typeface>(8);

  private Paint bgPaint, strokePaint, progressPaint, textPaint;

  /**
   * Set only in onMeasure. Until the first measure pass it is 0, and onDraw would work with an
   * empty circle.
   */
  private int diameter;
  private String fontPath, text;
  
  private float textSize = 14.0F, strokeWidth = 3.0F;
  
  private boolean textEnabled = true, strokeEnabled = true, iconEnabled = true;
  
  private Drawable icon;
  private DisplayMetrics displayMetrics;

  private RectF bounds;
  private Rect iconBounds;

  private int max = 100;
  int progress = 0;
  private int startAngle = -90;
  
  private ProgressListener progressListener;
  private int fillMode = 0;
  
  int spacing = 25;
  
  private ProgressHelper helper = new ProgressHelper(this);

  public ProgressPieView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProgressPieView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    displayMetrics = context.getResources().getDisplayMetrics();
    // The defaults are turned from dp and sp into pixels before the attributes are read. An
    // attribute that is present replaces them, and getDimension already returns pixels.
    strokeWidth *= displayMetrics.density;
    textSize *= displayMetrics.scaledDensity;
    
    TypedArray typedArray = context.obtainStyledAttributes(attrs, ProgressPieAttrs.progressPieView);
    Resources r = getResources();

    // The following attributes can be set on this widget
    max = typedArray.getInteger(4, max);
    // Each index is a position in the ProgressPieAttrs.progressPieView array. Each default is the
    // field's current value, so an attribute that is absent leaves the value set above.
    progress = typedArray.getInteger(3, progress);
    startAngle = typedArray.getInt(5, startAngle);
    strokeWidth = typedArray.getDimension(6, strokeWidth);
    fontPath = typedArray.getString(12);
    textSize = typedArray.getDimension(0, textSize);
    text = typedArray.getString(2);
    strokeEnabled = typedArray.getBoolean(10, strokeEnabled);
    textEnabled = typedArray.getBoolean(11, textEnabled);
    icon = typedArray.getDrawable(13);

    
    // Retrieve all the colors.
    int bgColor = typedArray.getColor(7,
    		r.getColor(R.color.default_background_color));
    
    int progressColor = typedArray.getColor(8,
    		r.getColor(R.color.default_progress_color));
    
    int strokeColor = typedArray.getColor(9,
        r.getColor(R.color.default_stroke_color));
    
    int textColor = typedArray.getColor(1,
    		r.getColor(R.color.default_text_color));
    
    // Mode 0 draws a wedge and mode 1 a growing circle. Any other value makes onDraw throw on its
    // first frame.
    fillMode = typedArray.getInteger(14, fillMode);
    
    typedArray.recycle();

    bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    bgPaint.setColor(bgColor);
    bgPaint.setStyle(Paint.Style.FILL);

    progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    progressPaint.setColor(progressColor);
    progressPaint.setStyle(Paint.Style.FILL);

    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setColor(strokeColor);
    strokePaint.setStyle(Paint.Style.STROKE);
    // The stroke width also sets how far onDraw insets the bounds.
    strokePaint.setStrokeWidth(strokeWidth);
    
    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setColor(textColor);
    textPaint.setTextSize(textSize);
    // Centre alignment lets onDraw pass the circle's centre x straight to drawText.
    textPaint.setTextAlign(Paint.Align.CENTER);

    bounds = new RectF();
    iconBounds = new Rect();
  }

  public final void setProgress(int progress) {
    // Both ends of 0..max are allowed. With max 100, a value of 100 is accepted and 101 throws.
    if (progress > max || progress < 0) {
      throw new IllegalArgumentException(String.format(
          "Progress (%d) must be between %d and %d", progress, 0, max));
    }

    this.progress = progress;
    if (progressListener != null) {
      if (this.progress == max) {
        ProgressListener listener = progressListener;
      } else {
        ProgressListener listener = progressListener;
        int current = this.progress;
        int total = max;
      }
    }
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    bounds.set(0, 0, diameter, diameter);
    
    // Centres the square in a view that is not square. For example, 200×100 gives a diameter of
    // 100 and an offset of (50, 0).
    bounds.offset((getWidth() -  diameter) / 2, (getHeight() - diameter) / 2);
    
    // Pulls the edges in by half the stroke, rounded, so the ring drawn on the bounds stays inside
    // the view. For example, a 3dp stroke at density 2 is 6px, which gives an inset of 3.
    int inset = (int) ((strokePaint.getStrokeWidth() / 2f) + 0.5f);
    bounds.inset(inset, inset);
    float cx = bounds.centerX();
    float cy = bounds.centerY();

    // background
    canvas.drawArc(bounds, 0, 360, true, bgPaint);

    // progress
    switch (fillMode) {
      case 0: // spin: draw a sweeping arc
        // Computed in int before the float conversion, so the angle is cut to whole degrees. 25 of
        // 100 gives 90, and 1 of 7 gives 51. The default start of -90 begins the sweep at twelve
        // o'clock.
        float angle = 360 * progress / max;
        canvas.drawArc(bounds, startAngle, angle, true, progressPaint);
        break;
      case 1: // expand: draw a growing circle
        // Scales half the diameter, not the inset bounds, then subtracts the whole stroke width.
        // With a diameter of 100, progress 50 of 100 and a stroke of 6, the radius is 25.5 − 6 =
        // 19.5.
        float radius = (float)(((float)progress/max) * (diameter/2) + 0.5f) - strokePaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, progressPaint);
        break;
      default:
        throw new IllegalArgumentException("Invalid Progress Fill = " + fillMode);
    }

    // text
    if (!TextUtils.isEmpty(text) && textEnabled) {

      if (!TextUtils.isEmpty(fontPath)) {
        Typeface tf = typefaceCache.get(fontPath);
        if (tf == null) {
        	if (getResources() != null) {
        		AssetManager am = getResources().getAssets();
        		if (am != null) {
        			tf = Typeface.createFromAsset(am, fontPath);
        			typefaceCache.put(fontPath, tf);
        		}
        	}
        }
        // If no AssetManager was available, tf is still null here and the paint falls back to the
        // default typeface.
        textPaint.setTypeface(tf);
      }

      int x = (int) cx;
      // Moves the baseline so the glyphs centre on cy. ascent is negative, so an ascent of -20
      // with a descent of 5 gives a baseline at cy + 7.5.
      int y = (int) (cy - (textPaint.descent() + textPaint.ascent()) / 2);
      canvas.drawText(text, x, y, textPaint);
    }

    // draw icon
    if (icon != null && iconEnabled) {
      // The icon is drawn square from its intrinsic width, and its height is ignored. It is
      // centred on the whole view, not on the inset circle.
      int size = icon.getIntrinsicWidth();
      iconBounds.set(0, 0, size, size);
      iconBounds.offset((getWidth() -  size) / 2, (getHeight() - size) / 2);
      icon.setBounds(iconBounds);
      icon.draw(canvas);
    }

    // stroke
    if (strokeEnabled) {
      // Drawn after the fill, text and icon so the ring sits on top of them.
      canvas.drawOval(bounds, strokePaint);
    }

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // Asks for 96px each way and takes what the parent's spec permits.
    int width = resolveSize(96, widthMeasureSpec);
    int height = resolveSize(96, heightMeasureSpec);
    
    // get the smaller of the absolute heights or widths
    diameter = Math.min(width, height);
    setMeasuredDimension(width, height);
  }

  @Override
  public void setBackgroundColor(int bgColor) {
    // Recolours the disc instead of the view's own background.
    bgPaint.setColor(bgColor);
    invalidate();
  }
}
