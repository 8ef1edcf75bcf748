/*
 * A ContentObserver that turns bursts of content changes into one delayed handler message.
 */
package com.allerex.quicktouch.inland.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public final class DelayedRefreshObserver extends ContentObserver {
	private Context context;
	public ContentResolver contentResolver;
	private Handler handler;

	public DelayedRefreshObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.handler = handler;
		this.contentResolver = this.context.getContentResolver();
	}

	@Override
	public final void onChange(boolean selfChange) {
		// Removing the pending message before reposting it means a run of changes only yields one
		// message, 2000 ms after the last change.
		handler.removeMessages(103);
		handler.sendEmptyMessageDelayed(103, 2000);
		super.onChange(selfChange);
	}
}
