/*
 * Shows a grid of theme icons, three per row, loaded through the shared image loader with 2dp
 * rounded corners and memory and disk caching. The constructor works out each cell's size once
 * from the screen width. onCreateViewHolder applies that size as the container height, and
 * onBindViewHolder draws each cell and shows the check mark on the one at selectedPosition.
 * Tapping an unselected icon reports its position to listener and then stores it as
 * selectedPosition, so listener must be assigned before the first tap. Position 0 is drawn apart
 * from the rest, with a tinted icon background, a transparent container and its label shown.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.allerex.quicktouch.inland.cache.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class IconGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read directly by position while binding; a null list gives an empty grid.
     */
    public List<ThemeBean> items;
    public OnIconSelectedListener listener;
    private Context context;
    /**
     * Only read while binding, so a new value shows on screen only once rows are rebound.
     */
    public int selectedPosition = 0;
    private int itemSize;
    private DisplayImageOptions options;

    public IconGridViewAdapter(List<ThemeBean> items, Context ctx) {
        this.items = items;
        context = ctx;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().displayer(new
                RoundedBitmapDisplayer(DensityUtils.dpToPx(context, 2.0F)));
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        // RGB_565 drops the alpha channel and stores two bytes per pixel, half the memory of
        // ARGB_8888.
        options = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

        //根据屏幕宽度自适应icon的大小，每行3个
        DisplayMetrics displayMetrics = context.getResources().
                getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // Below API 21 another 12dp is taken off the width. For example, 1080px wide at density 3
        // on API 21+ gives (1080 - 0 - 96) / 3 = 328px per cell, and below API 21 gives (1080 - 36
        // - 96) / 3 = 316px.
        int padding = Build.VERSION.SDK_INT < 21 ? (int) (12 * density) : 0;
        itemSize = (width - padding - (int) (32 * density)) / 3;
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ThemeBean bean = items.get(position);
        if (selectedPosition == position
                )
            ((IconViewHolder) holder).checkMark.setVisibility(View.VISIBLE);
        else
            ((IconViewHolder) holder).checkMark.setVisibility(View.GONE);

        ((IconViewHolder) holder).icon.setImageDrawable(null);
        ImageLoaderHelper.getInstance(context).displayImage(bean.iconUrl, ((IconViewHolder) holder)
                .icon, options);
        if (position == 0) {
            ((IconViewHolder) holder).icon.setBackgroundColor(Color.parseColor(
                    "#1aff9800"));
            ((IconViewHolder) holder).container.setBackgroundColor(Color.TRANSPARENT);
            ((IconViewHolder) holder).label.setVisibility(View.VISIBLE);
        } else {
            ((IconViewHolder) holder).icon.setBackgroundResource(R.drawable
                    .picture_empty96);
            ((IconViewHolder) holder).container.setBackgroundColor(Color.parseColor(
                    "#dddddd"));
            ((IconViewHolder) holder).label.setVisibility(View.GONE);
        }
        ((IconViewHolder) holder).icon.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when the row was bound; tapping the already
                // selected cell fires nothing.
                if (position != selectedPosition) {
                    listener.onIconSelected(position);
                    selectedPosition = position;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int position) {
        View v = (LayoutInflater.from(context).inflate(R.layout
                .item_icon, null));
        IconViewHolder viewHolder = new IconViewHolder(v);
        // Only the height is set here; the width is left to the layout.
        viewHolder.container.getLayoutParams().height = itemSize;
        return viewHolder;
    }

    public interface OnIconSelectedListener {
        void onIconSelected(int position);
    }

    /**
     * Caches the four views of one cell so binding avoids repeated lookups.
     */
    final class IconViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView icon;
        ImageView checkMark;
        TextView label;

        public IconViewHolder(View v) {
            super(v);
            container = (RelativeLayout) v.findViewById(R.id.re_bg);
            icon = (ImageView) v.findViewById(R.id.ima_icon);
            checkMark = (ImageView) v.findViewById(R.id.ic_chose);
            label = (TextView) v.findViewById(R.id.tv_default);
        }
    }
}
