/*
 * Receives the selected tab's index and channel from TabSelectRegistry.
 */
package com.qihoo360.newssdk.page.host;

public interface TabSelectListener {
    void onTabSelected(int index, String channel);
}
