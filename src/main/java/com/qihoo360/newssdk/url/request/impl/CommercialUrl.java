/*
 * Holds the arguments of a commercial request and returns a fixed endpoint. It also offers two
 * static helpers that describe the device as JSON. getLauncherApps lists launcher apps with their
 * package name, system flag and version. getPluginInfos turns the NewsSDK plugin map into name and
 * version objects.
 */
package com.qihoo360.newssdk.url.request.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.util.JsonUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommercialUrl extends RequestUrl {
    public static int count = 0;
    public final String category;
    public final SceneCommData commData;
    /**
     * The constructor fields are never added to the URL. Callers read them directly.
     */
    public final int index;
    public final String channel;
    public final JSONObject extra;

    public CommercialUrl(String category, SceneCommData commData, int index, String channel, JSONObject extra) {
        this.category = category;
        this.commData = commData;
        this.index = index;
        this.channel = channel;
        this.extra = extra;
    }

    /**
     * Asks the PackageManager for every activity that handles MAIN plus LAUNCHER. An app with
     * several launcher activities appears once per activity, because entries are not
     * de-duplicated.
     */
    public static JSONArray getLauncherApps(Context _context) {
        JSONArray appArray = new JSONArray();
        PackageManager pm = _context.getPackageManager();
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> lanucherApps = _context.getPackageManager().queryIntentActivities(mainIntent, 32);
            for (ResolveInfo ri : lanucherApps) {
                // Entries with a null or empty package name are skipped.
                if (TextUtils.isEmpty(ri.activityInfo.packageName)) {
                    continue;
                }
                JSONObject item = new JSONObject();
                JsonUtils.putString(item, "pkgname", ri.activityInfo.packageName);
                // system_app is 1 for system or updated-system apps and 0 otherwise. It is omitted
                // when applicationInfo is null.
                if (ri.activityInfo.applicationInfo != null) {
                    if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                            || (ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        JsonUtils.putInt(item, "system_app", 1);
                    } else {
                        JsonUtils.putInt(item, "system_app", 0);
                    }
                }
                // A package that cannot be resolved here throws. The exception ends the whole
                // loop.
                PackageInfo pi = pm.getPackageInfo(ri.activityInfo.packageName, 0);
                JsonUtils.putString(item, "version", pi.versionName);
                appArray.put(item);
            }
        } catch (Exception e) {
        }
        // After a failure, the apps gathered so far are returned as a partial array, never null.
        return appArray;
    }

    public static JSONArray getPluginInfos() {
        JSONArray array = new JSONArray();
        // One object per plugin entry, in the map's iteration order.
        for (Map.Entry<String, Integer> entry : NewsSDK.getPluginInfos().entrySet()) {
            JSONObject object = new JSONObject();
            JsonUtils.putString(object, "plugin_name", entry.getKey());
            JsonUtils.putInt(object, "plugin_version", entry.getValue());
            array.put(object);
        }
        return array;
    }

    /**
     * Always the same endpoint; none of the instance fields are used.
     */
    @Override
    public String getUrl() {
        String url = "http://ads.newsfeed.example/Commercial";
        return url;
    }
}
