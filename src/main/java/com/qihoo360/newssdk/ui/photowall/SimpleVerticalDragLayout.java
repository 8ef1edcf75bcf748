/*
 * A single-child FrameLayout that lets the user drag its child up or down with no clamp. On
 * release the child either slides off screen or springs back to its captured start.
 * onInterceptTouchEvent takes over moves where vertical speed dominates. onTouchEvent shifts the
 * child and reports each step through DragListener.onLocationChange. A ReleaseSettler then
 * animates to the end position and always finishes with onFinishScroll.
 */
package com.qihoo360.newssdk.ui.photowall;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.qihoo360.newssdk.util.DensityUtils;

/**
 * 可上下拖动的layout
 *
 */
public final class SimpleVerticalDragLayout extends FrameLayout {
    /**
     * 拖动从要从下往上拖，向上位置极值
     */
    private int topLimit = -1000;
    /**
     * Gates only whether a gesture is intercepted. A down still stops a running settle when this
     * is false.
     */
    private boolean dragEnabled = true;
    private View dragView;
    private VelocityTracker velocityTracker;
    private float lastRawY;
    private float downRawX;
    private boolean moved;
    private DragListener listener;
    /**
     * The current release animation, kept so the next touch can stop it.
     */
    private ReleaseSettler settler;
    
    
    public SimpleVerticalDragLayout(Context context) {
        super(context);
    }
    
    /**
     * Intercepts when the Y speed is larger than the X speed and at least 100 px/s, up or down.
     * There is no slop or distance test. For example, vy -300 and vx 120 intercepts.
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
                lastRawY = ev.getRawY();
                
                moved = false;
                
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                // A touch during a settle stops the scroller, removes its pending frame so no
                // stale step moves the child, and intercepts the gesture.
                if(settler != null && !settler.scroller.isFinished()){
                    settler.scroller.forceFinished(true);
                    settler.toEnd = false;
                    removeCallbacks(settler);
                    result = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    if (Math.abs(velocityTracker.getYVelocity()) > Math.abs(velocityTracker.getXVelocity()) 
                            && Math.abs(velocityTracker.getYVelocity()) >= 100) {
                        // Stops ancestors from intercepting the rest of this gesture once a
                        // vertical drag is recognised.
                        this.requestDisallowInterceptTouchEvent(true);
                        result = true;
                    }
                }
                break;
            default:
                break;
        }
        // Even when interception is wanted, it happens only while dragging is enabled.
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
            // Moves are not clamped, so the child can go above or below topLimit.
            case MotionEvent.ACTION_MOVE:
                    velocityTracker.addMovement(ev);
                    moved = true;
                    int move = (int) (ev.getRawY() - lastRawY);
                    int toPosition = move + getDragView().getTop();
                        setDragFrame(toPosition);
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                    moved = false;
                    // A new settler per release, with topLimit as target and the current top as
                    // start.
                    settler = new ReleaseSettler(getContext());
                    settler.reset(topLimit, getDragView().getTop());
                    post(settler); // start settle
                break;
        }
        return true;
    }
    
    /**
     * Reports verySmall as the offset from topLimit and move as this step's delta, keeping the
     * height. With topLimit 100, current top 120 and new top 150, it reports 50 and 30, and the
     * bottom also moves by 30.
     */
    private void setDragFrame(int top){
        int verySmall = top - topLimit;
        int move = top - dragView.getTop();
        int bottom = dragView.getBottom() + move;
        dragView.layout(dragView.getLeft(), top, dragView.getRight(), bottom);
        if(listener != null){
            listener.onLocationChange(verySmall, move);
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
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    public void setChangeListener(DragListener changeListener) {
        this.listener = changeListener;
    }
    public void setDragEnable(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * Callback used both here and by VerticalDragLayout.
     */
    public interface DragListener{
        /**
         * 回调处理位置改变时的业务逻辑
         *
         * @param location 相对初始位置的偏移量
         * @param movedPixels 本次移动的像素
         */
        void onLocationChange(int location, int movedPixels);
        void onFinishScroll(boolean toEnd);
    }
    /**
     * Created on each release. reset starts the scroll; run steps it each frame and reports the
     * finish.
     */
    private final class ReleaseSettler implements Runnable {
        final OverScroller scroller;
        int duration = 600;
        int screenHeight;
        boolean toEnd;
        public ReleaseSettler(Context context) {
            scroller = new OverScroller(context);
            screenHeight = DensityUtils.getScreenHeight(context);
        }

        void reset(final int finalTop, final int initialTop) {
            try{
                if(finalTop == initialTop){
                }else {
                    // Drags past a fifth of the screen height count as dismissed. With a height of
                    // 1920, moving 400 px down does, and the child then scrolls 1520 px further
                    // down to top 1920.
                    if(Math.abs(initialTop - finalTop) > screenHeight / 5)
                        toEnd = true;
                    else
                        toEnd = false;
                    if(toEnd){
                        if(initialTop > finalTop){
                            int distance = screenHeight - initialTop;
                            scroller.startScroll(0, initialTop, 0
                                    , distance
                                    , duration);
                        }else {
                            // Upward dismissals scroll the top to minus the child's height, fully
                            // above the screen.
                            int distance = -dragView.getHeight() - initialTop;
                            scroller.startScroll(0, initialTop, 0
                                    , distance
                                    , duration);
                        }
                    }else {
                        // Spring-back always takes 600 ms, whatever the distance.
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
                } else if (listener!=null) {
                    listener.onFinishScroll(toEnd);
                }
            }catch (Exception e){
            }
        }
    }
}
