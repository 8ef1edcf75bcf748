/*
 * Runnable that broadcasts the EASYTOUCH_ACCESSIBILITY_RECENTS action through the given
 * BackKeyLogic's service each time it runs, and keeps no other state.
 */
package com.allerex.quicktouch.inland.actions2;

import android.content.Intent;

public final class RecentsRunnable implements Runnable {
    final BackKeyLogic backKeyLogic;

    public RecentsRunnable(BackKeyLogic logic) {
        backKeyLogic = logic;
    }

    @Override
    public void run() {
        Intent intent = new Intent(
                "com.allerex.quicktouch.inland.EASYTOUCH_ACCESSIBILITY_RECENTS");
        backKeyLogic.service.sendBroadcast(intent);
    }
}
