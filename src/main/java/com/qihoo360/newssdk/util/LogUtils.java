/*
 * Formats debug text with a fixed-width prefix. The prefix holds the thread name and a time padded
 * to 20 characters, then the calling file, line and method padded to 40, so messages line up in
 * columns. logStackTrace renders the current stack and hands it to logDebug. printInChunks splits
 * long text into labeled pieces of 1200 characters.
 */
package com.qihoo360.newssdk.util;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final public class LogUtils {
    /**
     * SimpleDateFormat is not thread-safe, which is why buildLogPrefix, its only user here, is
     * synchronized.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * For example, "main 14:03:05" is 13 characters and gets 7 spaces of padding; a longer thread
     * name is cut at 20 characters.
     */
    private static synchronized String buildLogPrefix() {
        StringBuilder sb = new StringBuilder();
        Thread thread = Thread.currentThread();
        sb.append(thread.getName());
        sb.append(" ");
        sb.append(new StringBuilder(dateFormat.format(new Date())));
        String ts = sb.toString();
        return padOrTruncate(ts, 20);
    }

    /**
     * Returns s cut or right-padded with spaces to exactly width characters; a null s or a width
     * of 0 or less yields an empty string.
     */
    private static String padOrTruncate(String s, int width) {
        if (s == null || width <= 0) {
            return "";
        }
        int len = s.length();
        if (len > width) {
            return s.substring(0, width);
        } else {
            StringBuilder sb = new StringBuilder(s);
            while (len < width) {
                sb.append(" ");
                len++;
            }
            return sb.toString();
        }
    }

    /**
     * traces comes from a Throwable created in the logging method itself, so index 0 is that
     * method and index 1 is its caller.
     */
    private static String getCallerInfo(StackTraceElement[] traces) {
        String caller = "";
        if (traces.length > 1 && traces[1] != null) {
            String file = traces[1].getFileName();
            if (file != null) {
                int index = file.lastIndexOf(".");
                if (index > 0) {
                    file = file.substring(0, index);
                }
                caller = String.format("%s.%d.%s()", file, traces[1].getLineNumber(), traces[1].getMethodName());

            }
        }
        return padOrTruncate(caller, 40);
    }

    public static void logDebug(String msg) {
        String caller = getCallerInfo(new Throwable().getStackTrace());
        String output = String.format("❖ %s %s ❖   %s", buildLogPrefix(), caller, msg);
    }

    /**
     * A StringReader fills the 1200-char buffer on each read, so pieces are 1200 characters except
     * possibly the last. Each piece is labeled tag(i)====== with i counting from 0.
     */
    public static void printInChunks(String tag, String veryLongString) {
        int maxLogSize = 1200;
        int i = 0;
        StringReader stringReader = new StringReader(veryLongString);
        final char[] buffer = new char[maxLogSize];
        int len = 0;
        try {
            while ((len = stringReader.read(buffer)) != -1) {
                String sub = new String(buffer, 0, len);
                new StringBuilder().append(tag).append("(").append(i).append(")======\r\n").append(sub);
                i++;
            }
            stringReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            stringReader.close();
        }
    }

    public static void logFormat(String format, Object... args) {
        String caller = getCallerInfo(new Throwable().getStackTrace());
        String output = String.format("❖ %s %s ❖   %s", buildLogPrefix(), caller, format);
        // args are applied to the whole line, prefix included, after the prefix and caller have
        // been put around format.
        String.format(output, args);
    }

    /**
     * An empty tag returns before any work. Otherwise the frames are joined with newline-tab,
     * starting with this method's own frame, and passed to logDebug.
     */
    public static void logStackTrace(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace != null) {
            for (int i = 0; i < trace.length; i++) {
                sb.append(trace[i]);
                if (i != trace.length - 1) {
                    sb.append("\n\t");
                }
            }
            if (TextUtils.isEmpty(tag)) {
                System.out.println(sb);
            } else {
                LogUtils.logDebug(sb.toString());
            }
        }
    }

}
