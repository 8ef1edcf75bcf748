package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;

/**
 * Channel tab text drawn twice: showText in the theme's normal title colour, and over it, clipped
 * to the pixel range [rangeLeft, rangeRight), in the theme's selected colour. The tab strip moves
 * that range while the pager scrolls, so the highlight slides from one tab to the next.
 */
public class ColorTextView extends TextView {

    private String showText;
    private int rangeLeft;
    private int rangeRight;
    private int normalColor = 0xff333333;
    private int selectColor = 0xff3e9cf6;

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRectRange(int rangeLeft, int rangeRight) {
        this.rangeLeft = rangeLeft;
        this.rangeRight = rangeRight;
        invalidate();
    }

    public void setShowText(String showText) {
        this.showText = showText;
        invalidate();
    }

    public void setTheme(int themeId) {
        try {
            TypedArray array = getResources().obtainTypedArray(themeId);
            normalColor = array.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_title_font_normal_color, normalColor);
            selectColor = array.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_title_font_select_color, selectColor);
            array.recycle();
        } catch (Exception e) {
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showText == null) {
            return;
        }
        Paint paint = getPaint();
        float x = (getWidth() - paint.measureText(showText)) / 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = (getHeight() - fm.bottom - fm.top) / 2;
        int oldColor = paint.getColor();
        paint.setColor(normalColor);
        canvas.drawText(showText, x, y, paint);
        if (rangeRight > rangeLeft) {
            canvas.save();
            canvas.clipRect(rangeLeft, 0, rangeRight, getHeight());
            paint.setColor(selectColor);
            canvas.drawText(showText, x, y, paint);
            canvas.restore();
        }
        paint.setColor(oldColor);
    }
}
