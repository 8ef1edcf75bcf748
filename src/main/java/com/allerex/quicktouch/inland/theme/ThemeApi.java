/*
 * Exchanges the user's list of theme packages with a remote theme service through ShellBase POST
 * calls, identifying the device by UuidProvider's id and a fixed package name. getThemePackages
 * downloads the list and uploadThemes sends one. Both drop empty names and this app's own package,
 * and both block until post returns its response string.
 */
package com.allerex.quicktouch.inland.theme;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.allerex.quicktouch.inland.cache.ShellBase;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThemeApi {

	public static ArrayList<String> getThemePackages(final Context context) {
		final ShellBase shellBase = new ShellBase();
		final RequestParams params = new RequestParams();
		params.put("uuid", com.e.deviceid.UuidProvider.getId(context));
		params.put("packageName", "com.calbevex.quicktouch");
		final String response = shellBase
				.post("http://usertheme.provider.example:8899/user/theme/get", params);
		// An empty body, a whitespace-only body or the literal text "null" all give null.
		if (response == null || response.trim().equals("")
				|| response.trim().equals("null")) {
			return null;
		}
		// Stays null for a non-zero code; it is created before the loop, so a parse error part-way
		// through returns the names gathered so far.
		ArrayList<String> result = null;
		try {
			final JSONObject json = new JSONObject(response);
			int code = json.getInt("code");
			if (code == 0) {
				result = new ArrayList<String>();
				final JSONArray content = json.getJSONArray("result");
				if (content != null) {
					int size = content.length();
					for (int i = 0; i < size; i++) {
						String pkg = content.getString(i);
						// Skips empty entries and this app's own package.
						if (!pkg.equals("") && !pkg.equals(context.getPackageName())){
							result.add(pkg);
						}
					}
				}
			}
		} catch (JSONException e) {
			Logger.logException("StaggeredGridLayoutManager", e);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
		}
		return result;
	}

	/**
	 * packages and its elements must be non-null, since only JSONException is caught around the
	 * loop.
	 */
	public static boolean uploadThemes(final Context context, String[] packages) {
		boolean result = false;
		final ShellBase shellBase = new ShellBase();
		final RequestParams params = new RequestParams();
		try {
			final JSONObject json = new JSONObject();
			final JSONArray content = new JSONArray();
			for (String pkg : packages) {
				// Trimming first means a name like " " is dropped as empty.
				pkg = pkg.trim();
				if (!pkg.equals("") && !pkg.equals(context.getPackageName())) {
					final JSONObject item = new JSONObject();
					item.put("theme_package_name", pkg);
					content.put(item);
				}
			}
			// When nothing is left after filtering, no request is sent and false is returned.
			if (content.length() <= 0) {
				return result;
			}
			json.put("themes", content);
			json.put("uuid", com.e.deviceid.UuidProvider.getId(context));
			json.put("packageName", "com.calbevex.quicktouch");
			params.put("content", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
			return result;
		}
		final String response = shellBase.post("http://usertheme.provider.example:8899/user/theme/upload",
				params);
		if (response == null || response.trim().equals("")
				|| response.trim().equals("null"))
			return result;
		try {
			final JSONObject json = new JSONObject(response);
			int code = json.getInt("code");
			// Only code 0 gives true; any other code, a missing code or an unparsable body stays
			// false.
			if (code == 0) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
		}
		return result;
	}
}
