/*
 * Shows app-store entries in a grid, binding each entry's label and icon from a shared list of app
 * info records. Views are recycled through a holder stored in the view's tag. The count is capped
 * at six, so entries past the sixth are never bound, even when the list is longer.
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
import com.calbevex.simpletools.common.util.Logger;

import java.util.List;

public final class ShopAdapter extends BaseAdapter {
    private Context context;

    List<AppInfo> items;

    public ShopAdapter(Context context, List<AppInfo> shops) {
        this.context = context;
        this.items = shops;
    }

    // the grid shows at most 6 items
    @Override
    public int getCount() {
       if (items == null) {
           return 0;
       } else if (items.size() < 6) {
           return items.size();
       } else {
           return 6;
       }
    }

    @Override
    public Object getItem(int position) {
        // The grid only asks for indices below getCount, so positions stay within the list.
        return items.get(position);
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
        ShopViewHolder holder;

        if (view == null) {
            // A new cell is inflated and its holder attached as the tag, so later passes with a
            // recycled view only read the tag.
            view = View.inflate(context, R.layout.griditem_shop_comment, null);

            holder = new ShopViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.shop_icon);
            holder.nameView = (TextView) view.findViewById(R.id.shop_name);

            view.setTag(holder);
        } else {
            holder = (ShopViewHolder) view.getTag();
        }

        AppInfo info = items.get(position);

        holder.nameView.setText(info.label);

        // Any exception while setting the icon is logged, and binding continues.
        try {
            holder.iconView.setBackgroundDrawable(info.icon);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("ShopAdapter", e);
        }

        return view;
    }

    /**
     * Per-cell view references kept in the view's tag.
     */
    final class ShopViewHolder {
        TextView nameView;
        ImageView iconView;
    }
}
