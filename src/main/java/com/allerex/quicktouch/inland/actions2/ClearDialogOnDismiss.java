/*
 * Runnable that broadcasts the EASYTOUCH_ACCESSIBILITY_BACK action through the service of the
 * BackKeyLogic it was built with; BackKeyLogic posts it 120 ms after a back press.
 */
package com.allerex.quicktouch.inland.actions2;

import android.content.Intent;

final class ClearDialogOnDismiss implements Runnable {
    final BackKeyLogic backKeyLogic;

    ClearDialogOnDismiss(BackKeyLogic logic) {
        backKeyLogic = logic;
    }

    @Override
    public void run() {
        Intent intent = new Intent(
                "com.allerex.quicktouch.inland.EASYTOUCH_ACCESSIBILITY_BACK");
        backKeyLogic.service.sendBroadcast(intent);
    }
}
