/*
 * Draws a section header pinned over the top of the list, and turns raw click positions into
 * section and in-section positions through the SectionAdapter. The list registers itself as its
 * own scroll listener. On each scroll it picks the section of the first visible row and rebinds
 * the header when that section changes. It also computes how far the next header pushes the pinned
 * one up. dispatchDraw then paints the header over the children at that offset.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qihoo360.newssdk.page.adapter.SectionAdapter;

/**
 * ListView over a SectionAdapter that keeps the header of the top section drawn at the top while
 * its rows scroll under it, and reports clicks as (section, position in section).
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /** Click on a child row, or on a section header row. */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            SectionAdapter adapter = (SectionAdapter) parent.getAdapter();
            int section = adapter.getSectionForPosition(rawPosition);
            int position = adapter.getPositionInSectionForPosition(rawPosition);
            // The adapter gives -1 as the in-section position for a section's header row.
            if (position == -1) {
                onSectionClick(parent, view, section, id);
            } else {
                onItemClick(parent, view, section, position, id);
            }
        }

        public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
    }

    private SectionAdapter sectionAdapter;
    private View pinnedHeader;
    private int pinnedSection = -1;
    private int headerOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
        // The list's single scroll listener slot holds this view; a later outside
        // setOnScrollListener call would replace it and stop the pinning.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionAdapter = adapter instanceof SectionAdapter ? (SectionAdapter) adapter : null;
        // The old header view came from the old adapter, so it is dropped and rebuilt on the next
        // scroll.
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (sectionAdapter == null || sectionAdapter.getCount() == 0 || visibleItemCount == 0) {
            pinnedHeader = null;
            return;
        }
        int section = sectionAdapter.getSectionForPosition(firstVisibleItem);
        if (section != pinnedSection || pinnedHeader == null) {
            // The previous header view is passed as the view to reuse, so the adapter can rebind
            // it instead of inflating a new one.
            pinnedHeader = sectionAdapter.getSectionHeaderView(section, pinnedHeader, this);
            pinnedSection = section;
            measureHeader();
        }
        headerOffset = 0;
        // The next section's header pushes the pinned one up as it reaches it.
        if (firstVisibleItem + 1 < sectionAdapter.getCount() && sectionAdapter.isSectionHeader(firstVisibleItem + 1)) {
            View next = getChildAt(1);
            if (next != null && next.getTop() < pinnedHeader.getMeasuredHeight()) {
                // For a 40 px header and a next header whose top is at 25, the offset is -15, so
                // the pinned header is drawn 15 px above the list's top.
                headerOffset = next.getTop() - pinnedHeader.getMeasuredHeight();
            }
        }
        invalidate();
    }

    private void measureHeader() {
        // The header is as wide as the list's content area and as tall as it wants to be.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedHeader.measure(widthSpec, heightSpec);
        // Layout at the origin gives the header a size so it can be drawn; where it appears comes
        // from the canvas translation in dispatchDraw.
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the pinned header covers the rows scrolling under it.
        super.dispatchDraw(canvas);
        if (pinnedHeader != null && getFirstVisiblePosition() < getCount()) {
            canvas.save();
            canvas.translate(getPaddingLeft(), headerOffset);
            pinnedHeader.draw(canvas);
            canvas.restore();
        }
    }
}
