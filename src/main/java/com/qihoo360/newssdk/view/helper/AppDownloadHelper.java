/*
 * Forwards start, pause and cancel requests for APK downloads to the handler returned by
 * NewsSDK.getDownloadInterface(). It accepts three kinds of source data: an AppItem with one of
 * its AppAd entries, a MultiVideoTemplate with an AdItem, or a NewsAdTemplate. Each method packs
 * the app's metadata into a Bundle under fixed KEY_DOWNLOAD_* string keys and tags it with type
 * RESTYPE_APK. It then passes the bundle on with the download id taken from the item, not from the
 * ad. When no handler is registered, every method returns without doing anything, and the class
 * keeps no state.
 */
package com.qihoo360.newssdk.view.helper;

import android.content.Context;
import android.os.Bundle;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.export.AppDownloadInterface;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.template.model.NewsAdTemplate;
import com.qihoo360.newssdk.ad.AdItem;
import com.qihoo360.newssdk.ad.model.AppAd;

/**
 * App 下载帮助类
 *
 */
public final class AppDownloadHelper {
    /**
     * Starts the download for an app ad inside an AppItem; this bundle has the most keys of any
     * method here, adding the server id, version name and the ad's click type. The id comes from
     * appItem, so one appItem paired with different appAd entries still uses a single download id.
     */
    public static void startDownload(Context context, AppItem appItem, AppAd appAd) {
        AppDownloadInterface downloadInterface = NewsSDK.getDownloadInterface();
        // The interface is fetched on every call rather than kept, so a handler registered later
        // is still used; null means nothing is sent.
        if (null != downloadInterface) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_DOWNLOAD_APPNAME", appAd.appName);
            bundle.putString("KEY_DOWNLOAD_PACKAGENAME", appAd.packageName);
            bundle.putString("KEY_DOWNLOAD_SERVER_ID", appAd.appId);
            bundle.putString("KEY_DOWNLOAD_VERSION", appAd.version);
            bundle.putString("KEY_DOWNLOAD_VERSIONCODE", appAd.versionCode);
            bundle.putLong("KEY_DOWNLOAD_SIZE", appAd.size);
            bundle.putString("KEY_DOWNLOAD_FILEMD5", appAd.fileMd5);
            bundle.putString("KEY_DOWNLOAD_FILEURL", appAd.fileUrl);
            bundle.putString("KEY_DOWNLOAD_IMAGEURL", appAd.imageUrl);
            bundle.putString("KEY_DOWNLOAD_SHORTDESC", appAd.shortDesc);
            // Only this start variant carries KEY_DOWNLOAD_CLICK_TYPE; the pause and cancel
            // variants for the same inputs build the same bundle without it.
            bundle.putInt("KEY_DOWNLOAD_CLICK_TYPE", appAd.bannerClick);
            bundle.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
            // The handler receives the context, the item's download id and the bundle; what
            // happens next is left to the registered implementation.
            downloadInterface.startDownload(context, appItem.downloadId, bundle);
        }
    }

    /**
     * There is no server id or version name for this source, and the file URL, image URL and
     * description are read through nested objects. adItem.interactionObject, adItem.adm,
     * adm.nativeAd and nativeAd.image must all be non-null, or this throws NullPointerException
     * once a handler exists.
     */
    public static void startDownload(Context context, MultiVideoTemplate mvItem, AdItem adItem) {
        AppDownloadInterface downloadInterface = NewsSDK.getDownloadInterface();
        if (null != downloadInterface) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_DOWNLOAD_APPNAME", adItem.appName);
            bundle.putString("KEY_DOWNLOAD_PACKAGENAME", adItem.pkgName);
            bundle.putString("KEY_DOWNLOAD_VERSIONCODE", adItem.versionCode);
            bundle.putLong("KEY_DOWNLOAD_SIZE", adItem.packageSize);
            bundle.putString("KEY_DOWNLOAD_FILEMD5", adItem.packageMd5);
            bundle.putString("KEY_DOWNLOAD_FILEURL", adItem.interactionObject.url);
            bundle.putString("KEY_DOWNLOAD_IMAGEURL", adItem.adm.nativeAd.image.url);
            bundle.putString("KEY_DOWNLOAD_SHORTDESC", adItem.adm.nativeAd.desc);
            bundle.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
            // The id is read from mvItem.downloadid, not from the AdItem.
            downloadInterface.startDownload(context, mvItem.downloadid, bundle);
        }
    }

    /**
     * Builds the bundle straight from the template's own fields; the template also supplies the
     * download id.
     */
    public static void startDownload(Context context, NewsAdTemplate newsAdTemplate) {
        AppDownloadInterface downloadInterface = NewsSDK.getDownloadInterface();
        if (null != downloadInterface) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_DOWNLOAD_APPNAME", newsAdTemplate.appName);
            bundle.putString("KEY_DOWNLOAD_PACKAGENAME", newsAdTemplate.appPkg);
            // appVc goes through String.valueOf so this key holds a string, as in the other
            // variants; a numeric 120 is sent as "120".
            bundle.putString("KEY_DOWNLOAD_VERSIONCODE", String.valueOf(newsAdTemplate.appVc));
            bundle.putLong("KEY_DOWNLOAD_SIZE", newsAdTemplate.appSize);
            bundle.putString("KEY_DOWNLOAD_FILEMD5", newsAdTemplate.appMd5);
            bundle.putString("KEY_DOWNLOAD_FILEURL", newsAdTemplate.path);
            bundle.putString("KEY_DOWNLOAD_IMAGEURL", newsAdTemplate.logo);
            bundle.putString("KEY_DOWNLOAD_SHORTDESC", newsAdTemplate.desc);
            bundle.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
            downloadInterface.startDownload(context, newsAdTemplate.downloadId, bundle);
        }
    }

    /**
     * Pauses the download identified by appItem.downloadId, sending the same metadata as the
     * matching startDownload except the click type.
     */
    public static void pauseDownload(Context context, AppItem appItem, AppAd appAd) {
        AppDownloadInterface downloadInterface = NewsSDK.getDownloadInterface();
        if (null != downloadInterface) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_DOWNLOAD_APPNAME", appAd.appName);
            bundle.putString("KEY_DOWNLOAD_PACKAGENAME", appAd.packageName);
            bundle.putString("KEY_DOWNLOAD_SERVER_ID", appAd.appId);
            bundle.putString("KEY_DOWNLOAD_VERSION", appAd.version);
            bundle.putString("KEY_DOWNLOAD_VERSIONCODE", appAd.versionCode);
            bundle.putLong("KEY_DOWNLOAD_SIZE", appAd.size);
            bundle.putString("KEY_DOWNLOAD_FILEMD5", appAd.fileMd5);
            bundle.putString("KEY_DOWNLOAD_FILEURL", appAd.fileUrl);
            bundle.putString("KEY_DOWNLOAD_IMAGEURL", appAd.imageUrl);
            bundle.putString("KEY_DOWNLOAD_SHORTDESC", appAd.shortDesc);
            bundle.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
            downloadInterface.pauseDownload(context, appItem.downloadId, bundle);
        }
    }

    /**
     * Pauses the AdItem-based download; the same non-null requirements on adItem's nested objects
     * apply as in its startDownload.
     */
    public static void pauseDownload(Context context, MultiVideoTemplate mvItem, AdItem adItem) {
        AppDownloadInterface downloadInterface = NewsSDK.getDownloadInterface();
        if (null != downloadInterface) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_DOWNLOAD_APPNAME", adItem.appName);
            bundle.putString("KEY_DOWNLOAD_PACKAGENAME", adItem.pkgName);
            bundle.putString("KEY_DOWNLOAD_VERSIONCODE", adItem.versionCode);
            bundle.putLong("KEY_DOWNLOAD_SIZE", adItem.packageSize);
            bundle.putString("KEY_DOWNLOAD_FILEMD5", adItem.packageMd5);
            bundle.putString("KEY_DOWNLOAD_FILEURL", adItem.interactionObject.url);
            bundle.putString("KEY_DOWNLOAD_IMAGEURL", adItem.adm.nativeAd.image.url);
            bundle.putString("KEY_DOWNLOAD_SHORTDESC", adItem.adm.nativeAd.desc);
            bundle.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
            downloadInterface.pauseDownload(context, mvItem.downloadid, bundle);
        }
    }

    /**
     * Pauses the template's download with a bundle identical to the one its startDownload builds.
     */
    public static void pauseDownload(Context context, NewsAdTemplate newsAdTemplate) {
        AppDownloadInterface downloadInterface = NewsSDK.getDownloadInterface();
        if (null != downloadInterface) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_DOWNLOAD_APPNAME", newsAdTemplate.appName);
            bundle.putString("KEY_DOWNLOAD_PACKAGENAME", newsAdTemplate.appPkg);
            bundle.putString("KEY_DOWNLOAD_VERSIONCODE", String.valueOf(newsAdTemplate.appVc));
            bundle.putLong("KEY_DOWNLOAD_SIZE", newsAdTemplate.appSize);
            bundle.putString("KEY_DOWNLOAD_FILEMD5", newsAdTemplate.appMd5);
            bundle.putString("KEY_DOWNLOAD_FILEURL", newsAdTemplate.path);
            bundle.putString("KEY_DOWNLOAD_IMAGEURL", newsAdTemplate.logo);
            bundle.putString("KEY_DOWNLOAD_SHORTDESC", newsAdTemplate.desc);
            bundle.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
            downloadInterface.pauseDownload(context, newsAdTemplate.downloadId, bundle);
        }
    }

    /**
     * Cancels the AppItem download with the same bundle as its pause variant, so the click type is
     * absent here too.
     */
    public static void cancelDownload(Context context, AppItem appItem, AppAd appAd) {
        AppDownloadInterface downloadInterface = NewsSDK.getDownloadInterface();
        if (null != downloadInterface) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_DOWNLOAD_APPNAME", appAd.appName);
            bundle.putString("KEY_DOWNLOAD_PACKAGENAME", appAd.packageName);
            bundle.putString("KEY_DOWNLOAD_SERVER_ID", appAd.appId);
            bundle.putString("KEY_DOWNLOAD_VERSION", appAd.version);
            bundle.putString("KEY_DOWNLOAD_VERSIONCODE", appAd.versionCode);
            bundle.putLong("KEY_DOWNLOAD_SIZE", appAd.size);
            bundle.putString("KEY_DOWNLOAD_FILEMD5", appAd.fileMd5);
            bundle.putString("KEY_DOWNLOAD_FILEURL", appAd.fileUrl);
            bundle.putString("KEY_DOWNLOAD_IMAGEURL", appAd.imageUrl);
            bundle.putString("KEY_DOWNLOAD_SHORTDESC", appAd.shortDesc);
            bundle.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
            downloadInterface.cancelDownload(context, appItem.downloadId, bundle);
        }
    }

    /**
     * Cancels the AdItem-based download with the same bundle and id as its start and pause
     * variants, so the same nested fields of adItem must be non-null.
     */
    public static void cancelDownload(Context context, MultiVideoTemplate mvItem, AdItem adItem) {
        AppDownloadInterface downloadInterface = NewsSDK.getDownloadInterface();
        if (null != downloadInterface) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_DOWNLOAD_APPNAME", adItem.appName);
            bundle.putString("KEY_DOWNLOAD_PACKAGENAME", adItem.pkgName);
            bundle.putString("KEY_DOWNLOAD_VERSIONCODE", adItem.versionCode);
            bundle.putLong("KEY_DOWNLOAD_SIZE", adItem.packageSize);
            bundle.putString("KEY_DOWNLOAD_FILEMD5", adItem.packageMd5);
            bundle.putString("KEY_DOWNLOAD_FILEURL", adItem.interactionObject.url);
            bundle.putString("KEY_DOWNLOAD_IMAGEURL", adItem.adm.nativeAd.image.url);
            bundle.putString("KEY_DOWNLOAD_SHORTDESC", adItem.adm.nativeAd.desc);
            bundle.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
            downloadInterface.cancelDownload(context, mvItem.downloadid, bundle);
        }
    }

    /**
     * Cancels the template's download; like the other actions, it does nothing if no handler is
     * registered.
     */
    public static void cancelDownload(Context context, NewsAdTemplate newsAdTemplate) {
        AppDownloadInterface downloadInterface = NewsSDK.getDownloadInterface();
        if (null != downloadInterface) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_DOWNLOAD_APPNAME", newsAdTemplate.appName);
            bundle.putString("KEY_DOWNLOAD_PACKAGENAME", newsAdTemplate.appPkg);
            bundle.putString("KEY_DOWNLOAD_VERSIONCODE", String.valueOf(newsAdTemplate.appVc));
            bundle.putLong("KEY_DOWNLOAD_SIZE", newsAdTemplate.appSize);
            bundle.putString("KEY_DOWNLOAD_FILEMD5", newsAdTemplate.appMd5);
            bundle.putString("KEY_DOWNLOAD_FILEURL", newsAdTemplate.path);
            bundle.putString("KEY_DOWNLOAD_IMAGEURL", newsAdTemplate.logo);
            bundle.putString("KEY_DOWNLOAD_SHORTDESC", newsAdTemplate.desc);
            bundle.putString("KEY_DOWNLOAD_TYPE", "RESTYPE_APK");
            downloadInterface.cancelDownload(context, newsAdTemplate.downloadId, bundle);
        }
    }
}
