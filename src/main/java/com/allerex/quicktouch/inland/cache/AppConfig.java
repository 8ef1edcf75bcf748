/*
 * Holds fixed app settings as mutable static fields, and builds the per-app folder path under
 * external storage from the app's visible label.
 */
package com.allerex.quicktouch.inland.cache;

import android.content.Context;
import android.os.Environment;

public final class AppConfig {

	public static String SEARCH_URL = "http://conf.search.example/search/search_qt.json";

	public static boolean featureFlagOn = true;
	public static boolean featureFlagOff = false;

	public static String THEME_PACKAGE = "com.calbevex.assistivetouch.theme";

	/**
	 * Result is the external storage root, then the app label, then a trailing slash; for a label
	 * "Touch" that gives "<root>/Touch/".
	 */
	public static String getStorageDir(final Context context) {
		String applicationName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + applicationName + "/";
	}

}
