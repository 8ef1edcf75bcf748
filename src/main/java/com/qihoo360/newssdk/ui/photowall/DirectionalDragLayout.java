/*
 * A single-child FrameLayout that lets the user drag its child down or to the right and, on
 * release, either slides it fully off screen or springs it back to where it started.
 * onInterceptTouchEvent picks an axis from slop, direction and velocity and stores it in
 * direction. onTouchEvent then moves the child frame along that axis, clamped at the captured
 * start position. On release a DirectionalSettler animates the rest frame by frame, restores the
 * saved layout params after a spring-back, and tells the OnSettleListener once the child has left
 * the screen.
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
 * 可上下或左右拖动的layout
 *
 */
public final class DirectionalDragLayout extends FrameLayout {
    /**
     * Axis chosen for the current gesture. 4 means vertical and moves the top; 3 means horizontal
     * and moves the left. It is set only in onInterceptTouchEvent and is not cleared on a new
     * ACTION_DOWN, so it keeps the last recognised axis.
     */
    private int direction;
    private boolean verticalEnabled;
    private boolean horizontalEnabled;
    /**
     * 拖动从要从下往上拖，向上位置极值
     */
    private int topLimit = -1000;
    /**
     * Horizontal counterpart of topLimit. It is captured from the child's left on the first
     * ACTION_DOWN and used as the clamp and spring-back target for horizontal drags.
     */
    private int leftLimit = -1000;
    private View dragView;
    private VelocityTracker velocityTracker;
    private float lastRawY;
    private float lastRawX;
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
     * With 1000, VelocityTracker reports pixels per second, the same unit as minFlingVelocity.
     */
    private final int velocityUnits = 1000;
    private DirectionalSettler settler;
    /**
     * The child's live FrameLayout params. Horizontal moves write into them, and the settler
     * restores them after a spring-back.
     */
    private android.widget.FrameLayout.LayoutParams dragViewParams;
    /**
     * Field-by-field snapshot of the child's params, taken once in getDragView and copied back
     * when a drag springs back.
     */
    private android.widget.FrameLayout.LayoutParams originalParams;
    private OnSettleListener listener;

    public DirectionalDragLayout(Context context) {
        super(context);
        verticalEnabled = horizontalEnabled = true;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The scaled system minimum is raised by half, with a floor of 100 px/s. For example, a
        // system value of 50 gives 75, which the floor lifts to 100.
        minFlingVelocity = (int) (configuration.getScaledMinimumFlingVelocity() * 1.5f);
        minFlingVelocity = Math.max(minFlingVelocity, 100);
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Decides whether this layout takes over the gesture. It stays false on a plain down. It
     * becomes true when a running settle is caught, or when a move is clearly downward or
     * rightward and fast enough on an enabled axis.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Limits are captured lazily on the first touch, when the child has already been
                // laid out and has real coordinates.
                if(topLimit < 0)
                    topLimit = getDragView().getTop();
                if (leftLimit < 0)
                    leftLimit = getDragView().getLeft();
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                lastRawY = ev.getRawY();
                lastRawX = ev.getRawX();

                // A new tracker is obtained for each gesture, so velocities never mix samples from
                // an earlier touch.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                // A touch during a settle stops the animation and intercepts, so the user grabs
                // the child where it is. Clearing reachedEnd also makes the finish branch of run
                // restore params and skip the listener.
                if(settler != null && !settler.scroller.isFinished()){
                    settler.scroller.forceFinished(true);
                    settler.reachedEnd = false;
                    result = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(velocityUnits);
                    // The move counts as vertical only if the finger went down by more than
                    // touchSlop and that distance is over twice the sideways one. With touchSlop
                    // 24, dy 30 and dx 10 pass; dy 30 and dx 20 do not. Upward moves never
                    // qualify.
                    boolean isVertical = false;
                    // touchSlop系统对（识别拖动）敏感度校正值
                    if (ev.getRawY() - downRawY > touchSlop && Math.abs(ev.getRawY() - downRawY) > 2 * Math.abs(ev.getRawX() - downRawX)
                            ) {
                        isVertical = true;
                    }
                    // Y velocity must also be positive and above minFlingVelocity. If vertical
                    // dragging is disabled, direction is still set to 4 but result stays false.
                    if (velocityTracker.getYVelocity() > minFlingVelocity
                            && isVertical) {
                        result = verticalEnabled;
                        direction = 4;
                    }

                    boolean isHorizontal = false;
                    // Mirror of the vertical test: only rightward moves past touchSlop that are
                    // more than twice the vertical distance count. Both tests can never pass on
                    // the same event.
                    if (ev.getRawX() - downRawX > touchSlop && Math.abs(ev.getRawX() - downRawX) > 2 * Math.abs(ev.getRawY() - downRawY)
                            ) {
                        isHorizontal = true;
                    }
                    if (velocityTracker.getXVelocity() > minFlingVelocity
                            && isHorizontal) {
                        result = horizontalEnabled;
                        direction = 3;
                    }

                }
                break;
        }
        return result;
    }

    /**
     * Returns true on every event so this layout keeps getting the stream it intercepted. Only the
     * axis stored in direction is moved.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if(direction == 4 && verticalEnabled){
                    int move = (int) (ev.getRawY() - lastRawY);
                    int toPosition = move + getDragView().getTop();
                    // The new position is the current top plus the finger delta, clamped at the
                    // start. With topLimit 0, top 10 and a finger moving 30 px up, toPosition is
                    // -20 and is clamped to 0.
                    if(toPosition - topLimit < 0){
                        setDragFrameBytop(topLimit);
                    }else {
                        setDragFrameBytop(toPosition);
                    }
                }else if(direction == 3 && horizontalEnabled){
                    int move = (int) (ev.getRawX() - lastRawX);
                    int toPosition = move + getDragView().getLeft();
                    if(toPosition - leftLimit < 0){
                        setDragFrameByLeft(leftLimit);
                    }else {
                        setDragFrameByLeft(toPosition);
                    }
                }
                // Last positions update on every move, even when no axis is active, so the next
                // delta covers only one event.
                lastRawY = ev.getRawY();
                lastRawX = ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Each release gets a new settler with the captured limit as target and the
                // current coordinate as start. If direction matches neither axis, no scroll is
                // started.
                settler = new DirectionalSettler(getContext());
                if (direction == 3)
                    settler.reset(leftLimit, getDragView().getLeft(), true);
                else if (direction == 4)
                    settler.reset(topLimit, getDragView().getTop(), false);
                // Posting runs the first frame on the UI thread; run then keeps reposting itself.
                post(settler); // start settle
                break;
        }
        return true;
    }
    /**
     * Shifts the child horizontally while keeping its width. It also writes width and leftMargin
     * into the live params so a later layout pass keeps the new position.
     */
    private void setDragFrameByLeft(int left){
        int right = left + dragView.getWidth();
        dragView.layout(left, dragView.getTop(), right, dragView.getBottom());
        dragViewParams.width = dragView.getWidth();
        dragViewParams.leftMargin = left;
    }
    /**
     * Keeps the height by moving the bottom by the same delta as the top. For example, top 0 and
     * bottom 800 moved to top 50 gives bottom 850. Only the view frame changes, not its params.
     */
    private void setDragFrameBytop(int top){
        int bottom = top - dragView.getTop() + dragView.getBottom();
        dragView.layout(dragView.getLeft(), top , dragView.getRight(), bottom);
    }

    /**
     * Turning horizontal dragging on or off always turns vertical dragging off. Passing false
     * therefore disables both axes.
     */
    public void setHorizontalDragEnable(boolean enable) {
        horizontalEnabled = enable;
        verticalEnabled = false;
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

    /**
     * Lazily caches child 0, so it must only run once the single child has been added. On first
     * use it makes sure the child carries FrameLayout params, whose margins can be written, and
     * snapshots them.
     */
    public View getDragView() {
        if(dragView == null){
            dragView = getChildAt(0);
            ViewGroup.LayoutParams params = dragView.getLayoutParams();
            if (params != null
                    && params instanceof android.widget.FrameLayout.LayoutParams)
                dragViewParams = (android.widget.FrameLayout.LayoutParams) params;
            else {
                // Params that are missing or of another type are replaced by MATCH_PARENT
                // FrameLayout params, and those are set on the child.
                dragViewParams = new android.widget.FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                dragView.setLayoutParams(dragViewParams);
            }
            // The snapshot is a separate object, so later writes to dragViewParams during drags
            // leave it unchanged.
            originalParams = new android.widget.FrameLayout.LayoutParams(dragViewParams.width, dragViewParams.height);
            originalParams.width = dragViewParams.width;
            originalParams.height = dragViewParams.height;
            originalParams.leftMargin = dragViewParams.leftMargin;
            originalParams.rightMargin = dragViewParams.rightMargin;
            originalParams.gravity = dragViewParams.gravity;
            originalParams.topMargin = dragViewParams.topMargin;
            originalParams.bottomMargin = dragViewParams.bottomMargin;
        }
        return dragView;
    }

    public void setChangeListener(OnSettleListener listener) {
        this.listener = listener;
    }
    public interface OnSettleListener {
        void onSettled(boolean needClose);
    }

    /**
     * Created on each release. It starts an OverScroller in reset, then run moves the child to the
     * scroller's current value each frame until the scroll finishes.
     */
    private final class DirectionalSettler implements Runnable {
        final OverScroller scroller;
        int screenHeight;
        int duration = 300;
        boolean horizontal;
        boolean reachedEnd;
        int screenWidth;
        public DirectionalSettler(Context context) {
            scroller = new OverScroller(context);
            screenHeight = DensityUtils.getScreenHeight(context);
            screenWidth = DensityUtils.getScreenWidth(context);
        }

        /**
         * finalTop is the limit and initialTop the current coordinate. In horizontal mode both
         * hold left values despite their names.
         */
        void reset(final int finalTop, final int initialTop, boolean horizontal) {
            this.horizontal = horizontal;
            if (horizontal) {
                if (finalTop != initialTop) {
                    // Horizontal drags past a third of the screen width count as dismissed. With a
                    // width of 1080, more than 360 px does.
                    reachedEnd = Math.abs(initialTop - finalTop) > screenWidth / 3;
                    if (reachedEnd) {
                        if (initialTop > finalTop) {
                            // A rightward dismissal scrolls the left edge to screenWidth. The
                            // other branch scrolls it to minus the child's width, fully off the
                            // left side.
                            int distance = screenWidth - initialTop;
                            scroller.startScroll(initialTop, 0, distance, 0, duration);
                        } else {
                            int distance = -dragView.getWidth() - initialTop;
                            scroller.startScroll(initialTop, 0, distance, 0, duration);
                        }
                    } else {
                        // Spring-back time grows with distance: min(d * 1800 / screenWidth + 100,
                        // 600) ms. With width 1080, d = 108 gives 280 ms and d = 300 gives 600 ms.
                        int snapBackDuration = Math.min(
                                Math.abs(finalTop - initialTop) * 1800
                                        / screenWidth + 100, 600);
                        scroller.startScroll(initialTop, 0,
                                finalTop - initialTop, 0, snapBackDuration);
                    }
                }
            } else {
                try{
                    // Equal positions start no scroll. A new OverScroller is already finished, so
                    // run goes straight to the finish branch.
                    if (finalTop == initialTop) {
                    } else {
                        // Vertical drags past a fifth of the screen height count as dismissed.
                        // With a height of 1920, more than 384 px does.
                        reachedEnd = Math.abs(initialTop - finalTop) > screenHeight / 5;
                        if (reachedEnd) {
                            if (initialTop > finalTop) {
                                int distance = screenHeight - initialTop;
                                scroller.startScroll(0, initialTop, 0,
                                        distance, duration);
                            } else {
                                int distance = -dragView.getHeight() - initialTop;
                                scroller.startScroll(0, initialTop, 0,
                                        distance, duration);
                            }
                        } else {
                            // min(d * 3000 / screenHeight + 100, 600) ms. With height 1920 and d =
                            // 200, this gives 312 + 100 = 412 ms.
                            int snapBackDuration = Math.min(
                                    Math.abs(finalTop - initialTop) * 600 * 5
                                            / screenHeight + 100, 600);
                            scroller.startScroll(0, initialTop, 0, finalTop
                                    - initialTop, snapBackDuration);
                        }
                    }
                }catch (Exception e){

                }
            }

        }
        @Override
        public void run() {
            try{
                // computeScrollOffset advances the scroller to the current time and returns false
                // once the scroll has ended.
                if(getDragView()!=null && scroller.computeScrollOffset()){
                    if (horizontal) {
                        int left = scroller.getCurrX();
                        setDragFrameByLeft(left);
                    } else {
                        int top = scroller.getCurrY();
                        setDragFrameBytop(top);
                    }
                    // postOnAnimation ties the next step to the next display frame on API 16 and
                    // up. Older versions fall back to a 16 ms delay.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        postOnAnimation(this);
                    } else {
                        postDelayed(this, 16);
                    }
                }else {
                    try {
                        // After a spring-back the params go back to the snapshot so layout matches
                        // the start. After a dismissal they are left as they are.
                        if (!reachedEnd) {
                            dragViewParams.width = originalParams.width;
                            dragViewParams.height = originalParams.height;
                            dragViewParams.leftMargin = originalParams.leftMargin;
                            dragViewParams.rightMargin = originalParams.rightMargin;
                            dragViewParams.gravity = originalParams.gravity;
                            dragViewParams.topMargin = originalParams.topMargin;
                            dragViewParams.bottomMargin = originalParams.bottomMargin;
                        }
                    } catch (Exception e) {
                    }

                    // The listener is called only when the child has left the screen, so onSettled
                    // always receives true.
                    if (reachedEnd && listener != null)
                        listener.onSettled(reachedEnd);

                }
            }catch (Exception e){
            }
        }
    }
}
