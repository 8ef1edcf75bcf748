/*
 * Adapts a list of FeedItem objects into ListView rows, with NewsViewFactory choosing both the row
 * type and the view for each item. setItems replaces the contents of the public items list.
 * getView builds a new view when there is nothing to recycle and otherwise rebinds the recycled
 * BaseNewsView through updateView.
 */
package com.qihoo360.newssdk.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.ContainerTypes;
import com.qihoo360.newssdk.view.NewsViewFactory;

import java.util.ArrayList;
import java.util.List;

public final class NewsListAdapter extends BaseAdapter {

    private final Context context;
    public final List<FeedItem> items = new ArrayList<>();

    /**
     * Any index outside the list, negative or too large, returns null instead of throwing.
     */
    public final FeedItem getItemAt(final int pos) {
        try {
            return items.get(pos);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies into the adapter's own list, so later changes to the argument are not seen; it does
     * not call notifyDataSetChanged.
     */
    public final void setItems(final List<FeedItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public final int getViewTypeCount() {
        // One row type per ContainerType value, so getTypeIndex must return an index below this
        // count.
        return ContainerTypes.ContainerType.values().length;
    }

    public NewsListAdapter(final Context ctx) {
        this.context = ctx;
    }

    @Override
    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final Object getItem(final int pos) {
        return null;
    }

    @Override
    public final long getItemId(final int pos) {
        return 0;
    }

    @Override
    public final int getItemViewType(final int position) {
        int index = 0;
        index = NewsViewFactory.getTypeIndex(items.get(position));
        return index;
    }

    @Override
    public final View getView(final int position, final View v, final ViewGroup p) {
        // A non-null view is cast to BaseNewsView and rebound, relying on ListView handing back
        // only views of the same row type.
        if (null == v) {
            return NewsViewFactory.createView(context, items.get(position));
        } else {
            ((BaseNewsView) v).updateView(items.get(position));
        }
        return v;
    }
}
