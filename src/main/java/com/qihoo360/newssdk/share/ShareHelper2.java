/*
 * Routes a news item's share request to one of seven targets, numbered 0 to 6, and also offers
 * SMS, link copying and opening in a browser. Each public shareTo method first checks that the
 * receiving app's package is installed, or shows a toast, and then hands its target code to
 * dispatchShare. dispatchShare drops null input, repeat requests within three seconds and offline
 * use, tags video links with a target parameter, then on a new thread passes that link to
 * UpdateChecker.checkUpdate. The listener takes the url from the returned UpdateInfo as the shared
 * link and picks image, title and text by the item's type before calling NewsSDK's share interface
 * or sendSms. The only shared state is the static timestamp of the last accepted request.
 */
package com.qihoo360.newssdk.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.api.UpdateChecker;
import com.qihoo360.newssdk.util.LogUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;
import com.qihoo360.newssdk.util.PackageUtils;

/**
 * All members are static; there is no instance state, and lastShareTime is shared by every caller
 * in the process.
 */
public class ShareHelper2 {

    /**
     * Read once when the class is initialised, so the debug flag seen here stays fixed for the
     * life of the process; as a boxed Boolean it is unboxed in each if test.
     */
    private static final Boolean debug = NewsSDK.isDebug();
    /**
     * Tag passed to LogUtils.logStackTrace from the catch blocks that log.
     */
    private static final String logTag = ShareHelper2.class.getSimpleName();
    /**
     * Wall-clock milliseconds of the last request dispatchShare accepted; starting at 0 means the
     * first request passes the three-second check, because the gap then equals the current epoch
     * time.
     */
    private static long lastShareTime = 0;

    /**
     * 转发到微信朋友圈
     */
    public static boolean shareToWechatTimeline(final Context context, final ShareData data) {
        // The result is true once the package check passes, even if dispatchShare then drops the
        // request as null, repeated or offline; false only when the package is missing.
        boolean ret = false;
        // com.tencent.mm is the package checked for both this timeline target (code 0) and the
        // friend target (code 1).
        if (PackageUtils.isAppInstalled(context, "com.tencent.mm")) {
            dispatchShare(context, data, 0);
            ret = true;
        } else {
            Toast.makeText(context, "尚未安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * 转发到微信好友
     */
    public static boolean shareToWechatFriend(final Context context, final ShareData data) {
        boolean ret = false;
        if (PackageUtils.isAppInstalled(context, "com.tencent.mm")) {
            // Same flow as shareToWechatTimeline with target code 1, which later routes to
            // doShareToWechat and tags video links with wxhy.
            dispatchShare(context, data, 1);
            ret = true;
        } else {
            Toast.makeText(context, "尚未安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * 转发到QQ
     */
    public static boolean shareToQq(final Context context, final ShareData data) {
        boolean ret = false;
        // Target code 2 routes to doShareToQQ; only com.tencent.mobileqq satisfies the check here.
        if (PackageUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
            dispatchShare(context, data, 2);
            ret = true;
        } else {
            Toast.makeText(context, "尚未安装QQ，请先安装QQ", Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * 转发到QQ空间
     */
    public static boolean shareToQzone(final Context context, final ShareData data) {
        boolean ret = false;
        // Either package satisfies the check, so a device with only com.tencent.mobileqq still
        // dispatches code 3 to doShareToQZone.
        if (PackageUtils.isAppInstalled(context, "com.qzone") || PackageUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
            dispatchShare(context, data, 3);
            ret = true;
        } else {
            Toast.makeText(context, "尚未安装QQ空间，请先安装QQ空间", Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * 转发到Whatsapp
     */
    public static boolean shareToWhatsapp(final Context context, final ShareData data) {
        boolean ret = false;
        if (PackageUtils.isAppInstalled(context, "com.whatsapp")) {
            // Code 6 routes to doShareToWhatsapp; for video items it tags the link with to=other,
            // the same tag as the default.
            dispatchShare(context, data, 6);
            ret = true;
        } else {
            Toast.makeText(context, "尚未安装WhatsApp，请先安装WhatsApp", Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * Validates and throttles a request, computes the link sent to UpdateChecker, and shares on a
     * background thread; shareTo is one of the codes 0 to 6 set by the public methods. It returns
     * before any share happens, so callers get no signal of success or of which check stopped the
     * request.
     */
    private static void dispatchShare(final Context context, final ShareData data, final int shareTo) {
        // A null context or data ends the request silently and leaves lastShareTime untouched.
        if (data == null || context == null) {
            return;
        }

        // 3秒内不重复分享
        final long curTime = System.currentTimeMillis();
        // Math.abs makes the window symmetric, so a clock moved backwards also counts as recent.
        // Example: last accepted at 10,000 ms and a new call at 11,500 ms give a gap of 1,500,
        // under 3,000, so it is dropped; a call at 13,000 ms gives exactly 3,000 and passes.
        if (Math.abs(curTime - lastShareTime) < 3 * 1000) {
            return;
        }

        // Set before the network check, so a request rejected for having no connection still opens
        // a new three-second window, and one window covers every target code.
        lastShareTime = curTime;

        // Offline requests end here with a toast whose text comes from the SDK's string resources.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            try {
                Toast.makeText(context, context.getResources().getString(R.string.newssdk_webview_share_network_error),
                        Toast.LENGTH_SHORT).show();
            } catch (Throwable e) {
                // Failures in the resource lookup or toast are logged, not rethrown, so the method
                // still returns normally.
                LogUtils.logStackTrace(logTag);
            }
            return;
        }

        if (debug) {
            // data.toJson() is only built when debug logging is on.
            LogUtils.logDebug("share data: " + data.toJson());
        }

        // Kept so the caller's ShareData gets its original link back after the tagged copy is
        // built below.
        final String baseShareUrl = data.shareUrl;
        // Only items of type v_sj get a target tag; for every other type checkUrl equals the
        // original link.
        if (isVideoNews(data)) {
            // Chooses the separator so the tag is appended as a new query parameter: /v/1 becomes
            // /v/1?to=..., while /v/1?id=2 becomes /v/1?id=2&to=....
            if (!data.shareUrl.contains("?")) {
                data.shareUrl = data.shareUrl + "?";
            } else {
                data.shareUrl = data.shareUrl + "&";
            }
            // Codes 4, 6 and any unknown code all yield to=other, so those targets share one tag.
            // Example: code 0 on /v/1 gives /v/1?to=wxpyq.
            switch (shareTo) {
                case 0: // 微信朋友圈
                    data.shareUrl = data.shareUrl + "to=" + "wxpyq";
                    break;
                case 1: // 微信好友
                    data.shareUrl = data.shareUrl + "to=" + "wxhy";
                    break;
                case 2: // QQ好友
                    data.shareUrl = data.shareUrl + "to=" + "qqhy";
                    break;
                case 3: // QQ空间
                    data.shareUrl = data.shareUrl + "to=" + "qqkj";
                    break;
                case 4: // 微博
                    data.shareUrl = data.shareUrl + "to=" + "other";
                    break;
                case 5: // 短信
                    data.shareUrl = data.shareUrl + "to=" + "duanxin";
                    break;
                case 6: // WhatsApp
                    data.shareUrl = data.shareUrl + "to=" + "other";
                    break;
                default:
                    data.shareUrl = data.shareUrl + "to=" + "other";
                    break;
            }
        }
        // Capture the tagged link, then restore data.shareUrl; the restored base link is what the
        // QQ and QZone funpic branches later pass as their last argument.
        final String checkUrl = data.shareUrl;
        data.shareUrl = baseShareUrl;

        // The runnable captures context, data, shareTo and checkUrl; data is a live reference, so
        // changes the caller makes before the listener runs are what gets shared.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Besides context, checkUrl is the only input passed; the listener decides
                    // everything else from the ShareData and shareTo captured above.
                    UpdateChecker.checkUpdate(context, checkUrl, new UpdateChecker.UpdateListener() {

                        @Override
                        public void onResult(UpdateChecker.UpdateInfo updateInfo) {
                            // A null result ends the request with no toast or log, so the user
                            // sees nothing happen.
                            if (updateInfo != null) {
                                try {
                                    // updateInfo.url, which the debug log labels the short url, is
                                    // the link shared in every branch below in place of the item's
                                    // own links.
                                    final String url = updateInfo.url;
                                    // Each log line recomputes its flag from data.type; none of
                                    // these values feed the switch below.
                                    if (debug) {
                                        LogUtils.logDebug("************************* share content ****************************");
                                        LogUtils.logDebug("share to                : " + shareTo);
                                        LogUtils.logDebug("news type : video       : " + isVideoNews(data));
                                        LogUtils.logDebug("news type : duanzi      : " + (data != null && !TextUtils
                                                .isEmpty(data.type) ? data.type.equals("joke") : false));
                                        LogUtils.logDebug("news type : meinv       : " + (data != null && !TextUtils
                                                .isEmpty(data.type) ? data.type.equals("beauty") : false));
                                        LogUtils.logDebug("news type : qutu        : " + (data != null && !TextUtils
                                                .isEmpty(data.type) ? data.type.equals("funpic") : false));
                                        LogUtils.logDebug("news type : zhuanmaye   : " + (data != null && !TextUtils
                                                .isEmpty(data.type)));
                                        LogUtils.logDebug("news type : zhuanti     : " + (data != null && !TextUtils
                                                .isEmpty(data.type) ? data.type.equals("topic") : false));
                                        LogUtils.logDebug("news type : zhongmeihao : " + (data != null && !TextUtils
                                                .isEmpty(data.type) ? data.type.equals("mediahome") : false));
                                        LogUtils.logDebug("news type : feizhuanmaye: " +
                                                (!(data != null && !TextUtils.isEmpty(data.type) ? data.type.equals("joke") : false) &&
                                                        !(data != null && !TextUtils.isEmpty(data.type) ? data.type.equals("beauty") : false) &&
                                                        !(data != null && !TextUtils.isEmpty(data.type) ? data.type.equals("funpic") : false) &&
                                                        !(data != null && !TextUtils.isEmpty(data.type))));
                                        LogUtils.logDebug("short url               : " + url);
                                        LogUtils.logDebug("share data              : " + data.toJson());
                                        LogUtils.logDebug("************************* share content ****************************");
                                    }
                                    // Each case tests data.type in the order joke, funpic, beauty,
                                    // topic, mediahome (cases 1 to 3 test mediahome before topic,
                                    // which gives the same result since the values differ), then
                                    // any other non-empty type including v_sj, and last the branch
                                    // for an empty or null type. data is non-null here because
                                    // dispatchShare returned early on null, so the guards only
                                    // matter for type. Codes outside 0 to 6 match no case and
                                    // nothing is shared.
                                    switch (shareTo) {
                                        case 0:
                                            // For jokes the text is data.content; when there is no
                                            // first image the fixed icon address is sent in its
                                            // place.
                                            if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("joke") : false) {
                                                if (TextUtils.isEmpty(data.firstImageUrl)) {
                                                    NewsSDK.getShareInterface().doShareToTimeline(context, url, "http://img.example/share_icon.png", data.content);
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToTimeline(context, url, data.firstImageUrl, data.content);
                                                }
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("funpic") : false) {
                                                // Funpic and beauty items fall back to a fixed
                                                // caption only when title is empty.
                                                if (TextUtils.isEmpty(data.title)) {
                                                    NewsSDK.getShareInterface().doShareToTimeline(context, url, data.firstImageUrl, "有新槽点，小伙伴们速来围观！");
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToTimeline(context, url, data.firstImageUrl, data.title);
                                                }
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("beauty") : false) {
                                                if (TextUtils.isEmpty(data.title)) {
                                                    NewsSDK.getShareInterface().doShareToTimeline(context, url, data.firstImageUrl, "美女福利速来围观");
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToTimeline(context, url, data.firstImageUrl, data.title);
                                                }
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("topic") : false) {
                                                NewsSDK.getShareInterface().doShareToTimeline(context, url, data.firstImageUrl, data.title);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("mediahome") : false) {
                                                NewsSDK.getShareInterface().doShareToTimeline(context, url, data.firstImageUrl, data.title);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type))) {
                                                NewsSDK.getShareInterface().doShareToTimeline(context, url, data.firstImageUrl, data.title);
                                            } else {
                                                // An empty type gets the fixed icon, with the title
                                                // as text.
                                                NewsSDK.getShareInterface().doShareToTimeline(context, url, "http://img.example/share_icon.png", data.title);
                                            }
                                            break;
                                        case 1:
                                            // Friend shares take a separate title and text; joke,
                                            // funpic and beauty items use a fixed title and put
                                            // the caption, prefixed with a bracketed label for
                                            // funpic and beauty, in the text argument.
                                            if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("joke") : false) {
                                                if (TextUtils.isEmpty(data.firstImageUrl)) {
                                                    NewsSDK.getShareInterface().doShareToWechat(context, url, "http://img.example/share_icon.png", "今日爆点", data.content);
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToWechat(context, url, data.firstImageUrl, "今日爆点", data.content);
                                                }
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("funpic") : false) {
                                                if (TextUtils.isEmpty(data.title)) {
                                                    NewsSDK.getShareInterface().doShareToWechat(context, url, data.firstImageUrl, "今日爆点", "【趣图】有新槽点，小伙伴们速来围观！");
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToWechat(context, url, data.firstImageUrl, "今日爆点", "【趣图】" + data.title);
                                                }
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("beauty") : false) {
                                                if (TextUtils.isEmpty(data.title)) {
                                                    NewsSDK.getShareInterface().doShareToWechat(context, url, data.firstImageUrl, "今日爆点", "美女福利速来围观！");
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToWechat(context, url, data.firstImageUrl, "今日爆点", "【美女】" + data.title);
                                                }
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("mediahome") : false) {
                                                NewsSDK.getShareInterface().doShareToWechat(context, url, data.firstImageUrl, data.title, data.content);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("topic") : false) {
                                                NewsSDK.getShareInterface().doShareToWechat(context, url, data.firstImageUrl, data.title, data.content);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type))) {
                                                // With a non-empty from, the title becomes
                                                // 【from】title, so from A and title B give 【A】B.
                                                if (TextUtils.isEmpty(data.from)) {
                                                    NewsSDK.getShareInterface().doShareToWechat(context, url, data.firstImageUrl, data.title, data.content);
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToWechat(context, url, data.firstImageUrl, "【" + data.from + "】" + data.title, data.content);
                                                }
                                            } else {
                                                // An empty type sends the title with empty text.
                                                NewsSDK.getShareInterface().doShareToWechat(context, url, "http://img.example/share_icon.png", data.title, "");
                                            }
                                            break;
                                        case 2:
                                            // QQ shares use the same argument layout as
                                            // doShareToWechat: link, image, title, text.
                                            if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("joke") : false) {
                                                if (TextUtils.isEmpty(data.firstImageUrl)) {
                                                    NewsSDK.getShareInterface().doShareToQQ(context, url, "http://img.example/share_icon.png", "今日爆点", data.content);
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToQQ(context, url, data.firstImageUrl, "今日爆点", data.content);
                                                }
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("funpic") : false) {
                                                if (TextUtils.isEmpty(data.title)) {
                                                    // Here the fifth argument is data.shareUrl, which
                                                    // holds the restored base link, not checkUrl or url.
                                                    NewsSDK.getShareInterface().doShareToQQ(context, url, data.firstImageUrl, "有新槽点，小伙伴们速来围观！", data.shareUrl);
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToQQ(context, url, data.firstImageUrl, data.title, data.shareUrl);
                                                }
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("beauty") : false) {
                                                if (TextUtils.isEmpty(data.title)) {
                                                    // With an empty title, url is appended to the fixed
                                                    // caption in the title argument; both beauty
                                                    // branches send empty text.
                                                    NewsSDK.getShareInterface().doShareToQQ(context, url, data.firstImageUrl, "美女福利速来围观" + url, "");
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToQQ(context, url, data.firstImageUrl, data.title, "");
                                                }
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("mediahome") : false) {
                                                NewsSDK.getShareInterface().doShareToQQ(context, url, data.firstImageUrl, data.title, data.content);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("topic") : false) {
                                                NewsSDK.getShareInterface().doShareToQQ(context, url, data.firstImageUrl, data.title, data.content);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type))) {
                                                if (TextUtils.isEmpty(data.from)) {
                                                    NewsSDK.getShareInterface().doShareToQQ(context, url, data.firstImageUrl, data.title, data.content);
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToQQ(context, url, data.firstImageUrl, "【" + data.from + "】" + data.title, data.content);
                                                }
                                            } else {
                                                NewsSDK.getShareInterface().doShareToQQ(context, url, "http://img.example/share_icon.png", data.title, "");
                                            }
                                            break;
                                        case 3:
                                            // QZone matches the QQ case argument for argument,
                                            // only calling doShareToQZone.
                                            if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("joke") : false) {
                                                if (TextUtils.isEmpty(data.firstImageUrl)) {
                                                    NewsSDK.getShareInterface().doShareToQZone(context, url, "http://img.example/share_icon.png", "今日爆点", data.content);
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToQZone(context, url, data.firstImageUrl, "今日爆点", data.content);
                                                }
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("funpic") : false) {
                                                if (TextUtils.isEmpty(data.title)) {
                                                    NewsSDK.getShareInterface().doShareToQZone(context, url, data.firstImageUrl, "有新槽点，小伙伴们速来围观！", data.shareUrl);
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToQZone(context, url, data.firstImageUrl, data.title, data.shareUrl);
                                                }
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("beauty") : false) {
                                                if (TextUtils.isEmpty(data.title)) {
                                                    NewsSDK.getShareInterface().doShareToQZone(context, url, data.firstImageUrl, "美女福利速来围观" + url, "");
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToQZone(context, url, data.firstImageUrl, data.title, "");
                                                }
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("mediahome") : false) {
                                                NewsSDK.getShareInterface().doShareToQZone(context, url, data.firstImageUrl, data.title, data.content);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("topic") : false) {
                                                NewsSDK.getShareInterface().doShareToQZone(context, url, data.firstImageUrl, data.title, data.content);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type))) {
                                                if (TextUtils.isEmpty(data.from)) {
                                                    NewsSDK.getShareInterface().doShareToQZone(context, url, data.firstImageUrl, data.title, data.content);
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToQZone(context, url, data.firstImageUrl, "【" + data.from + "】" + data.title, data.content);
                                                }
                                            } else {
                                                NewsSDK.getShareInterface().doShareToQZone(context, url, "http://img.example/share_icon.png", data.title, "");
                                            }
                                            break;
                                        case 4:
                                            // Weibo takes an image and a single text, so url is
                                            // appended straight onto the text with no separator;
                                            // jokes, mediahome, topic and other items send an
                                            // empty image.
                                            if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("joke") : false) {
                                                NewsSDK.getShareInterface().doShareToWeibo(context, "", data.content + url);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("funpic") : false) {
                                                if (TextUtils.isEmpty(data.title)) {
                                                    NewsSDK.getShareInterface().doShareToWeibo(context, data.firstImageUrl, "有新槽点，小伙伴们速来围观！" + url);
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToWeibo(context, data.firstImageUrl, data.title + url);
                                                }
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("beauty") : false) {
                                                NewsSDK.getShareInterface().doShareToWeibo(context, data.firstImageUrl, "美女福利，小伙伴们速来围观！" + url);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("mediahome") : false) {
                                                // mediahome joins title and content with a
                                                // full-width colon before the link, so title T,
                                                // content C and url U give T：CU.
                                                NewsSDK.getShareInterface().doShareToWeibo(context, "", data.title + "：" + data.content + url);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("topic") : false) {
                                                NewsSDK.getShareInterface().doShareToWeibo(context, "", data.title + url);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type))) {
                                                if (TextUtils.isEmpty(data.from)) {
                                                    NewsSDK.getShareInterface().doShareToWeibo(context, "", data.title + url);
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToWeibo(context, "", "【" + data.from + "】" + data.title + url);
                                                }
                                            } else {
                                                NewsSDK.getShareInterface().doShareToWeibo(context, "", data.title + url);
                                            }
                                            break;
                                        case 5:
                                            if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("joke") : false) {
                                                // SMS builds one body string ending in url and hands
                                                // it to sendSms, which opens a compose screen rather
                                                // than sending.
                                                sendSms(context, data.content + url);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("funpic") : false) {
                                                sendSms(context, "分享一个#新槽点#：点击查看图片" + url);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("beauty") : false) {
                                                sendSms(context, "分享一个#美女福利#：点击查看图片" + url);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("mediahome") : false) {
                                                sendSms(context, data.title + "：" + data.content + url);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("topic") : false) {
                                                sendSms(context, data.title + url);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type))) {
                                                // The from test is the reverse of the other cases,
                                                // but the two bodies are the same ones those cases
                                                // build.
                                                if (!TextUtils.isEmpty(data.from)) {
                                                    sendSms(context, "【" + data.from + "】" + data.title + url);
                                                } else {
                                                    sendSms(context, data.title + url);
                                                }
                                            } else {
                                                sendSms(context, data.title + url);
                                            }
                                            break;
                                        case 6:
                                            if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("joke") : false) {
                                                // WhatsApp gets url and text separately, with
                                                // captions like the SMS case but without the link
                                                // appended.
                                                NewsSDK.getShareInterface().doShareToWhatsapp(context, url, data.content);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("funpic") : false) {
                                                NewsSDK.getShareInterface().doShareToWhatsapp(context, url, "分享一个#新槽点#：点击查看图片");
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("beauty") : false) {
                                                NewsSDK.getShareInterface().doShareToWhatsapp(context, url, "美女福利，小伙伴们速来围观！");
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("mediahome") : false) {
                                                NewsSDK.getShareInterface().doShareToWhatsapp(context, url, data.title + "：" + data.content);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("topic") : false) {
                                                NewsSDK.getShareInterface().doShareToWhatsapp(context, url, data.title);
                                            } else if ((data != null && !TextUtils.isEmpty(data.type))) {
                                                if (TextUtils.isEmpty(data.from)) {
                                                    NewsSDK.getShareInterface().doShareToWhatsapp(context, url, data.title);
                                                } else {
                                                    NewsSDK.getShareInterface().doShareToWhatsapp(context, url, "【" + data.from + "】" + data.title);
                                                }
                                            } else {
                                                NewsSDK.getShareInterface().doShareToWhatsapp(context, url, data.title);
                                            }
                                            break;
                                    }
                                } catch (Throwable e) {
                                    // Failures inside any share call are caught here and logged,
                                    // so they never escape the listener.
                                    LogUtils.logStackTrace(logTag);
                                }
                            }
                        }
                    });
                } catch (Throwable e) {
                    // Covers exceptions thrown by checkUpdate itself, outside the listener; the
                    // share is then abandoned.
                    LogUtils.logStackTrace(logTag);
                }
            }
        };

        // One new thread per accepted request; the three-second check limits how often these
        // start.
        new Thread(task).start();
    }

    /**
     * Opens a compose screen via an ACTION_SENDTO intent on the bare smsto: URI with the body in
     * the sms_body extra, leaving the recipient to the user.
     */
    public static void sendSms(Context context, String content) {
        if (debug) {
            LogUtils.logDebug("sendToMessage" + content);
        }
        try {
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", content);
            // Needed because context may not be an Activity, and starting an activity from such a
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            // A missing handler or any other failure is logged only when debug is on; the user
            // gets no message.
            if (debug) {
                LogUtils.logStackTrace(logTag);
            }
        }
    }

    /**
     * 转发到新浪微博
     */
    public static boolean shareToWeibo(final Context context, final ShareData data) {
        boolean ret = false;
        // Unlike the other targets there is no install check, so this returns true whenever
        // called; code 4 routes to doShareToWeibo.
        dispatchShare(context, data, 4);
        ret = true;
        return ret;
    }

    public static void shareToSms(final Context context, final ShareData data) {
        // Code 5 ends in sendSms; there is no install check and no result.
        dispatchShare(context, data, 5);
    }

    public static void copyLink(final Context context, final ShareData data) {
        if (debug) {
            LogUtils.logDebug("copyLink" + data.toJson());
        }
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies data.url, not shareUrl, so neither the video tag nor the UpdateChecker link
            // applies here; the clip label is null.
            ClipData mClipData = ClipData.newPlainText(null, data.url);
            cmb.setPrimaryClip(mClipData);
            // The success toast appears only after setPrimaryClip returns; any failure skips it
            // and is swallowed without logging.
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
        }
    }

    private static boolean isVideoNews(final ShareData data) {
        // v_sj is the only type treated as video; null data or an empty type gives false.
        return (data != null && !TextUtils.isEmpty(data.type)) ? data.type.equals("v_sj") : false;
    }

    public static void openInBrowser(final Context context, final ShareData data) {
        if (debug) {
            LogUtils.logDebug("openInBrowser" + data.toJson());
        }
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // Opens data.url, the same field copyLink uses, with ACTION_VIEW so the system picks a
            // handler; NEW_TASK allows a non-Activity context.
            intent.setData(Uri.parse(data.url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no activity can handle the URI, the exception is swallowed and nothing is shown.
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }
}
