/*
 * A container that inflates a ColorTextView and a red-dot ImageView from a layout. Text, color,
 * range and theme calls are passed on to the text view. showRedDot switches the dot and keeps
 * redDotShown in step so hasRedDot can report it. The Channel is stored only for callers to read
 * back. getTitleWidth estimates how wide a title would be, including this container's horizontal
 * padding.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.util.DensityUtils;

public class ColorTextRedDotView extends RelativeLayout {

    private ImageView redDotView;
    private ColorTextView textView;

    private Channel channel;
    
    private boolean redDotShown;

    public ColorTextRedDotView(Context context) {
        super(context);
        initViews();
    }

    public ColorTextRedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_layout_textview_image, this);

        // The left and right padding in dp are converted here, and getTitleWidth counts them.
        setPadding(DensityUtils.dipToPx(getContext(), 16.3f), 0, DensityUtils.dipToPx(getContext(), 5f), 0);

        textView = (ColorTextView) findViewById(NewsSdkResources.IdRes.ctv_scroll_title);
        redDotView = (ImageView) findViewById(NewsSdkResources.IdRes.iv_scroll_title_reddot);
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Returns 0 for a null or empty title, or when the paint is missing. Otherwise it returns text
     * width plus padding, cut to an int; for example, 60.7px of text with 43px of padding gives
     * 103.
     */
    public int getTitleWidth(String title) {
        int width = 0;
        if(!TextUtils.isEmpty(title)) {
            int paddingWidth = getPaddingLeft()+getPaddingRight();
            Paint paint = textView.getPaint();
            if (paint != null) {
                width = (int) (paint.measureText(title)+paddingWidth);
            }
        }
        return width;
    }

    public boolean hasRedDot() {
        return redDotShown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Asks the text view to redraw each time this container draws.
        textView.invalidate();
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }
    
    public void setRectRange(int rangeLeft, int rangeRight) {
        textView.setRectRange(rangeLeft, rangeRight);
    }

    public void setShowText(String showText) {
        textView.setShowText(showText);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTheme(int currentTheme) {
        textView.setTheme(currentTheme);
    }

    /**
     * GONE, rather than INVISIBLE, so a hidden dot takes up no layout space.
     */
    public void showRedDot(boolean show) {
        if(show) {
            redDotShown = true;
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotShown = false;
            redDotView.setVisibility(View.GONE);
        }
    }

}
