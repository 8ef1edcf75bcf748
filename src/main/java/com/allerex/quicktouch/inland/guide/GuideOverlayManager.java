/*
 * Keeps one shared controller for a floating button overlay and a fixed-id notification. Callers
 * assign the public floatButton and layoutParams fields. The controller then changes the button's
 * alpha, moves its window, hides it, or removes it from the window manager. showNotification posts
 * a notification whose tap sends a broadcast, then hides the button. cancelNotification clears
 * that same notification by id. The window and removal methods do nothing while floatButton is
 * null.
 */
package com.allerex.quicktouch.inland.guide;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.WindowManager;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.ui.FloatImageButton;
import com.calbevex.simpletools.common.util.Logger;

public class GuideOverlayManager {

	private static final String TAG = GuideOverlayManager.class.getSimpleName();

	public Context context;
	/**
	 * 用于控制在屏幕上添加或移除悬浮窗
	 */
	public WindowManager windowManager;
	public WindowManager.LayoutParams layoutParams;

	public FloatImageButton floatButton = null;

	private static GuideOverlayManager instance;
	Handler handler = new Handler();

	private GuideOverlayManager(Context context) {
		this.context = context;
		windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Only the first call's context is kept; the context passed on any later call is ignored once
	 * the instance exists.
	 */
	public static GuideOverlayManager getInstance(Context context) {
		if (instance == null) {
			instance = new GuideOverlayManager(context);
		}

		return instance;
	}

	/**
	 * floatButton must already be set, or this throws. Adds 25 to the stored alpha on the button
	 * background, so 100 becomes 125.
	 */
	public final void updateAlpha() {
		DeviceSettings.getInstance();
		int alpha = DeviceSettings.getAlpha() + 25;

		floatButton.getFloatButton().getBackground().setAlpha(alpha);
	}

	/** Moves the overlay button window to the current layoutParams. */
	public final void updateView() {
		if (windowManager != null && floatButton != null) {
			try {
				windowManager.updateViewLayout(floatButton, layoutParams);
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
	}

	public final void showNotification() {
		Intent intent = new Intent("com.calbevex.easytouch.guide.notification.button.show");
		// The current time, cut to an int, serves as the request code, so each call gets its own
		// code. FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent that already
		// exists.
		PendingIntent pi = PendingIntent.getBroadcast(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(R.drawable.ic_notification);
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		mBuilder.setContentTitle(context.getResources().getString(R.string.easy_touch_in_here));
		mBuilder.setContentText(context.getResources().getString(R.string.click_here_back_to_screen));
		mBuilder.setContentIntent(pi);
		mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
		mBuilder.setTicker(context.getResources().getString(R.string.easy_touch_in_here));
		// With auto-cancel off, tapping the notification does not remove it. Only
		// cancelNotification, which uses the same id, clears it.
		mBuilder.setAutoCancel(false);
		Notification notification = mBuilder.build();
		if (notification != null) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id 30002 must match cancelNotification. Posting again with it replaces the
			// earlier notification instead of adding another.
			nm.notify(30002, notification);
		}
		// The button is hidden only after the notification is posted, so the notification becomes
		// the way back to the button.
		hide();
	}

	public final void cancelNotification(){
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(30002);
	}

	
	public final void hide() {
		if(floatButton != null){
			// GONE hides the view but leaves it attached to its window. removeFloatView is what
			// detaches it.
			floatButton.setVisibility(View.GONE);
		}
	}
	/**
	 * floatButton is cleared only after removeView succeeds, so a failed call can be retried.
	 */
	public final synchronized void removeFloatView() {
		try {
			if (windowManager != null && floatButton != null) {
				try {
					windowManager.removeView(floatButton);
					floatButton = null;
				} catch(Exception e) {
					e.printStackTrace();
					Logger.logException(TAG, e);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			Logger.logException(TAG, e);
		}
	}

}
