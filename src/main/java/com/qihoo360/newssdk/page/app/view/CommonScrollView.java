/*
 * A ScrollView that reports every vertical offset change to a listener and derives a scroll state
 * from those changes. The state is 1 on each change and 0 once 200 ms pass without another change.
 * It also declines the usual scroll-to-child when the focused view is a list, grid or horizontal
 * scroller.
 */
package com.qihoo360.newssdk.page.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

public class CommonScrollView extends ScrollView {

    public static interface OnScrollListener {
        void onScrolled(int scrollY);
        void onScrollStateChanged(int state);
    }
    
    private OnScrollListener scrollListener;
    private Runnable scrollRunnable;


    public CommonScrollView(Context context) {
        super(context);
    }

    public CommonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // ScrollView scrolls to bring a newly focused child into view. Skipping the call for these
        // focus targets keeps the position steady when such a nested view takes focus.
        if (!(focused instanceof ListView) && !(focused instanceof HorizontalScrollView) && !(focused instanceof GridView)) {
            super.requestChildFocus(child, focused);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScrolled(t);
        }

        // Each change cancels the pending idle callback and posts a new one. With changes at 0, 50
        // and 120 ms, the listener gets 1 three times and 0 once, near 320 ms. Horizontal-only
        // changes leave the state alone.
        if (Math.abs(t - oldt) > 0) {
            
            if (scrollRunnable != null) {
                removeCallbacks(scrollRunnable);
            }
            
            // 1: scrolling, 0: idle after 200ms without scroll changes
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(1);
            }
            
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(0);
                    }
                    scrollRunnable = null;
                }
            };
            
            postDelayed(scrollRunnable, 200);
            
        }
    }
    
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
