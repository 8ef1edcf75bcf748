/*
 * Makes a ListView measure to the full height of all its rows, so it can be placed inside a
 * scrolling parent.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FullShowListView extends ListView {
    public FullShowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FullShowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullShowListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The mode sits in the top two bits of a MeasureSpec, so the shifted value is the largest
        // size that fits, and AT_MOST lets every row be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
