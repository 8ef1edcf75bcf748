/*
 * Adds an invisible overlay window that has zero width and full height and cannot be touched, so
 * its height follows the usable screen area. Size changes and system UI visibility changes are
 * turned into what=104 messages on the supplied Handler. onSizeChanged sends arg1 1 only for a
 * height jump larger than the threshold with no configuration change just before it. Every other
 * message carries arg1 2, with arg2 1 when the bars are hidden or the view fills the screen, and 2
 * otherwise. The visibility listener and onSizeChanged share the public state fields. The listener
 * drops its message when the last size reached the screen height, and it removes earlier queued
 * messages when pendingMode is 1. onConfigurationChanged rereads the screen height and marks the
 * next onSizeChanged, which clears the mark again.
 */
package com.allerex.quicktouch.inland.cache;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public final class ImmersiveOverlayView extends View {
    public static boolean sEnabled = false;
    public static int sMode = 0;
    public static int sStep = 0;

    private Handler handler;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    /**
     * The display height in pixels. It is compared against the view height to detect full-screen
     * layouts and is reread only when the orientation changes.
     */
    private int screenHeight = 0;
    /**
     * The threshold in pixels above which a height change counts as a large jump rather than a bar
     * toggle.
     */
    private int softKeyboardHeight = 0;

    /**
     * Starts at 0, which is Configuration.ORIENTATION_UNDEFINED, so the first configuration change
     * with a real orientation rereads the screen height.
     */
    private int orientation = 0;

    private boolean configurationChanged = false;

    public boolean fullScreenShown = false;
    public boolean fullScreenFromListener = true;
    public boolean isImmerseState = false;

    public boolean isEqualScreenHeight = false;

    /**
     * Set to 0 at each size change, to 1 after an arg1 2 message from onSizeChanged, and to 2
     * after an arg1 1 message.
     */
    public int pendingMode = 0;

    private Context context;

    public ImmersiveOverlayView(Context context, Handler handler) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // With zero width and MATCH_PARENT height, the window takes no horizontal space, but its
        // height tracks the visible area, and that height is what onSizeChanged reports.
        layoutParams.width = 0;
        layoutParams.x = 0;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // NOT_FOCUSABLE and NOT_TOUCHABLE keep input away from the overlay. ALT_FOCUSABLE_IM
        // together with NOT_FOCUSABLE makes the window behave as one that interacts with the input
        // method.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowManager.addView(this, layoutParams);

        setScreenHeight(context);
        setSoftKeyboardHeight(context);
        this.handler = handler;

        // Below API 19 no visibility listener is registered, so only size changes produce
        // messages.
        if(android.os.Build.VERSION.SDK_INT < 19){//Android4.4
            return;
        }

        this.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Cleared at the start of each callback and set back only in the fullscreen
                // branches. onSizeChanged's final branch sends a message only while this is false.
                fullScreenFromListener = false;
                // (~0 & visibility) equals visibility, so every state except exactly LOW_PROFILE
                // is handled.
                if ((~0 & visibility) != View.SYSTEM_UI_FLAG_LOW_PROFILE) {
                    new StringBuilder()
                            .append("onSystemUiVisibilityChange isImmerseState = ")
                            .append(isImmerseState);

                    new StringBuilder()
                            .append("onSystemUiVisibilityChange isEqualScreenHeight = ")
                            .append(isEqualScreenHeight);

                    Message message = Message.obtain();
                    message.what = 104;
                    message.arg1 = 2;
                    // Status bar and navigation bar both hidden is reported as arg2 1.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0
                            && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
                        message.arg2 = 1;
                        fullScreenShown = true;
                        fullScreenFromListener = true;
                    } else if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                        // isEqualScreenHeight is true when the last height was at least the screen
                        // height. In that case the fullscreen-only change is dropped and its
                        // message is recycled.
                        if (isEqualScreenHeight) {
                            message.recycle();
                            message = null;
                        }else {
                            message.arg2 = 1;
                            fullScreenShown = true;
                            fullScreenFromListener = true;
                        }

                    } else if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0
                            && isImmerseState) {
                        isImmerseState = false;
                        message.arg2 = 1;
                        fullScreenShown = true;
                    } else {
                        // A fully visible UI after a full-height size is dropped. Any other
                        // remaining combination reports arg2 2.
                        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && isEqualScreenHeight) {
                            message.recycle();
                            message = null;
                        } else{
                            message.arg2 = 2;
                            fullScreenShown = false;
                        }
                    }

                    if(message != null){
                        // pendingMode 1 means onSizeChanged has already sent an arg1 2 message.
                        // Every queued what=104 message is removed so that only this newer one is
                        // delivered.
                        if (pendingMode == 1)
                            handler.removeMessages(104);

                        handler.sendMessage(message);
                    }
                }
            }
        });
    }

    private void setScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
    }

    private void setSoftKeyboardHeight(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 100 dp rounded to pixels. At density 3.0 this is 300.5, truncated to 300. At density 1.5
        // it is 150.5, truncated to 150.
        softKeyboardHeight = (int) (100.0f * density + 0.5f);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        new StringBuilder()
                .append("onSizeChanged screenHeight=")
                .append(screenHeight)
                .append(";w=")
                .append(w)
                .append(";h=")
                .append(h)
                .append(";oldw=")
                .append(oldw)
                .append(";oldh=")
                .append(oldh);

        Message message = Message.obtain();
        message.what = 104;
        // Reset on every size change. Only a branch that sends a message sets it again.
        pendingMode = 0;

        int heightDiff = Math.abs(h - oldh);
        new StringBuilder()
                .append("isConfigurationChanged = ")
                .append(configurationChanged);

        isImmerseState = false;
        isEqualScreenHeight = false;
        // A height above the display height only sets the flags and sends nothing.
        if (h > screenHeight) {
            isImmerseState = true;
            isEqualScreenHeight = true;
        } else if (h == screenHeight) {
            message.arg1 = 2;
            isImmerseState = true;
            isEqualScreenHeight = true;
            fullScreenFromListener = false;
            // oldh is 0 on the first layout. That first full-height size only records state and
            // sends nothing.
            if(oldh != 0) {
                message.arg2 = 1;
                handler.sendMessage(message);
                pendingMode = 1;
            }else {
                message.recycle();
                message = null;
            }
            fullScreenShown = true;
        } else if (heightDiff > softKeyboardHeight) {
            if(!configurationChanged){
                message.arg1 = 1;
                if(h >= oldh){
                    message.arg2 = 2;
                }else{
                    message.arg2 = 1;
                }
                handler.sendMessage(message);
                pendingMode = 2;
            }else{
                // Right after a configuration change, the same large jump is instead reported as
                // arg1 2, arg2 2.
                if(h != screenHeight) {
                    message.arg1 = 2;
                    message.arg2 = 2;
                    handler.sendMessage(message);
                    pendingMode = 1;
                }else{
                    message.recycle();
                    message = null;
                }
            }
            fullScreenShown = false;
        } else {
            new StringBuilder()
                    .append("Build.VERSION.SDK_INT =")
                    .append(Build.VERSION.SDK_INT);
            new StringBuilder()
                    .append("fullScreenFromListener =")
                    .append(fullScreenFromListener);
            if(!fullScreenFromListener) {
                message.arg1 = 2;
                if(oldh != 0) {
                    message.arg2 = 2;
                    handler.sendMessage(message);
                    pendingMode = 1;
                }else {
                    message.recycle();
                    message = null;
                }
                fullScreenShown = false;
            }
        }
        // Cleared after every size change, so only the first size change after a configuration
        // change takes the configuration path.
        configurationChanged = false;
    }

    @Override
    protected final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        new StringBuilder()
                .append("onConfigurationChanged neworientation=")
                .append(config.orientation)
                .append(";oldOrientation=")
                .append(orientation);
        // The screen height is reread only on a real orientation change. Any configuration change
        // still sets the flag for the next onSizeChanged.
        if (orientation != config.orientation) {
            setScreenHeight(getContext());
            orientation = config.orientation;
        }
        configurationChanged = true;
    }
}
