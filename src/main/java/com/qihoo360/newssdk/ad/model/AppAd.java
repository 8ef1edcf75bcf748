/*
 * Models an app download ad and converts it to and from org.json. parseList takes incoming entries
 * and filters them against the device: it checks whether each package is installed, then drops or
 * marks the entry according to filterType. For some resource types it also derives versionCode
 * from the download URL and drops entries still lacking one. parseListSafely with parse reads the
 * form that toJsonArray with toJson writes. That form also carries status, progress, item type and
 * the auto-open flag, which parseList never reads.
 */
package com.qihoo360.newssdk.ad.model;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.util.JsonUtils;
import com.qihoo360.newssdk.util.PackageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppAd {
    // 唯一Id;
    public String uniqueId;
    // 资源的类型;
    public int rId;
    // 灰度标记;
    public String grayMarks;
    // json串中的extension字段;
    public String extension;
    // 应用的ID;
    public String appId;
    public String asin;
    // 形式;
    public int formType;
    // 应用的名称;
    public String appName;
    /**
     * The fields ending in Patch are read from keys with a _patch suffix and stored as given.
     * Nothing in this class combines them with the base text.
     */
    public String appNamePatch;
    // 应用的包名;
    public String packageName;
    // 版本名;
    public String version;
    // 版本号;
    public String versionCode;
    // 文件大小;
    public long size;
    // 文件md5;
    public String fileMd5;
    // 文件下载地址;
    public String fileUrl;
    // 图标地址;
    public String imageUrl;
    public String banner;
    /**
     * 大图地址.
     */
    public String largeImageUrl;
    // 下载量;
    public long download;
    // 下载量描述;
    public String downloadDesc;
    // 短描述;
    public String shortDesc;
    public String shortDescPatch;
    // 长描述;
    public String longDesc;
    public String longDescPatch;
    // 广告类型;
    public int adType;
    // 广告标题;
    public String adTitle;
    // 广告描述;
    public String adDesc;
    public String hot;
    public int bannerClick;

    /**
     * 应用已安装时: 1. 过滤该条;
     */
    public int filterType;

    public String adExtraInfo;

    public String autoExtraInfo;

    public String autoExtraInfoUi;

    public String notifyExtraInfo;

    /**
     * 按钮展示文字;
     */
    public String buttonText;

    /**
     * 按钮展示文字PATCH;
     */
    public String buttonTextPatch;

    /**
     * 价格信息;
     */
    public double price;

    /**
     * 状态;
     */
    public volatile int status = 1;

    /**
     * 下载进度;
     */
    public volatile int progress = 0;

    /**
     * 存储时记录的Item类型;
     */
    public volatile int itemType = 0;

    /**
     * 是否在UI中被自动打开过;
     */
    public boolean autoOpenedInUi;

    public AppAd() {
    }

    /**
     * context is used only for the installed-package checks. Null input gives an immutable empty
     * list. Otherwise a new list holds, in input order, only the ads that pass every filter below.
     */
    public static List<AppAd> parseList(Context context, JSONArray jsonArray) {
        if (jsonArray == null) {
            return Collections.emptyList();
        }

        List<AppAd> list = new ArrayList<>();
        for (JSONObject json : JsonUtils.<JSONObject>toList(jsonArray)) {
            AppAd ad = json == null ? null : new AppAd();
            if (ad != null) {
                ad.uniqueId = json.optString("unique_id");
                ad.rId = json.optInt("r_id");
                ad.grayMarks = json.optString("gray_marks");
                ad.extension = json.optString("extension");
                ad.appId = json.optString("app_id");
                ad.asin = json.optString("asin");
                ad.formType = json.optInt("form_type");
                ad.appName = json.optString("app_name");
                ad.appNamePatch = json.optString("app_name_patch");
                ad.packageName = json.optString("pkgname");
                ad.version = json.optString("version");
                ad.versionCode = json.optString("version_code");
                ad.size = json.optLong("size");
                ad.fileMd5 = json.optString("file_md5");
                ad.fileUrl = json.optString("file_url");
                ad.imageUrl = json.optString("image_url");
                ad.banner = json.optString("banner");
                ad.largeImageUrl = json.optString("large_image_url");
                ad.download = json.optLong("download");
                ad.downloadDesc = json.optString("download_desc");
                ad.shortDesc = json.optString("short_desc");
                ad.shortDescPatch = json.optString("short_desc_patch");
                ad.longDesc = json.optString("long_desc");
                ad.longDescPatch = json.optString("long_desc_patch");
                ad.adType = json.optInt("ad_type");
                ad.adTitle = json.optString("ad_title");
                ad.adDesc = json.optString("ad_desc");
                ad.hot = json.optString("hot");
                ad.bannerClick = json.optInt("banner_click");
                ad.filterType = json.optInt("filter_type");
                ad.adExtraInfo = json.optString("ad_extra_info");
                ad.autoExtraInfo = json.optString("auto_extra_info");
                ad.autoExtraInfoUi = json.optString("auto_extra_info_ui");
                ad.notifyExtraInfo = json.optString("notify_extra_info");
                ad.buttonText = json.optString("button_text");
                ad.buttonTextPatch = json.optString("button_text_patch");
                ad.price = json.optDouble("price");
            }

            // An ad whose package is installed and whose filterType is 1 is removed here. An empty
            // packageName skips every install check, so such an ad keeps status 1 whatever its
            // filterType.
            if (ad != null && TextUtils.isEmpty(ad.packageName) == false &&
                    PackageUtils.isInstalled(context, ad.packageName) && ad.filterType == 1) {
                ad = null;
            }

            if (ad != null && TextUtils.isEmpty(ad.packageName) == false &&
                    PackageUtils.isInstalled(context, ad.packageName)) {
                // For an installed package, filterType 2 keeps the default status 1. Every value
                // other than 1 and 2, including 0, sets status 12.
                switch (ad.filterType) {
                    case 0:
                        ad.status = 12;// 状态改为已安装;
                        break;
                    case 1:
                        ad = null;// 移除该条;
                        break;
                    case 2:
                        break;
                    default:
                        ad.status = 12;// 状态改为已安装;
                        break;
                }
            }

            // 从下载地址中取出版本号
            if (ad != null && (ad.rId == 2 || ad.rId == 4 || ad.rId == 11) &&
                    TextUtils.isEmpty(ad.fileUrl) == false) {
                int start = ad.fileUrl.lastIndexOf("_");
                int end = ad.fileUrl.lastIndexOf(".apk");
                // If either marker is missing, or the last "_" comes after the last ".apk", the
                // JSON value stays.
                if (start != -1 && end != -1 && start < end) {
                    // Example: fileUrl ".../app_2031.apk" puts start at the last "_" and end at
                    // ".apk", so versionCode becomes "2031" and replaces the JSON value.
                    ad.versionCode = ad.fileUrl.substring(start + 1, end);
                }

                // An empty result drops the ad. For example, "a_.apk" gives "" from the substring.
                // A URL without the markers falls back to version_code, which optString gives as
                // "" when the key is missing.
                if (TextUtils.isEmpty(ad.versionCode)) {
                    ad = null;
                }
            }

            if (ad != null) {
                list.add(ad);
            }
        }
        return list;
    }

    /**
     * Reads every key parseList reads plus status, progress, iType and auto_opened_in_ui. There is
     * no install filtering or URL version parsing, so saved values come back as stored. A missing
     * status key gives 0, not the field's initial 1, because the optInt result overwrites it. Any
     * Throwable returns null.
     */
    private static AppAd parse(JSONObject json) {
        AppAd ai;
        try {

            ai = new AppAd();
            ai.uniqueId = json.optString("unique_id");
            ai.rId = json.optInt("r_id");
            ai.grayMarks = json.optString("gray_marks");
            ai.extension = json.optString("extension");
            ai.appId = json.optString("app_id");
            ai.asin = json.optString("asin");
            ai.formType = json.optInt("form_type");
            ai.appName = json.optString("app_name");
            ai.appNamePatch = json.optString("app_name_patch");
            ai.packageName = json.optString("pkgname");
            ai.version = json.optString("version");
            ai.versionCode = json.optString("version_code");
            ai.size = json.optLong("size");
            ai.fileMd5 = json.optString("file_md5");
            ai.fileUrl = json.optString("file_url");
            ai.imageUrl = json.optString("image_url");
            ai.banner = json.optString("banner");
            ai.largeImageUrl = json.optString("large_image_url");
            ai.download = json.optLong("download");
            ai.downloadDesc = json.optString("download_desc");
            ai.shortDesc = json.optString("short_desc");
            ai.shortDescPatch = json.optString("short_desc_patch");
            ai.longDesc = json.optString("long_desc");
            ai.longDescPatch = json.optString("long_desc_patch");
            ai.adType = json.optInt("ad_type");
            ai.adTitle = json.optString("ad_title");
            ai.adDesc = json.optString("ad_desc");
            ai.hot = json.optString("hot");
            ai.bannerClick = json.optInt("banner_click");
            ai.filterType = json.optInt("filter_type");
            ai.adExtraInfo = json.optString("ad_extra_info");
            ai.autoExtraInfo = json.optString("auto_extra_info");
            ai.autoExtraInfoUi = json.optString("auto_extra_info_ui");
            ai.notifyExtraInfo = json.optString("notify_extra_info");
            ai.buttonText = json.optString("button_text");
            ai.buttonTextPatch = json.optString("button_text_patch");
            // optDouble gives NaN when price is missing or not numeric.
            ai.price = json.optDouble("price");

            ai.status = json.optInt("status");
            ai.progress = json.optInt("progress");
            ai.itemType = json.optInt("iType");
            ai.autoOpenedInUi = json.optBoolean("auto_opened_in_ui");

        } catch (Throwable t) {
            ai = null;
        }

        return ai;
    }

    /**
     * 解析缓存的列表, 出错时返回已解析的部分
     */
    public static List<AppAd> parseListSafely(JSONArray jsonArray) {
        // Null or empty input gives null, unlike parseList, which gives an empty list.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }

        List<AppAd> list = new ArrayList<>();
        try {
            // A non-object element fails the cast with ClassCastException. The catch ends the loop
            // and returns the ads read before it, e.g. [obj, 7, obj] yields one ad.
            for (int i = 0; i < jsonArray.length(); i++) {
                AppAd item = parse((JSONObject) jsonArray.get(i));
                list.add(item);
            }
        } catch (Exception ex) {
        }
        return list;
    }

    /**
     * Returns null for a null or empty list; otherwise each ad is written with toJson in list
     * order.
     */
    public static JSONArray toJsonArray(List<AppAd> list) {
        JSONArray array = null;
        if (list != null && list.size() > 0) {
            array = new JSONArray();
            for (AppAd app : list) {
                array.put(app.toJson());
            }
        }
        return array;
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putString(json, "unique_id", uniqueId);
        JsonUtils.putInt(json, "r_id", rId);
        JsonUtils.putString(json, "gray_marks", grayMarks);
        JsonUtils.putString(json, "extension", extension);
        JsonUtils.putString(json, "app_id", appId);
        JsonUtils.putString(json, "asin", asin);
        JsonUtils.putInt(json, "form_type", formType);
        JsonUtils.putString(json, "app_name", appName);
        JsonUtils.putString(json, "app_name_patch", appNamePatch);
        JsonUtils.putString(json, "pkgname", packageName);
        JsonUtils.putString(json, "version", version);
        JsonUtils.putString(json, "version_code", versionCode);
        JsonUtils.putLong(json, "size", size);
        JsonUtils.putString(json, "file_md5", fileMd5);
        JsonUtils.putString(json, "file_url", fileUrl);
        JsonUtils.putString(json, "image_url", imageUrl);
        JsonUtils.putString(json, "banner", banner);
        JsonUtils.putString(json, "large_image_url", largeImageUrl);
        JsonUtils.putLong(json, "download", download);
        JsonUtils.putString(json, "download_desc", downloadDesc);
        JsonUtils.putString(json, "short_desc", shortDesc);
        JsonUtils.putString(json, "short_desc_patch", shortDescPatch);
        JsonUtils.putString(json, "long_desc", longDesc);
        JsonUtils.putString(json, "long_desc_patch", longDescPatch);
        JsonUtils.putInt(json, "ad_type", adType);
        JsonUtils.putString(json, "ad_title", adTitle);
        JsonUtils.putString(json, "ad_desc", adDesc);
        JsonUtils.putString(json, "hot", hot);
        JsonUtils.putInt(json, "banner_click", bannerClick);
        JsonUtils.putInt(json, "filter_type", filterType);
        JsonUtils.putString(json, "ad_extra_info", adExtraInfo);
        JsonUtils.putString(json, "auto_extra_info", autoExtraInfo);
        JsonUtils.putString(json, "auto_extra_info_ui", autoExtraInfoUi);
        JsonUtils.putString(json, "notify_extra_info", notifyExtraInfo);
        JsonUtils.putString(json, "button_text", buttonText);
        JsonUtils.putString(json, "button_text_patch", buttonTextPatch);
        // JSONObject.put throws JSONException for NaN or infinite doubles, and the catch then
        // leaves price out. This happens when price came from a missing key via optDouble; reading
        // it back through parse gives NaN again.
        try {
            json.put("price", price);
        } catch (JSONException ex) {
        }

        // These runtime fields are written only here, so that parse can restore the download state
        // and the UI flag. parseList never reads them and starts every ad at the field defaults.
        JsonUtils.putInt(json, "status", status);
        JsonUtils.putInt(json, "progress", progress);
        JsonUtils.putInt(json, "iType", itemType);

        JsonUtils.putBoolean(json, "auto_opened_in_ui", autoOpenedInUi);
        return json;
    }
}
