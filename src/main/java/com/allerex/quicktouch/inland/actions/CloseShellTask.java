/*
 * Closes the root shell handed to its constructor when run, so closing can be deferred by posting
 * this to a handler or thread.
 */
package com.allerex.quicktouch.inland.actions;

public final class CloseShellTask implements Runnable {

    final QuickActions quickActions;
    final RootChecker shell;

    public CloseShellTask(QuickActions quickActions, RootChecker shell) {
        this.quickActions = quickActions;
        this.shell = shell;
    }

    @Override
    public final void run() {
        this.shell.close();
    }

}
