/*
 * Shows a full-window popup over a translucent dark backdrop, holding a rounded panel with a
 * title, a grid of selectable reasons and a confirm button. setupView builds and themes the views
 * once, from the constructor. After that the reason group reports each change in the selected
 * count to reasonChangeListener, which rewrites the title and button text. The caller handles the
 * confirm button through setOnClickListener and reads the selection with getClickedReasons; the
 * back key or a click on the backdrop dismisses the window.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.scene.ThemeManager;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;
import com.qihoo360.newssdk.view.helper.ThemeResources;

import java.util.List;

/**
 * 选择不感兴趣原因的弹窗
 *
 */
public class IgnorePopupWindow extends PopupWindow {
    private final Context context;

    private LinearLayout parentLayout;
    private LinearLayout contentLayout;
    private TextView titleText;
    private CommonBtn5 confirmButton;
    private IgnoreReasonGroup reasonGroup;

    // 内边距，单位 dp
    public int mPadding = 12;

    /**
     * Theme array resource id; setupView reads colors from it and reasonChangeListener compares it
     * with the ThemeManager themes to pick the count color.
     */
    private int themeId;

    public IgnorePopupWindow(Context context, int themeId) {
        super(context);

        this.context = context;
        setupView(null, themeId);

    }

    public IgnorePopupWindow(Context context, String[] items, int themeId) {
        super(context);

        this.context = context;
        setupView(items, themeId);
    }

    /*
     * 拦截返回键以关闭弹窗的容器
     */
    private class PopupViewContainer extends FrameLayout {

        public PopupViewContainer(Context context) {
            super(context);
        }

        /**
         * The first back-key down starts tracking and is consumed; the matching up, if not
         * canceled, dismisses the popup. Repeated downs, untracked ups, other keys and a missing
         * dispatcher state take the default handling.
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
                    IgnorePopupWindow.this.dismiss();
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

    private void setupView(String[] items, int themeId) {
        this.themeId = themeId;
        // The container fills the whole popup and paints the dim backdrop; the panel sits on top
        // with full width and wrapped height.
        PopupViewContainer mTopView = new PopupViewContainer(context);
        mTopView.setBackgroundColor(Color.parseColor("#4d000000"));

        FrameLayout.LayoutParams mContentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                NewsSdkResources.LayoutRes.newssdk_layout_ignore, null);

        mTopView.addView(contentLayout, mContentParams);

        setContentView(mTopView);

        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);

        // Focusable so the popup receives key events, which lets PopupViewContainer catch the back
        // key.
        setFocusable(true);
        setBackgroundDrawable(null);

        parentLayout = (LinearLayout) contentLayout
                .findViewById(NewsSdkResources.IdRes.ignore_linear_parent);
        titleText = (TextView) contentLayout.findViewById(NewsSdkResources.IdRes.ignore_text_title);
        confirmButton = (CommonBtn5) contentLayout
                .findViewById(NewsSdkResources.IdRes.ignore_text_titlebutton);
        reasonGroup = (IgnoreReasonGroup) contentLayout
                .findViewById(NewsSdkResources.IdRes.ignore_average_reason);

        // mPadding is in dp and is applied here once; changing it later alters getHeight but not
        // the padding already set.
        int padding = DensityUtils.dip2px(context, mPadding);
        parentLayout.setPadding(padding, padding, padding, padding);

        // 设置下背景颜色
        int bgColor = ThemeResources.getCommonIgnoreBgColor(context, themeId);
        // A theme color of 0 falls back to white.
        bgColor = bgColor == 0 ? Color.parseColor("#ffffff") : bgColor;
        parentLayout.setBackgroundDrawable(
                ImageUtils.createRoundedDrawable(context, DensityUtils.dip2px(context, 6.0F), 0, bgColor, false));

        titleText.setText(context.getResources()
                .getString(NewsSdkResources.StringRes.ignore_reason_title));
        confirmButton.setText(context.getResources()
                .getString(NewsSdkResources.StringRes.ignore_dont_care));
        confirmButton.setTextSize(15.0F);
        confirmButton.setTextColor(context.getResources().getColor(NewsSdkResources.ColorRes.white));
        // This green background is a default; when the theme array can be read, the next block
        // replaces it with the theme's ignore-pop color, or 0xff29a600 if the theme lacks one.
        confirmButton.setBackgroundDrawable(ImageUtils.createRoundedDrawable(context,
                DensityUtils.dip2px(context, 15.0F), 0,
                context.getResources().getColor(NewsSdkResources.ColorRes.common_bg_green), false));
        TypedArray styledAttributes = context.getResources().obtainTypedArray(this.themeId);
        if (null != styledAttributes) {
            int rightTextColor = styledAttributes.getColor(
                    NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_ignore_pop,
                    0xff29a600);
            confirmButton.setBackgroundDrawable(ImageUtils.createRoundedDrawable(context,
                    DensityUtils.dip2px(context, 15.0F), 0, rightTextColor, false));
            styledAttributes.recycle();
        }
        // 设置按钮圆角半径
        confirmButton.setRoundRadius(DensityUtils.dip2px(context, 15.0F));
        // initTheme sets the selected colors from the same theme array; setItems then builds the
        // reason buttons, and with null items the group stays empty.
        reasonGroup.initTheme(this.themeId);
        reasonGroup.setItems(items);

        reasonGroup.setItemClickNumChange(reasonChangeListener);

        // Clicks that reach the backdrop dismiss the popup.
        mTopView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IgnorePopupWindow.this.dismiss();
            }
        });
    }

    /**
     * Sums parts instead of measuring: two paddings, the group's top margin, the button's layout
     * height and the group's computed height. Example: mPadding 12 adds the pixel value of 24 dp.
     */
    @Override
    public int getHeight() {
        int margin = DensityUtils.dip2px(context, mPadding * 2);
        int confirmButtonHeight = confirmButton.getLayoutParams().height;
        int averageHeight = reasonGroup.getCalculateHeight();
        return margin + ((ViewGroup.MarginLayoutParams) reasonGroup.getLayoutParams()).topMargin
                + confirmButtonHeight + averageHeight;
    }

    public void addView(View v, int index, LinearLayout.LayoutParams layoutParams) {
        contentLayout.addView(v, index, layoutParams);
    }

    public List<String> getClickedReasons() {
        return reasonGroup.getClickedItems();
    }

    /**
     * contentLayout was added with FrameLayout params, so this normally returns them for the
     * caller to reposition the panel; any other params type yields null.
     */
    public FrameLayout.LayoutParams getRootViewParams() {
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) params;
        }
        return null;
    }

    /**
     * Sets the confirm button's listener; backdrop clicks still only dismiss.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    private IgnoreReasonGroup.ItemClickNumChangeListener reasonChangeListener = new IgnoreReasonGroup.ItemClickNumChangeListener() {

        @Override
        public void itemClickNumChange(int clickItemNum) {
            // Zero selections restore the initial title and button text.
            if (clickItemNum == 0) {
                titleText.setText(context.getResources()
                        .getString(NewsSdkResources.StringRes.ignore_reason_title));
                confirmButton.setText(context.getResources()
                        .getString(NewsSdkResources.StringRes.ignore_dont_care));
            } else {
                // The count is wrapped in a colored font tag, green when no listed theme matches,
                // then put through the title format string and Html.fromHtml. Example: 3
                // selections in the blue theme show the number 3 in #1D83E5.
                String color = "<font color='#29a600'>" + clickItemNum + "</font>";
                // 蓝色
                if (themeId == ThemeManager.blueTheme) {
                    color = "<font color='#1D83E5'>" + clickItemNum + "</font>";
                } else if (themeId == ThemeManager.nightTheme) {
                    color = "<font color='#c0c0c0'>" + clickItemNum + "</font>";
                } else if (themeId == ThemeManager.redTheme) {
                    color = "<font color='#ff0b14'>" + clickItemNum + "</font>";
                } else if (themeId == ThemeManager.transparentBlueTheme) {
                    color = "<font color='#1D83E5'>" + clickItemNum + "</font>";
                } else if (themeId == ThemeManager.transparentTheme) {
                    color = "<font color='#29a600'>" + clickItemNum + "</font>";
                }

                titleText.setText(Html.fromHtml(String.format(
                        context.getResources()
                                .getString(NewsSdkResources.StringRes.ignore_reason_title_select),
                        color)));
                confirmButton.setText(context.getResources()
                        .getString(NewsSdkResources.StringRes.ignore_makesure));
            }
        }
    };
}
