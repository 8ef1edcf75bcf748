/*
 * Inflates an item layout without attaching it to the parent and tags the root view with this
 * holder, so a recycled row can get the holder back through getTag.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用adapter的ViewHolder
 */
public final class GenericViewHolder {
    public int position;
    private SparseArray<View> viewCache;

    View rootView;

    public GenericViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.viewCache = new SparseArray<>();
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        rootView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }
}
