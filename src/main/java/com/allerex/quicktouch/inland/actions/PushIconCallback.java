/*
 * Hands the outcome of an asynchronous image load to PushNotification.loadIconAndNotify. A
 * completed load passes the loaded bitmap as the big picture. A failed load passes null, so the
 * notification is posted without the big-picture style. Start and cancel events do nothing, so
 * after a cancelled load this callback never posts a notification.
 */
package com.allerex.quicktouch.inland.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class PushIconCallback implements ImageLoadingListener {
    /**
     * Context and builder are held only so they can be forwarded to loadIconAndNotify once the
     * load finishes.
     */
    final PushNotification pushNotification;
    final Context context;
    final NotificationCompat.Builder builder;

    public PushIconCallback(PushNotification pushNotification, Context context, NotificationCompat.Builder builder) {
        this.pushNotification = pushNotification;
        this.context = context;
        this.builder = builder;
    }

    public final void onLoadingStarted(String uri, View view) {
    }

    public final void onLoadingFailed(String uri, View view, FailReason failReason) {
        pushNotification.loadIconAndNotify(context, builder, null);
    }

    public final void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
        pushNotification.loadIconAndNotify(context, builder, loadedImage);
    }

    public final void onLoadingCancelled(String uri, View view) {
    }
}
