/*
 * Generic list adapter over an ArrayList. Subclasses supply getItemId, whose value is also used as
 * the layout resource to inflate, and bindView, which fills the row. getView inflates only when
 * there is no view to recycle and then always delegates to bindView.
 */
package com.calbevex.simpletools.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ListBaseAdapter<E> extends BaseAdapter {
	
	/**
	 * Held by reference; count and items are read from it on each call.
	 */
	private ArrayList<E> items;
	
	public ListBaseAdapter(ArrayList<E> items) {
		this.items = items;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}


	/**
	 * A recycled convertView goes straight to bindView without a layout check, so rows with
	 * different item ids may receive a view inflated from another layout. Inflating with a null
	 * root means the parent's layout params are not applied.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// the item id is used as the layout resource id
			int layoutId = (int)getItemId(position);
			LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutId, null);
		}
		return bindView(position, convertView, parent);
	}
	
	/**
	 * Must fill convertView, or a replacement, for the item at position and return the view to
	 * display.
	 */
	public abstract View bindView(int position, View convertView, ViewGroup parent);
}
