/*
 * Slides its content by moving its own top padding between 0 and maxPaddingTop, with a negative
 * top margin of the same size, so full padding leaves the content at its unshifted spot. Vertical
 * drags are intercepted only at the two padding extremes and are then followed at half the
 * finger's travel. On release, a fling or a snap animates the padding to one end. Each change is
 * reported to the hosting SubChannelActivity, which must be the view's Context. addTopPart must be
 * called before the view is attached, since the header is measured then.
 */
package com.qihoo360.newssdk.ui.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.qihoo360.newssdk.util.DensityUtils;
import com.qihoo360.newssdk.page.SubChannelActivity;

/**
 * 支持上下滚动的容器
 */
public class ScrollViewContainer extends LinearLayout {

    /**
     * Raw screen Y of the last press; interception compares moves against it.
     */
    private int downY;
    /**
     * Raw Y of the previous handled event, so onTouchEvent can take per-event deltas.
     */
    private int lastY;
    private int currentY;
    private int touchSlop;

    private ViewGroup topPart; // 内容头部
    private ViewGroup bottomPart; // 滚动视图

    private VelocityTracker velocityTracker;
    private float maxFlingVelocity; // 投掷时的最大速率

    private float minFlingVelocity;
    private SubChannelActivity activity;

    /**
     * Upper bound of the top padding, equal to header height minus headerThreshold; all dragging
     * and animation stays within 0..maxPaddingTop.
     */
    private int maxPaddingTop;
    /**
     * 50 dip subtracted from the measured header height, making the padding range that much
     * shorter than the header.
     */
    private int headerThreshold;

    /**
     * 动态控制头部的padding值，实现上下滚动
     * 
     * @param paddingTop
     */
    public void setHeaderPaddingTop(int paddingTop) {
        // Named to match the "headerPaddingTop" property that animateHeaderPadding animates, since
        // ObjectAnimator finds this setter by reflection; renaming it would stop the animations.
        setPadding(0, paddingTop, 0, 0);
        activity.headerPadding(getPaddingTop());
    }

    public void setMarginTop(int topMargin) {
        // Casts the existing params, so the parent must supply MarginLayoutParams; a view with no
        // params gets new match-parent ones.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(-1, -1);
            ((ViewGroup.MarginLayoutParams) lp).topMargin = topMargin;
            setLayoutParams(lp);
        } else {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = topMargin;
        }
        // Needed because an existing params object is changed in place, which alone does not
        // trigger a layout pass.
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Measures the header alone at attach time so the padding range is known before the first
        // touch; a missing header counts as height 0.
        int topPartHeight;
        final View child = topPart;

        if (child == null) {
            topPartHeight = 0;
        } else {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
            int lpHeight = lp.height;
            int childHeightSpec;
            // A positive fixed height is used exactly, while wrap or match content is measured
            // unconstrained to get the header's natural height.
            if (lpHeight > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }

            child.measure(childWidthSpec, childHeightSpec);

            topPartHeight = child.getMeasuredHeight();
        }
        maxPaddingTop = topPartHeight - headerThreshold;

        // The negative margin cancels the starting padding, so content begins at its unshifted
        // spot with the whole range available.
        setMarginTop(-maxPaddingTop);
        setPadding(0, maxPaddingTop, 0, 0);
    }

    /**
     * 构造器
     * 
     * @param context
     * @param attrs
     */
    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 构造器
     * 
     * @param context
     */
    public ScrollViewContainer(Context context) {
        super(context);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        headerThreshold = DensityUtils.dip2px(getContext(), 50);

        // Throws ClassCastException unless the view is created with a SubChannelActivity as its
        // Context.
        activity = (SubChannelActivity) getContext();
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.getTouchSlop();
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
    }

    /**
     * 滚下隐藏滚上显示动画
     * 
     * @param paddingTopStart
     * @param paddingTopEnd
     */
    private void animateHeaderPadding(int paddingTopStart, int paddingTopEnd, int duration) {

        ObjectAnimator headerPadding = ObjectAnimator.ofInt(this, "headerPaddingTop", paddingTopStart, paddingTopEnd).setDuration(duration);
        headerPadding.setInterpolator(new DecelerateInterpolator());
        headerPadding.start();
    }

    /**
     * 添加滚动部分
     * 
     * @param view
     */
    public void addBottomPart(ViewGroup view) {
        this.bottomPart = view;
    }

    /**
     * 添加顶部部分
     * 
     * @param view
     */
    public void addTopPart(ViewGroup view) {
        this.topPart = view;
    }

    /**
     * Takes the gesture from children only once the move passes touchSlop: upward when padding is
     * at its maximum, downward when padding is 0 and the activity allows it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
            downY = (int) ev.getRawY();
            lastY = downY;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            currentY = (int) ev.getRawY();
            lastY = downY;
            // 向上滚动
            if (currentY - downY < -touchSlop && getPaddingTop() == maxPaddingTop) {
                // Moves the delta baseline to the current point so the first onTouchEvent step
                // does not include the slop distance.
                lastY = currentY;
                return true;
            }
            // 向下滚动
            if (currentY - downY > touchSlop && getPaddingTop() == 0 && activity.isEnableIntercept()) {
                return true;
            }
        }
        return false;
    }

    // 是否在处理touch事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;

        // Created lazily on the first handled event and recycled on ACTION_UP, so each gesture
        // gets a fresh tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        currentY = (int) event.getRawY();
        // Halving makes the padding follow at half the finger speed: a 40px drag down adds 20px,
        // clamped to 0..maxPaddingTop.
        int dy = (currentY - lastY) / 2;
        lastY = currentY;
        int paddingTop = getPaddingTop(); // 顶部间距
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            if (dy >= 0) { // 向下
                if (getPaddingTop() + dy >= maxPaddingTop) {
                    setPadding(0, maxPaddingTop, 0, 0);
                } else {
                    setPadding(0, dy + paddingTop, 0, 0);
                }
            } else { // 向上
                if (getPaddingTop() + dy <= 0) {
                    setPadding(0, 0, 0, 0);
                } else {
                    setPadding(0, dy + paddingTop, 0, 0);
                }
            }
            activity.headerPadding(getPaddingTop());
            break;
        case MotionEvent.ACTION_UP:
            // Velocity in pixels per second, capped at the system maximum; positive means the
            // finger moved down.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int initialVelocity = (int) velocityTracker.getYVelocity(0);
            velocityTracker.recycle();
            velocityTracker = null;
            if (initialVelocity > 0 && Math.abs(initialVelocity) > minFlingVelocity) { // 向下fling
                // Duration scales with the distance left to travel: padding 100 of max 200 gives 150ms.
                int duration = (int) (300.0f * (maxPaddingTop - paddingTop) / maxPaddingTop);
                animateHeaderPadding(paddingTop, maxPaddingTop, duration);
                return consumed;
            } else if (initialVelocity < 0 && Math.abs(initialVelocity) > minFlingVelocity) { // 向上fling
                // Scaled by the distance left to 0: padding 50 of max 200 gives 75ms.
                int duration = (int) (300.0f * paddingTop / maxPaddingTop);
                animateHeaderPadding(paddingTop, 0, duration);
                return consumed;
            }

            // A slow release leaves the padding at 0 if it already reached 0; any other value
            // animates back to maxPaddingTop.
            if (getPaddingTop() == 0) { // 向上滑动，padding全部被冲掉则轮到滚动部分滚动
            } else { // 往下滑动，padding没有全部冲掉则整体滑动
                int duration = (int) (300.0f * (maxPaddingTop - paddingTop) / maxPaddingTop);
                animateHeaderPadding(paddingTop, maxPaddingTop, duration);
            }
            break;
        }

        // Also reached for ACTION_DOWN and ACTION_MOVE, so the base class sees the gesture; fling
        // releases return false before this.
        consumed = super.onTouchEvent(event);
        return consumed;

    }

}
