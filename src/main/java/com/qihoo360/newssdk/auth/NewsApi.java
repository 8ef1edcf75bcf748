/*
 * Turns a stream response body into feed items and builds the signed query prefix that the three
 * request builders in the auth package start their URLs with. parseArticles accepts a response
 * only when its ret field is 0 and hands the data array to ExtraItem.parseItems. buildSignature
 * hashes the current time in seconds, a random nonce and the configured secret key, then appends
 * the partner value.
 */
package com.qihoo360.newssdk.auth;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.auth.request.ExtraItem;
import com.qihoo360.newssdk.auth.request.StreamRequest;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.feed.item.FeedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewsApi {
    private static NewsApi instance = new NewsApi();

    static final boolean debugEnabled = NewsSDK.isDebug();

    public static NewsApi getInstance() {
        return instance;
    }

    public static List<FeedItem> parseArticles(
            long sceneId,
            long channelId,
            RequestUrl req,
            String data
    ) {
        try {
            JSONObject result = new JSONObject(data);
            // Any ret other than 0, malformed JSON, or a req that is not a StreamRequest (its
            // ClassCastException is caught below) ends in null rather than an empty list.
            if (result.optInt("ret") == 0) {
                StreamRequest streamUrl = (StreamRequest) req;
                JSONArray articleList = result.optJSONArray("data");
                String messageId = result.optString("req_id");
                return ExtraItem.parseItems(sceneId, channelId, streamUrl, articleList);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String buildSignature() {
        // Seconds, not milliseconds; the same ts and nonce strings go both into the hash and into
        // the returned query.
        String ts = "" + System.currentTimeMillis() / 1000;
        String nonce = "" + new SecureRandom().nextInt();
        String tt_skey = NewsSDK.getTtSecretKey();
        // 时间戳、随机数和密钥按字典序拼接后取SHA-1作为签名
        List<String> list = new ArrayList();
        list.add(ts);
        list.add(nonce);
        list.add(tt_skey);
        // String order, not numeric order: a nonce of "-5" sorts before a timestamp of
        // "1700000000" because '-' comes before the digits.
        Collections.sort(list);
        String strTmp = "";
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            String str = iterator.next();
            strTmp += str;
        }
        String signature = Sha1Util.sha1Hex(strTmp);
        return "signature=" + signature + "&timestamp=" + ts + "&nonce=" + nonce + "&partner=" + NewsSDK.getTtParter();
    }
}
