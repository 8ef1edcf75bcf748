/*
 * Runnable that sets a View's background to a Drawable and then calls the optional
 * ThemeManager.Callback, so the callback always runs after the new background is in place.
 */
package com.allerex.quicktouch.inland.actions2;

import android.graphics.drawable.Drawable;
import android.view.View;

final class ViewBackgroundCallbackTask implements Runnable {
    final View view;                                        //目标组件
    final Drawable drawable;                                    //要设置的背景
    final ThemeManager.Callback callback;
    final int type;
    final ThemeManager outer;

    ViewBackgroundCallbackTask(ThemeManager outer, View view, Drawable drawable, ThemeManager.Callback callback) {
        this.outer = outer;
        // type is fixed at 0 here, so run always takes the setBackgroundDrawable branch.
        type = 0;
        this.view = view;
        this.drawable = drawable;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (type) {
            case 1:
                break;
            case 2:
                break;
            case 0:
                view.setBackgroundDrawable(drawable);
                break;
            default:
                view.setBackgroundDrawable(drawable);
                break;
        }
        // A null callback is allowed and only skips the notification, on the same thread that ran
        // the task.
        if (callback != null) {
            callback.onFinished();                          //调用结束方法
        }
    }
}
