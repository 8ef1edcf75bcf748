/*
 * Base adapter for lists whose rows are bound by subclasses through bindView. getView creates a
 * GenericViewHolder for a new row, or takes it back from the recycled view's tag and updates its
 * position. It then hands the holder and the item to bindView and returns the holder's root view.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allerex.quicktouch.inland.R;

import java.util.List;

/**
 * 泛型的Adapter </br>
 * 采用GenericViewHolder 通过bindView的方式绑定数据到布局xml的VIew上
 * 
 */
public abstract class GenericListAdapter<T> extends BaseAdapter {

	protected Context context;

	protected List<T> items;
	protected LayoutInflater inflater;

	/**
	 * The constructor sets this to lay_communication_select_item. Because it is protected, a
	 * subclass can point it at another layout before rows are created.
	 */
	protected int layoutRes;

	public GenericListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		this.layoutRes = R.layout.lay_communication_select_item;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GenericViewHolder viewHolder = null;
		Context context = this.context;
		int layoutRes = this.layoutRes;

		if (convertView == null) {
			viewHolder = new GenericViewHolder(context, parent, layoutRes,
					position);
		} else {
			viewHolder = (GenericViewHolder) convertView.getTag();
			// A recycled holder still carries the position it was built for, so the position is
			// updated before binding.
			viewHolder.position = position;
		}

		bindView(viewHolder, getItem(position));

		return viewHolder.rootView;
	}

	/**
	 * 绑定数据到View
	 */
	public abstract void bindView(GenericViewHolder holder, T obj);

}
