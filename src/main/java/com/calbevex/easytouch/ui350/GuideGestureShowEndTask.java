/*
 * Scheduled 1200 ms after the long-click row is measured, as the last step of the boot guide's
 * gesture demo. It broadcasts the show-end action, then closes the gesture settings screen 500 ms
 * later with a fade.
 */
package com.calbevex.easytouch.ui350;

import android.content.Intent;

import com.allerex.quicktouch.inland.R;

final class GuideGestureShowEndTask implements Runnable {
    final GuideGestureSettingActivity activity;

    GuideGestureShowEndTask(GuideGestureSettingActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if(!BootGuideView.running) {
            this.activity.finish();
        }

        // This tells the guide that the gesture demo has ended before the screen closes.
        Intent intent = new Intent("com.calbevex.easytouch.guide.guesture.select.show.end");
        this.activity.sendBroadcast(intent);
        // The 500 ms delay lets the guide react to the broadcast before the screen fades out.
        this.activity.handler.postDelayed(new Runnable() {
            public final void run() {
                GuideGestureShowEndTask.this.activity.finish();
                GuideGestureShowEndTask.this.activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                //activity的切换动画
            }
        }, 500L);
    }
}
