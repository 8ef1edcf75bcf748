/*
 * Runs a single ThemeManager.reportPushStatistic call on its own thread, passing the dialog's
 * context, the current message id and the stored message, and routes any exception to error
 * reporting and a toast.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.toast.util.ToastUtils;
import com.allerex.quicktouch.inland.actions2.ThemeManager;

final class PromotionDialogThread extends Thread {
    final PromotionDialog dialog;
    final String message;

    PromotionDialogThread(PromotionDialog dialog, String message) {
        super();
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            ThemeManager.getInstance();
            Context context = dialog.mContext;
            ThemeManager.getInstance();
            ThemeManager.reportPushStatistic(context, ThemeManager.getMsgId(), message);
        } catch (Exception e) {
            // Catching here keeps any failure inside run, so the thread never ends on an uncaught
            // exception.
            MobclickAgent.reportError(dialog.mContext, e);
            ToastUtils.showToast(dialog.mContext, e.getMessage());
            e.printStackTrace();
        }
    }
}
