/*
 * Stand-in for the toast helper library, which is not available here: showToast shows a real
 * short Toast.
 */
package com.toast.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /** Shows the text as a short Toast, on the main thread whatever thread calls it. */
    public static void showToast(final Context context, final String text) {
        if (context == null || text == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
