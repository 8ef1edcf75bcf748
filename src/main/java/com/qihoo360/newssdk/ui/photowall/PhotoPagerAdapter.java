/*
 * Supplies gallery pages: one per photo, built fresh in instantiateItem, and the shared headerView
 * as the last page when it is set. getCount adds that extra page only when headerView is non-null.
 * The listener fields must be set before pages are created, since each new page reads them once.
 */
package com.qihoo360.newssdk.ui.photowall;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of the photo gallery: one page per photo of a NewsItemData, each a PhotoWallItemView
 * inside a SimpleVerticalDragLayout whose id is the page position, and, once set, the headerView
 * (related galleries) as the last page.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private final Context context;
    private final NewsItemData data;
    public ZoomableImageHelper.PhotoTapListener tapListener;
    public SimpleVerticalDragLayout.DragListener dragListener;
    public View.OnLongClickListener longClickListener;
    /**
     * Remembers the container of the most recent instantiateItem call.
     */
    public ViewGroup viewContainer;
    public View headerView;

    public PhotoPagerAdapter(Context context, NewsItemData data) {
        this.context = context;
        this.data = data;
    }

    private int getPhotoCount() {
        return data != null && data.images != null ? data.images.size() : 0;
    }

    @Override
    public int getCount() {
        return getPhotoCount() + (headerView != null ? 1 : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate the header page on notifyDataSetChanged, so it
        // moves to the new last position when photos change; photo pages stay in place.
        return object == headerView ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        viewContainer = container;
        if (position >= getPhotoCount()) {
            // A view can have only one parent, so the header is detached from any earlier one
            // before being added again.
            if (headerView.getParent() != null) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            container.addView(headerView);
            return headerView;
        }
        NewsItemData.PhotoItem item = data.images.get(position);
        PhotoWallItemView itemView = new PhotoWallItemView(context);
        itemView.setOnPhotoTapListener(tapListener);
        itemView.setOnLongClickListener(longClickListener);
        itemView.newsItemData = data;
        itemView.imageItem = item;
        itemView.url = item.url;
        SimpleVerticalDragLayout dragLayout = new SimpleVerticalDragLayout(context);
        // The page's position becomes its view id.
        dragLayout.setId(position);
        dragLayout.addView(itemView);
        dragLayout.setChangeListener(dragListener);
        // Vertical dragging is only enabled when someone listens for it.
        dragLayout.setDragEnable(dragListener != null);
        container.addView(dragLayout);
        // The image load starts after the page is in the container.
        itemView.loadImage(item.extra, item.url);
        return dragLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
