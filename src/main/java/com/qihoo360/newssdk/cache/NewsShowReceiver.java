/*
 * Bridges a permission-protected broadcast to in-process listeners. An
 * ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW intent carries a news id and JSON, which are offered to
 * weakly held NewsShowListeners in registration order until one returns true. A reply broadcast
 * with the same id and the result is then sent under the same permission. register and unregister
 * attach the single static receiver to a given Context. addListener adds a listener only once,
 * comparing by identity.
 */
package com.qihoo360.newssdk.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.qihoo360.newssdk.NewsSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class NewsShowReceiver {
    private final static boolean debug = NewsSDK.isDebug();

    /**
     * Guarded by its own monitor in both the receiver and addListener; cleanupListeners is called
     * only while that lock is held.
     */
    private static final ArrayList<WeakReference<NewsShowListener>> showListeners = new ArrayList<WeakReference<NewsShowListener>>();

    private final static void cleanupListeners() {
        // Iterating backwards means remove(i) never shifts an entry that has not been visited yet.
        for (int i = showListeners.size() - 1; i >= 0; i--) {
            WeakReference<NewsShowListener> ref = showListeners.get(i);
            NewsShowListener l = ref.get();
            if (l == null) {
                showListeners.remove(i);
            }
        }
    }

    private final static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            boolean bShowed = false;
            boolean bShow = false;
            long taskId = 0;
            String data = null;
            // Any other action leaves bShow false, so no listener is asked, but a reply with id 0
            // and false is still sent.
            if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW")) {
                bShow = true;
                taskId = bundle.getLong("KEY_NEWS_ID");
                data = bundle.getString("KEY_NEWS_JSON_STR");
            }
            synchronized (showListeners) {
                cleanupListeners();
                // 交给第一个成功展示的Listener
                for (WeakReference<NewsShowListener> ref : showListeners) {
                    NewsShowListener l = ref.get();
                    if (l != null) {
                        if (bShow) {
                            // bShowed is overwritten by each listener asked, and the loop stops at
                            // the first true, so the reply carries that true or the last false.
                            bShowed = l.showNews(taskId, data);
                        }
                        if (debug) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("taskId:");
                            sb.append(taskId);
                            sb.append(" bShowed:");
                            sb.append(bShowed);
                        }
                        if (bShowed) {
                            break;
                        }
                    }
                }
            }

            Intent reply = new Intent("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_SHOW");
            Bundle replyExtras = new Bundle();
            replyExtras.putLong("KEY_NEWS_ID", taskId);
            replyExtras.putBoolean("KEY_NEWS_RET", bShowed);
            reply.putExtras(replyExtras);

            Context sdkContext = NewsSDK.getContext();
            if (sdkContext != null) {
                // Only receivers holding this package-derived permission get the result.
                sdkContext.sendBroadcast(reply, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
            }
        }
    };

    public static void register(Context service) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW");
            // Only senders holding this permission can deliver the request. Any exception is
            // swallowed, so a failed registration is silent.
            service.registerReceiver(receiver, filter, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST", null);
        } catch (Exception e) {

        }
    }

    public static void addListener(NewsShowListener l) {
        synchronized (showListeners) {
            cleanupListeners();
            for (WeakReference<NewsShowListener> ref : showListeners) {
                NewsShowListener ll = ref.get();
                // Identity comparison: an equal but distinct listener object is still added.
                if (ll == l) {
                    return;
                }
            }
            showListeners.add(new WeakReference<NewsShowListener>(l));
        }
    }

    public static void unregister(Context service) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here.
            service.unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }
}
