/*
 * Runnable that opens a package's launcher activity from the service; if the package has no launch
 * intent, it posts ShowStartErrorRunnable to the service handler and starts nothing.
 */
package com.calbevex.easytouch;

import android.content.Intent;

/**
 * Opens the clock app chosen for the time item.
 */
final class LaunchTimeAppTask implements Runnable {
    final EasyTouchService service;
    final String packageName;

    LaunchTimeAppTask(EasyTouchService service, String packageName) {
        this.service = service;
        this.packageName = packageName;
    }

    public void run() {
        Intent intent = service.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            service.handler.post(new ShowStartErrorRunnable(service));
            return;
        }
        // A service is not an activity context, so the start needs FLAG_ACTIVITY_NEW_TASK or
        // startActivity would fail.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }
}
