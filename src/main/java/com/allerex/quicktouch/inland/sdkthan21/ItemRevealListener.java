/*
 * Reveals the recent-tasks dialog content with a circular animation on its first completed layout.
 * The listener unregisters itself, shows tasksWindow.dialogContent, and passes the type of the
 * ItemInfo tagged on tasksWindow.anchorView to ViewPositionUtils.getPositionForIndex to get the
 * reveal centre. Failures are caught after the content is already visible.
 */
package com.allerex.quicktouch.inland.sdkthan21;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.cache.ViewPositionUtils;
import com.calbevex.easytouch.material.design.anim.RevealAnimator;
import com.calbevex.simpletools.common.util.Logger;

public final class ItemRevealListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final RecentTasksWindow tasksWindow;

    public ItemRevealListener(RecentTasksWindow tasksWindow)
    {
        super();
        this.tasksWindow = tasksWindow;
    }

    @Override
    public void onGlobalLayout() {
        // A global layout listener fires on every layout pass, so removing it first makes the
        // reveal run once per registration.
        tasksWindow.dialogContent.getViewTreeObserver()
        .removeGlobalOnLayoutListener(this);
        try {
        	tasksWindow.dialogContent.setVisibility(View.VISIBLE);
        	ItemInfo info = (ItemInfo) tasksWindow.anchorView.getTag();
        	int index = info.type;
            int[] position = ViewPositionUtils
            	.getPositionForIndex(tasksWindow.dialogContent, index);
        	
            // The products are computed in int before widening, so a 600 by 1200 content gives 500
            // and 1000 and a radius of about 1118.
            float finalRadius = (float) Math.hypot(
            	tasksWindow.dialogContent.getWidth()*5/6,
            	tasksWindow.dialogContent.getHeight()*5/6);
            RevealAnimator anim = RevealAnimator
            	.createCircularReveal(tasksWindow.dialogContent, position[0], position[1], 0,
            			finalRadius);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setupStartValues();
            anim.start();
        } catch (Exception e) {
        	Logger.logException(RecentTasksWindow.TAG, e);
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
}
