/*
 * Shows a full-window popup with a dim backdrop and a single themed confirm button, with no reason
 * list. The constructor builds and styles everything. showAtLocation also slides the button in
 * from the right, and the back key or a click on the backdrop dismisses the popup. The caller
 * handles the button through setOnClickListener and can shift the content with setPaddingRightPx
 * or getRootViewParams.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;

/*
 * 只带一个按钮的不感兴趣弹窗
 */
public class IgnorePopupWindowSmall extends PopupWindow {

    private RelativeLayout contentLayout;
    private final Context context;
    private CommonBtn5 confirmButton;
    private int themeId;

    public IgnorePopupWindowSmall(Context context, int themeId) {
        super(context);
        this.context = context;
        this.themeId = themeId;
        PopupViewContainer mTopView = new PopupViewContainer(this.context);
        mTopView.setBackgroundColor(Color.parseColor("#4d000000"));
        FrameLayout.LayoutParams mContentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        contentLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(
                NewsSdkResources.LayoutRes.newssdk_layout_ignore_small, null);
        mTopView.addView(contentLayout, mContentParams);
        setContentView(mTopView);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        // Focusable so the back key reaches PopupViewContainer.
        setFocusable(true);
        setBackgroundDrawable(null);

        confirmButton = (CommonBtn5) contentLayout
                .findViewById(NewsSdkResources.IdRes.ignore_text_titlebutton);

        confirmButton.setText(this.context.getResources()
                .getString(NewsSdkResources.StringRes.ignore_dont_care));
        confirmButton.setTextSize(15.0F);
        confirmButton.setTextColor(this.context.getResources().getColor(NewsSdkResources.ColorRes.white));
        // Default green background; the theme's ignore-pop color replaces it below, or 0xff29a600
        // if the theme lacks one, whenever the theme array can be read.
        confirmButton.setBackgroundDrawable(ImageUtils.createRoundedDrawable(this.context,
                DensityUtils.dip2px(this.context, 15.0F), 0,
                this.context.getResources().getColor(NewsSdkResources.ColorRes.common_bg_green), false));
        TypedArray styledAttributes = this.context.getResources().obtainTypedArray(this.themeId);
        if (null != styledAttributes) {
            int rightTextColor = styledAttributes.getColor(
                    NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_ignore_pop,
                    0xff29a600);
            confirmButton.setBackgroundDrawable(ImageUtils.createRoundedDrawable(this.context,
                    DensityUtils.dip2px(this.context, 15.0F), 0, rightTextColor, false));
            styledAttributes.recycle();
        }
        // 设置按钮圆角半径
        confirmButton.setRoundRadius(DensityUtils.dip2px(this.context, 15.0F));

        // Backdrop clicks dismiss the popup; button clicks go to the listener from
        // setOnClickListener.
        mTopView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IgnorePopupWindowSmall.this.dismiss();
            }
        });
    }

    /**
     * Replaces only the right padding, in pixels, and keeps the left, top and bottom padding that
     * was inflated.
     */
    public void setPaddingRightPx(int value){
        int paddingLeftPx = contentLayout.getPaddingLeft();
        int paddingTopPx = contentLayout.getPaddingTop();
        int paddingBottom = contentLayout.getPaddingBottom();
        contentLayout.setPadding(paddingLeftPx, paddingTopPx, value, paddingBottom);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    /**
     * A fixed 30 dp, independent of the measured content and of the MATCH_PARENT height set in the
     * constructor.
     */
    @Override
    public int getHeight() {
        return DensityUtils.dip2px(context, 30.0F);

    }

    /**
     * Returns the FrameLayout params the content was added with, or null for any other type.
     */
    public FrameLayout.LayoutParams getRootViewParams() {
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) params;
        }
        return null;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * After showing, the button starts one button-width to the right of its place and slides into
     * it over 100 ms; RELATIVE_TO_SELF makes the offset the button's own width.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        this.confirmButton.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /*
     * 拦截返回键以关闭弹窗的容器
     */
    private class PopupViewContainer extends FrameLayout {

        public PopupViewContainer(Context context) {
            super(context);
        }

        /**
         * Consumes the first back-key down to track it and dismisses on the matching uncanceled
         * up; all other events use default dispatch.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state == null) {
                    return super.dispatchKeyEvent(event);
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                } else if (event.getAction() == KeyEvent.ACTION_UP && state.isTracking(event)
                        && !event.isCanceled()) {
                    IgnorePopupWindowSmall.this.dismiss();
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            } else {
                return super.dispatchKeyEvent(event);
            }
            return true;
        }

    }
}
