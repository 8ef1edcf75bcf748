/*
 * Drives a VerticalProgressBar child from a fraction between 0 and 1 and remembers the last
 * fraction it accepted. The child is looked up in onFinishInflate, so setProgressPer and
 * setMaxProgress work only after inflation.
 */
package com.qihoo360.newssdk.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qihoo360.newssdk.NewsSdkResources;

public class ValumeProgressView extends LinearLayout {

    public ValumeProgressView(Context context) {
        super(context);
    }

    public ValumeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValumeProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // In edit mode the child is not looked up, and progressBar stays null.
        if (!isInEditMode()) {
            initView();
        }
        super.onFinishInflate();
    }
    
    private float progressPer;
    
    public float getProgressPer(){
    	return progressPer;
    }

    private VerticalProgressBar progressBar;

    public void initView() {
        progressBar = (VerticalProgressBar) findViewById(NewsSdkResources.IdRes.volume_progress);
        progressBar.setMax(100);
    }

    public void setProgressPer(float per) {
        // Values outside 0..1 are ignored, leaving both the stored fraction and the bar unchanged.
        // Example: with max 100, 0.37 gives progress 37; with max 7, 0.5 gives (int) 3.5 = 3.
        if (per >= 0 && per <= 1) {
            this.progressPer = per;
            progressBar.setProgress((int) (progressBar.getMax() * per));
        }
    }

    public void setMaxProgress(int max) {
        // The current progress is not rescaled; only the next setProgressPer call uses the new
        // max.
        progressBar.setMax(max);
    }
}
