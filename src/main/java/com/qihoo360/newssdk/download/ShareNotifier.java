/*
 * Turns share-result broadcasts into calls on registered ShareListener objects. register
 * subscribes shareReceiver to the success and fail actions under the SDK broadcast permission.
 * onReceive then calls onSuccess or onFail on every live listener while holding the list lock.
 * Listeners are weakly held, added once by identity, and can be taken out with removeListener;
 * unregister detaches the receiver.
 */
package com.qihoo360.newssdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qihoo360.newssdk.NewsSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class ShareNotifier {
    private static final ArrayList<WeakReference<ShareListener>> shareListeners = new ArrayList();
    private static final BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // 1 = success, 2 = fail
            int type = 0;
            int errorCode = 0;
            // Unmatched actions keep type 0, so no listener is called. Success passes no extras to
            // listeners.
            if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_SHARE_SUCCESS")) {
                type = 1;
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_SHARE_FAIL")) {
                // Defaults to 0 when the fail intent has no KEY_ERROR_CODE.
                errorCode = intent.getIntExtra("KEY_ERROR_CODE", 0);
                type = 2;
            }

            synchronized (ShareNotifier.shareListeners) {
                ShareNotifier.purgeStaleListeners();
                Iterator iterator = ShareNotifier.shareListeners.iterator();

                while (iterator.hasNext()) {
                    WeakReference ref = (WeakReference) iterator.next();
                    ShareListener listener = (ShareListener) ref.get();
                    // A referent cleared after the purge is skipped.
                    if (listener != null) {
                        if (type == 1) {
                            listener.onSuccess();
                        } else if (type == 2) {
                            listener.onFail(errorCode);
                        }
                    }
                }
            }
        }
    };

    // Drops references whose listeners have been garbage collected.
    private static final void purgeStaleListeners() {
        for (int index = shareListeners.size() - 1; index >= 0; --index) {
            ShareListener listener = (ShareListener) ((WeakReference) shareListeners.get(index)).get();
            if (listener == null) {
                shareListeners.remove(index);
            }
        }

    }

    public static final void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_QIHOO_NEWSDK_SHARE_FAIL");
            filter.addAction("ACTION_QIHOO_NEWSDK_SHARE_SUCCESS");
            // Only senders holding the permission built from NewsSDK.getPkgName() are delivered
            // here, and exceptions are ignored.
            context.registerReceiver(shareReceiver, filter, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST", null);
        } catch (Exception ignored) {
            ;
        }

    }

    public static final void unregister(Context context) {
        try {
            // Exceptions, including the one Android raises for a receiver that is not registered,
            // are ignored.
            context.unregisterReceiver(shareReceiver);
        } catch (Exception ignored) {
            ;
        }

    }

    /**
     * Listeners are held as weak references: the caller must keep the listener reachable or it is
     * dropped once collected.
     */
    public static final void addListener(ShareListener newListener) {
        synchronized (shareListeners) {
            purgeStaleListeners();
            Iterator iterator = shareListeners.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    shareListeners.add(new WeakReference(newListener));
                    return;
                }

                WeakReference ref = (WeakReference) iterator.next();
                ShareListener listener = (ShareListener) ref.get();
                if (listener == newListener) {
                    return;
                }
            }
        }
    }

    /**
     * Removes by identity; a listener that was never added leaves the list unchanged.
     */
    public static final void removeListener(ShareListener oldListener) {
        synchronized (shareListeners) {
            purgeStaleListeners();

            for (int index = shareListeners.size() - 1; index >= 0; --index) {
                ShareListener listener = (ShareListener) ((WeakReference) shareListeners.get(index)).get();
                if (listener == oldListener) {
                    shareListeners.remove(index);
                    // addListener never stores the same instance twice, so stopping at the first
                    // match removes every entry for it.
                    break;
                }
            }

        }
    }
}
