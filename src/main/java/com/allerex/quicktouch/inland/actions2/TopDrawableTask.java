/*
 * Runnable that places a Drawable above a TextView's text, sized 48 by 48 dp.
 */
package com.allerex.quicktouch.inland.actions2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

final class TopDrawableTask implements Runnable {
    final TextView view;                                        //目标组件
    final Drawable drawable;                                    //要设置的背景
    final Context context;
    final int type;
    final ThemeManager outer;

    TopDrawableTask(ThemeManager outer, TextView view, Drawable drawable, Context context) {
        this.outer = outer;
        // The constructor fixes type at 2, so run always takes the compound-drawable branch.
        type = 2;
        this.view = view;
        this.drawable = drawable;
        this.context = context;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                view.setBackgroundDrawable(drawable);
                break;
            case 1:
                break;
            case 2:
                // setCompoundDrawables draws each drawable within its existing bounds, so the
                // bounds must be set before the call or the icon keeps whatever size it had.
                drawable.setBounds(0, 0, ThemeManager.dpToPx(context, 48), ThemeManager.dpToPx(context, 48));
                view.setCompoundDrawables(null, drawable, null, null);
                break;
            default:
                drawable.setBounds(0, 0, ThemeManager.dpToPx(context, 48), ThemeManager.dpToPx(context, 48));
                view.setCompoundDrawables(null, drawable, null, null);
                break;
        }
    }
}
