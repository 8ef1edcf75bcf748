/*
 * Holds a template's first activity for a view whose layout,
 * newssdk_container_apull_activity_1503, is inflated in initView. The lifecycle, focus, image and
 * theme callbacks do nothing, and onBackPressed returns false.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.activity.model.ActivityItem;
import com.qihoo360.newssdk.view.BaseNewsView;

public class ContainerApullActivity1503 extends BaseNewsView {
    private static final boolean debug = NewsSDK.isDebug();

    private ActivityItem adItem;
    private com.qihoo360.newssdk.template.model.ActivityItem template;

    /**
     * Accepts only a template ActivityItem different from the current instance. It makes the view
     * visible, stores the template, and keeps its first activity as adItem, or null when the list
     * is null or empty.
     */
    @Override
    public void updateView(FeedItem action) {
        if (action != null && action instanceof com.qihoo360.newssdk.template.model.ActivityItem && action != this.template) {
            this.setVisibility(VISIBLE);
            this.template = (com.qihoo360.newssdk.template.model.ActivityItem) action;
            this.adItem = this.template.activityList != null && !this.template.activityList.isEmpty() ? this.template.activityList.get(0) : null;
        }
    }

    public ContainerApullActivity1503(Context context, FeedItem template) {
        super(context, template);
    }

    public ContainerApullActivity1503(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullActivity1503(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the last template accepted by updateView.
     */
    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void initView(FeedItem action) {
        LayoutInflater.from(getContext()).inflate(NewsSdkResources.LayoutRes.newssdk_container_apull_activity_1503, this);

    }

    @Override
    public void onImageEnableChange(boolean enable) {

    }

    @Override
    public void onFocus(boolean focus) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void onTimer() {

    }
}
