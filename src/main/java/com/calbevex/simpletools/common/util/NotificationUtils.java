/*
 * Posts and removes status-bar notifications by id through NotificationManager, building them with
 * the support-library NotificationCompat builder.
 */
package com.calbevex.simpletools.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public final class NotificationUtils {
	public static void showNotification(Context context, int notificationId, int iconResId, String title, String text,
			PendingIntent intent) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(iconResId);
		mBuilder.setContentTitle(title);
		// The notification is stamped with the current time as its event time.
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setContentText(text);
		mBuilder.setContentIntent(intent);
		Notification mNotification = mBuilder.build();
		// Assigning here replaces every flag the builder set and leaves only auto-cancel, so a tap
		// dismisses the notification.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reusing an id replaces the notification already shown; cancelNotification removes it by
		// the same id.
		mNotificationManager.notify(notificationId, mNotification);
	}

	public static void cancelNotification(Context context, int notificationId) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(notificationId);
	}
}
