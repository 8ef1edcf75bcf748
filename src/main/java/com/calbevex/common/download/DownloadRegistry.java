/*
 * Holds process-wide download state shared by the service thread, download callbacks and unzip
 * threads. Both maps are synchronized and keyed by the theme key. The service stops once no task
 * is left in tasks.
 */
package com.calbevex.common.download;

import com.calbevex.common.download.http.DownloadTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DownloadRegistry {
	/**
	 * Live download tasks; taskCount is the number of entries, and a put with an existing key
	 * replaces the earlier task.
	 */
	public static Map<String, DownloadTask> tasks;
	public static Map<String, DownloadProgress> progresses;

	static {
		tasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
		progresses = Collections.synchronizedMap(new HashMap<String, DownloadProgress>());
	}

	public static void addTask(String key, DownloadTask task) {
		tasks.put(key, task);
	}

	public static void removeTask(String key) {
		tasks.remove(key);
	}

	public static int taskCount() {
		return tasks.size();
	}
}
