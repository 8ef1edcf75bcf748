/*
 * A horizontal strip of thumbnails. setImages stores URL and title lists, and refreshImages
 * rebuilds one inflated item per URL inside the image_container child, loading each image
 * asynchronously through the image loader. Each ImageView's id is set to its list index, so a tap
 * opens the image page at that position with the same lists. Rendering waits for onFinishInflate
 * to find the container, so lists given earlier are drawn at that point. On touch down the strip
 * tells its parent whether it may intercept, based on the scroll offset.
 */
package com.qihoo360.newssdk.page.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.page.NewsImagePage;

import java.util.ArrayList;

public class HorizontalImageView extends HorizontalScrollView implements View.OnClickListener {

    private LinearLayout imageContainer;
    /**
     * The lists passed to setImages replace these and are kept by reference, not copied.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private ArrayList<String> imageTitles = new ArrayList<String>();
    private boolean landscape; // 是否有宽大于高的图片

    public HorizontalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void refreshImages() {
        if (imageContainer != null) {
            imageContainer.removeAllViews();
            for (int i = 0; i < imageUrls.size(); i++) {
                // Passing this view as parent with attachToRoot false resolves the item's layout
                // attributes without attaching it here. The item is added to the container below
                // instead.
                View view = LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_appdetail_app_info_image_item, HorizontalImageView.this, false);
                ImageView imageView = (ImageView) view.findViewById(NewsSdkResources.IdRes.image);
                // Ids double as positions for onClick, so they run from 0 to size - 1.
                imageView.setId(i);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(this);
                imageContainer.addView(view);
                ImageLoader.getInstance().displayImage(imageUrls.get(i), imageView, ImageOptions.getTertiaryOptions(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View targetView) {
                        
                    }
                    
                    @Override
                    public void onLoadingFailed(String imageUri, View targetView, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        
                    }
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View targetView, Bitmap loadedImage) {
                        // Becomes true once any loaded bitmap is wider than it is tall, and is not
                        // reset when images are replaced.
                        if (!landscape && loadedImage != null) {
                            landscape = loadedImage.getWidth() > loadedImage.getHeight();
                        }
                    }
                    
                    @Override
                    public void onLoadingCancelled(String imageUri, View targetView) {
                        
                    }
                });
            }
        }
    }

    public final void setImages(ArrayList<String> urls, ArrayList<String> imageTitles) {
        this.imageUrls = urls;
        this.imageTitles = imageTitles;
        refreshImages();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        try {
            // Runs only on ACTION_DOWN. At the left edge (offset 0) the parent may intercept, so a
            // drag can go to it. Once the strip is scrolled, interception is disallowed for the
            // gesture, so the strip keeps the drag. The super call runs first, its result is
            // returned unchanged, and exceptions here are ignored.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                ViewParent parent = this.getParent();
                if (parent != null) {
                    if (computeHorizontalScrollOffset() <= 0) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    } else {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        final int pos = v.getId();
        NewsImagePage.startPageSimpleType(getContext(), imageUrls, imageTitles, pos);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageContainer = (LinearLayout) findViewById(NewsSdkResources.IdRes.image_container);
        refreshImages();
    }
}
