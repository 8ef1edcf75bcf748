/*
 * Adapts two parallel string arrays, one of labels and one of drawable resource names, into share
 * grid cells. The label array decides the count, so the icon array must be at least as long. Each
 * cell reuses a recycled view and its tagged holder, and the icon's drawable id is looked up by
 * name each time a cell is bound.
 */
package com.allerex.quicktouch.inland.thirdshare;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;

public final class ShareGridAdapter extends BaseAdapter {
    private Context context;
    String[] iconNames;
    String[] labels;

    public ShareGridAdapter(Context context, String[] icons, String[] names) {
        this.context = context;
        this.iconNames = icons;
        this.labels = names;
    }

    @Override
    public int getCount() {
        // A null label array shows an empty grid.
        return labels == null ? 0 : labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if (convertView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // before Lollipop the background is set again on recycled views
            view.setBackgroundResource(R.drawable.ripple_colorbg_rectangle);
        }
        ShareViewHolder holder;

        if (view == null) {
            view = View.inflate(context, R.layout.griditem_share_alert, null);

            holder = new ShareViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.share_icon);
            holder.nameView = (TextView) view.findViewById(R.id.share_name);

            view.setTag(holder);
        } else {
            holder = (ShareViewHolder) view.getTag();
        }

        holder.nameView.setText(labels[position]);
        // getIdentifier returns 0 when this package has no drawable with that name.
        holder.iconView.setBackgroundResource(context.getResources().getIdentifier(iconNames[position], "drawable", context.getPackageName()));


        return view;
    }

    /**
     * Stored as the view's tag, so recycled cells skip repeated findViewById lookups.
     */
    final class ShareViewHolder {
        TextView nameView;
        ImageView iconView;
    }
}
