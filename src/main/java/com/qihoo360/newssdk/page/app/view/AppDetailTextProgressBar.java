/*
 * A ProgressBar that draws a text label centered over its bar: either a percentage derived from
 * the progress, or caller-supplied text. setProgress keeps the label in step with progress unless
 * setTextAndProgress has just set custom text. setHasProgress can keep the drawn bar at zero while
 * the label still follows the real value. In vertical mode the measure, size and draw calls are
 * swapped or rotated, while the label stays upright.
 */
package com.qihoo360.newssdk.page.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;

public class AppDetailTextProgressBar extends ProgressBar {
    
    private static final boolean debugEnabled = NewsSDK.isDebug();
    private Paint textPaint;

    private int paddingLeft;
    private int paddingRight;
    private String text;
    private boolean skipTextUpdate;
    private boolean vertical = false;
    // No initializer, so it already holds its default while the super constructor runs.
    private boolean progressDisabled;
    
    public AppDetailTextProgressBar(Context context) {
        super(context);
        initPaint();
    }
    
    public AppDetailTextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    
    public AppDetailTextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }
    
    private void initPaint() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5));
        textPaint.setTextSize(getResources().getDimensionPixelSize(NewsSdkResources.DimenRes.common_font_size_f));
    }
    
    /**
     * Gives the percent of max, truncated: progress 37 with max 200 gives 18.5, shown as "18%".
     * With max 0 the float division gives infinity or NaN, which the int cast turns into
     * Integer.MAX_VALUE or 0.
     */
    private void setProgressText(int progress) {
        double displyProgress = progress * 1.0f / getMax() * 100;
        this.text = String.valueOf((int)displyProgress) + "%";
    }
    
    /**
     * The flag makes the following setProgress keep this text instead of overwriting it with a
     * percentage. It is cleared after that one call.
     */
    public final void setTextAndProgress(String text, int progress) {
        this.text = text;
        skipTextUpdate = true;
        setProgress(progress);
        invalidate();
    }
    
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (vertical) {
            canvas.save();
            canvas.rotate(90);
            // Rotating 90 degrees maps a point (x, y) to (-y, x). The earlier shift by the width
            // means (x, y) lands at (width - y, x), inside the view.
            canvas.translate(0, -getWidth());
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        
        Rect tempRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), tempRect);
        if (debugEnabled) {
            new StringBuilder("text : left = ").append(tempRect.left).append(" top = ").append(tempRect.top).append(" right = ").append(tempRect.right).append(" bottom = ").append(tempRect.bottom);
            new StringBuilder("width = ").append(getWidth()).append(" height = ").append(getHeight());
        }
        // Text bounds are measured from the baseline origin, so subtracting their center centers
        // the glyphs. Width 200 with left 2 and right 62 gives startX 100 - 32 = 68. Height 40
        // with top -20 and bottom 0 gives startY 20 + 10 = 30.
        int startX =  getWidth() / 2 - tempRect.centerX();
        int startY = getHeight() / 2 - tempRect.centerY();

        canvas.drawText(text, startX, startY, textPaint);
        
    }
    
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        ViewGroup.LayoutParams params = this.getLayoutParams();
        
        // WRAP_CONTENT is resolved by writing the text's pixel size straight into the layout
        // params. After one pass they no longer hold WRAP_CONTENT, so later text changes don't
        // resize the view.
        if (params != null && !TextUtils.isEmpty(text)) {
            Rect tempRect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), tempRect);
            if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = tempRect.width()  + paddingLeft + paddingRight;
            }
            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.height = tempRect.height();
            }
        }
        
        if (vertical) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (vertical) {
            super.onSizeChanged(h, w, oldw, oldh);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }
    
    public void setHasProgress(boolean hasProgress) {
        this.progressDisabled = !hasProgress;
    }
    
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingRight = right;
    }
    
    @Override
    public void setProgress(int progress) {
        if (skipTextUpdate) {
            skipTextUpdate = false;
        } else {
            setProgressText(progress);
        }
        
        // With progress turned off the bar stays empty, though the label was still computed from
        // the given value.
        if (!progressDisabled) {
            super.setProgress(progress);
        } else {
            super.setProgress(0);
        }
    }
    
    public void setTextColor(int color) {
        textPaint.setColor(color);
    }
    
    public void setTextDimen(float size) {
        textPaint.setTextSize(size);
    }
    
    public void setTextDimenSp(int size) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP , size, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
    }
    
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }
    
}
