/*
 * Collects, at construction, a notification id, a context, the system NotificationManager and a
 * support-library builder made from that context.
 */
package com.allerex.quicktouch.inland.notification2;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.app.NotificationCompat;

@SuppressLint("NewApi")
public final class NotificationHelper {  
	private NotificationManager notificationManager;  
	private android.support.v7.app.NotificationCompat.Builder builder;  
	private Context context;  
	private int notifyId;  
	/**
	 * Milliseconds since boot when the instance was created, cast to int. Uptime beyond
	 * Integer.MAX_VALUE, about 24.8 days, wraps to a negative value.
	 */
	int createTime=(int) SystemClock.uptimeMillis();  
	/**
	 * The suppression covers the Builder(Context) constructor used below.
	 */
	@SuppressWarnings("deprecation")
	public NotificationHelper(Context context,int notifyId) {  
		this.notifyId=notifyId;  
		this.context=context;  
		notificationManager = (NotificationManager) this.context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);  
		builder = new NotificationCompat.Builder(this.context);   
	}  
}
