/*
 * Draws a ProgressBar with a centred text label on top: by default the whole-number percentage of
 * progress over max, or a string the caller supplies. setProgress updates the label on each
 * progress change unless setText has just supplied one. setHasProgress can keep the bar itself
 * empty while the label still moves. In vertical mode onMeasure, onSizeChanged and onDraw swap
 * width and height and rotate the canvas so the base bar runs downward, while the label is drawn
 * afterwards without rotation.
 */
package com.qihoo360.newssdk.ui.common;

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

public class TextProgressBar extends ProgressBar {
    /** Debug */
    private static final boolean debug = NewsSDK.isDebug();
    /** 绘制的文字 */
    private String text;
    /** 文字画笔 */
    private Paint paint;
    /**
     * Left and right padding recorded by setPadding; onMeasure adds them to the text width, and
     * they are not passed on to the base view.
     */
    private int paddingLeft;
    private int paddingRight;
    /**
     * Set by setText so that the following setProgress call keeps the caller's text instead of
     * replacing it with a percentage; that call clears the flag again.
     */
    private boolean textPending;
    private boolean vertical = false;
    /**
     * When false, setProgress hands 0 to the base bar, which leaves it empty.
     */
    private boolean hasProgress = true;

    public TextProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * Runs in each constructor after the base constructor returns, so paint is still null while
     * the base constructor runs; setProgress checks that null.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(NewsSdkResources.ColorRes.common_font_color_5));
        paint.setTextSize(getResources().getDimensionPixelSize(NewsSdkResources.DimenRes.common_font_size_f));
    }

    private void setProgressText(int progress) {
        StringBuilder sb = new StringBuilder();
        // 取整数部分
        sb.append((int) ((progress * 1.0f / getMax()) * 100)).append("%");
        text = sb.toString();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating 90 degrees and then shifting by -width maps a base-drawn point (x, y) to (width
        // - y, x), so the bar the base draws along its own x axis fills the view from top to
        // bottom. save and restore limit this transform to the base drawing.
        if (vertical) {
            canvas.save();
            canvas.rotate(90);
            canvas.translate(0, -getWidth());
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }

        // 获取文字区域矩形
        Rect rect = new Rect();
        // text must be non-null here. The bounds are measured from the baseline origin, so their
        // top is negative.
        paint.getTextBounds(text, 0, text.length(), rect);
        if (debug) {
            // 调试
            StringBuilder sb = new StringBuilder();
            sb.append("text : left = ").append(rect.left).append(" top = ").append(rect.top).append(" right = ")
                    .append(rect.right).append(" bottom = ").append(rect.bottom);
            sb = new StringBuilder();
            sb.append("width = ").append(getWidth()).append(" height = ").append(getHeight());
        }

        // 计算文字居中位置
        int x = getWidth() / 2 - rect.centerX();
        int y = getHeight() / 2 - rect.centerY();
        canvas.drawText(text, x, y, paint);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only a wrap_content dimension with non-empty text is replaced by the text size. The
        // layout params themselves are overwritten with the pixel value, so later measures see a
        // fixed size instead of WRAP_CONTENT.
        if (null != params && !TextUtils.isEmpty(text)) {
            // 获取文字区域矩形
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);

            if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = rect.width() + paddingLeft + paddingRight;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            }
            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Height is the text's ink height alone; no vertical padding is added.
                params.height = rect.height();
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            }
        }

        // The base view measures the bar in its unrotated orientation; the result is then swapped
        // back so the view takes the rotated size that onDraw fills.
        if (vertical) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the swapped size so the base bar lays out for the unrotated frame that onDraw
        // draws into.
        if (vertical) {
            super.onSizeChanged(h, w, oldw, oldh);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setHasProgress(boolean hasProgress) {
        this.hasProgress = hasProgress;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingRight = right;
    }

    @Override
    public void setProgress(int progress) {
        // A pending text lasts for exactly one progress update; later calls go back to the
        // percentage label.
        if (textPending) {
            textPending = false;
        } else {
            setProgressText(progress);
        }

        // With hasProgress false the bar stays empty while the percentage text still follows
        // progress. While the base constructor runs, the fields are not yet initialised (paint is
        // still null), so the progress is applied as given.
        if (hasProgress || paint == null) {
            super.setProgress(progress);
        } else {
            super.setProgress(0);
        }
    }

    public void setText(String text, int progress) {
        // The label is stored before setProgress runs, so the pending flag stops the percentage
        // from overwriting it.
        this.text = text;
        textPending = true;
        setProgress(progress);
        // 刷新UI
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextDimen(float f) {
        paint.setTextSize(f);
    }

    public void setTextDimenSp(int spValue) {
        // 参数sp
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources()
                .getDisplayMetrics());

        paint.setTextSize(textSize);
    }

    public void setVertical(boolean vertical) {
        // Only the measure, size and draw callbacks read this, so a change takes effect on the
        // next layout and draw.
        this.vertical = vertical;
    }
}
