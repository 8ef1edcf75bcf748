/*
 * Lays feed items out as a grid: a vertical stack of horizontal rows, each holding up to
 * columnCount item views with spacer views between them. The grid is built once, from the
 * constructor. Unsupported items are first removed from the given list itself, and at most five
 * rows are built. setData and setColumNum only store values and do not rebuild.
 */
package com.qihoo360.newssdk.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.util.DensityUtils;

import java.util.List;

public final class NewsGridView extends LinearLayout {

    private List<FeedItem> items;
    private int columnCount;
    private int screenWidth;
    private int itemSpacing;

    public NewsGridView(Context context, List<FeedItem> items, int columnNum, int itemSpacing) {
        super(context);
        this.items = items;
        this.columnCount = columnNum;
        setOrientation(LinearLayout.VERTICAL);
        screenWidth = DensityUtils.getScreenWidth(getContext());
        this.itemSpacing = itemSpacing;
        populate();
    }

    private void populate() {
        if (items == null) {
            return;
        }
        removeAllViews();
        NewsViewFactory.removeUnsupported(items);
        LinearLayout row = null;
        int rowCount = 0;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at every multiple of columnCount; columnCount must be above 0, or
            // the modulo throws ArithmeticException.
            if (i % columnCount == 0) {
                // create a new row.
                if (rowCount >= 5) {
                    return;
                }
                rowCount++;
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                addView(row);
            }
            FeedItem data = items.get(i);
            BaseNewsView view = NewsViewFactory.createView(getContext(), data);
            if (view != null) {
                LinearLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                // Shares the screen width equally after the gaps. Example: width 1080, spacing 30
                // and 3 columns give (1080 - 60) / 3 = 340; integer division can leave a few
                // pixels unused.
                params.width = (screenWidth - itemSpacing * (columnCount - 1)) / columnCount;
                row.addView(view, params);
                // A spacer follows every cell except the last column, so rows have no trailing
                // gap. When createView returns null, neither the cell nor its spacer is added but
                // the index still advances, so that row ends up shorter.
                if (i % columnCount != columnCount -1)
                {
                    // Blank view used only as a gap, itemSpacing wide and 10 px tall.
                    row.addView(new View(getContext()), new LayoutParams(itemSpacing, 10));
                }
            }
        }
    }

    public final void setData(List<FeedItem> items) {
        // Stores the list only; the grid is not rebuilt, because populate runs only from the
        // constructor.
        this.items = items;
    }

    public final void setColumNum(int columNum) {
        this.columnCount = columNum;
    }
}
