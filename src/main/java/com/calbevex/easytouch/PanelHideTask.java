package com.calbevex.easytouch;

import android.view.View;

/**
 * After the exit animation of a panel group, hides the other groups and brings in the target one.
 */
final class PanelHideTask implements Runnable {
    final EasyTouchService service;
    final int targetId;

    PanelHideTask(EasyTouchService service, int targetId) {
        this.service = service;
        this.targetId = targetId;
    }

    public void run() {
        for (Integer groupId : service.panelButtons.keySet()) {
            View group = service.easyTouchPanel.findViewById(groupId);
            if (group != null && groupId != targetId) {
                group.setVisibility(View.GONE);
            }
        }
        service.showPanelGroup(0, targetId);
    }
}
