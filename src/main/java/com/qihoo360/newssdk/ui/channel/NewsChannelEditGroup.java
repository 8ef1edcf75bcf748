/*
 * Lays out channel tiles in rows of four and turns touches into clicks, long presses and drag
 * reordering. A down on a tile posts LongPressRunnable for 500 ms. A quick up clicks the tile. A
 * long press enters edit mode and shows DragHelper's copy. Moving past the touch slop starts a
 * drag. In edit mode, each move swaps the dragged tile into the slot under the finger and moves
 * the copy, clamped to the parent's padded area. On up, the copy animates back onto the tile.
 * Every mode change reaches the state listener and each ChannelEditItem child.
 */
package com.qihoo360.newssdk.ui.channel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.channel.Channel;
import com.qihoo360.newssdk.channel2.ChannelManager;
import com.qihoo360.newssdk.channel2.UserChannelInfo;
import com.qihoo360.newssdk.ui.common.AverageDivideViewGroup;
import com.qihoo360.newssdk.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsChannelEditGroup extends AverageDivideViewGroup {
    public interface StateListener {
        void stateIsChanged(int state);
    }
    public interface ItemClickListener {
        void onWhichClick(int index, View v, ViewGroup vg);
    }

    /**
     * Grid-wide mode; ChannelEditItem.setItemState maps it to per-tile looks.
     */
    public static final class EditState {
        public static final int NORMAL = 1;
        public static final int EDIT = NORMAL + 1;
    }

    /**
     * Index of the tile under the finger at down, or -1 if none. It is updated on each swap, so it
     * keeps pointing at the dragged tile.
     */
    private int pressedIndex = -1;
    private int targetIndex = -1;
    private int state = EditState.NORMAL;
    /**
     * Set by LongPressRunnable; on up it makes the code skip the click path.
     */
    private boolean longPressed = false;
    /**
     * When false, setState ignores every change, so the grid stays in NORMAL.
     */
    private boolean editable = true;
    private LongPressRunnable longPressRunnable;
    private StateListener stateListener;
    private ItemClickListener itemClickListener;
    private DragHelper dragHelper;
    /**
     * First the down point, then the last processed move point, so each move shifts the copy only
     * by the delta since the previous event.
     */
    private float downX, downY;
    private Handler handler2;
    private Context context2;
    public int themeId;

    /**
     * How the current gesture has been classified; 0 means not yet decided.
     */
    private static final class TouchAction {
        public static final int CLICK = 1;
        public static final int LONG_PRESS = CLICK + 1;
        public static final int DRAG = LONG_PRESS + 1;
    }

    private int touchMode;

    public NewsChannelEditGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        context2 = context;
        handler2 = new Handler();
    }

    /**
     * Only an editable grid changes mode. The listener hears the new state before the tiles are
     * restyled.
     */
    public void setState(int newState) {
        if (editable && state != newState) {
            state = newState;
            if (stateListener != null) {
                stateListener.stateIsChanged(state);
            }
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ChannelEditItem) {
                    ((ChannelEditItem) child).setItemState(state);
                }
            }
        }
    }

    /**
     * Appends one themed tile per entry after any existing children, so themeId must be set first
     * and each entry's channel must be non-null. The tile at fixedIndex becomes non-editable; a
     * negative index fixes none. The red dot shows only when the user channel map holds the
     * channel's code with update equal to "1".
     */
    public final void populateChannels(List<UserChannelInfo> userChannelInfoList, int fixedIndex) {
        HashMap<String, Channel> channelHashMap = ChannelManager.getUserChannelMap();
        for (int i = 0; i < userChannelInfoList.size(); i++) {
            ChannelEditItem item = new ChannelEditItem(context2);
            item.themeId = themeId;
            TypedArray typedArray = null;
            try{
                typedArray = item.context.getResources().obtainTypedArray(item.themeId);
            }catch (Exception e){
                typedArray = null;
            }
            if (typedArray == null) {
                item.titleView.setTextColor(0xff1f1f1f);
            }else {
                int fontColor = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_channel_edit_font_color, 0xff1f1f1f);
                Drawable newssdk_item_bg = typedArray.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_channel_edit_item_bg);
                Drawable newssdk_item_close = typedArray.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_channel_edit_item_close);
                typedArray.recycle();
                item.titleView.setBackgroundDrawable(newssdk_item_bg);
                item.closeView.setImageDrawable(newssdk_item_close);
                item.fontColor = fontColor;
                item.titleView.setTextColor(fontColor);
            }
            if (i == fixedIndex) {
            	item.setCoundEdit(false);
            }
            item.setChannel(userChannelInfoList.get(i).channel);
            if (channelHashMap.containsKey(userChannelInfoList.get(i).channel.code)
                && "1".equals(channelHashMap.get(userChannelInfoList.get(i).channel.code).update)) {
                item.setRedDotVisible(true);
            }else {
                item.setRedDotVisible(false);
            }
            // addView(View) routes through the overridden addView(View, int), which attaches the
            // click listener and applies the current mode.
            addView(item);
        }
    }

    public int getState() {
        return state;
    }

    @Override
    protected final void initialize() {
        // Grid metrics: four tiles per row, plus the tile height and the horizontal and vertical
        // spacing.
        itemHeight = 33;
        horizontalCount = 4;
        horizontalSpacing = 5;
        verticalSpacing = 3;
    }

    @Override
    public void addView(View child, int index) {
        if (child != null) {
            // The index is looked up at click time, so it stays correct after tiles are reordered.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (itemClickListener != null) {
                        int index = indexOfChild(v);
                        itemClickListener.onWhichClick(index, v, NewsChannelEditGroup.this);
                    }
                }
            });
            // A new or re-added tile takes the grid's current mode.
            if (child instanceof ChannelEditItem) {
                ((ChannelEditItem)child).setItemState(state);
                ((ChannelEditItem)child).setIsPresent(false);
            }
        }
        // Tiles moved during a drag are re-added through here too, so each gets a fresh click
        // listener.
        super.addView(child, index);
    }

    public final void setCallbacks(ItemClickListener itemClickListener, boolean editable,
        DragHelper dragHelper, StateListener stateListener) {
        this.itemClickListener = itemClickListener;
        this.editable = editable;
        this.dragHelper = dragHelper;
        this.stateListener = stateListener;
    }

    /**
     * Runs 500 ms after a down on a tile unless cancelLongPress removes it first. It enters edit
     * mode and shows the drag copy only if the mode actually changed to EDIT. Either way, it marks
     * the gesture as a long press.
     */
    final class LongPressRunnable implements Runnable {
        @Override
        public final void run() {
            setState(EditState.EDIT);
            if (state == EditState.EDIT && dragHelper != null) {
                View v = getChildAt(pressedIndex);
                dragHelper.showDragView(NewsChannelEditGroup.this, v, downX, downY);
            }
            longPressed = true;
            touchMode = TouchAction.LONG_PRESS;
        }
    }

    /**
     * Called on an up or cancel without a long press and once a move passes the touch slop, so a
     * moving finger does not turn into a long press.
     */
    public void cancelLongPress() {
        super.cancelLongPress();
        if (longPressRunnable != null) {
            handler2.removeCallbacks(longPressRunnable);
        }
    }

    /**
     * Linear hit test over the children's bounds, edges included. The first match wins, and -1
     * means the point is over no tile.
     */
    private int childIndexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y <= child.getTop() + child.getHeight() && x >= child.getLeft()
                && x <= child.getLeft() + child.getWidth()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                stopAllAnim(false);
                downX = event.getX();
                downY = event.getY();
                touchMode = 0;
                longPressed = false;
                pressedIndex = childIndexAt(event.getX(), event.getY());
                if (pressedIndex != -1) {
                    if (longPressRunnable == null) {
                        longPressRunnable = new LongPressRunnable();
                    }
                    // The early return skips super.onTouchEvent for a down on a tile; a down on
                    // empty space falls through to it.
                    handler2.postDelayed(longPressRunnable, 500);
                    return result;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (!longPressed) {
                    cancelLongPress();
                    // Only a real up with no drag begun counts as a click. A cancel, or an up
                    // after a drag, goes on to the return animation.
                    if (MotionEvent.ACTION_UP == event.getAction() && touchMode == 0) {
                    	//点击效果
                        touchMode = TouchAction.CLICK;
                        getChildAt(pressedIndex).performClick();
                        break;
                    }
                }
                // After a long press or a drag in edit mode, the copy slides back onto the slot
                // the tile now holds.
                if (state == EditState.EDIT && dragHelper != null) {
                    View v = getChildAt(pressedIndex);
                    DragHelper helper = dragHelper;
                    if (DragHelper.isAnimationSupported() && DragHelper.isEditable(v)) {
                        // animate the floating copy back onto the released item
                        View item = (ChannelEditItem) v;
                        int widthDelta = DensityUtils.dpToPx(helper.context, helper.itemWidthDp) - item.getWidth();
                        int heightDelta = DensityUtils.dpToPx(helper.context, helper.itemHeightDp) - item.getHeight();
                        if (item != null && helper.dragView != null) {
                            float dragX = helper.dragView.getX();
                            // Converts the copy's position from the parent's frame back into the
                            // grid's, and the half deltas undo the centering offset applied in
                            // showDragView.
                            int fromX = (int) (widthDelta / 2 + dragX - getLeft());
                            float dragY = helper.dragView.getY();
                            helper.animateToPosition(fromX, (int) (heightDelta / 2 + dragY - getTop()),
                                item.getLeft(), item.getTop(), item);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
            	int deltaX =  (int) (event.getX() - downX);
        		int deltaY =  (int) (event.getY() - downY);
            	// Squared distance from the last processed point is compared with the squared
            	// touch slop. Beyond it, the long press is cancelled and an unclassified gesture
            	// becomes a drag.
            	int jitter = ViewConfiguration.get(context2).getScaledTouchSlop();
            	if(deltaX * deltaX + deltaY * deltaY > jitter * jitter) {
            		cancelLongPress();
                    if (touchMode == 0) {
                        touchMode = TouchAction.DRAG;
                        if (state == EditState.EDIT && dragHelper != null) {
                           View v = getChildAt(pressedIndex);
                           dragHelper.showDragView(this, v, downX, downY);
                        }
                    }
            	}
                if (state == EditState.EDIT && (touchMode == TouchAction.DRAG ||
                    touchMode == TouchAction.LONG_PRESS)) {
                    View child = getChildAt(pressedIndex);
                    if (child instanceof ChannelEditItem) {
                        // A fixed pressed tile ends the move handling here, so it is neither
                        // reordered nor followed by the copy.
                        if (!((ChannelEditItem)child).getCoundEdit()) {
                            // can not be edited
                            break;
                        }
                    }
                    // Example: dragging tile 1 over editable tile 3 removes it and inserts it at
                    // 3, so tiles 2 and 3 move left by one. swap is called with the same two
                    // indices, and pressedIndex follows the tile.
                    targetIndex = childIndexAt(event.getX(), event.getY());
                    View target = getChildAt(targetIndex);
                    if (pressedIndex != -1 && targetIndex != -1 && target instanceof ChannelEditItem &&
                        ((ChannelEditItem)target).getCoundEdit()) {
                        if (pressedIndex != targetIndex) {
                            View v = getChildAt(pressedIndex);
                            removeViewAt(pressedIndex);
                            addView(v, targetIndex);
                            swap(pressedIndex, targetIndex);
                            pressedIndex = targetIndex;
                        }
                    }
                    if (dragHelper != null) {
                        DragHelper helper = dragHelper;
                        float lastX = downX;
                        float lastY = downY;
                        if (DragHelper.isAnimationSupported() && helper.dragView != null) {
                            helper.dragView.setVisibility(View.VISIBLE);
                            float dragX = helper.dragView.getX();
                            float dragY = helper.dragView.getY();
                            float moveX = event.getX() - lastX;
                            float moveY = event.getY() - lastY;
                            ViewGroup parent = (ViewGroup) getParent();
                            if (parent != null) {
                                // keep the floating copy inside the parent's padded area
                                int minY = -getTop() + parent.getPaddingTop() + helper.offsetY;
                                int maxY = -getTop() + parent.getHeight() - parent.getPaddingBottom();
                                int minX = -getLeft() + parent.getPaddingLeft() + helper.offsetX;
                                int maxX = -getLeft() + parent.getWidth() - parent.getPaddingRight();
                                if (event.getY() + helper.dragView.getHeight() - helper.offsetY >= maxY) {
                                    moveY = parent.getHeight() - parent.getPaddingBottom() - helper.dragView.getHeight()
                                        - helper.dragView.getY();
                                }
                                if (event.getY() <= minY) {
                                    moveY = parent.getPaddingTop() - helper.dragView.getY();
                                }
                                if (event.getX() + helper.dragView.getWidth() - helper.offsetX >= maxX) {
                                    moveX = parent.getWidth() - parent.getPaddingRight() - helper.dragView.getWidth()
                                        - helper.dragView.getX();
                                }
                                if (event.getX() <= minX) {
                                    moveX = parent.getPaddingLeft() - helper.dragView.getX();
                                }
                            }
                            helper.dragView.setX(moveX + dragX);
                            helper.dragView.setY(moveY + dragY);
                        }
                        downX = event.getX();
                        downY = event.getY();
                    }
                }
                break;
            }
        }
        // Runs for every event except a down on a tile.
        result =  super.onTouchEvent(event);
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes every touch from the child tiles; clicks reach them only through performClick in
        // onTouchEvent.
        return true;
    }

    /**
     * Titles of the ChannelEditItem children in their current order, which includes any drag
     * reordering.
     */
    public List<String> getStringList() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ChannelEditItem) {
                ChannelEditItem item = (ChannelEditItem)child;
                list.add(item.getText());
            }
        }
        return list;
    }

    /**
     * Highlights the tile at index only when it is a ChannelEditItem in a normal look. An
     * out-of-range index gives null from getChildAt and is ignored.
     */
    public void setPresentChannel(int index) {
        //设置最新打开的channel位置
        View child = getChildAt(index);
        if (child instanceof ChannelEditItem) {
            ((ChannelEditItem) child).setIsPresent(true);
        }
    }
}
