package com.allerex.quicktouch.inland.model;

/**
 * One launchable app as the favourites database stores it (AppDao) and as the first-run set-up
 * builds it (PanelInitializer).
 */
public final class AppInfo {
    public String packageName;
    /** "package/activity". */
    public String componentName;
    public String label;
    /** 1 for a system app, 0 otherwise. */
    public int isSystem;
    /** 1 once the app is gone; only installed rows are listed. */
    public int uninstalled;
    /** How many times it was started; the list is sorted by it. */
    public int usedCount;
    public long lastUsed;
    public long createdTime;
    /** Rank the first-run set-up gives the app; not stored. */
    public int priority;
}
