/*
 * Builds one full-width, stretched ImageView and fills it from the first image material of the
 * first activity in an ActivityItem template. updateView swaps in a new template and loads the
 * image through ImageLoadHelper. onClick reads the same first material again, reports the click,
 * opens the material's jump data with AppOpener, and then notifies the registered SplashView
 * listener.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qihoo360.newssdk.activity.model.ActivityItem;
import com.qihoo360.newssdk.activity.model.MaterialItem;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.export.splash.SplashView;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.helper.AppOpener;

/**
 * Card 1502: a still splash or banner image, the first image material of the template's first
 * activity. A tap reports the click, opens the material's jump data and tells the splash listener.
 */
public class ContainerApullActivity1502 extends BaseNewsView implements View.OnClickListener {

    private ImageView bannerView;
    /**
     * The first entry of template.activityList, or null when that list is null or empty.
     * getMaterial reads it.
     */
    private ActivityItem activityItem;
    private com.qihoo360.newssdk.template.model.ActivityItem template;
    private SplashView.ActionListener actionListener;

    public ContainerApullActivity1502(Context context, FeedItem template) {
        super(context, template);
    }

    public ContainerApullActivity1502(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullActivity1502(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void registerActionListener(SplashView.ActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public FeedItem getTemplate() {
        // Returns null until updateView has accepted an ActivityItem.
        return template;
    }

    @Override
    public void initView(FeedItem item) {
        bannerView = new ImageView(getContext());
        bannerView.setAdjustViewBounds(true);
        // FIT_XY stretches the image to the view's bounds, and the view's height follows its
        // content because of WRAP_CONTENT.
        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bannerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerView.setOnClickListener(this);
    }

    @Override
    public void updateView(FeedItem item) {
        // Items of any other type, and the template already shown, are ignored, so the image is
        // not loaded again for the same item.
        if (item instanceof com.qihoo360.newssdk.template.model.ActivityItem && item != template) {
            template = (com.qihoo360.newssdk.template.model.ActivityItem) item;
            activityItem = template.activityList != null && template.activityList.size() > 0 ? template.activityList.get(0) : null;
            MaterialItem material = getMaterial();
            if (material != null) {
                // When there is no material, nothing is loaded for this template.
                ImageLoadHelper.getInstance().display(material.url, bannerView, ImageOptions.getDefaultOptions(), template.scene, template.subscene);
            }
        }
    }

    private MaterialItem getMaterial() {
        if (activityItem == null || activityItem.materials == null || activityItem.materials.size() == 0) {
            return null;
        }
        return activityItem.materials.get(0);
    }

    @Override
    public void onClick(View v) {
        MaterialItem material = getMaterial();
        // Without a template or a material a tap does nothing: no report, no open and no listener
        // call.
        if (template == null || material == null) {
            return;
        }
        // The click is reported before the jump is attempted.
        EventReporter.reportClick(getContext(), template, null);
        // AppOpener's result is ignored, so the listener hears about the tap even when no activity
        // was started.
        AppOpener.open(getContext(), material.jumpData, template);
        if (actionListener != null) {
            actionListener.onClick();
        }
    }

    @Override
    public void onImageEnableChange(boolean enable) {
    }

    @Override
    public void onThemeChanged() {
    }
}
