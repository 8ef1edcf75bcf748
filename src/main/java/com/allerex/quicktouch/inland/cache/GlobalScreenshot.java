/*
 * Shows a captured bitmap in a full-screen overlay window, plays a flash-and-shrink animation over
 * it, then removes the overlay and shows a message. The constructor inflates the layout, builds
 * the window parameters, reads the real display size and prepares the shutter sound.
 * showScreenshot adds the view and chains two 430 ms animators in an AnimatorSet, which a posted
 * runnable starts. When the set ends, its listener removes the view, shows a FloatTip or Toast,
 * clears the bitmap, counts down the latch and releases the sound. With a null bitmap, only
 * finisher runs and the latch is counted down.
 */
package com.allerex.quicktouch.inland.cache;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.media.MediaActionSound;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.ui.FloatTip;
import com.calbevex.simpletools.common.util.Logger;

import java.util.concurrent.CountDownLatch;

public final class GlobalScreenshot
{
    public GlobalScreenshot(Context context)
    {
        Resources r = context.getResources();
        this.context = context;
        
        // Inflate the screenshot layout
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        screenshotView = layoutInflater.inflate(R.layout.global_screenshot,
                null);
        background = (ImageView) screenshotView
                .findViewById(R.id.global_screenshot_background);
        screenshotImage = (ImageView) screenshotView
                .findViewById(R.id.global_screenshot);
        flashImage = (ImageView) screenshotView
                .findViewById(R.id.global_screenshot_flash);
        
        // Together with the touch listener, this makes the overlay take focus and consume every
        // touch while it is shown.
        screenshotView.setFocusable(true);
        screenshotView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Intercept and ignore all touch events
                return true;
            }
        });
        
        // Setup the window that we are going to use
        layoutParams = new WindowManager.LayoutParams(-1, -1, 0, 0,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);
        // The window spans the whole screen, including over the lock screen, and stays translucent
        // so the animated views blend with what lies behind.
        layoutParams.setTitle("ScreenshotAnimation");
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        metrics = new DisplayMetrics();
        // getRealMetrics includes system decoration areas, so the sizes match the full-screen
        // overlay rather than the app area.
        display.getRealMetrics(metrics);
        
        // Background padding as a fraction of the screen width
        padding = r.getDimensionPixelSize(R.dimen.global_screenshot_bg_padding);
        // padding is a float, so this is float division; for example, 20 px of padding on a 1080
        // px wide screen gives about 0.0185.
        scale = padding / metrics.widthPixels;
        // MediaActionSound exists from API 16, so every use of it is guarded by SDK_INT > 15.
        if (Build.VERSION.SDK_INT > 15)
        {
            shutterSound = new MediaActionSound();
            shutterSound.load(MediaActionSound.SHUTTER_CLICK);
        }
    }
    
    /**
     * Plays the screenshot animation and shows the message when it ends.
     */
    public void showScreenshot(Bitmap screenshot,
            final Runnable finisher, final String message,
            final CountDownLatch latch)
    {
        this.screenshot = screenshot;
        // With no bitmap, no window is added: the caller's finisher runs and any waiting thread is
        // released at once.
        if (screenshot == null)
        {
            finisher.run();
            if (latch != null)
            {
                latch.countDown();
            }
            return;
        }
        // Marking the bitmap opaque and calling prepareToDraw readies it for drawing before the
        // animation begins.
        screenshot.setHasAlpha(false);
        screenshot.prepareToDraw();
        
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        screenshotImage.setImageBitmap(screenshot);
        
        screenshotView.requestFocus();
        
        // Stage 1. Fade in the bg and animate in the frame
        if (animatorSet != null)
        {
            // If a previous set is still running, ending it first lets its end listener run; its
            // listeners are then dropped so they cannot fire again.
            animatorSet.end();
            animatorSet.removeAllListeners();
        }
        
        // The end listener releases and nulls the sound after each run, so it is rebuilt here for
        // the next screenshot.
        if (Build.VERSION.SDK_INT > 15 && shutterSound == null)
        {
            shutterSound = new MediaActionSound();
            shutterSound.load(MediaActionSound.SHUTTER_CLICK);
        }
        // The overlay stays attached until the AnimatorSet's end listener removes it.
        windowManager.addView(screenshotView, layoutParams);
        final Interpolator flashAlphaInterpolator = new Interpolator()
        {
            @Override
            public float getInterpolation(float x)
            {
                // Flash the flash view in and out quickly
                float t = 0.60465115f;
                // A single sine hump: 0 at x = 0, a peak of 1 at x ≈ 0.302, back to 0 at x ≈
                // 0.605, and 0 afterwards. Over 430 ms the flash peaks near 130 ms and is gone by
                // about 260 ms.
                return (x <= t) ? (float) Math.sin(Math.PI * (x / t)) : 0f;
            }
        };
        final Interpolator scaleInterpolator = new Interpolator()
        {
            @Override
            public float getInterpolation(float x)
            {
                // We start scaling when the flash is at its peak
                x = x < 0.30232558f ? 0 : (x - 0.60465115f) / 0.39534885f;
                // Below 0.30232558 the result is 0; at x = 1 it is (1 − 0.60465115) / 0.39534885 =
                // 1.
                return (float) x;
            }
        };
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        // Stage 1 runs from 0 to 1 over 430 ms.
        anim.setDuration(430);
        anim.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                
                background.setAlpha(0f);
                background.setVisibility(View.VISIBLE);
                screenshotImage.setAlpha(0f);
                screenshotImage.setTranslationX(0f);
                screenshotImage.setTranslationY(0f);
                // The image starts slightly larger than full size, at 1 + scale, and shrinks from
                // there.
                screenshotImage.setScaleX(scale + 1.0f);
                screenshotImage.setScaleY(scale + 1.0f);
                screenshotImage.setVisibility(View.VISIBLE);
                flashImage.setAlpha(0f);
                flashImage.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The flash view is only needed during stage 1.
                flashImage.setVisibility(View.GONE);
            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float t = (Float) animation.getAnimatedValue();
                // At t = 1 this reaches (1 + scale) − 0.275 = scale + 0.725, which is exactly
                // where stage 2's scale begins, so the size does not jump between stages.
                float scaleT = (1.0f + scale)
                        - scaleInterpolator.getInterpolation(t)
                        * 0.27499998f;
                // Background alpha reaches 0.5 at the end of stage 1, matching stage 2's starting
                // value of (1 − 0) × 0.5.
                background.setAlpha(
                        scaleInterpolator.getInterpolation(t) * 0.5f);
                screenshotImage.setAlpha(t);
                screenshotImage.setScaleX(scaleT);
                screenshotImage.setScaleY(scaleT);
                flashImage.setAlpha(flashAlphaInterpolator.getInterpolation(t));
            }
        });
        // Stage 2. Shrink the bitmap towards the top left corner, then fade
        // out the layer
        ValueAnimator anim2 = ValueAnimator.ofFloat(0f, 1f);
        // In a sequential set, the 500 ms delay holds the full image on screen after stage 1
        // before stage 2 starts.
        anim2.setStartDelay(500);
        anim2.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                background.setVisibility(View.GONE);
                screenshotImage.setVisibility(View.GONE);
                // Drops the hardware layer that was built just before the set started.
                screenshotImage.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        
        final Interpolator scaleInterpolator2 = new Interpolator()
        {
            @Override
            public float getInterpolation(float x)
            {
                float t = 0.8604651f;
                // A quadratic ease-out over the first 0.86 of the run, then held at 1; for
                // example, x = 0.43 gives 1 − 0.5² = 0.75.
                if (x < t) x = (float) (1 - Math.pow(1 - (x / t), 2));
                else x = 1f;
                return x;
            }
        };
        float halfWidth = (width - 2.0f * padding) / 2.0f;
        float halfHeight = (height - 2.0f * padding) / 2.0f;
        // Each coordinate is −0.55 × half the padded extent, so the target is up and to the left.
        // For example, a width of 1080 with padding 20 gives halfWidth 520 and x = −286.
        final PointF flingDst = new PointF(halfWidth * 0.45f + -halfWidth,
                halfHeight * 0.45f + -halfHeight);
        anim2.setDuration(430);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                final float t = (Float) animation.getAnimatedValue();
                // The scale shrinks from scale + 0.725 to scale + 0.45 along the ease-out curve.
                float scaleT = (scale + 0.725f)
                        - scaleInterpolator2.getInterpolation(t)
                        * 0.27500004f;
                
                background.setAlpha((1f - t) * 0.5f);
                // The image is fully transparent once the curve reaches 1, at about 86% of stage
                // 2, while the translation below keeps moving linearly.
                screenshotImage.setAlpha(1f - scaleInterpolator2.getInterpolation(t));
                screenshotImage.setScaleX(scaleT);
                screenshotImage.setScaleY(scaleT);
                screenshotImage.setTranslationX(t * flingDst.x);
                screenshotImage.setTranslationY(t * flingDst.y);
            }
        });
        
        animatorSet = new AnimatorSet();
        // Stage 2 starts only after stage 1 ends, and the set's end listener fires after stage 2.
        animatorSet.playSequentially(anim, anim2);
        animatorSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The overlay is removed before the message appears, so the message is not hidden
                // behind the full-screen window.
                windowManager.removeView(screenshotView);
                
                // Version names are compared as text. A value whose first two characters sort at
                // or after "V5", or a two-digit version such as "V10", uses FloatTip; every other
                // value uses a Toast.
                String miui_version = QuickActions.getInstance()
                        .getSystemProperty(
                                "ro.miui.ui.version.name");
                boolean miui5 = miui_version != null
                        && miui_version.length() >= 2
                        && (miui_version.substring(0, 2)
                                .compareTo("V5") >= 0 || miui_version.matches("V\\d\\d.*"));
                
                if (miui5)
                {
                    new FloatTip(context)
                            .setText(message)
                            .show();
                }
                else
                {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                // Releases the bitmap reference and detaches it from the view so the screenshot is
                // not held past the animation.
                GlobalScreenshot.this.screenshot = null;
                screenshotImage.setImageBitmap(null);
                // The latch is counted down only after the message is shown, so a waiting thread
                // resumes after the whole sequence.
                if (latch != null)
                {
                    latch.countDown();
                }
                // Released and nulled so the next call to showScreenshot creates a fresh sound.
                if (Build.VERSION.SDK_INT > 15)
                {
                    shutterSound.release();
                    shutterSound = null;
                }
            }
        });
        // Posting to the view runs this on the UI thread once the newly added window is attached.
        screenshotView.post(new Runnable()
        {
            @Override
            public void run()
            { // Play the shutter sound to notify that we've taken a
              // screenshot
                boolean enablePlay = DeviceSettings.getInstance().isScreenshotVoiceEnabled();
                if (Build.VERSION.SDK_INT > 15 && enablePlay)
                {
                    try
                    {
                        // The 200 ms sleep runs on the thread that handles the view's queue, so it
                        // delays both the click and the animation start.
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        Logger.logException("GlobalScreenshot", e);
                    }
                    shutterSound.play(MediaActionSound.SHUTTER_CLICK);
                }
                // A hardware layer is built before starting, so the alpha, scale and translation
                // changes redraw from that layer; stage 2's end listener removes it.
                screenshotImage.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                screenshotImage.buildLayer();
                animatorSet.start();
            }
        });
    }
    
    Context context;
    WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Display display;
    /**
     * Real display metrics, read once in the constructor; the screen size used for the fling
     * target comes from here.
     */
    private DisplayMetrics metrics;
    View screenshotView;
    ImageView screenshotImage;
    ImageView flashImage;
    ImageView background;
    Bitmap screenshot;
    private float padding;
    /**
     * Padding as a fraction of screen width, added to the base scale in both stages.
     */
    float scale;
    /**
     * Kept across calls so the next showScreenshot can end a run that is still in progress.
     */
    AnimatorSet animatorSet;
    MediaActionSound shutterSound;
}
