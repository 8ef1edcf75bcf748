/*
 * Lifecycle callbacks that PageLifecycleRegistry forwards to each page registered under a channel
 * key.
 */
package com.qihoo360.newssdk.page.host;

public interface PageLifecycleListener {
    void onResume();

    void onPause();

    void onFocus(boolean isTop);

    void onDestroy();

    boolean onBackPressed();

    void onTimer();
}
