/*
 * Checks root availability in run(), then posts a step to the service handler that, only when root
 * is available, flips the task adapter's edit mode and refreshes the list.
 */
package com.allerex.quicktouch.inland.sdk21;

import com.root.shell.RootManager;
import com.allerex.quicktouch.inland.sdk21.adapter.RecentTaskAdapter;

public final class ToggleEditModeTask implements Runnable {
    final RecentTaskPopup popup;
    final RecentTaskAdapter adapter;

    public ToggleEditModeTask(RecentTaskPopup popup, RecentTaskAdapter adapter) {
        this.popup = popup;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        final boolean rooted = RootManager.getInstance().isRootAvailable();
        popup.service.handler.post(new Runnable() {
            @Override
            public void run() {
                if (rooted) {
                    // Entering edit mode also sets keepOpen on the adapter's panel; leaving it
                    // does not clear that flag.
                    adapter.editMode = !adapter.editMode ? true : false;
                    if (adapter.editMode) {
                        adapter.panel.keepOpen = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
