package com.qihoo360.newssdk.video.widget;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * BaseAdapter over a plain list of rows. Subclasses supply getView and the view types; rows are
 * added, inserted and removed here, and callers call notifyDataSetChanged themselves.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected final List<T> dataList = new ArrayList<T>();

    public SimpleBaseAdapter() {
    }

    public SimpleBaseAdapter(List<T> data) {
        if (data != null) {
            dataList.addAll(data);
        }
    }

    @SuppressWarnings("unchecked")
    public <E> void addAll(Collection<E> collection) {
        if (collection != null) {
            dataList.addAll((Collection<T>) collection);
        }
    }

    /**
     * Inserts at pos; a position outside the list appends.
     */
    @SuppressWarnings("unchecked")
    public <E> void addAll(Collection<E> collection, int pos) {
        if (collection == null) {
            return;
        }
        if (pos < 0 || pos > dataList.size()) {
            pos = dataList.size();
        }
        dataList.addAll(pos, (Collection<T>) collection);
    }

    @SuppressWarnings("unchecked")
    public void addData(Object data) {
        dataList.add((T) data);
    }

    @SuppressWarnings("unchecked")
    public void addData(Object data, int pos) {
        if (pos < 0 || pos > dataList.size()) {
            pos = dataList.size();
        }
        dataList.add(pos, (T) data);
    }

    public boolean removeData(Object data) {
        return dataList.remove(data);
    }

    public void removeData(int pos) {
        if (pos >= 0 && pos < dataList.size()) {
            dataList.remove(pos);
        }
    }

    public void clearData() {
        dataList.clear();
    }

    public boolean containData(Object data) {
        return dataList.contains(data);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Null for a position outside the list (callers look one row ahead).
     */
    @Override
    public T getItem(int position) {
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
