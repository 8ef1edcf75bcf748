/*
 * GridLayoutManager whose only addition is a layoutListener slot, which AnimRFRecyclerView fills
 * when it configures the grid; vertical scrolling is passed straight to the superclass.
 */
package com.allerex.quicktouch.inland.ui.lmview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AnimRFGridLayoutManager extends GridLayoutManager {

    /**
     * Package-visible so that AnimRFRecyclerView.run can assign it directly.
     */
    LayoutListener layoutListener;

    public AnimRFGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public AnimRFGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AnimRFGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returns the distance the superclass actually scrolled, unchanged.
        int result = super.scrollVerticallyBy(dy, recycler, state);
        return result;
    }
}
