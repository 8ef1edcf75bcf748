/*
 * On each screen-on broadcast, runs silent refreshes of channels, policy templates and the refresh
 * scheduler. register and unregister attach the single static receiver to a Context and swallow
 * any exception.
 */
package com.qihoo360.newssdk.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.channel2.ChannelManager;
import com.qihoo360.newssdk.data.PolicyTemplates;
import com.qihoo360.newssdk.device.RefreshScheduler;

public final class ScreenOnReceiver {
    private final static boolean debug = NewsSDK.isDebug();
    private final static BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (debug) {
                }
                // For a receiver registered without a Handler, the three refreshes run in this
                // order on the main thread.
                ChannelManager.refreshSilently();
                PolicyTemplates.forceRefresh();
                RefreshScheduler.refresh();
            }
        }
    };

    public static void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            context.registerReceiver(screenOnReceiver, filter);
        } catch (Exception e) {
        }
    }

    public static void unregister(Context context) {
        try {
            context.unregisterReceiver(screenOnReceiver);
        } catch (Exception e) {
        }
    }
}
