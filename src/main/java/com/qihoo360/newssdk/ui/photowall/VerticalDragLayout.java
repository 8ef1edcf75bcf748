/*
 * A single-child FrameLayout that lets the user drag its child downward from its captured start
 * and, on release, either slides it off screen or springs it back. onInterceptTouchEvent takes
 * over only clear, fast downward moves. onTouchEvent moves the child, never above its start, and
 * reports each step through the shared DragListener. A ScrollSettler animates the release and
 * notifies the listener only when the child was dismissed.
 */
package com.qihoo360.newssdk.ui.photowall;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.qihoo360.newssdk.util.DensityUtils;

/**
 * 可上下拖动的layout
 *
 *
 */
public final class VerticalDragLayout extends FrameLayout {
    /**
     * 拖动从要从下往上拖，向上位置极值
     */
    private int topLimit = -1000;
    private boolean dragEnabled = true;
    private View dragView;
    private VelocityTracker velocityTracker;
    private float lastRawY;
    /**
     * 判定为拖动的滑动速度，px/s
     */
    private int minFlingVelocity;
    private float downRawX;
    private float downRawY;
    /**
     * 系统对拖动的响应敏感度
     */
    private int touchSlop;
    /**
     * The listener type is the DragListener declared in SimpleVerticalDragLayout.
     */
    private SimpleVerticalDragLayout.DragListener changeListener;
    private ScrollSettler settler;



    public VerticalDragLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The scaled system minimum fling velocity is used unchanged as the interception
        // threshold.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Intercepts in two cases: to catch a running settle, or when a move goes downward past
     * touchSlop, is more than twice the sideways distance, and has positive Y velocity above
     * minFlingVelocity. The result is also gated by dragEnabled.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if(topLimit < 0){
                    topLimit = getDragView().getTop();
                }
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                lastRawY = ev.getRawY();

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                // A touch during a settle stops the scroller and intercepts. The already posted
                // frame is not removed here.
                if(settler != null && !settler.scroller.isFinished()){
                    settler.scroller.forceFinished(true);
                    settler.toEnd = false;
                    result = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    boolean isVertical = false;
                    // With touchSlop 24, dy 30 and dx 10 counts as vertical. Any upward move never
                    // does.
                    if (ev.getRawY() - downRawY > touchSlop && Math.abs(ev.getRawY() - downRawY) > 2 * Math.abs(ev.getRawX() - downRawX)
                            ) {
                        isVertical = true;
                    }
                    if(velocityTracker.getYVelocity() > minFlingVelocity && isVertical){
                        result = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The tracker is released at the end of an uninterpreted gesture, so it is not
                // kept between touches.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        if (!result) {
            return false;
        }else {
            return dragEnabled;
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                {
                    int move = (int) (ev.getRawY() - lastRawY);
                    int toPosition = move + getDragView().getTop();
                    // Clamped at the start position. With topLimit 0, top 10 and a 30 px upward
                    // move, toPosition -20 becomes 0.
                    if(toPosition - topLimit < 0){
                        setDragFrame(topLimit);
                    }else {
                        setDragFrame(toPosition);
                    }
                    lastRawY = ev.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                {
                    // A new settler per release: topLimit is the target and the current top the
                    // start.
                    settler = new ScrollSettler(getContext());
                    settler.reset(topLimit, getDragView().getTop());
                }
                post(settler); // start settle
                // The tracker is also released when this layout handled the gesture itself.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return true;
    }

    /**
     * Reports verySmall as the offset from topLimit and move as this step's delta, shifting the
     * bottom by the same delta to keep the height.
     */
    private void setDragFrame(int top){
        int verySmall = top - topLimit;
        int move = top - dragView.getTop();
        int bottom = dragView.getBottom() + move;
        dragView.layout(dragView.getLeft(), top, dragView.getRight(), bottom);
        if(changeListener != null){
            changeListener.onLocationChange(verySmall, move);
        }
    }

    /**
     * 如果违背“只能容纳一个子View”的原则，直接抛出运行时异常
     */
    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params,
            boolean preventRequestLayout) {
        if(getChildCount() > 0){
            throw new RuntimeException("support add one view only");
        }else {
            return super.addViewInLayout(child, index, params, preventRequestLayout);
        }
    }

    public View getDragView() {
        if(dragView == null){
            dragView = getChildAt(0);
        }
        return dragView;
    }

    public void setChangeListener(SimpleVerticalDragLayout.DragListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setDragEnable(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * Same release rule as the other drag layouts: past a fifth of the screen height the child
     * slides off, otherwise it returns. Every scroll here takes 600 ms.
     */
    private final class ScrollSettler implements Runnable {
        final OverScroller scroller;
        boolean toEnd;
        int maxDistance ;
        public ScrollSettler(Context context) {
            scroller = new OverScroller(context);
            maxDistance = DensityUtils.getScreenHeight(context);
        }

        void reset(final int finalTop, final int initialTop) {
            try{
                if(finalTop == initialTop){
                }else {
                    // With a screen height of 1920, drags longer than 384 px count as dismissed.
                    if(Math.abs(initialTop - finalTop) > maxDistance / 5)
                        toEnd = true;
                    else
                        toEnd = false;
                    if(toEnd){
                        if(initialTop > finalTop){
                            int distance = maxDistance - initialTop;
                            scroller.startScroll(0, initialTop, 0
                                    , distance
                                    , 600);
                        }else {
                            int distance = -dragView.getHeight() - initialTop;
                            scroller.startScroll(0, initialTop, 0
                                    , distance
                                    , 600);
                        }
                    }else {
                        scroller.startScroll(0, initialTop, 0
                                , finalTop - initialTop
                                , 600);
                    }
                }
            }catch (Exception e){

            }
        }
        @Override
        public void run() {
            try{
                if(getDragView()!=null && scroller.computeScrollOffset()){
                    int top = scroller.getCurrY();
                    setDragFrame(top);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        postOnAnimation(this);
                    } else {
                        postDelayed(this, 16);
                    }
                } else if (toEnd && changeListener!=null) {
                    changeListener.onFinishScroll(toEnd);
                }
            }catch (Exception e){
            }
        }
    }
}
