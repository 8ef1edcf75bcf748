/*
 * Runs once, after the gesture settings screen has laid out, in boot guide mode. It measures where
 * the long-click row sits in the window and how big it is, and broadcasts those four values. It
 * then schedules GuideGestureShowEndTask for 1200 ms later on the activity's handler.
 */
package com.calbevex.easytouch.ui350;

import android.content.Intent;
import android.view.ViewTreeObserver;

final class GuideGestureRowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final GuideGestureSettingActivity activity;

    GuideGestureRowLayoutListener(GuideGestureSettingActivity activity) {
        this.activity = activity;
    }

    public final void onGlobalLayout() {
        // finish() only asks for the screen to close, so the measuring and broadcast below still
        // run in this call.
        if(!BootGuideView.running) {
            this.activity.finish();
        }

        int[] locations = new int[2];
        // The coordinates are relative to the window, not the screen; index 0 is x and index 1 is
        // y.
        this.activity.longClickLayout.getLocationInWindow(locations);
        int x = locations[0];
        int y = locations[1];
        int width = this.activity.longClickLayout.getWidth();
        int height = this.activity.longClickLayout.getHeight();
        Intent intent = new Intent("com.calbevex.easytouch.guide.guesture.select.item.height");
        intent.putExtra("item_x", x);
        intent.putExtra("item_y", y);
        intent.putExtra("item_width", width);
        intent.putExtra("item_height", height);
        this.activity.sendBroadcast(intent);
        this.activity.handler.postDelayed(new GuideGestureShowEndTask(this.activity), 1200L);
        // Without this removal, every later layout pass would broadcast the position again and
        // queue another end task.
        this.activity.longClickLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
