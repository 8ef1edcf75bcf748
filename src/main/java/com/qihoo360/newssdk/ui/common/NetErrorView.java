/*
 * Builds a network error panel in code: a vertical column holding an image, a message and a retry
 * button, placed inside a FrameLayout. Callers attach the retry click listener and can move the
 * column or switch the button between day and night colours. The setters return this so calls can
 * be chained.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.util.DensityUtils;

public class NetErrorView extends FrameLayout {

    private LinearLayout mContainer;
    private ImageView mErrorImage;
    private TextView mErrorText;
    private TextView mTvRetry;

    public NetErrorView(Context context) {
        super(context);
        initViews();

    }

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // The container's gravity only centres it horizontally, so it sits at the top unless
        // setContentGravity changes it.
        mContainer = new LinearLayout(getContext());

        FrameLayout.LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER_HORIZONTAL;
        mContainer.setLayoutParams(containerParams);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(mContainer);

        mErrorImage = new ImageView(getContext());
        mErrorImage.setImageResource(NewsSdkResources.DrawableRes.newssdk_neterror);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margin is converted from 18 dp to pixels so spacing matches across densities.
        imgParams.bottomMargin = DensityUtils.dp2px(getContext(), 18);
        mErrorImage.setLayoutParams(imgParams);
        mContainer.addView(mErrorImage);

        mErrorText = new TextView(getContext());
        mErrorText.setText(getResources().getString(NewsSdkResources.StringRes.tips_net_error));
        mErrorText.setGravity(Gravity.CENTER);
        mErrorText.setTextColor(getResources().getColor(NewsSdkResources.ColorRes.net_error_text));
        // setTextSize with one argument uses sp units.
        mErrorText.setTextSize(14);
        mContainer.addView(mErrorText);

        mTvRetry = new TextView(getContext());
        mTvRetry.setGravity(Gravity.CENTER);
        mTvRetry.setText(NewsSdkResources.StringRes.tips_retry);
        // The retry button has a fixed size of 79 by 35 dp, with 30 dp above it and 20 dp below.
        LinearLayout.LayoutParams retryParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(), 79), DensityUtils.dp2px(getContext(), 35));
        retryParams.topMargin = DensityUtils.dp2px(getContext(), 30);
        retryParams.bottomMargin = DensityUtils.dp2px(getContext(), 20);

        mTvRetry.setTextSize(14);
        mTvRetry.setLayoutParams(retryParams);
        // Applies the day style before the button is added, so it has colours even if setStyle is
        // never called again.
        setStyle(false);
        mContainer.addView(mTvRetry);
    }

    public NetErrorView setContentGravity(int gravity) {
        // The cast holds because initViews gave the container FrameLayout params; setting them
        // again triggers a new layout with the new gravity.
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
        containerParams.gravity = gravity;
        mContainer.setLayoutParams(containerParams);
        return this;
    }

    public NetErrorView setOnRetryClick(View.OnClickListener lis) {
        mTvRetry.setOnClickListener(lis);
        return this;
    }

    public void setStyle(boolean isNight) {
        // Night mode swaps in the dark background resource and a different text colour.
        if (isNight) {
            mTvRetry.setBackgroundResource(NewsSdkResources.DrawableRes.newsdk_bg_rect_green_dark);
            mTvRetry.setTextColor(Color.parseColor("#547d4d"));
        } else {
            mTvRetry.setBackgroundResource(NewsSdkResources.DrawableRes.newsdk_bg_rect_green);
            mTvRetry.setTextColor(Color.parseColor("#29a600"));
        }
    }
}
