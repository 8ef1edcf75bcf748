/*
 * Builds the news pages' title bar from one inflated layout and keeps direct references to its
 * parts, so callers set images, texts, colours, listeners and visibility through setters or the
 * returned views. Construction must finish before any setter is called, since every field is
 * looked up there. initTheme overwrites colours and images from a theme array, so texts, colours
 * or images set before it may be replaced by the theme's values where the theme defines them.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;

/**
 * Title bar of the news pages: a back button with an optional text beside it, a centre title
 * (with an image on each side), a close button, a plain "solid" title, a right button and three
 * divider lines. Inflates newssdk_common_titlebar into itself.
 */
public class CommonTitleBar extends FrameLayout {

    private ImageView leftButton;
    private TextView leftTextView;
    private View titleBarCenter;
    private TextView centerTextView;
    private ImageView centerRightImageView;
    private View closeButton;
    private TextView solidTextView;
    private ImageView rightButton;
    /**
     * Fixed at three slots, matching the three divider ids; initTheme pairs each slot with a theme
     * index by position.
     */
    private View[] dividers = new View[3];

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the parent attaches the layout's views as children here, which is
        // why the findViewById calls that follow search this view.
        inflate(context, NewsSdkResources.LayoutRes.newssdk_common_titlebar, this);
        leftButton = (ImageView) findViewById(NewsSdkResources.IdRes.common_titlebar_left_backimg);
        leftTextView = (TextView) findViewById(NewsSdkResources.IdRes.common_titlebar_left_textview);
        titleBarCenter = findViewById(NewsSdkResources.IdRes.common_titlebar_center);
        centerTextView = (TextView) findViewById(NewsSdkResources.IdRes.common_titlebar_center_textview);
        centerRightImageView = (ImageView) findViewById(NewsSdkResources.IdRes.common_titlebar_center_right_img);
        closeButton = findViewById(NewsSdkResources.IdRes.common_titlebar_close);
        solidTextView = (TextView) findViewById(NewsSdkResources.IdRes.common_titlebar_title_solid);
        rightButton = (ImageView) findViewById(NewsSdkResources.IdRes.common_titlebar_right_img);
        dividers[0] = findViewById(NewsSdkResources.IdRes.common_titlebar_divider0);
        dividers[1] = findViewById(NewsSdkResources.IdRes.common_titlebar_divider1);
        dividers[2] = findViewById(NewsSdkResources.IdRes.common_titlebar_divider2);
    }

    public void setLeftButton(Drawable drawable) {
        leftButton.setImageDrawable(drawable);
    }

    public View getLeftButtonView() {
        return leftButton;
    }

    public void setRightButton(Drawable drawable) {
        rightButton.setImageDrawable(drawable);
    }

    public void setLeftButtonOnClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /**
     * The close button shows once a listener is set (pages that can go back inside a web view).
     */
    public void setCloseButtonOnClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
        // Passing null both clears the listener and hides the button again.
        closeButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public void showRightButton(boolean show) {
        rightButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showLeftTextView(boolean show) {
        leftTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public TextView getLeftTextView() {
        return leftTextView;
    }

    public View getTitleBarCenter() {
        return titleBarCenter;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public void setCenterTextView(String text) {
        centerTextView.setText(text);
        // Setting text also makes the centre container visible, so a caller needs no separate call
        // to show it.
        titleBarCenter.setVisibility(View.VISIBLE);
    }

    public void setCenterTextViewColor(int color) {
        centerTextView.setTextColor(color);
    }

    public ImageView getCenterRightImageView() {
        return centerRightImageView;
    }

    public void setCenterRightImgOnClickListener(OnClickListener listener) {
        centerRightImageView.setOnClickListener(listener);
        // Registering a listener also shows the image; nothing in this class hides it again.
        centerRightImageView.setVisibility(View.VISIBLE);
    }

    public TextView getSolidTextView() {
        return solidTextView;
    }

    public void setSolidTextView(String text) {
        solidTextView.setText(text);
    }

    public void setTitleSolidTextViewColor(int color) {
        solidTextView.setTextColor(color);
    }

    public void hideDividerView() {
        for (View divider : dividers) {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the web-view title colours and button images of a NewsSDKTheme array.
     */
    public void initTheme(int themeId) {
        // If the theme id cannot be read as a typed array, the method returns before changing
        // anything, leaving earlier colours and images in place.
        TypedArray array;
        try {
            array = getResources().obtainTypedArray(themeId);
        } catch (Exception e) {
            return;
        }
        // Missing theme entries fall back to a white background, dark grey 0xff333333 text and
        // light grey 0xffe5e5e5 dividers.
        setBackgroundColor(array.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_webview_title_bg, 0xffffffff));
        int textColor = array.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_webview_title_text, 0xff333333);
        solidTextView.setTextColor(textColor);
        centerTextView.setTextColor(textColor);
        leftTextView.setTextColor(textColor);
        // Theme indices in the same order as dividers, so dividerIndex[i] colours dividers[i];
        // both arrays must stay the same length.
        int[] dividerIndex = {NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_webview_title_divider0,
                NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_webview_title_divider1,
                NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_webview_title_divider2};
        for (int i = 0; i < dividers.length; i++) {
            dividers[i].setBackgroundColor(array.getColor(dividerIndex[i], 0xffe5e5e5));
        }
        // Drawables are applied only when the theme defines them, so a missing entry keeps
        // whatever image the button already had.
        Drawable left = array.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_webview_title_left_button);
        if (left != null) {
            leftButton.setImageDrawable(left);
        }
        Drawable close = array.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_webview_title_close_button);
        // The close button is held as a plain View; its image is set only when the layout made it
        // an ImageView.
        if (close != null && closeButton instanceof ImageView) {
            ((ImageView) closeButton).setImageDrawable(close);
        }
        Drawable right = array.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_webview_title_right_button);
        if (right != null) {
            rightButton.setImageDrawable(right);
        }
        // Recycled last, after every read, because the array must not be used once released.
        array.recycle();
    }
}
