/*
 * A tappable banner that tells the user how long ago the current list was fetched, followed by a
 * refresh icon. initView builds the text and icon children in code and then applies theme colors.
 * updateView turns the age of template.responseTime into a relative-time phrase and wraps it in
 * the tip string. A tap notifies the channel registry with the template's scene, subscene and
 * channel, and reports a "refresh_before" click.
 */
package com.qihoo360.newssdk.view.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.EventReporter;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.page.host.ChannelJumpRegistry;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.view.BaseNewsView;

public class ContainerMark extends BaseNewsView implements View.OnClickListener {
    private NewsCardItem template;
    private TextView tipView;

    public ContainerMark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerMark(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContainerMark(Context context, FeedItem cardItem) {
        super(context, cardItem);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onFocus(boolean z) {
    }

    @Override
    public void onTimer() {
    }

    @Override
    public FeedItem getTemplate() {
        return template;
    }

    @Override
    public void updateView(FeedItem cardItem) {
        // The same instance is skipped, so a repeated bind does not recompute the text. Anything
        // that is not a NewsCardItem leaves the previous template and text in place.
        if (cardItem == null || !(cardItem instanceof NewsCardItem) || cardItem == template) return;
        // The click listener is attached only here, so the banner reacts to taps only after a
        // valid template has been bound.
        setOnClickListener(this);
        if (cardItem instanceof NewsCardItem) {
            template = (NewsCardItem) cardItem;
            long interval = System.currentTimeMillis() - template.responseTime;
            // The absolute value makes a responseTime ahead of the device clock count as elapsed
            // time rather than as a negative age.
            interval = Math.abs(interval);
            // Integer division truncates to whole hours, so 59 minutes gives 0 and selects the
            // "minutes before" text.
            interval = interval / 3600000;//hours
            String timeStr = "";
            if (interval == 0) {
                timeStr = getContext().getString(NewsSdkResources.StringRes.news_portal_tip_text_minute_before);
            } else if (interval < 24) {
                timeStr = getContext().getString(NewsSdkResources.StringRes.news_portal_tip_text_hour_before, Integer.toString((int) interval));
            } else {
                // Worked example: 50 hours gives day 2, so the text is the "2 days before" form.
                int day = (int) (interval / 24);
                if (day < 30) {
                    timeStr = getContext().getString(NewsSdkResources.StringRes.news_portal_tip_text_day_before, Integer.toString(day));
                } else {
                    // A month is counted as a block of 30 days and a year as 12 such months, i.e.
                    // 360 days. For example, 9600 hours gives 400 days, 13 months, and a year
                    // count of 1.
                    int mouth = day / 30;
                    if (mouth < 12) {
                        timeStr = Integer.toString(mouth) + getContext().getString(NewsSdkResources.StringRes.time_mouths_before);
                    } else {
                        timeStr = Integer.toString(mouth / 12) + getContext().getString(NewsSdkResources.StringRes.time_years_before);
                    }
                }
            }
            // The relative-time phrase is substituted into the outer tip format string.
            String tipText = getContext().getString(NewsSdkResources.StringRes.news_portal_tip_text, timeStr);
            tipView.setText(tipText);
        }
    }


    @Override
    public void initView(FeedItem cardItem) {
        // These are the unthemed colors. onThemeChanged at the end of initView may replace them.
        setBackgroundColor(Color.parseColor("#F3F5F4"));
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        tipView = new TextView(getContext());
        tipView.setTextColor(Color.parseColor("#278fd6"));
        tipView.setTextSize(14);
        tipView.setGravity(Gravity.CENTER);
        tipView.setSingleLine(true);
        // With single-line mode and no ellipsize, overlong text is cut off rather than ending with
        // an ellipsis.
        tipView.setEllipsize(null);
        // The text row has a fixed height of 39dp converted to pixels. The icon's height wraps its
        // content.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(getContext(), 39));
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(tipView, params);

        ImageView refreshView = new ImageView(getContext());
        refreshView.setBackgroundResource(NewsSdkResources.DrawableRes.newssdk_icon_refresh);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = DensityUtils.dpToPx(getContext(), 2);
        addView(refreshView, params);
        // This must run after tipView exists, because onThemeChanged writes to it.
        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
        ChannelJumpRegistry.notifyTopInner(template.scene, template.subscene, template.channel);
        EventReporter.reportItemClick(getContext(), template, "refresh_before", "&channel=" + template.channel);
    }

    @Override
    public void onImageEnableChange(boolean b) {
    }

    @Override
    public void onThemeChanged() {
        TypedArray ta = null;
        try {
            // If the typed array for sceneTheme cannot be obtained, the exception is swallowed and
            // ta stays null. In that case the current colors are left unchanged.
            ta = getResources().obtainTypedArray(sceneTheme);
        } catch (Exception e) {
        }
        if (ta != null) {
            // The fallback values are the same colors that initView sets, so a theme without these
            // attributes looks like the unthemed banner.
            int bg_color = ta.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_just_read_bg_color, 0xfff3f5f4);
            int font_color = ta.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_just_read_font_color, 0xff278fd6);
            // Both colors are copied into locals before recycle, which makes it fine to release
            // the array before applying them.
            ta.recycle();
            setBackgroundColor(bg_color);
            tipView.setTextColor(font_color);
        }
    }

}
