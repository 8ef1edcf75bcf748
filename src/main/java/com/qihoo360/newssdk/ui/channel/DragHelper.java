/*
 * Draws and animates the floating copy of a channel tile that follows the finger while tiles are
 * reordered. showDragView creates one ChannelDragItem lazily in the grid's parent, themes it,
 * centers it over the pressed tile and hides that tile. The grid then moves dragView itself and
 * uses offsetX/offsetY to clamp it. On release, animateToPosition slides the copy onto the tile's
 * slot, shows the tile again, notifies the listener and hides the copy.
 */
package com.qihoo360.newssdk.ui.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.util.DensityUtils;

@SuppressLint("NewApi")
public final class DragHelper {
    /**
     * setX, setY and setAlpha exist from API 11, so below that level showDragView shows no copy.
     */
    public static boolean isAnimationSupported() {
        return Build.VERSION.SDK_INT >= 11;
    }
    /**
     * Touch-down point minus the pressed tile's left and top, in the grid's coordinates. The grid
     * adds these when clamping the copy inside the parent.
     */
    int offsetX;
    int offsetY;
    ChannelDragItem dragView;
    /**
     * 4dp in pixels, added to the copy's width and height. Half of it is subtracted when a reused
     * copy is placed.
     */
    private final int dragPadding;
    /**
     * Minimum size of the copy in dp. The difference from the tile's real size is split between
     * both sides so the copy sits centered over the tile.
     */
    int itemWidthDp = 80;
    int itemHeightDp = 35;
    Context context;
    AnimationEndListener listener;
    private int themeId;
    public interface AnimationEndListener {
        void onAnimationEnd();
    }
    public DragHelper(Context context, AnimationEndListener listener, int themeId) {
        super();
        this.context = context;
        this.listener = listener;
        dragPadding = DensityUtils.dpToPx(this.context, 4);
        this.themeId = themeId;
    }

    final void animateToPosition(float fromX, float fromY, float toX, float toY, final View target) {
        // The translation is relative to where the copy stands now. The 1dp terms move the landing
        // point slightly left and down.
        TranslateAnimation animation = new TranslateAnimation(0, (toX - fromX - DensityUtils.dpToPx(context,1)), 0, (toY - fromY + DensityUtils.dpToPx(context,1)));
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public final void onAnimationEnd(Animation animation) {
                if (target != null){
                    target.setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                }
                // The target is shown before the copy hides, so the slot does not appear empty at
                // the end.
                dragView.setVisibility(View.GONE);
            }
            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
            @Override
            public final void onAnimationStart(Animation animation) {
            }
        });
        dragView.startAnimation(animation);
    }

    /**
     * Each position is a child offset plus its group's offset. With a null target, the copy flies
     * to the target group's top-left corner. A source that is not editable starts no animation.
     */
    public final void startReturnAnimation(View from, View to, ViewGroup fromGroup, ViewGroup toGroup,
        int extraX, int extraY) {
        if (isEditable(from)) {
            float fromX = from.getLeft() + fromGroup.getLeft();
            float fromY = from.getTop() + fromGroup.getTop();
            float toX;
            float toY;
            if (to != null) {
                toX = to.getLeft() + toGroup.getLeft();
                toY = to.getTop() + toGroup.getTop();
            } else {
                toX = toGroup.getLeft();
                toY = toGroup.getTop();
            }
            animateToPosition(fromX, fromY, extraX + toX, toY + extraY, from);
        }
    }

    /**
     * Only an editable ChannelEditItem passes; any other view, null included, gives false.
     */
    static boolean isEditable(View v) {
        return (v instanceof ChannelEditItem) ? ((ChannelEditItem)v).getCoundEdit() : false;
    }

    public final void showDragView(ViewGroup group, View v, float downX, float downY) {
        if (!isAnimationSupported() || !isEditable(v)) {
            return;
        }
        ChannelEditItem view = (ChannelEditItem)v;
        ViewGroup layout = (ViewGroup) group.getParent();
        if (layout != null) {
            // A down point of exactly (0,0) counts as no touch, so the copy is then shown opaque
            // and without the close icon.
            boolean animateDrag = (downX != 0 || downY != 0);
            float originX = (view.getLeft() + group.getLeft());
            float originY = (view.getTop() + group.getTop());
            String text = view.getText();
            int width = view.getWidth();
            int height = view.getHeight();
            int widthDelta = DensityUtils.dpToPx(context, itemWidthDp) - width;
            int heightDelta = DensityUtils.dpToPx(context, itemHeightDp) - height;
            // Example: a 60px-wide tile with itemWidthDp 80 at density 1 gives widthDelta 20, so
            // the copy starts 10px left of the tile.
            float leftMargin = originX - (widthDelta / 2);
            float topMargin = originY - (heightDelta / 2);
            if (dragView == null) {
                dragView = new ChannelDragItem(context);
                TypedArray typedArray = null;
                try {
                    typedArray = dragView.context.getResources().obtainTypedArray(themeId);
                } catch (Exception e) {
                    typedArray = null;
                }
                if (typedArray == null) {
                    dragView.titleView.setTextColor(0xff1f1f1f);
                }else {
                    int fontColor = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_channel_edit_font_color, 0xff1f1f1f);
                    Drawable newssdk_item_bg = typedArray.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_channel_edit_item_bg);
                    Drawable newssdk_item_close = typedArray.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_channel_edit_item_close);
                    typedArray.recycle();
                    dragView.setBackgroundDrawable(newssdk_item_bg);
                    dragView.closeView.setImageDrawable(newssdk_item_close);
                    dragView.titleView.setTextColor(fontColor);
                }
                // First use only: the copy is added to the grid's parent once and reused on later
                // drags.
                final ViewGroup.MarginLayoutParams params =
                    new ViewGroup.MarginLayoutParams(width + dragPadding,
                        height + dragPadding);
                layout.addView(dragView, params);
                dragView.setX(leftMargin - layout.getPaddingLeft());
                dragView.setY(topMargin - layout.getPaddingTop());
                if (itemWidthDp != 0){
                	dragView.setMinimumWidth(DensityUtils.dpToPx(context, itemWidthDp));
                }
                if (itemHeightDp != 0){
                	dragView.setMinimumHeight(DensityUtils.dpToPx(context, itemHeightDp));
                }
            }
            else {
                if (dragView.getAnimation() != null) {
                    dragView.clearAnimation();
                }
                dragView.setVisibility(View.VISIBLE);
                // A reused copy is offset by dragPadding/2 rather than by the parent's padding, as
                // it is on first creation.
                dragView.setX(leftMargin - dragPadding / 2);
                dragView.setY(topMargin - dragPadding / 2);
            }
            if (!TextUtils.isEmpty(text) && dragView instanceof ChannelDragItem) {
                ChannelDragItem ddi = (ChannelDragItem)dragView;
                ddi.setText(text);
            }
            if (animateDrag) {
                dragView.setAlpha(0.7f);
                dragView.closeView.setVisibility(View.VISIBLE);
            } else {
                dragView.setAlpha(1.0f);
                dragView.closeView.setVisibility(View.GONE);
            }
        }
        // The real tile keeps its slot but is hidden while the copy stands in for it. This runs
        // even when the grid has no parent.
        view.setVisibility(View.INVISIBLE);
        offsetX = (int)(downX - view.getLeft());
        offsetY = (int)(downY - view.getTop());
    }
}
