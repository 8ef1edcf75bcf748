/*
 * Binds a list of maps to RecyclerView rows, each showing an icon whose drawable resource id is
 * read from the "image" key and a title from the "title" key. Taps on a row's delete icon and on
 * the row itself go to the listener with the row's current position and an action code, 1 for
 * delete and 2 for the row. The list is kept by reference, so callers who change it must notify
 * the adapter themselves.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;

import java.util.List;
import java.util.Map;

public class HistoryAdapter extends RecyclerView.Adapter {

	private static String TAG = "HistoryAdapter";
	private Context context;
	List<Map<String, Object>> items;
	OnItemActionListener listener;

	public HistoryAdapter(Context ctx, List<Map<String, Object>> items,
			OnItemActionListener listener) {
		this.context = ctx;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		// Inflated with no parent, so layout params from the item layout's root are not applied.
		View view = View.inflate(context, R.layout.item_search_listview, null);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
			final int position) {
		final ItemViewHolder h = (ItemViewHolder) viewHolder;

		// Throws if "image" is missing (unboxing null) or is not an Integer.
		h.icon.setBackgroundResource((Integer) items.get(position).get(
				"image"));
		h.title.setText((String) items.get(position).get("title"));

		new StringBuilder("onBindViewHolder holder.mTvText.getText=")
				.append(h.title.getText());

		// Fixed near-opaque black text, alpha 233 of 255.
		h.title.setTextColor(Color.argb(233, 0, 0, 0));

		// action 1: the delete icon was tapped
		h.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					// getAdapterPosition is read at click time rather than the bound position, so
					// clicks stay right after inserts or removals; it is -1 while an update is
					// pending.
					listener.onItemAction(h.getAdapterPosition(), 1);
				}
			}
		});
		// action 2: the item itself was tapped
		h.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onItemAction(h.getAdapterPosition(), 2);
				}
			}
		});
	}

	final class ItemViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		ImageView deleteButton;
		TextView title;

		ItemViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			title = (TextView) itemView.findViewById(R.id.tv_text);
			deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
		}
	}

	/**
	 * which is the adapter position; itemFunction is 1 for the delete icon and 2 for the row.
	 */
	interface OnItemActionListener {

		public void onItemAction(int which, int itemFunction);

	}
}
