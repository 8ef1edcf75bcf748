package com.allerex.quicktouch.inland.bean;

/**
 * A pass-through push message as XG_MessageReceiver reads it from the message's custom JSON.
 * action is one of go_app, go_activity, go_url, go_custom and go_mascot (open_ac 1 to 5).
 */
public final class PushMessage {
    public String title;
    public String messageId;
    public String content;
    public String largeIconUrl;
    public String validTime;
    public String action;
    public String activityName;
    public String url;
    public String customPayload;
    public String smallIconName;
}
