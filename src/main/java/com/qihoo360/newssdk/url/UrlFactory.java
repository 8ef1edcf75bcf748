/*
 * Static entry points that each wrap one builder constructor, passing arguments through in order
 * with no checks and returning a new instance typed as UrlBuilder. Callers get only the base type.
 * Using AsinReportUrl's parameter builders, or the public fields of ShowReportUrl and
 * WifiExtensionUrl, therefore needs a cast.
 */
package com.qihoo360.newssdk.url;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.ad.AdItem;
import com.qihoo360.newssdk.ad.model.AppAd;
import com.qihoo360.newssdk.net.url.AsinReportUrl;
import com.qihoo360.newssdk.net.url.DetailUrl;
import com.qihoo360.newssdk.net.url.DotingUrl;
import com.qihoo360.newssdk.net.url.ListWithExtUrl;
import com.qihoo360.newssdk.net.url.ShowReportUrl;
import com.qihoo360.newssdk.net.url.WifiExtensionUrl;

import java.util.List;

public final class UrlFactory {
    public static UrlBuilder createListUrl(
            String sessionId, int scene, int subscene, int referScene,
            int referSubscene, String stype, String action, String func,
            String where, String url, String extra) {
        // List requests are built with ListWithExtUrl, the display-host variant, not ListUrl.
        return new ListWithExtUrl(sessionId, scene, subscene, referScene,
                referSubscene, stype, action, func, where, url, extra);
    }

    public static UrlBuilder createAsinReportUrl(String sessionId,
                                                 AppItem adInfo, List<AppAd> ads) {
        return new AsinReportUrl(sessionId, adInfo, ads);
    }

    public static UrlBuilder createShowReportUrl(String sessionId,
                                                 MultiVideoTemplate channelInfo, List<AdItem> ads) {
        return new ShowReportUrl(sessionId, channelInfo, ads);
    }

    public static UrlBuilder createDetailUrl(String sessionId,
                                             NewsCardItem news, String action, String extra) {
        return new DetailUrl(sessionId, news, action, extra);
    }

    public static UrlBuilder createDotingUrl(String sessionId,
                                             FeedItem dotingInfo, String func) {
        // The func argument is stored in DotingUrl's extra field.
        return new DotingUrl(sessionId, dotingInfo, func);
    }

    public static UrlBuilder createWifiExtensionUrl(String sessionId, AppItem appItem, List<AppAd> ads) {
        return new WifiExtensionUrl(sessionId, appItem, ads);
    }
}
