/*
 * Runnable that sets a View's background to a Drawable when run; it matches
 * ViewBackgroundCallbackTask but has no completion callback.
 */
package com.allerex.quicktouch.inland.actions2;

import android.graphics.drawable.Drawable;
import android.view.View;

final class ViewBackgroundTask implements Runnable {
    final View view;                                        //目标组件
    final Drawable drawable;                                    //要设置的背景
    final int type;
    final ThemeManager outer;

    ViewBackgroundTask(ThemeManager outer, View view, Drawable drawable) {
        this.outer = outer;
        // With type fixed at 0 by the constructor, run always sets the background.
        type = 0;
        this.view = view;
        this.drawable = drawable;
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
    }
}
