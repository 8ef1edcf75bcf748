/*
 * Plays short vibration patterns through the system Vibrator, either unconditionally or only when
 * a flag from DeviceSettings allows it, and reads whether the system-wide haptic feedback setting
 * is on.
 */
package com.allerex.quicktouch.inland.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;
import android.provider.Settings;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.simpletools.common.util.Logger;

public final class HapticFeedbackHelper {

    /**
     * Vibrator patterns alternate off and on durations in milliseconds, so this one means no
     * delay, 40 ms on, 200 ms off, then 30 ms on.
     */
    public static final long[] PATTERN_CLICK = new long[] { 0, 40, 200, 30};
    public static final long[] PATTERN_SHORT = new long[]{0, 30};

    public static void vibrateIfEnabled(Context context) {
        DeviceSettings.getInstance();
        if (DeviceSettings.isVibrateOpenEnabled()) {
            final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A repeat index of -1 plays the pattern once instead of looping.
            vibrator.vibrate(PATTERN_SHORT, -1);
        }
    }

    public static void vibrate(Context context) {
        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(PATTERN_SHORT, -1);
    }

    public static boolean isHapticFeedbackEnabled(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        boolean hapticAvailable = false;
        try {
            // Any nonzero stored value counts as enabled, and an absent setting falls back to 0,
            // which gives false.
            hapticAvailable = 0 != Settings.System.getInt(resolver,
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
        } catch (Resources.NotFoundException e) {
            Logger.logException("com.allerex.quicktouch.inland.utils.HapticFeedback", e);
        }
        return hapticAvailable;
    }

}
