/*
 * Turns login broadcasts into calls on registered LoginListener objects. register subscribes
 * loginReceiver to three login actions, accepting only senders that hold the SDK's broadcast
 * permission, and adds the LoginHandler singleton as a listener. onReceive maps the action to a
 * kind and calls the matching method on every live listener under the list lock. Listeners are
 * weakly held and added once by identity, and unregister detaches the receiver again.
 */
package com.qihoo360.newssdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.login.LoginHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class LoginNotifier {
    private static final ArrayList<WeakReference<LoginListener>> loginListeners = new ArrayList();
    private static final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Bundle extras = null;
            // 1 = success, 2 = fail, 3 = logout
            int type = 0;
            int errorCode = 0;
            // Any other action leaves type 0 and extras null, so the loop below runs but calls no
            // listener.
            if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_LOGIN_SUCCESS")) {
                extras = intent.getExtras();
                type = 1;
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_LOGIN_FAIL")) {
                // The error code is read separately, defaulting to 0 when the intent lacks
                // KEY_ERROR_CODE; the same value also remains inside extras.
                errorCode = intent.getIntExtra("KEY_ERROR_CODE", 0);
                extras = intent.getExtras();
                type = 2;
            } else if (intent.getAction().equals("ACTION_QIHOO_NEWSDK_LOGIN_LOGOUT")) {
                extras = intent.getExtras();
                type = 3;
            }

            synchronized (LoginNotifier.loginListeners) {
                LoginNotifier.purgeStaleListeners();
                Iterator iterator = LoginNotifier.loginListeners.iterator();

                while (iterator.hasNext()) {
                    WeakReference ref = (WeakReference) iterator.next();
                    LoginListener listener = (LoginListener) ref.get();
                    // Cleared references are skipped because the collector can clear one after the
                    // purge.
                    if (listener != null) {
                        if (type == 1) {
                            listener.onSuccess(extras);
                        } else if (type == 2) {
                            listener.onFail(errorCode, extras);
                        } else if (type == 3) {
                            listener.onLogout(extras);
                        }
                    }
                }
            }
        }
    };

    // Drops references whose listeners have been garbage collected.
    private static final void purgeStaleListeners() {
        for (int index = loginListeners.size() - 1; index >= 0; --index) {
            LoginListener listener = (LoginListener) ((WeakReference) loginListeners.get(index)).get();
            if (listener == null) {
                loginListeners.remove(index);
            }
        }

    }

    public static final void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_QIHOO_NEWSDK_LOGIN_SUCCESS");
            filter.addAction("ACTION_QIHOO_NEWSDK_LOGIN_FAIL");
            filter.addAction("ACTION_QIHOO_NEWSDK_LOGIN_LOGOUT");
            // The permission argument restricts which senders this receiver accepts. Any failure
            // is swallowed so that LoginHandler below is still added.
            context.registerReceiver(loginReceiver, filter, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST", null);
        } catch (Exception ignored) {
            ;
        }

        LoginHandler.getInstance();
        // LoginHandler keeps its instance in a static field, so the weak reference stored for it
        // is not cleared. The identity check in addListener keeps repeated register calls from
        // adding it twice.
        addListener(LoginHandler.getInstance());
    }

    public static final void unregister(Context context) {
        try {
            // Android throws IllegalArgumentException when the receiver is not registered; that
            // and any other exception are ignored, so calling unregister twice is harmless.
            context.unregisterReceiver(loginReceiver);
        } catch (Exception ignored) {
            ;
        }

    }

    public static final void addListener(LoginListener newListener) {
        synchronized (loginListeners) {
            purgeStaleListeners();
            Iterator iterator = loginListeners.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    loginListeners.add(new WeakReference(newListener));
                    return;
                }

                WeakReference ref = (WeakReference) iterator.next();
                LoginListener listener = (LoginListener) ref.get();
                if (listener == newListener) {
                    return;
                }
            }
        }
    }
}
