package com.qihoo360.newssdk.export.support;

/**
 * Activity life-cycle calls a host forwards to an embedded news view.
 */
public interface LifeCycleInterface {
    boolean callOnBackPressed();

    void callOnCreate();

    void callOnDestroy();

    void callOnNewIntent();

    void callOnPause();

    void callOnResume();

    void callOnFocus(boolean focus);
}
