/*
 * Relays notification-click broadcasts to in-process listeners. A static receiver, registered
 * behind a package-scoped permission, handles two actions and calls the matching
 * DownloadNotifyListener method on each live listener. Listeners are held as weak references in a
 * static list guarded by its monitor. Collected entries are pruned before each delivery and each
 * addition.
 */
package com.qihoo360.newssdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.qihoo360.newssdk.NewsSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class NotifyHub {
    private static final ArrayList<WeakReference<DownloadNotifyListener>> listeners = new ArrayList<WeakReference<DownloadNotifyListener>>();

    /**
     * Removes collected entries, walking backwards so that removing by index skips none. Callers
     * hold the listeners lock.
     */
    private static final void pruneListeners() {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            WeakReference<DownloadNotifyListener> weakLink = listeners.get(i);
            DownloadNotifyListener listener = weakLink.get();
            if (listener == null) {
                listeners.remove(i);
            }
        }
    }

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // type 1 is a downloaded-notification click and type 2 an installed one; any other
            // action leaves type 0 and notifies nobody. Only the installed click passes the
            // download id on to the listener.
            int type = 0;
            String downloadId = null;
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_DOWNLOADED_NOTIFY_CLICKED")) {
                type = 1;
                downloadId = bundle.getString("KEY_DOWNLOAD_ID");
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_INSTALLED_NOTIFY_CLICKED")) {
                type = 2;
                downloadId = bundle.getString("KEY_DOWNLOAD_ID");
            }
            synchronized (listeners) {
                pruneListeners();
                // Iterates the live list, not a copy, with the lock held during every callback.
                final Iterator<WeakReference<DownloadNotifyListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    final WeakReference<DownloadNotifyListener> weakLink = iterator.next();
                    final DownloadNotifyListener listener = weakLink.get();
                    if (listener != null) {
                        if (type == 1) {
                            listener.onDownloadedClicked();
                        } else if (type == 2) {
                            listener.onInstalledClicked(downloadId);
                        }
                    }
                }
            }
        }
    };

    /**
     * Must be called before listeners receive anything. Only broadcasters holding the permission
     * are delivered, and failures are swallowed.
     */
    public static final void registerReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_QIHOO_NEWSDK_DOWNLOADED_NOTIFY_CLICKED");
            filter.addAction("ACTION_QIHOO_NEWSDK_INSTALLED_NOTIFY_CLICKED");
            context.registerReceiver(receiver, filter, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST", null);
        } catch (Exception e) {
            // ignore.
        }
    }

    /**
     * Errors such as unregistering twice are ignored.
     */
    public static final void unregisterReceiver(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            // ignore.
        }
    }

    /**
     * Stores a listener only once, compared by identity. This class offers no removal, so a
     * listener leaves the list only after it is garbage-collected.
     */
    public static final void addListener(DownloadNotifyListener listener) {
        synchronized (listeners) {
            pruneListeners();
            Iterator<WeakReference<DownloadNotifyListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<DownloadNotifyListener> weakLink = iterator.next();
                DownloadNotifyListener linkListener = weakLink.get();
                if (linkListener == listener) {
                    return;
                }
            }
            listeners.add(new WeakReference<DownloadNotifyListener>(listener));
        }
    }
}
