/*
 * Turns a RelativeLayout into a draggable floating button that lives in its own window and holds
 * an ImageButton plus a hidden red-dot ImageView. Each touch goes first to a GestureDetector,
 * whose onScroll moves the window under the finger and marks a drag. Otherwise the switch counts
 * taps on ACTION_DOWN and dispatches them later through TapRunnable, or fires LongPressRunnable
 * after 500 ms. When a drag ends, finalprocess runs on a new thread and posts (x, y) messages to
 * moveHandler, which clamps and applies them, then broadcasts the final location. tapCount,
 * dragging and the runnables on handler are shared by these paths, and a TouchListener must be set
 * before the first touch.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.allerex.quicktouch.inland.cache.ImmersiveOverlayView;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.util.Logger;

import java.util.Calendar;

public class FloatImageButton extends RelativeLayout {

    public static final String TAG = FloatImageButton.class.getSimpleName();
    public WindowManager windowManager;
    public Context context;
    public int screenWidth;
    public int screenHeight;
    /**
     * Captured from the configuration in init and changed only through setOrientation; nothing
     * else in this class reads it.
     */
    private int orientation;
    /**
     * Set to 0 dp, so the clamps currently allow positions from 0 up to the far edge minus the
     * button size.
     */
    public int padding;
    /**
     * 6 dp slack added to the required space in getNeedMoveValue.
     */
    private int edgeOffset;
    /**
     * Set to 0 in init and never updated here, so clampY's lower limit is screenHeight minus the
     * button height.
     */
    private int statusBarHeight;
    private GestureDetector gestureDetector;
    /**
     * Set by onScroll and cleared on ACTION_UP; it decides whether the release snaps the button or
     * counts as a tap.
     */
    private boolean dragging = false;
    /**
     * When true, finalprocess leaves the button where it was released instead of sliding it to the
     * nearest edge.
     */
    public boolean directMove = false;
    private LongPressRunnable longPressRunnable;
    private TapRunnable tapRunnable;
    /**
     * Time of the last ACTION_DOWN; an ACTION_UP within 500 ms of it counts as a tap.
     */
    private long downTime;
    private long lastTapTime;
    /**
     * When false, drags neither move the window nor snap it; taps and long presses still work.
     */
    private boolean validTouch = true;
    /**
     * Number of downs since the last dispatch. TapRunnable, LongPressRunnable and onScroll each
     * reset it to 0.
     */
    private int tapCount = 0;
    /**
     * Runs the tap and long-press runnables on the thread that built this view, so both touch
     * paths read tapCount on that one thread.
     */
    private Handler handler = new Handler();
    public float offsetX;
    public float offsetY;
    private SingleTapListener singleTapListener;
    private LongPressListener longPressListener;
    private DoubleTapListener doubleTapListener;
    private ThreeTapListener threeTapListener;
    private ImageButton floatButton;
    private ImageView messageImageView;
    /**
     * 2 dp margin kept around the ImageButton so the red dot at the top right can stick out past
     * the button's edge.
     */
    private int redPointOutEdgeSize;
    /**
     * Receives position messages (arg1 = x, arg2 = y) from finalprocess's background thread, so
     * every window update is made on the thread that owns this handler. Coordinates are clamped
     * before they are applied. If updateViewLayout throws, the services are restarted and the
     * error is logged instead of crashing.
     */
    public Handler moveHandler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            int x = msg.arg1;
            int y = msg.arg2;
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) FloatImageButton.this
                    .getLayoutParams();
            layoutParams.x = clampX(x);
            layoutParams.y = clampY(y);
            try {
                windowManager.updateViewLayout(FloatImageButton.this,
                        layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                SystemNavigator.restartServices(context.getApplicationContext());
                Logger.logException(FloatImageButton.TAG, e);
            }
        }
    };
    /**
     * onTouchEvent calls this without a null check, so it must be set before the first touch.
     */
    private TouchListener onTouchEventListener;

    public interface SingleTapListener {
        void onSingleTap();
    }

    public interface LongPressListener {
        void onLongPress();
    }

    public interface DoubleTapListener {
        void onDoubleTap();
    }

    public interface ThreeTapListener {
        void onThreeTap();
    }

    public interface TouchListener {
        void onTouch();
    }

    /**
     * Each constructor assigns windowManager before init runs, and init reads it for the display
     * metrics.
     */
    public FloatImageButton(Context context, WindowManager windowManager) {
        super(context);
        this.windowManager = windowManager;
        init(context);
    }

    public FloatImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        init(context);
    }

    public FloatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        init(context);
    }

    public ImageButton getFloatButton() {
        return floatButton;
    }

    /**
     * Reads directMove once at construction; a later change to the setting is seen only if the
     * public field is assigned.
     */
    private void init(Context context) {
        this.context = context;
        directMove = DeviceSettings.getInstance().isOptionalPosition();
        orientation = context.getResources().getConfiguration().orientation;
        gestureDetector = new GestureDetector(context, new GestureListener());
        statusBarHeight = 0;
        this.padding = DensityUtils.dpToPx(this.context, 0.0F);
        this.edgeOffset = DensityUtils.dpToPx(this.context, 6.0F);

        this.redPointOutEdgeSize = DensityUtils.dpToPx(this.context, 2.0F);
        // Referencing the button to the actual screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // screenWidth and screenHeight are captured once here; nothing in this class refreshes
        // them after a rotation.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        floatButton = new ImageButton(context);
        // -1 is MATCH_PARENT, so the button fills the layout except for the 2 dp margin on every
        // side.
        LayoutParams rllp = new LayoutParams(-1, -1);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rllp.leftMargin = redPointOutEdgeSize;
        rllp.rightMargin = redPointOutEdgeSize;
        rllp.topMargin = redPointOutEdgeSize;
        rllp.bottomMargin = redPointOutEdgeSize;
        // Not clickable or focusable, so the ImageButton does not consume touches and they reach
        // this layout's onTouchEvent.
        floatButton.setClickable(false);
        floatButton.setFocusable(false);
        addView(floatButton, rllp);

        messageImageView = new ImageView(context);
        ThemeManager.getInstance().setImageViewDrawableMode(messageImageView,
                this.context.getApplicationContext(), "drawable-hdpi",
                "helpdesk_red_dot", 1);
        // 11 dp square dot pinned to the top-right corner and hidden until
        // setMessageImageVisible(true).
        LayoutParams miLp = new LayoutParams(
                DensityUtils.dpToPx(this.context, 11.0F), DensityUtils.dpToPx(
                this.context, 11.0F));
        miLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        miLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        messageImageView.setClickable(false);
        messageImageView.setFocusable(false);
        messageImageView.setVisibility(GONE);
        addView(messageImageView, miLp);
    }

    /**
     * Keeps x in [padding, screenWidth - padding - width]; with screenWidth 1080, width 120 and
     * padding 0, x = 1000 becomes 960 and x = -5 becomes 0. If the range is empty, the lower bound
     * wins because it is tested first.
     */
    private int clampX(int x) {
        int maxX = screenWidth - padding - getLayoutParams().width;
        if (x < padding) {
            x = padding;
        } else if (x > maxX) {
            x = maxX;
        }
        return x;
    }

    /**
     * Keeps y in [padding, screenHeight - statusBarHeight - height]; with screenHeight 1920 and
     * height 120, y = 2000 becomes 1800.
     */
    private int clampY(int y) {
        int maxY = screenHeight - statusBarHeight
                - getLayoutParams().height;
        if (y < padding) {
            y = padding;
        } else if (y > maxY) {
            y = maxY;
        }
        return y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        onTouchEventListener.onTouch();
        boolean detectedGesture = gestureDetector.onTouchEvent(event);
        new StringBuilder("********").append(detectedGesture).append("********");
        // The switch runs only when the detector did not report the event as handled, as it does
        // for the moves of a scroll.
        if (!detectedGesture) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setSelected(true);
                    this.downTime = Calendar.getInstance().getTimeInMillis();
                    // Cancelling a pending tap dispatch lets taps pile up: a down within 230 ms of
                    // the previous up adds to tapCount before anything is sent.
                    this.tapCount++;
                    if (this.tapRunnable != null) {
                        this.handler.removeCallbacks(this.tapRunnable);
                    }

                    this.longPressRunnable = new LongPressRunnable();
                    // If the finger stays down for 500 ms, LongPressRunnable fires and resets
                    // tapCount, so the hold is not also counted as a tap.
                    this.handler.postDelayed(this.longPressRunnable, 500L);
                    break;
                case MotionEvent.ACTION_UP:
                    setSelected(false);
                    if (this.dragging) {
                        this.dragging = false;
                        final int rawXEnd = (int) event.getRawX();
                        final int rawYEnd = (int) event.getRawY();
                        if (validTouch) {
                            // Snapping runs on a new thread because finalprocess sleeps 20 ms
                            // between steps; it touches the window only through moveHandler
                            // messages.
                            new Thread() {
                                @Override
                                public void run() {
                                    finalprocess(rawXEnd, rawYEnd);
                                }
                            }.start();
                        }

                    } else {
                        long upTime = Calendar.getInstance().getTimeInMillis();
                        // Releases later than 500 ms get no tap dispatch, since the long press has
                        // already fired and cleared tapCount.
                        if (upTime - this.downTime <= 500L) {
                            this.handler.removeCallbacks(this.longPressRunnable);
                            this.tapRunnable = new TapRunnable();
                            // A third tap is dispatched at once; fewer taps wait 230 ms for
                            // another down. For two taps, down1 sets count 1 and up1 posts the
                            // runnable; down2 removes it and sets count 2; up2 posts it again, and
                            // 230 ms later it fires onDoubleTap.
                            if (this.tapCount >= 3) {
                                this.handler.postDelayed(this.tapRunnable, 0L);
                            } else {
                                this.handler.postDelayed(this.tapRunnable, 230L);
                            }
                        }
                    }
                    break;
            }
            handled = gestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    public int getOrientation() {
        return this.orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Posted 500 ms after each ACTION_DOWN and removed by a quick release or by a scroll.
     */
    public final class LongPressRunnable implements Runnable {

        @Override
        public final void run() {
            if (longPressListener != null) {
                longPressListener.onLongPress();
            }
            tapCount = 0;
        }
    }

    private final class GestureListener
            extends
            GestureDetector.SimpleOnGestureListener {
        private GestureListener() {
        }

        /**
         * Places the window so the finger sits at the button's horizontal centre and bottom edge.
         * The position is not clamped here; clamping happens when the drag ends. Returns true even
         * when validTouch is false, so the detector reports scroll moves as handled.
         */
        @Override
        public final boolean onScroll(MotionEvent event1, MotionEvent event2,
                                      float distanceX, float distanceY) {
            if (validTouch) {
                ImmersiveOverlayView.sEnabled = false;
                // A drag cancels any tap count and the pending long press, so ending a drag never
                // fires a tap or long-press listener.
                tapCount = 0;
                handler.removeCallbacks(longPressRunnable);
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                layoutParams.x = (int) (event2.getRawX() - layoutParams.width / 2);
                layoutParams.y = (int) (event2.getRawY() - layoutParams.height);
                try {
                    dragging = true;
                    windowManager.updateViewLayout(FloatImageButton.this,
                            layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemNavigator.restartServices(context.getApplicationContext());
                    Logger.logException(FloatImageButton.TAG, e);
                }
            }
            return true;

        }
    }

    /**
     * Uses the same clamps as moveHandler, so the broadcast location matches where the window is
     * placed. It is called from finalprocess's background thread.
     */
    public final void sendLocationBroadcast(int x, int y) {
        int currX = clampX(x);
        int currY = clampY(y);
        Intent BLCIntent = new Intent(EasyTouchService.ACTION_BUTTON_LOCATION);
        BLCIntent.putExtra("location_x", currX);
        BLCIntent.putExtra("location_y", currY);
        context.sendBroadcast(BLCIntent);
    }

    /**
     * Maps tapCount to a listener: 1 is a single tap, 2 a double tap, and 3 or more a triple tap.
     * The count is reset even when no listener is set, and a count already cleared by a long press
     * or scroll dispatches nothing.
     */
    public final class TapRunnable implements Runnable {

        @Override
        public final void run() {
            if (tapCount != 0) {
                if (tapCount == 1) {
                    if (singleTapListener != null) {
                        long currTime = System.currentTimeMillis();
                        // lastTapTime is replaced only when more than an hour (3,600,000 ms) has
                        // passed since the stored value.
                        if (currTime - lastTapTime > 60 * 60 * 1000) {
                            lastTapTime = currTime;
                        }
                        singleTapListener.onSingleTap();
                    }
                } else if (tapCount == 2) {
                    if (doubleTapListener != null) {
                        doubleTapListener.onDoubleTap();
                    }
                } else if ((tapCount >= 3) && (threeTapListener != null)) {
                    threeTapListener.onThreeTap();
                }
                tapCount = 0;
            }
        }
    }

    public SingleTapListener getOnSingleTapConfirmedListener() {
        return singleTapListener;
    }

    public void setOnSingleTapConfirmedListener(
            SingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public LongPressListener getOnLongPressedListener() {
        return this.longPressListener;
    }

    public void setOnLongPressedListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public void setOnDoubleTapListener(DoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    public void setOnThreeTapListener(ThreeTapListener threeTapListener) {
        this.threeTapListener = threeTapListener;
    }

    public int getPadding() {
        return this.padding;
    }

    public int getStatusBarHeight() {
        return this.statusBarHeight;
    }

    // Places the button at the release point, or slides it in 30px steps to the nearest screen edge
    private void finalprocess(float rawX, float rawY) {
        // The width also stands in for the height, so each distance is measured from the spot the
        // drag left the button in (x = rawX - width/2, y = rawY - width).
        int width = getLayoutParams().width;
        int toTopY = (int) rawY - width;
        int toBottomY = screenHeight - (int) rawY - width;
        int toLeftX = (int) rawX - width / 2;
        int toRightX = screenWidth - (int) rawX - width / 2;
        int[] directs = new int[]{toTopY, toBottomY, toLeftX, toRightX};
        int min_value = directs[0];
        int min_index = 0;
        // Strict < means ties go to the earlier entry, in the order top, bottom, left, right.
        for (int i = 1; i < directs.length; i++) {
            if (directs[i] < min_value) {
                min_value = directs[i];
                min_index = i;
            }
        }
        int step;
        // A single message places the button at the release spot, and the broadcast reports the
        // same spot after clamping.
        if (directMove) {
            int xFinal = (int) rawX - width / 2;
            int yFinal = (int) rawY - width;
            Message msg = this.moveHandler.obtainMessage();
            msg.arg1 = xFinal;
            msg.arg2 = yFinal;
            sendLocationBroadcast(xFinal, yFinal);
            msg.sendToTarget();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Logger.logException(TAG, e);
                e.printStackTrace();
            }
        } else {
            switch (min_index) {
                case 0:
                    // step is ceil(distance / 30) for a positive distance and 0 otherwise, because
                    // Java's % gives a non-positive remainder for a non-positive distance. The
                    // loop then posts step + 1 positions, and the last is forced onto the edge.
                    // For example, toTopY = -20 gives step 0, so a single message sets y = 0.
                    if (toTopY / 30 > 0) {
                        step = toTopY / 30;
                    } else {
                        step = 0;
                    }
                    if (toTopY % 30 > 0) {
                        step++;
                    }
                    for (int i = 0; i <= step; i++) {
                        int xFinal = (int) rawX - width / 2;
                        int yFinal = (int) rawY - i * 30 - width;
                        Message msg = this.moveHandler.obtainMessage();
                        msg.arg1 = xFinal;
                        msg.arg2 = yFinal;
                        // The location is broadcast only on the last step, using the edge
                        // coordinate instead of the stepped one.
                        if (step == i) {
                            msg.arg2 = 0;
                            sendLocationBroadcast(xFinal, 0);
                        }
                        msg.sendToTarget();
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Logger.logException(TAG, e);
                        }
                    }
                    break;
                case 1:
                    if (toBottomY / 30 > 0) {
                        step = toBottomY / 30;
                    } else {
                        step = 0;
                    }
                    if (toBottomY % 30 > 0) {
                        step++;
                    }
                    for (int i = 0; i <= step; i++) {
                        int xFinal = (int) rawX - width / 2;
                        int yFinal = (int) rawY + i * 30;
                        Message msg = this.moveHandler.obtainMessage();
                        msg.arg1 = xFinal;
                        msg.arg2 = yFinal;
                        if (step == i) {
                            // The final y of screenHeight - width is clamped again by moveHandler
                            // against the status bar height and the layout height.
                            msg.arg2 = screenHeight - width;
                            sendLocationBroadcast(xFinal, screenHeight - width);
                        }
                        msg.sendToTarget();
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Logger.logException(TAG, e);
                        }
                    }
                    break;
                case 2:
                    // With toLeftX = 75: 75 / 30 = 2 and 75 % 30 = 15, so step = 3, and x goes x0,
                    // x0 - 30, x0 - 60 and then 0.
                    if (toLeftX / 30 > 0) {
                        step = toLeftX / 30;
                    } else {
                        step = 0;
                    }
                    if (toLeftX % 30 > 0) {
                        step++;
                    }
                    for (int i = 0; i <= step; i++) {
                        int xFinal = (int) rawX - width / 2 - i * 30;
                        int yFinal = (int) rawY - width;
                        Message msg = this.moveHandler.obtainMessage();
                        msg.arg1 = xFinal;
                        msg.arg2 = yFinal;
                        if (step == i) {
                            msg.arg1 = 0;
                            sendLocationBroadcast(0, yFinal);
                        }
                        msg.sendToTarget();
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Logger.logException(TAG, e);
                        }
                    }

                    break;
                case 3:
                    if (toRightX / 30 > 0) {
                        step = toRightX / 30;
                    } else {
                        step = 0;
                    }
                    if (toRightX % 30 > 0) {
                        step++;
                    }
                    for (int i = 0; i <= step; i++) {
                        int xFinal = (int) rawX - width / 2 + i * 30;
                        int yFinal = (int) rawY - width;
                        Message msg = this.moveHandler.obtainMessage();
                        msg.arg1 = xFinal;
                        msg.arg2 = yFinal;
                        if (step == i) {
                            msg.arg1 = screenWidth - width;
                            sendLocationBroadcast(screenWidth - width, yFinal);
                        }
                        msg.sendToTarget();
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Logger.logException(TAG, e);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * True when the space to the right of the button is at least the space to its left, so a
     * centred button counts as left. Unlike the clamps, it uses the measured view width.
     */
    public final boolean isOnLeftHalf() {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        if (screenWidth - (layoutParams.x + getWidth()) >= layoutParams.x) {
            return true;
        }
        return false;
    }

    /**
     * Returns how far x must shift so that the open side of the button has needWindow pixels free,
     * or 0 if it already has. With screen 1080x1920, width 120 and edgeOffset 18, needWindow =
     * 1080 - 240 + 18 = 858. At x = 300 the button is on the left half with 660 free on the right,
     * so the result is -198, which moves it to x = 102 and leaves 858 free. At x = 700 the result
     * is +158.
     */
    public int getNeedMoveValue() {
        int need;
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        int suspendDistance = screenWidth - (layoutParams.x + getWidth());
        boolean onLeftHalf = true;
        if (suspendDistance >= layoutParams.x) {
            onLeftHalf = true;
        } else {
            onLeftHalf = false;
        }
        int needWindow = (screenHeight > screenWidth ? screenWidth
                : screenHeight)
                - getWidth() * 2 + edgeOffset;
        int suspendWindowSpace;
        if (onLeftHalf) {
            suspendWindowSpace = suspendDistance;
        } else {
            suspendWindowSpace = layoutParams.x;
        }
        if (suspendWindowSpace < needWindow) {
            if (onLeftHalf) {
                need = suspendWindowSpace - needWindow;
            } else {
                need = needWindow - suspendWindowSpace;
            }
            return need;
        }
        return 0;
    }

    public void setMessageImageVisible(boolean isVisible) {
        // Compares the dot's own visibility, so it does not depend on whether this button or its
        // window is visible.
        if (isVisible != (messageImageView.getVisibility() == View.VISIBLE)) {
            messageImageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * isShown also requires every ancestor to be visible, so this can be false while the dot
     * itself is VISIBLE, unlike the setter's check.
     */
    public boolean getMessageImageVisible() {
        return messageImageView.isShown();
    }

    public int getRedPointOutEdgeSize() {
        return redPointOutEdgeSize;
    }

    public void setOnTouchEventListener(TouchListener onTouchEventListener) {
        this.onTouchEventListener = onTouchEventListener;
    }

    public void setValidtouch(boolean validTouch) {
        this.validTouch = validTouch;
    }

}
