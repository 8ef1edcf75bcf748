/*
 * Lets a caller ask for a news item to be shown and be told what happened to it. showNews stores
 * the callback under the news id and broadcasts the id and JSON. The receiver registered by init
 * later gets show, ok or cancel broadcasts, looks the callback up by the id they carry and calls
 * the matching method. The static callbacks map is the state both sides share, so init must run
 * before replies can arrive.
 */
package com.qihoo360.newssdk.export;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.qihoo360.newssdk.NewsSDK;

import java.util.HashMap;
import java.util.Map;

public class InViewNewsControl {
    /**
     * Keyed by news id. Entries are added by showNews and this class never removes them, so a
     * later showNews for the same id replaces the earlier callback.
     */
    private static final Map<Long, Callback> callbacks = new HashMap();
    private static final boolean debug;
    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // 1 = show, 2 = ok, 3 = cancel
            int type = 0;
            boolean result = false;
            Bundle extras = intent.getExtras();
            long newsId;
            if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_SHOW")) {
                // A missing id reads as 0 and a missing result as false.
                newsId = extras.getLong("KEY_NEWS_ID", 0L);
                result = extras.getBoolean("KEY_NEWS_RET", false);
                type = 1;
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_OK")) {
                newsId = extras.getLong("KEY_NEWS_ID", 0L);
                type = 2;
            } else {
                if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_CANCEL")) {
                    newsId = extras.getLong("KEY_NEWS_ID", 0L);
                    type = 3;
                } else {
                    // Any other action uses id 0 with type 0, so even a callback stored under 0
                    // gets no call.
                    newsId = 0L;
                }
            }

            // The long id is boxed to Long, matching the keys stored by showNews.
            InViewNewsControl.Callback callback = InViewNewsControl.callbacks.get(newsId);
            if (callback != null) {
                if (type == 1) {
                    callback.onShow(newsId, result);
                } else if (type == 2) {
                    callback.onOk(newsId);
                } else if (type == 3) {
                    callback.onCancel(newsId);
                }

            }
        }
    };

    static {
        debug = NewsSDK.isDebug();
    }

    public static void init(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_SHOW");
            filter.addAction("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_OK");
            filter.addAction("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_CANCEL");
            context.registerReceiver(receiver, filter, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST", null);
        } catch (Exception ignored) {
            ;
        }

    }

    public static void showNews(long newsId, String newsJson, InViewNewsControl.Callback callback) {
        // Stored before sending so that the reply broadcast can already find it.
        callbacks.put(newsId, callback);
        Intent intent = new Intent("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW");
        Bundle bundle = new Bundle();
        bundle.putLong("KEY_NEWS_ID", newsId);
        bundle.putString("KEY_NEWS_JSON_STR", newsJson);
        intent.putExtras(bundle);
        Context context = NewsSDK.getContext();
        if (context != null) {
            context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
        }

    }

    public static void uninit(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ignored) {
            ;
        }

    }

    public interface Callback {
        void onCancel(long newsId);

        void onOk(long newsId);

        void onShow(long newsId, boolean result);
    }
}
