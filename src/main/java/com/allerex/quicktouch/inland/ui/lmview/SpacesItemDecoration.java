/*
 * Spaces the items of a two-column grid by the parity of their layout position, so the outer edges
 * and the gap between the columns both equal spacing.
 */
package com.allerex.quicktouch.inland.ui.lmview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildLayoutPosition(view);
        // E.g. spacing 20: position 0 gets left 20 and right 10, position 1 gets left 10 and right
        // 20, so the middle gap is 10 + 10 = 20; an odd spacing loses a pixel to integer division.
        outRect.left = pos % 2 == 0 ? spacing : spacing / 2;
        outRect.right = pos % 2 == 0 ? spacing / 2 : spacing;
        outRect.bottom = spacing;

        // Only the first row, positions 0 and 1, gets a top margin; each later row is spaced by
        // the bottom margin of the row above.
        if (pos == 0 || pos == 1){
            outRect.top = spacing;
        }
    }
}
