/*
 * Pairs a context, given at construction, with a public Notification field that callers fill in
 * later.
 */
package com.allerex.quicktouch.inland.notification2;

import android.app.Notification;
import android.content.Context;

public final class NotificationHolder {
	public Notification notification;
	public Context context;
	public NotificationHolder(Context context) {
		this.context = context;
	}
}
