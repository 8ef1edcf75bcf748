/*
 * Sends impression, click and app-download lifecycle reports for feed items; every method is
 * static and the class keeps no state. Each public method turns the current network type into a
 * string and builds a request. The request comes either from a UrlFactory method or from a URL
 * class such as ListUrl, ChannelUrl, ExtUrl or ClickUrlBuilder. It is then handed to
 * GetRequestTask, ProtoReportTask, PvClickReporter, TrackingTask or UrlReportSender to be sent.
 * Most methods choose the request from the item's runtime type through an instanceof chain. A type
 * that matches no branch sends nothing.
 */
package com.qihoo360.newssdk.api;

import android.content.Context;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.template.model.ActivityItem;
import com.qihoo360.newssdk.template.model.AppItem;
import com.qihoo360.newssdk.template.model.MultiVideoTemplate;
import com.qihoo360.newssdk.template.model.NewsCardItem;
import com.qihoo360.newssdk.template.model.NewsListTemplate;
import com.qihoo360.newssdk.ad.AdItem;
import com.qihoo360.newssdk.ad.model.AppAd;
import com.qihoo360.newssdk.net.task.GetRequestTask;
import com.qihoo360.newssdk.net.task.ProtoReportTask;
import com.qihoo360.newssdk.net.task.PvClickReporter;
import com.qihoo360.newssdk.net.task.TrackingTask;
import com.qihoo360.newssdk.net.task.UrlReportSender;
import com.qihoo360.newssdk.url.UrlBuilder;
import com.qihoo360.newssdk.url.UrlFactory;
import com.qihoo360.newssdk.net.url.ChannelUrl;
import com.qihoo360.newssdk.net.url.ClickUrlBuilder;
import com.qihoo360.newssdk.net.url.ExtUrl;
import com.qihoo360.newssdk.net.url.ListUrl;
import com.qihoo360.newssdk.auth.request.ClickLogRequest;
import com.qihoo360.newssdk.auth.request.ExtraItem;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.util.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报相关点击展现
 */
public final class EventReporter {

    /**
     * The branch is picked by the first instanceof test that matches, so the order of the chain
     * decides which report a subtype gets. A null item returns at once, and a FeedItem of any
     * other type also sends nothing.
     */
    public static void reportPv(Context context, FeedItem item) {
        if (item == null) {
            return;
        }

        if (item instanceof NewsCardItem) {
            NewsCardItem itemData = (NewsCardItem) item;
            if (itemData != null) {
                // News cards use the detail URL with the "show" action and a null gid, whereas the
                // matching click branch in reportClick passes the caller's gid.
                UrlBuilder urlBuilder = UrlFactory.createDetailUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), itemData, "show", null);
                GetRequestTask task = new GetRequestTask(context, urlBuilder);
                task.start();
            }

        } else if (item instanceof AppItem) {
            AppItem itemData = (AppItem) item;
            // The network type is read once here and reused for up to three requests, so all
            // reports for this one impression carry the same value.
            String sphone = String.valueOf(NetworkUtils2.getNetworkType(context));
            UrlBuilder urlBuilder = UrlFactory.createDotingUrl(sphone, itemData, "pv");
            ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
            task.start();

            // rId 为 2、4、11 的上报
            List<AppAd> appSdkList = new ArrayList<AppAd>();
            if (itemData != null && itemData.appList != null && itemData.appList.size() > 0) {
                for (AppAd appAd : itemData.appList) {
                    // For an appList with rIds 2, 5 and 11, this loop keeps the ads with rId 2 and
                    // 11, and the loop further down keeps only 11. An rId-11 ad is therefore sent
                    // twice, once by PvClickReporter and once by TrackingTask.
                    if (appAd.rId == 2 || appAd.rId == 4 || appAd.rId == 11) {
                        appSdkList.add(appAd);
                    }
                }
            }
            // A null or empty appList, or one with no matching rId, leaves the list empty, and
            // then no extra request is built.
            if (appSdkList.size() > 0) {
                urlBuilder = UrlFactory.createAsinReportUrl(sphone, itemData, appSdkList);
                PvClickReporter sdkReport = new PvClickReporter(context, urlBuilder, "pv");
                sdkReport.execute();
            }

            // rId 为 11 的上报
            List<AppAd> wifiSdkList = new ArrayList<AppAd>();
            if (itemData != null && itemData.appList != null && itemData.appList.size() > 0) {
                for (AppAd appAd : itemData.appList) {
                    if (appAd.rId == 11) {
                        wifiSdkList.add(appAd);
                    }
                }
            }
            // This request goes through TrackingTask started with start(), whereas the report
            // above goes through PvClickReporter started with execute().
            if (wifiSdkList.size() > 0) {
                urlBuilder = UrlFactory.createWifiExtensionUrl(sphone, itemData, wifiSdkList);
                TrackingTask wifiReport = new TrackingTask(context, urlBuilder, "pv");
                wifiReport.start();
            }

        } else if (item instanceof NewsListTemplate) {
            NewsListTemplate itemData = (NewsListTemplate) item;
            UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), itemData, "pv");
            ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
            task.start();

        } else if (item instanceof MultiVideoTemplate) {
            // Multi-video templates get both a doting "pv" report and a show report for their ad
            // list, so the work is moved into reportAppPv.
            reportAppPv(context, (MultiVideoTemplate) item);

        } else if (item instanceof ActivityItem) {
            ActivityItem itemData = (ActivityItem) item;
            UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), itemData, "pv");
            ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
            task.start();
        }
    }


    /**
     * Mirrors reportPv with the "click" action. It has no MultiVideoTemplate branch, so video
     * templates send nothing here and use reportAppClick instead, and it adds an ExtraItem branch.
     * gid is used only by the news-card detail URL.
     */
    public static void reportClick(Context context, FeedItem item, String gid) {
        if (item == null) {
            return;
        }

        if (item instanceof NewsCardItem) {
            NewsCardItem itemData = (NewsCardItem) item;
            if (itemData != null) {
                UrlBuilder urlBuilder = UrlFactory.createDetailUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), itemData, "click", gid);
                GetRequestTask task = new GetRequestTask(context, urlBuilder);
                task.start();
            }

        } else if (item instanceof AppItem) {
            AppItem appItem = (AppItem) item;
            String sphone = String.valueOf(NetworkUtils2.getNetworkType(context));
            UrlBuilder urlBuilder = UrlFactory.createDotingUrl(sphone, appItem, "click");
            ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
            task.start();

            // rId 为 2、4、11 的上报
            List<AppAd> appSdkList = new ArrayList<AppAd>();
            if (appItem != null && appItem.appList != null && appItem.appList.size() > 0) {
                for (AppAd appAd : appItem.appList) {
                    // This is the same rId filter as in reportPv, so an ad with rId 11 is again
                    // reported through both PvClickReporter and TrackingTask.
                    if (appAd.rId == 2 || appAd.rId == 4 || appAd.rId == 11) {
                        appSdkList.add(appAd);
                    }
                }
            }
            if (appSdkList.size() > 0) {
                urlBuilder = UrlFactory.createAsinReportUrl(sphone, appItem, appSdkList);
                PvClickReporter sdkReport = new PvClickReporter(context, urlBuilder, "click");
                sdkReport.execute();
            }

            // rId 为 11 的上报
            List<AppAd> wifiSdkList = new ArrayList<AppAd>();
            if (appItem != null && appItem.appList != null && appItem.appList.size() > 0) {
                for (AppAd appAd : appItem.appList) {
                    if (appAd.rId == 11) {
                        wifiSdkList.add(appAd);
                    }
                }
            }
            if (wifiSdkList.size() > 0) {
                urlBuilder = UrlFactory.createWifiExtensionUrl(sphone, appItem, wifiSdkList);
                TrackingTask wifiReport = new TrackingTask(context, urlBuilder, "click");
                wifiReport.start();
            }

        } else if (item instanceof NewsListTemplate) {
            NewsListTemplate itemData = (NewsListTemplate) item;
            UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), itemData, "click");
            ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
            task.start();

        }  else if (item instanceof ActivityItem) {
            ActivityItem itemData = (ActivityItem) item;
            UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), itemData, "click");
            ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
            task.start();


        } else if (item instanceof ExtraItem) {
            ExtraItem extraItem = (ExtraItem) item;
            if (extraItem != null) {
                // An ExtraItem click sends two separate GET requests, the click report and then
                // the click log. Neither one waits for the other.
                String sphone = String.valueOf(NetworkUtils2.getNetworkType(context));
                // 上报点击
                ClickUrlBuilder clickUrlBuilder = new ClickUrlBuilder(sphone, extraItem, "click", "news", "list", "");
                // The channel arguments are fixed at "news" and "list" with an empty last value,
                // so every ExtraItem click is reported as a news-list click.
                GetRequestTask task = new GetRequestTask(context, clickUrlBuilder);
                task.start();

                // 上报点击日志
                ClickLogRequest clickUrlReporter = new ClickLogRequest(extraItem.clickLogData);
                // The task variable is reused for the second request. The first task has already
                // been started, so reassigning the variable does not cancel it.
                task = new GetRequestTask(context, clickUrlReporter);
                task.start();
            }
        }
    }

    // -------------------------------------
    // 广告

    // 上报多视频模板展现
    private static void reportAppPv(Context context, MultiVideoTemplate item) {
        // The doting URL is built and started before the mv_list checks run, so the "pv" proto
        // report goes out even when the template has no ads.
        String sphone = String.valueOf(NetworkUtils2.getNetworkType(context));
        UrlBuilder urlBuilder = UrlFactory.createDotingUrl(sphone, item, "pv");
        ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
        task.start();

        List<AdItem> wifiSdkList = new ArrayList<AdItem>();
        if (item != null && item.mv_list != null && item.mv_list.size() > 0) {
            for (AdItem adItem : item.mv_list) {
                // Every entry of mv_list is copied without filtering, unlike the rId filters in
                // the AppItem branches. The copy holds the same AdItem references.
                wifiSdkList.add(adItem);
            }
        }
        // The show report goes out only when mv_list has at least one ad. It carries the "pv"
        // label, while reportDownloadBegin and reportAppDownloadClick send the same URL with other
        // labels.
        if (wifiSdkList.size() > 0) {
            urlBuilder = UrlFactory.createShowReportUrl(sphone, item, wifiSdkList);
            UrlReportSender sender = new UrlReportSender(context, urlBuilder, "pv");
            sender.execute();
        }
    }

    // 点击未命中
    private static void reportIgnore(Context context, FeedItem item) {
        // Sends the "ignore" action, which reportUrlClick uses when the landing-page click belongs
        // to a non-news item.
        UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), item, "ignore");
        ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
        task.start();
    }

    // 上报落地页广告 点击
    public static void reportUrlClick(Context context, String url, FeedItem item, String gid) {
        // Only news cards report the landing-page url, through ExtUrl together with gid. App
        // items, list templates and video templates report "ignore" instead, and a null item or
        // any other type sends nothing.
        if (item instanceof NewsCardItem) {
            NewsCardItem newsCardItem = (NewsCardItem) item;

            String sphone = String.valueOf(NetworkUtils2.getNetworkType(context));
            ExtUrl reportUrl = new ExtUrl(sphone, url, newsCardItem, "click", gid);
            GetRequestTask task = new GetRequestTask(context, reportUrl);
            task.start();

        } else if (item instanceof AppItem) {
            reportIgnore(context, item);

        } else if (item instanceof NewsListTemplate) {
            reportIgnore(context, item);

        } else if (item instanceof MultiVideoTemplate) {
            reportIgnore(context, item);
        }
    }

    // 应用按钮 开始下载 上报视频广告
    public static void reportDownloadBegin(Context context, MultiVideoTemplate item) {
        // The instanceof test here always holds once item is non-null, since the parameter is
        // already typed MultiVideoTemplate.
        if ((item != null) && (item instanceof MultiVideoTemplate)) {
            String sphone = String.valueOf(NetworkUtils2.getNetworkType(context));

            List<AdItem> wifiSdkList = new ArrayList<AdItem>();
            if (item != null && item.mv_list != null && item.mv_list.size() > 0) {
                for (AdItem adItem : item.mv_list) {
                    wifiSdkList.add(adItem);
                }
            }
            if (wifiSdkList.size() > 0) {
                UrlBuilder urlBuilder = UrlFactory.createShowReportUrl(sphone, item, wifiSdkList);
                // This builds the same show-report URL as reportAppPv but labels it
                // "begin_download". Nothing is sent when mv_list is null or empty.
                UrlReportSender sender = new UrlReportSender(context, urlBuilder, "begin_download");
                sender.execute();
            }
        }
    }

    // 应用按钮 点击 上报视频广告
    public static void reportAppClick(Context context, MultiVideoTemplate item) {
        // Sends only the doting "click" report for the template. The per-ad show report for a
        // button click comes from reportAppDownloadClick.
        if (item != null) {
            UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), item, "click");
            ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
            task.start();
        }
    }

    // 应用按钮 开始下载 点击 上报视频广告
    public static void reportAppDownloadClick(Context context, MultiVideoTemplate item) {
        if (item != null) {
            String sphone = String.valueOf(NetworkUtils2.getNetworkType(context));

            List<AdItem> wifiSdkList = new ArrayList<AdItem>();
            if (item != null && item.mv_list != null && item.mv_list.size() > 0) {
                for (AdItem adItem : item.mv_list) {
                    wifiSdkList.add(adItem);
                }
            }
            if (wifiSdkList.size() > 0) {
                UrlBuilder urlBuilder = UrlFactory.createShowReportUrl(sphone, item, wifiSdkList);
                // This is the same URL as reportDownloadBegin but with the "click" label. Callers
                // pick the method by which button event took place.
                UrlReportSender sender = new UrlReportSender(context, urlBuilder, "click");
                sender.execute();
            }

        }
    }

    // 取消下载
    public static void reportCanceled(Context context, FeedItem item) {
        // Only AppItem and MultiVideoTemplate are reported, because the download lifecycle actions
        // apply just to those two types. Any other item is dropped without a report.
        if (item != null && (item instanceof AppItem || item instanceof MultiVideoTemplate)) {
            UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), item, "canceled");
            ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
            task.start();
        }
    }

    // 暂停下载
    public static void reportPaused(Context context, FeedItem item) {
        if (item != null && (item instanceof AppItem || item instanceof MultiVideoTemplate)) {
            UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), item, "paused");
            ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
            task.start();
        }
    }

    // 下载完成
    public static void reportDownloaded(Context context, FeedItem item) {
        // Both branches build the same "downloaded" doting URL and differ only in the cast. Any
        // other FeedItem subtype sends nothing.
        if (item != null) {
            if (item instanceof AppItem) {
                AppItem itemData = (AppItem) item;
                UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), itemData, "downloaded");
                ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
                task.start();

            } else if (item instanceof MultiVideoTemplate) {
                MultiVideoTemplate videoItem = (MultiVideoTemplate) item;
                UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), videoItem, "downloaded");
                ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
                task.start();
            }
        }
    }

    // 已安装
    public static void reportInstalled(Context context, FeedItem item) {
        // Same shape as reportDownloaded, with the "installed" action.
        if (item != null) {
            if (item instanceof AppItem) {
                AppItem itemData = (AppItem) item;
                UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), itemData, "installed");
                ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
                task.start();

            } else if (item instanceof MultiVideoTemplate) {
                MultiVideoTemplate videoItem = (MultiVideoTemplate) item;
                UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), videoItem, "installed");
                ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
                task.start();
            }
        }
    }

    // 已打开
    public static void reportOpened(Context context, FeedItem item) {
        // Same shape as reportDownloaded, with the "opened" action.
        if (item != null) {
            if (item instanceof AppItem) {
                AppItem itemData = (AppItem) item;
                UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), itemData, "opened");
                ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
                task.start();

            } else if (item instanceof MultiVideoTemplate) {
                MultiVideoTemplate videoItem = (MultiVideoTemplate) item;
                UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), videoItem, "opened");
                ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
                task.start();
            }
        }
    }

    // 自动默认打开模式
    public static void reportAutoOpened(Context context, FeedItem item) {
        // Same filter as reportCanceled. The action string "auto_opened" is the only difference.
        if (item != null && (item instanceof AppItem || item instanceof MultiVideoTemplate)) {
            UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), item, "auto_opened");
            ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
            task.start();
        }
    }

    // 打开应用详情
    public static void reportAppDetail(Context context, FeedItem item) {
        if (item != null && (item instanceof AppItem || item instanceof MultiVideoTemplate)) {
            UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), item, "app_detail");
            ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
            task.start();
        }
    }

    // 通知打开应用
    public static void reportNotifyOpened(Context context, FeedItem item) {
        if (item != null && (item instanceof AppItem || item instanceof MultiVideoTemplate)) {
            UrlBuilder urlBuilder = UrlFactory.createDotingUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), item, "notify_opened");
            ProtoReportTask task = new ProtoReportTask(context, urlBuilder);
            task.start();
        }
    }

    // -------------------------------------------
    // 展现

    // 上报展现
    public static void reportShow(Context context, FeedItem item, String stype, String ch, String ctype, String subch) {
        if (item != null) {
            // The item's own stype is passed in the sixth position, and the caller's stype is
            // passed after "show". So one report carries both values, with the scene fields taken
            // from the item.
            UrlBuilder urlBuilder = UrlFactory.createListUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), item.scene, item.subscene, item.referScene, item.referSubscene, item.stype, "show", stype, ch, ctype, subch);
            GetRequestTask task = new GetRequestTask(context, urlBuilder);
            task.start();
        }
    }

    // 按场景参数上报展现
    public static void reportPositionShow(Context context, int scene, int subscene, int referScene, int referSubscene, String stype, String ch, String ctype, String version, String subch) {
        // Unlike reportShow, only one stype is passed, in the slot right after referSubscene. The
        // version argument also reaches createListUrl here, which reportShow does not pass.
        UrlBuilder urlBuilder = UrlFactory.createListUrl(String.valueOf(NetworkUtils2.getNetworkType(context)), scene, subscene, referScene, referSubscene, stype, "show", ch, ctype, version, subch);
        GetRequestTask task = new GetRequestTask(context, urlBuilder);
        task.start();
    }

    // -------------------------------------------
    // user_click

    // 上报点击 基类
    private static void reportPositionClickInternal(Context context, int scene, int subscene, int referScene, int referSubscene, String stype, String ch, String ctype) {
        String sphone = String.valueOf(NetworkUtils2.getNetworkType(context));
        // This nine-argument ListUrl carries no key, version or subch. It is the shorter form
        // shared by reportItemClick and reportSceneClick.
        ListUrl listUrl = new ListUrl(sphone, scene, subscene, referScene, referSubscene, stype, "click", ch, ctype);
        GetRequestTask task = new GetRequestTask(context, listUrl);
        task.start();
    }

    // 上报条目点击
    public static void reportItemClick(Context context, FeedItem item, String ch, String ctype) {
        if (item != null) {
            // The scene, subscene, refer fields and stype all come from the item, so the caller
            // supplies only the channel values.
            reportPositionClickInternal(context, item.scene, item.subscene, item.referScene, item.referSubscene, item.stype, ch, ctype);
        }
    }

    public static void reportNewsClick(Context context, NewsCardItem item, String ch, String ctype) {
        if (item != null) {
            String sphone = String.valueOf(NetworkUtils2.getNetworkType(context));
            // ChannelUrl is built from the news card itself rather than from scene fields.
            // reportNewsClickWithExtra is the same call with subch added.
            ChannelUrl channelUrl = new ChannelUrl(sphone, item, "click", ch, ctype);
            GetRequestTask task = new GetRequestTask(context, channelUrl);
            task.start();
        }
    }

    public static void reportNewsClickWithExtra(Context context, NewsCardItem item, String ch, String ctype, String subch) {
        if (item != null) {
            String sphone = String.valueOf(NetworkUtils2.getNetworkType(context));
            ChannelUrl channelUrl = new ChannelUrl(sphone, item, "click", ch, ctype, subch);
            GetRequestTask task = new GetRequestTask(context, channelUrl);
            task.start();
        }

    }

    // 上报条目点击（带扩展参数）
    public static void reportItemClickExtra(Context context, FeedItem item, String stype, String ch, String ctype, String version, String subch) {
        if (item != null) {
            // The item's stype fills the stype slot and the caller's stype becomes the key
            // argument of reportPositionClick.
            reportPositionClick(context, item.scene, item.subscene, item.referScene, item.referSubscene, item.stype, stype, ch, ctype, version, subch);
        }
    }

    // 上报点击 基类
    public static void reportPositionClick(Context context, int scene, int subscene, int referScene, int referSubscene, String stype, String key, String ch, String ctype, String version, String subch) {
        String sphone = String.valueOf(NetworkUtils2.getNetworkType(context));
        // The twelve-argument ListUrl adds key, version and subch to the fields sent by
        // reportPositionClickInternal. Both forms use the "click" action.
        ListUrl listUrl = new ListUrl(sphone, scene, subscene, referScene, referSubscene, stype, "click", key, ch, ctype, version, subch);
        GetRequestTask task = new GetRequestTask(context, listUrl);
        task.start();
    }

    // 按 SceneCommData 上报点击
    public static void reportSceneClick(Context context, SceneCommData sceneCommData, String ch, String ctype) {
        if (sceneCommData != null) {
            // Same as reportItemClick, but the scene fields come from SceneCommData. A null
            // sceneCommData sends nothing.
            reportPositionClickInternal(context, sceneCommData.scene, sceneCommData.subscene, sceneCommData.referScene, sceneCommData.referSubscene, sceneCommData.stype, ch, ctype);
        }
    }

    // 按 SceneCommData 上报点击（带扩展参数）
    public static void reportSceneClickExtra(Context context, SceneCommData sceneCommData, String stype, String ch, String ctype, String version, String subch) {
        if (sceneCommData != null) {
            // Same mapping as reportItemClickExtra: the stype from sceneCommData goes into the
            // stype slot and the caller's stype becomes key.
            reportPositionClick(context, sceneCommData.scene, sceneCommData.subscene, sceneCommData.referScene, sceneCommData.referSubscene, sceneCommData.stype, stype, ch, ctype, version, subch);
        }
    }

}
