/*
 * Relays download and APK-install broadcasts to in-process listeners. registerReceiver subscribes
 * one static receiver to eleven actions behind a package-scoped permission. onReceive maps each
 * action to an event code, extracts the download id and any number, and then calls the matching
 * DownloadListener2 method on each live listener. Listeners are held weakly in a static list
 * guarded by its own monitor, so a collected listener is dropped at the next prune. Listeners hear
 * events only while the receiver is registered.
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

public final class DownloadHub {
    /**
     * Weak references mean the hub never keeps a listener alive. Every read or change of this list
     * happens while synchronized on it.
     */
    private static final ArrayList<WeakReference<DownloadListener2>> listeners =
            new ArrayList<WeakReference<DownloadListener2>>();

    /**
     * Drops entries whose referent was collected. Walking from the end means removing index i
     * never shifts an entry that has not been visited yet. Callers must hold the listeners lock.
     */
    private static final void pruneListeners() {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            WeakReference<DownloadListener2> weakLink = listeners.get(i);
            DownloadListener2 listener = weakLink.get();
            if (listener == null) {
                listeners.remove(i);
            }
        }
    }

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // event stays 0 for an action not listed below; no listener method matches 0, so such
            // a broadcast is ignored. extra carries the progress or error code and subExtra the
            // install type, and both are 0 when the extra is absent.
            int event = 0;
            int extra = 0;
            int subExtra = 0;
            String url = null;
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOAD")) {
                event = 1;
                // Every action carries the download id under KEY_DOWNLOAD_ID; only the progress,
                // failure and installed actions add a number.
                url = bundle.getString("KEY_DOWNLOAD_ID");
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONPROGRESSUPDATE")) {
                event = 2;
                url = bundle.getString("KEY_DOWNLOAD_ID");
                extra = bundle.getInt("KEY_PROGRESS", 0);
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADFINISHED")) {
                event = 3;
                url = bundle.getString("KEY_DOWNLOAD_ID");
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADFAILED")) {
                event = 4;
                url = bundle.getString("KEY_DOWNLOAD_ID");
                extra = bundle.getInt("KEY_ERROR_CODE", 0);
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADPAUSEED")) {
                event = 5;
                url = bundle.getString("KEY_DOWNLOAD_ID");
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADRESUMEED")) {
                event = 6;
                url = bundle.getString("KEY_DOWNLOAD_ID");
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADCANCELED")) {
                event = 7;
                url = bundle.getString("KEY_DOWNLOAD_ID");
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONSTARTINSTALLAPK")) {
                event = 8;
                url = bundle.getString("KEY_DOWNLOAD_ID");
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONINSTALLINGAPK")) {
                event = 9;
                url = bundle.getString("KEY_DOWNLOAD_ID");
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONAPKINSTALLED")) {
                event = 10;
                url = bundle.getString("KEY_DOWNLOAD_ID");
                subExtra = bundle.getInt("KEY_INSTALL_TYPE");
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONAPKINSTALLFAILED")) {
                event = 11;
                url = bundle.getString("KEY_DOWNLOAD_ID");
            }
            // Callbacks run while this lock is held, over a copy of the list. A callback may call
            // addListener or removeListener on this hub without disturbing the iteration.
            synchronized (listeners) {
                pruneListeners();
                final Iterator<WeakReference<DownloadListener2>> iterator =
                        new ArrayList<WeakReference<DownloadListener2>>(listeners).iterator();
                while (iterator.hasNext()) {
                    final WeakReference<DownloadListener2> weakLink = iterator.next();
                    final DownloadListener2 listener = weakLink.get();
                    if (listener != null) {
                        // Event codes map one-to-one to DownloadListener2 methods. For example, a
                        // progress broadcast with KEY_PROGRESS 40 becomes event 2 and then
                        // onProgressUpdate(url, 40).
                        if (event == 1) {
                            listener.onDownload(url);
                        } else if (event == 2) {
                            listener.onProgressUpdate(url, extra);
                        } else if (event == 3) {
                            listener.onDownloadFinished(url);
                        } else if (event == 4) {
                            listener.onDownloadFailed(url, extra);
                        } else if (event == 5) {
                            listener.onDownloadPaused(url);
                        } else if (event == 6) {
                            listener.onDownloadResumed(url);
                        } else if (event == 7) {
                            listener.onDownloadCanceled(url);
                        } else if (event == 8) {
                            listener.onStartInstallApk(url);
                        } else if (event == 9) {
                            listener.onInstallingApk(url);
                        } else if (event == 10) {
                            listener.onApkInstalled(url, subExtra);
                        } else if (event == 11) {
                            listener.onApkInstallFailed(url);
                        }
                    }
                }
            }
        }
    };

    /**
     * Must run before any listener gets callbacks. The permission argument limits delivery to
     * broadcasters that hold it. Any failure is swallowed, so the caller gets no signal that
     * registration did not happen.
     */
    public static final void registerReceiver(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOAD");
            filter.addAction("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONPROGRESSUPDATE");
            filter.addAction("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADFINISHED");
            filter.addAction("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADFAILED");
            filter.addAction("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADPAUSEED");
            filter.addAction("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADRESUMEED");
            filter.addAction("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONDOWNLOADCANCELED");
            filter.addAction("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONSTARTINSTALLAPK");
            filter.addAction("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONINSTALLINGAPK");
            filter.addAction("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONAPKINSTALLED");
            filter.addAction("ACTION_QIHOO_NEWSDK_DOWNLOAD_ONAPKINSTALLFAILED");
            context.registerReceiver(receiver, filter, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST", null);
        } catch (Exception e) {
            // ignore.
        }
    }

    /**
     * Failures, such as unregistering a receiver that is not registered, are swallowed.
     */
    public static final void unregisterReceiver(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            // ignore.
        }
    }

    /**
     * Adds a listener only if the same instance, compared by identity, is not already present.
     * Pruning first means entries for collected listeners are gone before the duplicate check.
     */
    public static final void addListener(DownloadListener2 listener) {
        synchronized (listeners) {
            pruneListeners();
            Iterator<WeakReference<DownloadListener2>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<DownloadListener2> weakLink = iterator.next();
                DownloadListener2 linkListener = weakLink.get();
                if (linkListener == listener) {
                    return;
                }
            }
            listeners.add(new WeakReference<DownloadListener2>(listener));
        }
    }

    /**
     * Because addListener never stores the same instance twice, removing the first match found
     * from the end removes it completely. An unknown listener leaves the list unchanged.
     */
    public static final void removeListener(DownloadListener2 listener) {
        synchronized (listeners) {
            pruneListeners();
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<DownloadListener2> weakLink = listeners.get(i);
                DownloadListener2 linkListener = weakLink.get();
                if (linkListener == listener) {
                    listeners.remove(i);
                    return;
                }
            }
        }
    }
}
