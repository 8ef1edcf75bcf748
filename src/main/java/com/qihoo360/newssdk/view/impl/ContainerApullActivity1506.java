/*
 * Feed card that shows up to four tappable slots, each an image plus a description, taken from the
 * materials of the first activity in an ActivityItem template. initView inflates the layout and
 * looks up the four layout, image and text views once. updateView then binds a new template, hides
 * every slot and reveals one slot per material, in order. Each slot's click handler records its
 * position in the activity's index, opens that material's jump data with the template and reports
 * a click.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.activity.model.ActivityItem;
import com.qihoo360.newssdk.activity.model.MaterialItem;
import com.qihoo360.newssdk.cache.display.ImageLoadHelper;
import com.qihoo360.newssdk.cache.display.ImageOptions;
import com.qihoo360.newssdk.view.BaseNewsView;
import com.qihoo360.newssdk.view.helper.AppOpener;

public class ContainerApullActivity1506 extends BaseNewsView {

    /**
     * Last bound item. updateView compares against it by reference to skip rebinding, and
     * getTemplate returns it, which also supplies scene and subscene to the image loader.
     */
    com.qihoo360.newssdk.template.model.ActivityItem template;
    /**
     * First entry of template.activityList. The click handlers write the tapped slot position into
     * its index field.
     */
    ActivityItem appGroup;

    /**
     * Found once in initView by resource id. The images are null-checked before loading, but the
     * layouts and text views are used without checks.
     */
    private LinearLayout app0Layout;
    private LinearLayout app1Layout;
    private LinearLayout app2Layout;
    private LinearLayout app3Layout;

    private ImageView app0Image;
    private ImageView app1Image;
    private ImageView app2Image;
    private ImageView app3Image;

    private TextView app0Desc;
    private TextView app1Desc;
    private TextView app2Desc;
    private TextView app3Desc;

    @Override
    public void onImageEnableChange(boolean enable) {

    }

    @Override
    public void updateView(FeedItem item1) {
        if (item1 == null) {
            return;
        }
        if (!(item1 instanceof com.qihoo360.newssdk.template.model.ActivityItem)) {
            return;
        }
        // Reference equality only: an equal but distinct item is rebound in full.
        if (item1 == template) {
            return;
        }
        // Visibility is set before the list checks. An item with no activities therefore leaves
        // the card visible, with the previous slots and listeners still in place.
        setVisibility(VISIBLE);

        template = (com.qihoo360.newssdk.template.model.ActivityItem) item1;

        if (template.activityList == null || template.activityList.size() == 0) {
            return;
        }

        appGroup = template.activityList.get(0);

        if (appGroup == null) {
            return;
        }

        // default hide
        app0Layout.setVisibility(GONE);
        app1Layout.setVisibility(GONE);
        app2Layout.setVisibility(GONE);
        app3Layout.setVisibility(GONE);

        // Slot n shows only when there are more than n materials. For example, three materials
        // show slots 0 to 2 and leave slot 3 hidden by the reset above.
        if (appGroup.materials.size() > 0) {
            app0Layout.setVisibility(VISIBLE);
            final MaterialItem material = appGroup.materials.get(0);

            // Image load failures are swallowed, so the description and click handler are still
            // bound. An empty url leaves whatever image the view held before.
            try {
                if (app0Image != null && !TextUtils.isEmpty(material.url)) {
                    ImageLoadHelper.getInstance();
                    ImageLoadHelper.display(material.url, app0Image, ImageOptions.getDefaultOptions(), getTemplate().scene, getTemplate().subscene);
                }
            } catch (Throwable e) {

            }

            app0Desc.setText(material.desc);

            // A new listener replaces the previous one on every rebind, capturing this slot's
            // material as a final local.
            app0Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set on the shared appGroup before opening and reporting, so anything reading
                    // the activity's index during those calls sees the tapped slot.
                    appGroup.index = 0;
                    AppOpener.openApp(getContext(), material.jumpData, template);
                    EventReporter.reportClick(getContext(), template, null);
                }
            });
        }

        if (appGroup.materials.size() > 1) {
            app1Layout.setVisibility(VISIBLE);
            final MaterialItem material = appGroup.materials.get(1);

            try {
                if (app1Image != null && !TextUtils.isEmpty(material.url)) {
                    ImageLoadHelper.getInstance();
                    ImageLoadHelper.display(material.url, app1Image, ImageOptions.getDefaultOptions(), getTemplate().scene, getTemplate().subscene);
                }
            } catch (Throwable e) {

            }

            app1Desc.setText(material.desc);

            app1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appGroup.index = 1;
                    AppOpener.openApp(getContext(), material.jumpData, template);
                    EventReporter.reportClick(getContext(), template, null);
                }
            });
        }

        if (appGroup.materials.size() > 2) {
            app2Layout.setVisibility(VISIBLE);
            final MaterialItem material = appGroup.materials.get(2);

            try {
                if (app2Image != null && !TextUtils.isEmpty(material.url)) {
                    ImageLoadHelper.getInstance();
                    ImageLoadHelper.display(material.url, app2Image, ImageOptions.getDefaultOptions(), getTemplate().scene, getTemplate().subscene);
                }
            } catch (Throwable e) {

            }

            app2Desc.setText(material.desc);

            app2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appGroup.index = 2;
                    AppOpener.openApp(getContext(), material.jumpData, template);
                    EventReporter.reportClick(getContext(), template, null);
                }
            });
        }

        // Fourth and last slot. Materials past index 3 have no view and are never shown.
        if (appGroup.materials.size() > 3) {
            app3Layout.setVisibility(VISIBLE);
            final MaterialItem material = appGroup.materials.get(3);

            try {
                if (app3Image != null && !TextUtils.isEmpty(material.url)) {
                    ImageLoadHelper.getInstance();
                    ImageLoadHelper.display(material.url, app3Image, ImageOptions.getDefaultOptions(), getTemplate().scene, getTemplate().subscene);
                }
            } catch (Throwable e) {

            }

            app3Desc.setText(material.desc);

            app3Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appGroup.index = 3;
                    AppOpener.openApp(getContext(), material.jumpData, template);
                    EventReporter.reportClick(getContext(), template, null);
                }
            });
        }
    }

    public ContainerApullActivity1506(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerApullActivity1506(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerApullActivity1506(Context context, FeedItem initData) {
        super(context, initData);
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void initView(FeedItem item) {
        // Inflates into this view itself, so the ids below resolve among its own children.
        // updateView relies on these fields being set.
        inflate(getContext(), NewsSdkResources.LayoutRes.newssdk_container_apull_activity_1506, this);

        app0Layout = (LinearLayout) findViewById(NewsSdkResources.IdRes.apull_activity_app0);
        app1Layout = (LinearLayout) findViewById(NewsSdkResources.IdRes.apull_activity_app1);
        app2Layout = (LinearLayout) findViewById(NewsSdkResources.IdRes.apull_activity_app2);
        app3Layout = (LinearLayout) findViewById(NewsSdkResources.IdRes.apull_activity_app3);

        app0Image = (ImageView) findViewById(NewsSdkResources.IdRes.apull_activity_app0_image);
        app1Image = (ImageView) findViewById(NewsSdkResources.IdRes.apull_activity_app1_image);
        app2Image = (ImageView) findViewById(NewsSdkResources.IdRes.apull_activity_app2_image);
        app3Image = (ImageView) findViewById(NewsSdkResources.IdRes.apull_activity_app3_image);

        app0Desc = (TextView) findViewById(NewsSdkResources.IdRes.apull_activity_app0_desc);
        app1Desc = (TextView) findViewById(NewsSdkResources.IdRes.apull_activity_app1_desc);
        app2Desc = (TextView) findViewById(NewsSdkResources.IdRes.apull_activity_app2_desc);
        app3Desc = (TextView) findViewById(NewsSdkResources.IdRes.apull_activity_app3_desc);
    }

    @Override
    public void onThemeChanged() {
    }
}
