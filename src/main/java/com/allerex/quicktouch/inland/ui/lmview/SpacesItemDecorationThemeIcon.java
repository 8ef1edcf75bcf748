/*
 * Gives every item half the spacing on all four sides, so neighbouring items sit a full spacing
 * apart and the outer edges get half of it.
 */
package com.allerex.quicktouch.inland.ui.lmview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecorationThemeIcon extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacesItemDecorationThemeIcon(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer division rounds odd values down; e.g. 15 gives 7 per side.
        outRect.left = spacing / 2;
        outRect.right = spacing / 2;
        outRect.bottom = spacing / 2;
        outRect.top = spacing / 2;
    }
}
