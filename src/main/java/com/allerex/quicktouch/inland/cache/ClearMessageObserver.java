package com.allerex.quicktouch.inland.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public final class ClearMessageObserver extends ContentObserver {
	Context context;
	Handler handler;
	public ContentResolver contentResolver;

	/**
	 * Creates a content observer.
	 * 
	 * @param handler
	 *            The handler to run {@link #onChange} on, or null if none.
	 */
	public ClearMessageObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.handler = handler;
		contentResolver = context.getContentResolver();
	}

	@Override
	public final void onChange(boolean selfChange) {
		// Only cancels a pending message 103 and does not schedule a new one.
		handler.removeMessages(103);
		super.onChange(selfChange);
	}
}
