/*
 * Shows seek feedback built from four inflated children: a direction icon, the current time text,
 * a progress bar and the duration text. setStatus sets the duration text and the bar maximum,
 * setProgress updates direction, position and time on each step, and initTheme swaps the bar
 * drawable for one taken from a theme array. The children are resolved in onFinishInflate, so
 * these methods can run only after inflation.
 */
package com.qihoo360.newssdk.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;

public class VideoSeekProgressView extends LinearLayout {

    public VideoSeekProgressView(Context context) {
        super(context);
    }

    public VideoSeekProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSeekProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ImageView directionLogo;
    private TextView currentTimeText;
    private ProgressBar seekBar;
    private TextView durationText;

    @Override
    protected void onFinishInflate() {
        // In edit mode the children are not resolved, and every field stays null.
        if (!isInEditMode()) {
            directionLogo = (ImageView) findViewById(NewsSdkResources.IdRes.vsp_directionlogov);
            currentTimeText = (TextView) findViewById(NewsSdkResources.IdRes.vsp_currenttimev);
            seekBar = (ProgressBar) findViewById(NewsSdkResources.IdRes.vsp_progressbar);
            durationText = (TextView) findViewById(NewsSdkResources.IdRes.vsp_durationv);
            // The icon starts unselected, which is the same state setProgress uses for a backward
            // seek.
            directionLogo.setSelected(false);
        }
        super.onFinishInflate();
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void initTheme(int themeId) {

        // themeId names an array resource; the drawable is read from it at the index given by the
        // styleable constant.
        TypedArray theme = getResources().obtainTypedArray(themeId);

        if (theme != null) {
            seekBar.setProgressDrawable(theme.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_videoplayer_progress_drawable));
            theme.recycle();
        }

    }

    public void setStatus(String duration, int max) {
        // The " / " prefix lets the current time and the duration read as one "current / total"
        // string, e.g. "01:05" becomes " / 01:05".
        durationText.setText(" / " + duration);
        seekBar.setMax(max);
    }

    public void setProgress(boolean isAdvance, int value, String currentTime) {
        if (isAdvance) {
            // The icon's selected state carries the seek direction: selected when advancing,
            // unselected otherwise.
            directionLogo.setSelected(true);
        } else {
            directionLogo.setSelected(false);
        }
        // value is measured against the max set by setStatus.
        seekBar.setProgress(value);
        currentTimeText.setText(currentTime);
    }

}
