/*
 * Runs on its own thread after start() and reports a "reach" statistic for
 * pushNotification.messageId through ThemeManager. This keeps any network work off the caller's
 * thread. If reporting throws any Exception, it records the same push_message analytics event that
 * showNotification uses and logs the error.
 */
package com.allerex.quicktouch.inland.actions;

import com.umeng.analytics.MobclickAgent;

import android.content.Context;

import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.calbevex.simpletools.common.util.ChannelUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.util.HashMap;

public final class PushReachReportTask extends Thread {
    /**
     * Only messageId is read from the notification, at run time, so it must be set before start().
     */
    final PushNotification pushNotification;
    final Context context;

    public PushReachReportTask(PushNotification pushNotification, Context context) {
        super();
        this.pushNotification = pushNotification;
        this.context = context;
    }

    public final void run() {
        try {
            // The returned instance is discarded; reportPushStatistic is called statically on the
            // next line.
            ThemeManager.getInstance();
            ThemeManager.reportPushStatistic(context, pushNotification.messageId, "reach");
        } catch (Exception e) {
            // On failure, the event map again has a single entry, keyed by channel name with the
            // package name as value.
            HashMap<String, String> b = new HashMap<String, String>();
            b.put(ChannelUtils.getChannel(context), context.getPackageName());
            MobclickAgent.onEvent(context, "push_message", b);
            e.printStackTrace();
            Logger.logException("MessageLogic_XG_JSON", e);
        }
    }
}
