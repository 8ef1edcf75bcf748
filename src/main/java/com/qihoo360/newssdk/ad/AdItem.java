/*
 * Models one ad item and moves it between JSON and Java in two ways. listFromJsonArray builds
 * items from raw ad JSON, then drops or marks them by whether their package is installed and by a
 * version code taken from the download URL. toJsonArray and listFromJson form a separate round
 * trip that also carries the local state fields status, progress, item type and the UI-opened
 * flag, which listFromJsonArray leaves at their defaults. AdData, AdInteraction and AdEventTrack
 * handle the nested parts in both directions.
 */
package com.qihoo360.newssdk.ad;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.PackageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdItem {
    public int resourceId;
    public String adspaceId;
    public String bannerId;
    public String uniqueId;
    public int openType;
    public int interactionType;
    public int bannerClick;
    public String versionCode;
    public String autoExtraInfo;
    public String grayMarks;
    public int filterType;
    public AdInteraction interactionObject;
    public String adExtraInfo;
    public String autoExtraInfoUi;
    public String extension;
    public String pkgName;
    public AdData adm;
    public String appName;
    public int packageSize;
    public String packageMd5;
    public List<AdEventTrack> eventTracks;
    public int admType;

    /**
     * Volatile so that a value set on one thread is seen by others; status starts at 1, and
     * listFromJsonArray may set it to 12 for an installed package.
     */
    public volatile int status = 1;
    public volatile int progress = 0;
    public volatile int itemType = 0;

    /**
     * Saved and restored by toJson and fromJson under "auto_opened_in_ui"; listFromJsonArray
     * leaves it false.
     */
    public boolean autoOpenedInUi;

    /**
     * Returns an empty list, never null, for a null array. Each object is parsed field by field
     * and then passes up to three checks in order; an item dropped by any check is not added, so
     * an array with no usable objects also yields an empty list.
     */
    public static List<AdItem> listFromJsonArray( Context ctx,  JSONArray jArray) {
        if (jArray == null) {
            return Collections.emptyList();

        } else {
            List<AdItem> list = new ArrayList<AdItem>();
            List<JSONObject> jObjects = JsonUtils.toList(jArray);
            for (JSONObject o : jObjects) {
                AdItem item = null;
                if (o != null) {
                    item = new AdItem();
                    item.uniqueId = o.optString("unique_id");
                    item.resourceId = o.optInt("r_id");
                    item.grayMarks = o.optString("gray_marks");
                    item.extension = o.optString("extension");
                    item.bannerId = o.optString("banner_id");
                    item.adspaceId = o.optString("adspace_id");
                    item.openType = o.optInt("open_type");
                    item.interactionType = o.optInt("interaction_type");
                    item.interactionObject = AdInteraction.fromJson(o.optJSONObject("interaction_object"));
                    item.pkgName = o.optString("pkgname");
                    item.versionCode = o.optString("version_code");
                    item.packageMd5 = o.optString("package_md5");
                    item.packageSize = o.optInt("package_size");
                    item.appName = o.optString("app_name");
                    item.admType = o.optInt("adm_type");
                    item.adm = AdData.fromJson(o.optJSONObject("adm"));
                    item.eventTracks = AdEventTrack.listFromJson(o.optJSONArray("event_track"));
                    item.bannerClick = o.optInt("banner_click");
                    item.filterType = o.optInt("filter_type");
                    item.adExtraInfo = o.optString("ad_extra_info");
                    item.autoExtraInfo = o.optString("auto_extra_info");
                    item.autoExtraInfoUi = o.optString("auto_extra_info_ui");
                }
                if (item != null) {
                    /*
                     * 检查是否已经安装
                     */
                    if (!TextUtils.isEmpty(item.pkgName) && PackageUtils.isInstalled(ctx, item.pkgName)) {
                        // 1 未安装的时候才拉取，已安装则忽略
                        if (item.filterType == 1) {
                            // With filterType 1 an installed package is dropped here, before the
                            // status step below.
                            item = null;
                        }
                    }
                    // For an item still present whose package is installed, filterType 2 keeps the
                    // default status 1 and any other value sets status 12. Example: an installed
                    // package with filterType 3 ends with status 12.
                    if (item != null && !TextUtils.isEmpty(item.pkgName) && PackageUtils.isInstalled(ctx, item.pkgName)) {
                        // 已安装，状态置为12
                        if (item.filterType == 0) {
                            item.status = 12;
                        } else if (item.filterType == 1) {
                            item = null;
                        } else if(item.filterType == 2){
                            // 2 时保持原状态
                        } else {
                            // 其他
                            item.status = 12;
                        }
                    }
                    // For resource ids 2, 4 and 11 with a non-empty interaction URL, the text
                    // between the last underscore and the last ".apk" replaces the version_code
                    // value from JSON; if either marker is missing or out of order, the JSON value
                    // is kept. Example: a URL ending in "app_105.apk" gives "105".
                    if (item != null && (item.resourceId == 2 || item.resourceId == 4 || item.resourceId == 11)
                            && item.interactionObject != null && !TextUtils.isEmpty(item.interactionObject.url)) {
                        // 取下载地址中最后一个下划线与.apk之间的部分作为版本号
                        int lastIndex = item.interactionObject.url.lastIndexOf("_");
                        int dotIndex = item.interactionObject.url.lastIndexOf(".apk");

                        if (lastIndex != -1 && dotIndex != -1 && lastIndex < dotIndex) {
                            item.versionCode = item.interactionObject.url.substring(lastIndex + 1, dotIndex);
                        }

                        // 无效的版本号
                        if (TextUtils.isEmpty(item.versionCode)) {
                            // An item still without a version code is discarded, so for these
                            // resource ids either the URL or the version_code key has to supply
                            // one.
                            item = null;
                        }
                    }
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
            return list;
        }
    }

    /**
     * Writes every field under the same keys fromJson reads, including the local state keys
     * "status", "progress", "iType" and "auto_opened_in_ui" that listFromJsonArray ignores.
     */
    private JSONObject toJson() {
        JSONObject jObject = new JSONObject();
        JsonUtils.putString(jObject, "unique_id", uniqueId);
        JsonUtils.putInt(jObject, "r_id", resourceId);
        JsonUtils.putString(jObject, "gray_marks", grayMarks);
        JsonUtils.putString(jObject, "extension", extension);
        JsonUtils.putString(jObject, "banner_id", bannerId);
        JsonUtils.putString(jObject, "adspace_id", adspaceId);
        JsonUtils.putInt(jObject, "open_type", openType);
        JsonUtils.putInt(jObject, "interaction_type", interactionType);
        AdInteraction interaction = interactionObject;
        JSONObject interactionJsObject = null;
        if (interaction != null) {
            interactionJsObject = new JSONObject();
            JsonUtils.putString(interactionJsObject, "url", interaction.url);
            JsonUtils.putString(interactionJsObject, "deeplink", interaction.deeplink);
            JsonUtils.putString(interactionJsObject, "phone", interaction.phone);
            JsonUtils.putString(interactionJsObject, "mail", interaction.mail);
            JsonUtils.putString(interactionJsObject, "msg", interaction.msg);
        }
        JsonUtils.putObject(jObject, "interaction_object", interactionJsObject);
        JsonUtils.putString(jObject, "pkgname", pkgName);
        JsonUtils.putString(jObject, "version_code", versionCode);
        JsonUtils.putString(jObject, "package_md5", packageMd5);
        JsonUtils.putInt(jObject, "package_size", packageSize);
        JsonUtils.putString(jObject, "app_name", appName);
        JsonUtils.putInt(jObject, "adm_type", admType);
        JsonUtils.putObject(jObject, "adm", AdData.toJson(adm));
        JsonUtils.putArray(jObject, "event_track", AdEventTrack.toJsonArray(eventTracks));
        JsonUtils.putInt(jObject, "banner_click", bannerClick);
        JsonUtils.putInt(jObject, "filter_type", filterType);
        JsonUtils.putString(jObject, "ad_extra_info", adExtraInfo);
        JsonUtils.putString(jObject, "auto_extra_info", autoExtraInfo);
        JsonUtils.putString(jObject, "auto_extra_info_ui", autoExtraInfoUi);
        JsonUtils.putInt(jObject, "status", status);
        JsonUtils.putInt(jObject, "progress", progress);
        JsonUtils.putInt(jObject, "iType", itemType);
        JsonUtils.putBoolean(jObject, "auto_opened_in_ui", autoOpenedInUi);
        return jObject;
    }

    /**
     * Unlike listFromJsonArray, applies no install or version checks and restores status, progress
     * and item type as stored, so a missing "status" becomes 0 rather than the default 1. Any
     * throwable, such as a NullPointerException from a null argument, makes it return null.
     */
    private static AdItem fromJson( JSONObject jObject) {
        AdItem item = null;
        try {
            item = new AdItem();
            item.uniqueId = jObject.optString("unique_id");
            item.resourceId = jObject.optInt("r_id");
            item.grayMarks = jObject.optString("gray_marks");
            item.extension = jObject.optString("extension");
            item.bannerId = jObject.optString("banner_id");
            item.adspaceId = jObject.optString("adspace_id");
            item.openType = jObject.optInt("open_type");
            item.interactionType = jObject.optInt("interaction_type");
            item.interactionObject = AdInteraction.fromJson(jObject.optJSONObject("interaction_object"));
            item.pkgName = jObject.optString("pkgname");
            item.versionCode = jObject.optString("version_code");
            item.packageMd5 = jObject.optString("package_md5");
            item.packageSize = jObject.optInt("package_size");
            item.appName = jObject.optString("app_name");
            item.admType = jObject.optInt("adm_type");
            item.adm = AdData.fromJson(jObject.optJSONObject("adm"));

            item.eventTracks = AdEventTrack.listFromJson(jObject.optJSONArray("event_track"));
            item.bannerClick = jObject.optInt("banner_click");
            item.filterType = jObject.optInt("filter_type");
            item.adExtraInfo = jObject.optString("ad_extra_info");
            item.autoExtraInfo = jObject.optString("auto_extra_info");
            item.autoExtraInfoUi = jObject.optString("auto_extra_info_ui");
            item.status = jObject.optInt("status");
            item.progress = jObject.optInt("progress");
            item.itemType = jObject.optInt("iType");

            item.autoOpenedInUi = jObject.optBoolean("auto_opened_in_ui");
        } catch (Throwable th) {
            item = null;
        }
        return item;
    }


    /**
     * Returns null for a null or empty array. A non-object element throws ClassCastException,
     * which is caught and ends the loop, so the list keeps only the items before it; a null
     * returned by fromJson is added as it is.
     */
    public static List<AdItem> listFromJson( JSONArray jA) {
        List<AdItem> listA = null;
        if (jA != null && jA.length() > 0) {
            listA = new ArrayList<AdItem>();
            try {
                for (int i = 0; i < jA.length(); i++) {
                    listA.add(fromJson((JSONObject) jA.get(i)));
                }
            } catch (Exception e) {
            }
        }
        return listA;
    }


    /**
     * Returns null for a null or empty list; each element is written with toJson, so the list must
     * not contain null.
     */
    public static JSONArray toJsonArray( List<AdItem> listA) {
        if (listA == null || listA.size() <= 0) {
            return null;
        }
        JSONArray jA = new JSONArray();
        for (AdItem v : listA) {
            jA.put(v.toJson());
        }
        return jA;
    }
}
