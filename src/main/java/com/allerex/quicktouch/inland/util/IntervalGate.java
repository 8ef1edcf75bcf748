package com.allerex.quicktouch.inland.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Lets a periodic job run at most once per interval; the last run time is kept per key. */
public final class IntervalGate {

	private IntervalGate() {
	}

	/** True, and now recorded as the last run, when at least intervalMillis passed since the last run of key. */
	public static boolean isDue(Context context, String key, long intervalMillis, long now) {
		SharedPreferences prefs = context.getSharedPreferences("interval_gate", Context.MODE_PRIVATE);
		long last = prefs.getLong(key, 0L);
		if (now - last < intervalMillis) {
			return false;
		}
		prefs.edit().putLong(key, now).commit();
		return true;
	}
}
