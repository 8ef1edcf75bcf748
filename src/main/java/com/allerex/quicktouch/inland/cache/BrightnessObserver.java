package com.allerex.quicktouch.inland.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

public final class BrightnessObserver extends ContentObserver {
	Context context;
	public ContentResolver contentResolver;

	/**
	 * Creates a content observer.
	 * 
	 * @param handler
	 *            The handler to run {@link #onChange} on, or null if none.
	 */
	public BrightnessObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		contentResolver = context.getContentResolver();
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Intent intent = new Intent("com.calbevex.easytouch.BRIGHT.SETTING");
		context.sendBroadcast(intent);
	}
}
