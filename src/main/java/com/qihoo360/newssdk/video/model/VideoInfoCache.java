/*
 * Lazily created, process-wide map from URL to parsed VideoInfo, emptied by VideoInfo.resetState.
 */
package com.qihoo360.newssdk.video.model;

import android.support.v4.util.ArrayMap;

public final class VideoInfoCache {

	private static VideoInfoCache sInstance;
	private static Object sLock = new Object();

	private final int version = 1;
	public ArrayMap<String, VideoInfo> cache = new ArrayMap<>();

	/**
	 * Double-checked creation: the lock is taken only while no instance exists yet.
	 */
	public static VideoInfoCache getInstance() {
		if (sInstance == null) {
			synchronized (sLock) {
				if(sInstance == null) {
					sInstance = new VideoInfoCache();
				}
			}
		}
		return sInstance;
	}

	public final VideoInfo getVideoInfo(String url) {
		// Gives null for a URL with no entry.
		return cache.get(url);
	}
}
