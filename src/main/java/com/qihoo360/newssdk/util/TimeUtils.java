package com.qihoo360.newssdk.util;

import android.content.Context;

/**
 * Publish times shown relative to now ("5 minutes ago"), and mm:ss durations.
 */
public final class TimeUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** A time in milliseconds relative to now; older than a day gives the date. */
    public static String formatTime(Context context, long timeMs) {
        return format(timeMs, new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date(timeMs)));
    }

    /** timeMs is a millisecond time as text; fallback is shown for times older than a day. */
    public static String formatTime(Context context, String timeMs, String fallback) {
        try {
            return format(Long.parseLong(timeMs), fallback);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static String formatPublishTime(Context context, String timeMs, String fallback) {
        return formatTime(context, timeMs, fallback);
    }

    private static String format(long timeMs, String fallback) {
        long diff = System.currentTimeMillis() - timeMs;
        if (diff < 0 || diff >= DAY) {
            return fallback;
        }
        if (diff < MINUTE) {
            return "Just now";
        }
        if (diff < HOUR) {
            return (diff / MINUTE) + " min ago";
        }
        return (diff / HOUR) + " h ago";
    }

    /** A duration in milliseconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatTime(int durationMs) {
        int total = Math.max(durationMs, 0) / 1000;
        int h = total / 3600;
        int m = (total % 3600) / 60;
        int s = total % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    public static String formatDuration(int durationMs) {
        return formatTime(durationMs);
    }

    /** Seconds in an "h:mm:ss", "mm:ss" or plain seconds text; 0 when it can't be read. */
    public static int parseDuration(String duration) {
        if (duration == null) {
            return 0;
        }
        int seconds = 0;
        try {
            for (String part : duration.trim().split(":")) {
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (Exception e) {
            return 0;
        }
        return seconds;
    }
}
