/*
 * Stand-in for the Tencent XG push SDK, which is not available here: there is no push server,
 * so registration always fails and no message is ever delivered.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {

    int notificationActionType;
    long msgId;
    String title;
    String content;
    String activity;

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getActivity() {
        return activity;
    }
}
