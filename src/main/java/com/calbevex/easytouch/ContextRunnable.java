package com.calbevex.easytouch;

import android.content.Context;
import com.allerex.quicktouch.inland.actions.QuickActions;

/**
 * Runs one shell command as root on a worker thread.
 */
final class ContextRunnable implements Runnable {
    final EasyTouchService service;
    final Context context;
    final String command;

    ContextRunnable(EasyTouchService service, Context context, String command) {
        this.service = service;
        this.context = context;
        this.command = command;
    }

    public void run() {
        QuickActions.runRootCommand(command);
    }
}
