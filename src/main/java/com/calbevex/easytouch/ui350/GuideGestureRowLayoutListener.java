package com.calbevex.easytouch.ui350;

import android.content.Intent;
import android.view.ViewTreeObserver;

final class GuideGestureRowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final GuideGestureSettingActivity this$0;

    GuideGestureRowLayoutListener(GuideGestureSettingActivity activity) {
        this.this$0 = activity;
    }

    /**
     * Runs once, since it removes itself at the end. It broadcasts the long-click row's window
     * position and size for the guide, then schedules the end signal 1200 ms later.
     */
    public final void onGlobalLayout() {
        if(!BootGuideView.running) {
            this.this$0.finish();
        }

        // getLocationInWindow fills index 0 with x and index 1 with y of the row's top-left
        // corner.
        int[] locations = new int[2];
        this.this$0.longClickLayout.getLocationInWindow(locations);
        int x = locations[0];
        int y = locations[1];
        int width = this.this$0.longClickLayout.getWidth();
        int height = this.this$0.longClickLayout.getHeight();
        Intent intent = new Intent("com.calbevex.easytouch.guide.guesture.select.item.height");
        intent.putExtra("item_x", x);
        intent.putExtra("item_y", y);
        intent.putExtra("item_width", width);
        intent.putExtra("item_height", height);
        this.this$0.sendBroadcast(intent);
        this.this$0.handler.postDelayed(new GuideGestureShowEndTask(this.this$0), 1200L);
        this.this$0.longClickLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
