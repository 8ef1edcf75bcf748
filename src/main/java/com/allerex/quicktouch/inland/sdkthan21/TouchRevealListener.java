/*
 * Opens the recent-tasks dialog with a circular reveal that grows from the floating button, run
 * once on the content's first layout. The caller supplies the dialog's offset and its
 * AbsoluteLayout params, used to map the button centre into the dialog and clamp it there. If
 * either list was already scrolled toward later items, the listener only removes itself; without a
 * floating button the content is just shown.
 */
package com.allerex.quicktouch.inland.sdkthan21;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsoluteLayout;

import com.calbevex.simpletools.common.util.Logger;

public final class TouchRevealListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final RecentTasksWindow tasksWindow;

    /**
     * Dialog offset subtracted from the button position; dialogParams width and height bound the
     * result.
     */
    final int startX;

    final AbsoluteLayout.LayoutParams dialogParams;

    final int startY;

    public TouchRevealListener(RecentTasksWindow tasksWindow, int startX, AbsoluteLayout.LayoutParams dialogParams, int startY)
    {
        super();
        this.tasksWindow = tasksWindow;
        this.startX = startX;
        this.dialogParams = dialogParams;
        this.startY = startY;
    }

    @Override
    public void onGlobalLayout()
    {
        tasksWindow.dialogContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (!tasksWindow.contactScrolled && !tasksWindow.taskScrolled)
        {
            if (tasksWindow.service.floatButton == null)
            {
                tasksWindow.dialogContent.setVisibility(View.VISIBLE);
                return;
            }

            // Reveal the dialog outward from the floating button
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) tasksWindow.service.floatButton
                    .getLayoutParams();
            int x = lp.x;
            int y = lp.y;
            // Example: button x 900, width 100 and startX 60 give 890, kept as long as
            // dialogParams.width is at least that.
            x = x - startX + lp.width / 2;
            if (x < 0)
                x = 0;
            else
                if (x > dialogParams.width)
                    x = dialogParams.width;
            y = y - startY + lp.height / 2;
            if (y < 0)
                y = 0;
            else
                if (y > dialogParams.height)
                    y = dialogParams.height;

            int width = tasksWindow.dialogContent.getWidth();
            int height = tasksWindow.dialogContent.getHeight();
            // The end radius reaches the farthest corner so the circle covers the whole content;
            // the start radius is the button's half-diagonal, about 71 for a 100 by 100 button.
            float finalRadius = (float) Math.hypot(Math.max(Math.abs(width - x), x),
                    Math.max(Math.abs(height - y), y));
            // Shown before the animator is built, so the content stays visible if creating the
            // reveal fails.
            tasksWindow.dialogContent.setVisibility(View.VISIBLE);
            try
            {
                Animator anim = ViewAnimationUtils.createCircularReveal(tasksWindow.dialogContent,
                        x, y, (float) Math.hypot(lp.width / 2, lp.height / 2), finalRadius);
                anim.setInterpolator(new DecelerateInterpolator(4));
                anim.setDuration(400);
                anim.start();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Logger.logException(RecentTasksWindow.TAG, e);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }
}
