/*
 * Rate-limits a check through a per-key timestamp in preferences: saveTimestamp records the
 * current time, isIntervalElapsed compares against it.
 */
package com.allerex.quicktouch.inland.cache;

import com.calbevex.simpletools.common.pref.PrefUtils;

public final class ThrottleHelper {

	public static boolean isIntervalElapsed(final String key, final long interval, final long minTime) {
		long lastCheckTime = PrefUtils.getLong(key, -1L);
		boolean allowCheck = false;
		final long now = System.currentTimeMillis();
		// With no stored time and a positive minTime, stores minTime and returns false; with 1000
		// stored and an interval of 500, returns true from 1500 on.
		if (lastCheckTime == -1 && minTime > 0){
			PrefUtils.putLong(key, minTime);
		}else if(lastCheckTime + interval <= now){
			allowCheck = true;
		}
		return allowCheck;
	}

	public static void saveTimestamp(final String key){
		PrefUtils.putLong(key, System.currentTimeMillis());
	}
}
