/*
 * Lays out children in a grid of horizontalCount columns of equal width. Each cell is itemHeight
 * dp tall, with dp spacing between cells. Subclasses set these fields in initialize(), which runs
 * from the constructor. onMeasure works out the cell size that onLayout uses, placing child i at
 * column i % horizontalCount and row i / horizontalCount. The add, remove and swap helpers change
 * the child order first, then start TranslateAnimations so that shifted children slide from their
 * old cells to their new ones. stopAllAnim cancels running animations and schedules a delayed task
 * that makes every child visible and removes placeholder children tagged ADD.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.qihoo360.newssdk.util.DensityUtils;

public abstract class AverageDivideViewGroup extends ViewGroup {
    /**
     * Bound to the looper of the thread that builds the view; it runs hideAddViewsTask.
     */
    private Handler handler = new Handler();
    protected Context context;
    /**
     * childWidth and childHeight are set in onMeasure and stay 0 until the first measure, and so
     * do the padded step sizes built from them.
     */
    private int childWidth;
    private int childHeight;
    /**
     * The spacings and itemHeight are in dp and are converted to pixels each time they are used.
     */
    protected int horizontalCount;
    protected int horizontalSpacing;
    protected int verticalSpacing;
    protected int itemHeight;
    /**
     * In milliseconds, shared by all move animations.
     */
    public static final int ANIM_DURING_TIME = 500;

    /**
     * Called after the children were reordered and before the next layout, so item still has its
     * old bounds and toItem has the bounds item moves into: item starts at its old cell and
     * slides into its new one, which reaches offset 0 at the end.
     */
    private static void animateToPosition(final View item, final View toItem) {
        final int itemTop = item.getTop();
        final int itemLeft = item.getLeft();
        final int toItemTop = toItem.getTop();
        final int toItemLeft = toItem.getLeft();
        // The animation starts at the old cell, as an offset from the new one. For example, an old
        // left of 0 and a new left of 200 start it at -200 and end it at 0.
        TranslateAnimation ta = new TranslateAnimation(itemLeft - toItemLeft, 0, itemTop - toItemTop, 0);
        ta.setDuration(ANIM_DURING_TIME);
        item.startAnimation(ta);
    }

    public AverageDivideViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public AverageDivideViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }

    /**
     * This runs inside the super constructor, before the subclass's own field initializers run, so
     * values set here can be overwritten by those initializers.
     */
    protected abstract void initialize();

    public void addViewWithAnim(final View view) {
        // Index -1 appends the view; the early return below means no child is animated.
        addViewWithAnim(view, -1);
    }

    //索引位置插入控件
    public void addViewWithAnim(final View view, int index) {
        addView(view, index);

        // The new view stays hidden until an animation listener or hideAddViewsTask shows it.
        view.setVisibility(View.INVISIBLE);

        stopAllAnim(true);

        if (index < 0)
            return;

        // Each later child has moved forward one cell. For example, with 3 columns, child 3 sits
        // in column 0 and came from column 2 of the row above.
        for (int i = index + 1; i < getChildCount(); i++) {
            TranslateAnimation ta;
            final View v = getChildAt(i);
            // A first-column child came from the end of the row above, so it starts
            // horizontalCount - 1 cells right and one row up.
            if (i % horizontalCount == 0) {
                ta = new TranslateAnimation(getChildWidthWithPadding() * (horizontalCount - 1), 0, -getChildHeightWithPadding(),
                        0);
            } else {
                // The other columns came from one cell to the left.
                ta = new TranslateAnimation(-getChildWidthWithPadding(), 0, 0, 0);
            }

            ta.setDuration(ANIM_DURING_TIME);
            // fillAfter holds each child at its end offset until the listener turns it off.
            ta.setFillAfter(true);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Every shifted child's listener shows the inserted view, so it appears when
                    // the first of those animations ends.
                    view.setVisibility(View.VISIBLE);
                    animation.setFillAfter(false);
                }
            });

            v.startAnimation(ta);
        }
    }

    public int getCalculateHeight() {
        // This is a ceiling division; for example, 7 children in 3 columns give 3 rows, and the
        // height is 3 item heights plus 2 spacings in pixels.
        int verticalCount = getChildCount() / horizontalCount;
        if (getChildCount() % horizontalCount != 0) {
            verticalCount++;
        }
        return verticalCount * DensityUtils.dipToPx(context, itemHeight) +
                (DensityUtils.dipToPx(context, verticalSpacing) * (verticalCount - 1));
    }

    /**
     * 返回字条目高度
     */
    public int getChildHeight() {
        // Returns a pixel value from the last onMeasure.
        return childHeight;
    }

    public int getChildHeightWithPadding() {
        // One row step in pixels, used as the vertical offset in the move animations.
        return (childHeight + DensityUtils.dipToPx(context, verticalSpacing));
    }

    public int getChildHorizontalCount() {
        return horizontalCount;
    }

    public int getChildWidth() {
        return childWidth;
    }

    public int getChildWidthWithPadding() {
        // One column step in pixels, used as the horizontal offset in the move animations.
        return (childWidth + DensityUtils.dipToPx(context, horizontalSpacing));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // left wraps to 0 and top advances after each
        // last-column child.
        int left = 0, top = 0;
        // Place the views
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // For example, with 3 columns, children 0–2 share top 0, and child 3 returns to left 0
            // one row step lower.
            child.layout(left, top, left + childWidth, top + childHeight);
            left += childWidth + DensityUtils.dipToPx(context, horizontalSpacing);
            if (index % horizontalCount == horizontalCount - 1) {
                left = 0;
            }

            if (index % horizontalCount == horizontalCount - 1) {
                top += childHeight + DensityUtils.dipToPx(context, verticalSpacing);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int usableWidth = width;

        // With no columns or no children the group measures 0×0, and the division by
        // horizontalCount below is never reached.
        if (horizontalCount <= 0 || getChildCount() <= 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        // For example, with width 1000px, 3 columns and 20px spacing, (1000 − 40) / 3 = 320;
        // integer division drops the remainder.
        childWidth = (usableWidth - DensityUtils.dipToPx(context, horizontalSpacing) * (horizontalCount - 1)) / horizontalCount;
        childHeight = DensityUtils.dipToPx(context, itemHeight);
        // Measure every child at the computed cell size
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                    childHeight, MeasureSpec.EXACTLY));
        }

        // The width is the spec size whatever the spec mode is; the height comes from the row
        // count.
        setMeasuredDimension(width, getCalculateHeight());
    }

    /**
     * The tag marks placeholder children; hideAddViewsTask finds them by reference comparison.
     */
    public static final String ADD = "add";

    public void removeViewWithAnim(final int index) {
        // getChildAt gives null for an index out of range, so such indexes are ignored.
        final View view = getChildAt(index);
        if (view == null) {
            return;
        }

        stopAllAnim(true);
        removeView(view);

        // When the last child was removed, no other child changes cell.
        if (index == getChildCount()) {
            return;
        }

        View addView = null;

        // Hidden placeholder view, removed again when the animations end
        if (getChildCount() % horizontalCount == 0) {
            addView = new View(getContext());
            addView.setTag(ADD);
            addView.setVisibility(View.INVISIBLE);
            addView(addView);
        }

        // Each child from index onward has moved back one cell.
        for (int i = index; i < getChildCount(); i++) {
            TranslateAnimation ta;
            final View v = getChildAt(i);
            final View removeView = addView;
            // The placeholder is last, so reaching it ends the method without animating it.
            if (removeView != null && v == removeView) {
                return;
            }
            // A last-column child came from the start of the next row, so it starts
            // horizontalCount - 1 cells left and one row down.
            if (i % horizontalCount == horizontalCount - 1) {
                ta = new TranslateAnimation(getChildWidthWithPadding() * -(horizontalCount - 1), 0,
                        getChildHeightWithPadding(), 0);
            } else {
                // The other columns came from one cell to the right.
                ta = new TranslateAnimation(getChildWidthWithPadding(), 0, 0, 0);
            }

            ta.setDuration(ANIM_DURING_TIME);
            ta.setFillAfter(true);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each shifted child's listener removes the placeholder captured for this
                    // call.
                    removeView(removeView);
                    animation.setFillAfter(false);
                }
            });

            v.startAnimation(ta);
        }
    }

    public void removeViewWithAnim(final View view) {
        // A view that is not a child gives -1 and is ignored.
        int index = indexOfChild(view);
        if (index >= 0 && index < getChildCount()) {
            removeViewWithAnim(index);
        }
    }

    /**
     * This task runs one second after the last stopAllAnim(true). It restores visibility for
     * children left hidden by an interrupted animation and removes ADD placeholders.
     */
    private Runnable hideAddViewsTask = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                v.setVisibility(View.VISIBLE);
                if (v.getTag() == ADD) {
                    removeView(v);
                }
            }
        }
    };

    /**
     * With the flag true, any pending hideAddViewsTask is cancelled and the one-second delay
     * starts again.
     */
    public void stopAllAnim(boolean murchStopTime) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getAnimation() != null) {
                v.clearAnimation();
            }
        }

        if (murchStopTime) {
            handler.removeCallbacks(hideAddViewsTask);
            handler.postDelayed(hideAddViewsTask, 1000);
        }
    }

    /**
     * Only animates; the children must already be reordered and not yet laid out again. For
     * example, with fromPos 1 and toPos 4, the children now at 1–3 came from cells 2–4. Child 1
     * slides to the bounds still held by child 4 (old cell 1), child 2 slides to child 1's bounds,
     * and so on; the child at toPos is not animated.
     */
    public void swap(int fromPos, int toPos) {
        if (fromPos > toPos) {
            for (int i = fromPos; i > toPos; i--) {
                View item = getChildAt(i);
                View toItem = getChildAt(i + 1 > fromPos ? toPos : i + 1);
                animateToPosition(item, toItem);
            }
        } else {
            for (int i = fromPos; i < toPos; i++) {
                View item = getChildAt(i);
                View toItem = getChildAt(i - 1 < fromPos ? toPos : i - 1);
                animateToPosition(item, toItem);
            }
        }
    }

}
