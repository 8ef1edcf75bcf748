/*
 * Fans APK download events out to any number of ApkDownloadListener objects. register hands the
 * single apkListener to AKAD.setApkListener. Each event that arrives there locks the shared static
 * listener list, drops collected entries, and calls the same method on every live listener.
 * Listeners are held through weak references, so the notifier never keeps one alive: callers must
 * hold their own strong reference or their entry vanishes after garbage collection. addListener
 * and the dispatch methods use the same list lock, so registration and delivery never interleave.
 */
package com.qihoo360.newssdk.download;

import android.content.Context;

import com.ak.android.engine.download.ApkListener;
import com.ak.android.shell.AKAD;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class ApkDownloadNotifier {
    /**
     * Shared registry for every dispatch method and addListener, guarded by synchronizing on the
     * list itself. Entries whose referent has been cleared may linger until the next purge.
     */
    private static final ArrayList<WeakReference<ApkDownloadListener>> listeners = new ArrayList();
    /**
     * Single bridge object given to AKAD. Its eight methods differ only in which listener method
     * they forward to and with which arguments.
     */
    private static final ApkListener apkListener = new ApkListener() {
        @Override
        public final void onApkDownloadCanceled(String id) {
            synchronized (ApkDownloadNotifier.listeners) {
                // Purging on every event keeps the list from filling with dead entries even when
                // addListener is never called again.
                ApkDownloadNotifier.purgeStaleListeners();
                Iterator iterator = ApkDownloadNotifier.listeners.iterator();

                while (true) {
                    WeakReference ref;
                    ApkDownloadListener listener;
                    do {
                        // Returning from inside the synchronized block releases the lock. An empty
                        // list returns at once without calling anyone.
                        if (!iterator.hasNext()) {
                            return;
                        }

                        ref = (WeakReference) iterator.next();
                        // The collector can still clear a referent after the purge, so a null here
                        // is skipped rather than called.
                        listener = (ApkDownloadListener) ref.get();
                    } while (listener == null);

                    // Listeners run on whatever thread delivers the event, while the list lock is
                    // held, so a slow listener delays other dispatches and addListener calls.
                    listener.onApkDownloadCanceled(id);
                }
            }
        }

        @Override
        public final void onApkDownloadCompleted(String id) {
            synchronized (ApkDownloadNotifier.listeners) {
                ApkDownloadNotifier.purgeStaleListeners();
                Iterator iterator = ApkDownloadNotifier.listeners.iterator();

                while (true) {
                    WeakReference ref;
                    ApkDownloadListener listener;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        ref = (WeakReference) iterator.next();
                        listener = (ApkDownloadListener) ref.get();
                    } while (listener == null);

                    listener.onApkDownloadCompleted(id);
                }
            }
        }

        @Override
        public final void onApkDownloadContinued(String id) {
            synchronized (ApkDownloadNotifier.listeners) {
                ApkDownloadNotifier.purgeStaleListeners();
                Iterator iterator = ApkDownloadNotifier.listeners.iterator();

                while (true) {
                    WeakReference ref;
                    ApkDownloadListener listener;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        ref = (WeakReference) iterator.next();
                        listener = (ApkDownloadListener) ref.get();
                    } while (listener == null);

                    listener.onApkDownloadContinued(id);
                }
            }
        }

        @Override
        public final void onApkDownloadFailed(String id) {
            synchronized (ApkDownloadNotifier.listeners) {
                ApkDownloadNotifier.purgeStaleListeners();
                Iterator iterator = ApkDownloadNotifier.listeners.iterator();

                while (true) {
                    WeakReference ref;
                    ApkDownloadListener listener;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        ref = (WeakReference) iterator.next();
                        listener = (ApkDownloadListener) ref.get();
                    } while (listener == null);

                    listener.onApkDownloadFailed(id);
                }
            }
        }

        @Override
        public final void onApkDownloadPaused(String id) {
            synchronized (ApkDownloadNotifier.listeners) {
                ApkDownloadNotifier.purgeStaleListeners();
                Iterator iterator = ApkDownloadNotifier.listeners.iterator();

                while (true) {
                    WeakReference ref;
                    ApkDownloadListener listener;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        ref = (WeakReference) iterator.next();
                        listener = (ApkDownloadListener) ref.get();
                    } while (listener == null);

                    listener.onApkDownloadPaused(id);
                }
            }
        }

        @Override
        public final void onApkDownloadProgress(String id, int progress) {
            synchronized (ApkDownloadNotifier.listeners) {
                ApkDownloadNotifier.purgeStaleListeners();
                Iterator iterator = ApkDownloadNotifier.listeners.iterator();

                while (true) {
                    WeakReference ref;
                    ApkDownloadListener listener;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        ref = (WeakReference) iterator.next();
                        listener = (ApkDownloadListener) ref.get();
                    } while (listener == null);

                    // The progress value is forwarded unchanged; no range check or rounding
                    // happens here.
                    listener.onApkDownloadProgress(id, progress);
                }
            }
        }

        @Override
        public final void onApkDownloadStart(String id) {
            synchronized (ApkDownloadNotifier.listeners) {
                ApkDownloadNotifier.purgeStaleListeners();
                Iterator iterator = ApkDownloadNotifier.listeners.iterator();

                while (true) {
                    WeakReference ref;
                    ApkDownloadListener listener;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        ref = (WeakReference) iterator.next();
                        listener = (ApkDownloadListener) ref.get();
                    } while (listener == null);

                    listener.onApkDownloadStart(id);
                }
            }
        }

        @Override
        public final void onApkInstallCompleted(String id, String extra) {
            synchronized (ApkDownloadNotifier.listeners) {
                ApkDownloadNotifier.purgeStaleListeners();
                Iterator iterator = ApkDownloadNotifier.listeners.iterator();

                while (true) {
                    WeakReference ref;
                    ApkDownloadListener listener;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        ref = (WeakReference) iterator.next();
                        listener = (ApkDownloadListener) ref.get();
                    } while (listener == null);

                    // extra is passed through exactly as received, including null.
                    listener.onApkInstallCompleted(id, extra);
                }
            }
        }
    };

    // Drops references whose listeners have been garbage collected.
    private static final void purgeStaleListeners() {
        // Walks from the end so that removing an index never shifts an entry not yet visited. For
        // [a, cleared, b] it checks b at 2, removes index 1, then checks a at 0.
        for (int index = listeners.size() - 1; index >= 0; --index) {
            ApkDownloadListener listener = (ApkDownloadListener) ((WeakReference) listeners.get(index)).get();
            if (listener == null) {
                listeners.remove(index);
            }
        }

    }

    /**
     * Download events reach the listeners only after this has run. Calling it again passes the
     * same apkListener instance to AKAD.
     */
    public static final void register(Context context) {
        AKAD.setApkListener(context, apkListener);
    }

    public static final void clear() {
    }

    /**
     * Adds a listener at most once, compared by identity: the same instance added twice stays one
     * entry, while two distinct but equal objects become two.
     */
    public static final void addListener(ApkDownloadListener newListener) {
        synchronized (listeners) {
            purgeStaleListeners();
            Iterator iterator = listeners.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    // A null newListener is stored as an already cleared reference and disappears
                    // at the next purge.
                    listeners.add(new WeakReference(newListener));
                    return;
                }

                WeakReference ref = (WeakReference) iterator.next();
                ApkDownloadListener listener = (ApkDownloadListener) ref.get();
                // Identity check against each live entry; reaching the end of the iterator without
                // a match is what triggers the add.
                if (listener == newListener) {
                    return;
                }
            }
        }
    }
}
