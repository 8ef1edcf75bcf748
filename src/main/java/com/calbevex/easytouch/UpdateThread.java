/*
 * Worker thread that queries every activity matching the main action and launcher category, then
 * builds one AppEntry per result with its resolve info, package name, class name and label. The
 * list is built locally and placed in the static field in one assignment, not filled into the
 * shared list in place.
 */
package com.calbevex.easytouch;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import com.allerex.quicktouch.inland.bean.AppEntry;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the launcher apps once into EasyTouchService.appList, which the app pickers copy.
 */
final class UpdateThread extends Thread {
    final EasyTouchService service;

    UpdateThread(EasyTouchService service) {
        this.service = service;
    }

    @Override
    public void run() {
        PackageManager pm = service.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        // A fresh local list, so EasyTouchService.appList is never seen half filled.
        ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
        for (ResolveInfo info : infos) {
            AppEntry entry = new AppEntry();
            entry.resolveInfo = info;
            entry.packageName = info.activityInfo.packageName;
            entry.className = info.activityInfo.name;
            // loadLabel returns a CharSequence; String.valueOf stores it as a plain String.
            entry.label = String.valueOf(info.loadLabel(pm));
            apps.add(entry);
        }
        EasyTouchService.appList = apps;
    }
}
