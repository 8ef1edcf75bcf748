/*
 * Places installed apps from the DAO query into panel slots named 1_0 to 1_7. It runs only when
 * the isHaveInitSecondPanel flag is unset or the stored preVersionName is 4.4.0, and it sets that
 * flag at the end. Each list position maps to a fixed slot. An app is saved only into a slot whose
 * mainpanel_record entry is not true; otherwise the same app is tried at the next slot.
 */
package com.calbevex.easytouch;

import android.content.Context;

import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.favorites.AppDao;
import com.allerex.quicktouch.inland.model.AppInfo;
import com.calbevex.simpletools.common.pref.PrefUtils;

import java.util.ArrayList;

final class PanelMigrationTask implements Runnable {
    final EasyTouchService service;

    PanelMigrationTask(EasyTouchService service) {
        this.service = service;
    }

    public final void run() {
        boolean upgradedFrom440 = false;
        if ("4.4.0".equals(PrefUtils.getString("preVersionName", ""))) {
            upgradedFrom440 = true;
        }
        AppDao panelItemDao = new AppDao(this.service.getApplicationContext());
        this.service.getApplicationContext();
        if (upgradedFrom440 || !PrefUtils.getBoolean("isHaveInitSecondPanel", false)) {
            int slot;
            ArrayList<AppInfo> items = panelItemDao.queryInstalled("8");
            if (items.size() > 0) {
                int itemIndex = 0;
                int position = 0;
                // The loop runs no more than items.size() times and no more than eight times.
                // Example with apps A and B and slot 0 already recorded: position 0 skips slot 0
                // without consuming A, position 1 saves A into slot 1_1, and the loop stops at
                // position 2, leaving B unplaced.
                while (position < items.size()) {
                    // Maps the list position to a panel slot.
                    if (position == 0) {
                        slot = 0;
                    } else if (position == 1) {
                        slot = 1;
                    } else if (position == 2) {
                        slot = 2;
                    } else if (position == 3) {
                        slot = 7;
                    } else if (position == 4) {
                        slot = 3;
                    } else if (position == 5) {
                        slot = 6;
                    } else if (position == 6) {
                        slot = 5;
                    } else if (position != 7) {
                        // Positions past 7 have no slot, so the loop ends.
                        break;
                    } else {
                        slot = 4;
                    }
                    // Guards items.get below, since itemIndex and position advance separately.
                    if (itemIndex >= items.size()) {
                        break;
                    }
                    String className;
                    AppInfo panelItem = items.get(itemIndex);
                    // A componentName such as pkg/ClassName yields ClassName. A missing slash, or
                    // more than one slash, leaves the class name null.
                    if (panelItem.componentName == null || !panelItem.componentName.contains("/")) {
                        className = null;
                    } else {
                        String[] split = panelItem.componentName.split("/");
                        if (split.length == 2) {
                            className = split[1];
                        } else {
                            className = null;
                        }
                    }
                    if (!this.service.getApplicationContext().getSharedPreferences("mainpanel_record", Context.MODE_PRIVATE).getBoolean("mainpanel_1_" + slot, false)) {
                        // itemIndex advances only when an item is actually saved, so a taken slot
                        // does not use up an app.
                        itemIndex++;
                        PrefUtils.putInt("main_panel_1_" + slot, 100);
                        MainPanelLogic.getInstance();
                        MainPanelLogic.savePanelShortcut(this.service.getApplicationContext(), "1_" + String.valueOf(slot), panelItem.packageName, className);
                    }
                    position++;
                }
            }
            this.service.getApplicationContext();
            PrefUtils.putBoolean("isHaveInitSecondPanel", true);
        }
    }
}
