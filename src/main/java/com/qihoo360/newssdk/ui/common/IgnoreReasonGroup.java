/*
 * Lays out reason strings as toggle buttons in a grid and keeps the list of selected reasons.
 * setItems creates one TextView per non-empty reason, and initialize and initTheme supply the
 * normal and selected looks. The shared click listener toggles a reason in clickedItems, ignores
 * clicks within 200 ms of the last accepted one, then reports the new count to the registered
 * listener.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class IgnoreReasonGroup extends AverageDivideViewGroup {
    private Drawable normalBackground;
    private Drawable selectedBackground;
    private int normalTextColor;
    private int selectedTextColor;
    private ItemClickNumChangeListener itemClickNumChangeListener;

    /**
     * Uptime of the last accepted click; rejected clicks leave it unchanged, so the 200 ms window
     * counts from the last toggle.
     */
    private long lastClickTime;
    private long clickIntervalMs = 200;
    private ArrayList<String> clickedItems;
    private String[] items;

    public interface ItemClickNumChangeListener {
        void itemClickNumChange(int clickItemNum);
    }

    /**
     * 原因按钮的点击监听，切换选中状态.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // -1 means v is not a child of this group, and the click is then ignored.
            final int index = indexOfChild(v);

            boolean isTooquick = false;
            long current = SystemClock.uptimeMillis();
            long t = Math.abs(current - lastClickTime);
            if (t < clickIntervalMs) {
                // 点击时间间隔太小
                isTooquick = true;
            } else {
                isTooquick = false;
                lastClickTime = current;
            }

            // 太快不处理. index=-1不处理
            if (!isTooquick && v instanceof TextView && index != -1) {
                TextView tv = (TextView) v;
                // The tag is the index into items set by setItems, not the child position, because
                // empty reasons get no button. Example: items a, empty, c give the c button tag 2
                // at child index 1.
                int i = (Integer) tv.getTag();
                // Selection is tracked by text, so reasons with equal text share one entry in
                // clickedItems.
                if (clickedItems.indexOf(items[i]) != -1) {
                    // 已经点击
                    clickedItems.remove(items[i]);
                    tv.setTextColor(normalTextColor);
                    tv.setBackgroundDrawable(normalBackground);
                } else {
                    clickedItems.add(items[i]);
                    tv.setTextColor(selectedTextColor);
                    tv.setBackgroundDrawable(selectedBackground);
                }

                // 点击回调
                if (null != itemClickNumChangeListener) {
                    itemClickNumChangeListener.itemClickNumChange(clickedItems.size());
                }
            }
        }
    };

    public void setItems(String[] items) {
        this.items = items;
        // Each call starts a new empty selection and drops the buttons of an earlier call. With
        // null items there are no buttons and the list stays empty.
        this.clickedItems = new ArrayList<String>();
        removeAllViews();
        // 没有原因时不添加按钮
        if (this.items == null) {
            return;
        }
        for (int i = 0; i < this.items.length; i++) {
            if (!TextUtils.isEmpty(this.items[i])) {
                final String reason = this.items[i];

                TextView btnReason = (TextView) LayoutInflater.from(context).inflate(
                        NewsSdkResources.LayoutRes.newssdk_layout_ignore_reason_item,
                        null);
                btnReason.setText(reason);
                btnReason.setBackgroundDrawable(normalBackground);
                btnReason.setTextColor(normalTextColor);
                btnReason.setOnClickListener(itemClickListener);
                btnReason.setTag(i);
                addView(btnReason);
            }
        }
    }

    public IgnoreReasonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void initialize() {
        itemHeight = 33;
        horizontalCount = 2;
        horizontalSpacing = 6;
        verticalSpacing = 6;

        normalBackground = ImageUtils
                .createRoundedDrawable(
                        context,
                        DensityUtils.dip2px(context, 6.0F),
                        Color.parseColor("#c0cccccc"),
                        0, false);
        selectedBackground = ImageUtils.createRoundedDrawable(
                context,
                DensityUtils.dip2px(context, 6.0F),
                context.getResources()
                        .getColor(NewsSdkResources.ColorRes.common_font_color_5),
                0, false);

        // 默认的 item 文本字体颜色
        normalTextColor = context.getResources().getColor(NewsSdkResources.ColorRes.common_4d4d4d);
        selectedTextColor = context.getResources().getColor(
                NewsSdkResources.ColorRes.common_font_color_5);
    }

    /**
     * Returns the list itself, not a copy; it is null until setItems runs and is replaced on each
     * setItems call.
     */
    public List<String> getClickedItems() {
        return clickedItems;
    }

    /**
     * Replaces only the selected background and text color with the theme's ignore-pop color, or
     * 0xff29a600 if the theme lacks one. Buttons already selected keep their old look until
     * toggled again.
     */
    public void initTheme(int themeId) {

        TypedArray styledAttributes = getResources().obtainTypedArray(themeId);
        if (null != styledAttributes) {
            int rightTextColor = styledAttributes.getColor(
                    NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_ignore_pop,
                    0xff29a600);
            selectedBackground = ImageUtils.createRoundedDrawable(context,
                    DensityUtils.dip2px(context, 6.0F), rightTextColor, 0, false);
            selectedTextColor = rightTextColor;
            styledAttributes.recycle();
        }
    }

    public void setItemClickNumChange(ItemClickNumChangeListener listener) {
        this.itemClickNumChangeListener = listener;
    }
}
