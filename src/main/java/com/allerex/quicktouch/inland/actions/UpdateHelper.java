package com.allerex.quicktouch.inland.actions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.ShortcutBean;
import com.allerex.quicktouch.inland.cache.ShellBase;
import com.allerex.quicktouch.inland.ui.UpdateDialog;
import com.calbevex.simpletools.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the update server whether a newer version than the installed one exists and offers it in
 * UpdateDialog. The answer is carried in a ShortcutBean the way UpdateDialog reads it: pageId is
 * the APK url, sortOrder its size, extra its MD5, items the dialog and progress titles and tagList
 * the change log.
 */
public final class UpdateHelper {
	private static final String TAG = UpdateHelper.class.getSimpleName();
	static final String VERSION_URL = "http://update.example/androidup/quicktouch_inland/version.json";

	private static UpdateHelper instance;

	public static synchronized UpdateHelper getInstance() {
		if (instance == null) {
			instance = new UpdateHelper();
		}
		return instance;
	}

	/**
	 * Blocks on the network, so it runs off the main thread. Returns null when the installed
	 * version is the newest or the server cannot be asked.
	 */
	public ShortcutBean checkUpdate(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ShellBase shellBase = new ShellBase();
			shellBase.prepare();
			String response = shellBase.get(VERSION_URL + "?version_code=" + info.versionCode + "&package=" + info.packageName);
			if (response == null) {
				return null;
			}
			JSONObject json = new JSONObject(response);
			if (json.optInt("code", -1) != 0 || !json.optBoolean("update") || json.optInt("versionCode") <= info.versionCode) {
				return null;
			}
			List<String> titles = new ArrayList<String>();
			titles.add(json.optString("title"));
			titles.add(json.optString("progressTitle"));
			List<String> changeLog = new ArrayList<String>();
			JSONArray lines = json.optJSONArray("changelog");
			for (int i = 0; lines != null && i < lines.length(); i++) {
				changeLog.add(lines.getString(i) + "\n");
			}
			return new ShortcutBean(json.optString("versionName"), info.packageName, json.optInt("versionCode"), null,
					titles, null, json.getString("url"), null, changeLog, json.optInt("size"), json.optString("md5"));
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(TAG, e);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(TAG, e);
		}
		return null;
	}

	/** Offers the newer version; downloading, the MD5 check and the installer are the dialog's. */
	public void showUpdate(Activity activity, ShortcutBean versionInfo) {
		if (activity.isFinishing()) {
			return;
		}
		new UpdateDialog(activity, R.style.UpdateDialogTheme, versionInfo).show();
	}
}
