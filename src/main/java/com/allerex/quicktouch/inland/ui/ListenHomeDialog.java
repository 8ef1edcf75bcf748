/*
 * Dialog that closes itself when the home key is pressed. show registers a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS. A dismiss listener installed in the constructor unregisters that
 * receiver and then forwards to whatever listener the caller set.
 */
package com.allerex.quicktouch.inland.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.calbevex.simpletools.common.util.Logger;

public class ListenHomeDialog extends Dialog {
    /**
     * Holds the caller's listener; setOnDismissListener is overridden to store it here, so the
     * internal listener is never replaced.
     */
    DialogInterface.OnDismissListener dismissListener;

    public ListenHomeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupDismissListener();
    }


    /**
     * Only the "homekey" reason dismisses the dialog; "globalactions", "recentapps" and any other
     * reason are ignored.
     */
    BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent
                    .getAction())) {
                if ("globalactions".equals(intent.getStringExtra("reason"))) {
                    // 长按
                } else if ("homekey"
                        .equals(intent.getStringExtra("reason"))) {
                    if (isShowing()) {
                        dismiss();
                    }
                } else if ("recentapps".equals(intent.getStringExtra("reason"))) {
                    // recent apps key: ignored
                }
            }
        }
    };

    @Override
    public void show() {
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // If registration fails, the error is logged and the dialog is still shown; the later
            // unregister then throws, and the dismiss listener catches it.
            getContext().registerReceiver(homeKeyReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("ListenHomeDialo", e);
        }

        super.show();
    }

    public void setupDismissListener() {
        // This calls the superclass directly because this class's own setOnDismissListener only
        // stores the caller's listener.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    getContext().unregisterReceiver(homeKeyReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ListenHomeDialo", e);
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
