/*
 * Builds the access-token request. It makes a fresh timestamp and a 16-character random nonce,
 * hashes them with the app credentials, and sends the hash in chc. Next to it go device, app and
 * SDK details read from NewsSDK. Each getUrl call yields a new timestamp, nonce and check value.
 */
package com.qihoo360.newssdk.url.request.impl;

import android.os.Build;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.auth.Sha1Util;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.util.DensityUtils;

import java.net.URLEncoder;
import java.security.SecureRandom;

public final class AccessTokenUrl extends RequestUrl {

    public AccessTokenUrl() {
    }

    @Override
    public String getUrl() {
        // Seconds, not milliseconds. The same ts and randNo locals go into both the hash and the
        // query, so the two always match.
        long ts = System.currentTimeMillis() / 1000;
        SecureRandom rand = new SecureRandom();
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer sbRand = new StringBuffer();
        // Picks 16 characters from a 62-character alphabet with SecureRandom, so each call gets a
        // new nonce.
        for (int i = 0; i < 16; i++) {
            sbRand.append(str.charAt(rand.nextInt(str.length())));
        }
        String randNo = sbRand.toString();
        String appId = NewsSDK.getAppId();
        String appKey = NewsSDK.getAppKey();
        String pkgName = NewsSDK.getPkgName();
        String appSecret = NewsSDK.getAppSecret();
        // check value signs the request fields together with the app secret
        String checkValue = Sha1Util.sha1Hex(ts + randNo + appId + appKey + pkgName + appSecret);

        String url = "http://sdk.newsfeed.example/sdkv2/access_token";
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?ts=" + ts);
        sb.append("&rn=" + randNo);
        sb.append("&ap=" + appId);
        // The sign parameter carries the plain app key. The hash goes in chc.
        sb.append("&sign=" + appKey);
        sb.append("&pn=" + pkgName);
        sb.append("&chc=" + checkValue);
        sb.append("&dd=" + NewsSDK.getImei());
        sb.append("&ud=" + NewsSDK.getAndroidId());
        sb.append("&os=android");
        sb.append("&ov=" + android.os.Build.VERSION.RELEASE);
        // Only the model goes through the one-argument URLEncoder, which uses the platform default
        // charset. The other values are appended as returned.
        sb.append("&dm=" + URLEncoder.encode(android.os.Build.MODEL));
        sb.append("&u=" + NewsSDK.getMid());
        sb.append("&version=" + NewsSDK.getVersion());
        sb.append("&market=" + NewsSDK.getMarket());
        sb.append("&sdkv=3");
        sb.append("&news_sdk_version=" + NewsSDK.getNewsSdkVersion());
        sb.append("&oa=" + Build.VERSION.SDK_INT);
        // Formatted as width "x" height, for example "1080x1920".
        sb.append("&sr=" + DensityUtils.getScreenWidth(NewsSDK.getContext()) + "x" + DensityUtils.getScreenHeight(NewsSDK.getContext()));
        sb.append("&ma=" + NewsSDK.getMacAddress());
        sb.append("&ln=" + NewsSDK.getLanguage());
        sb.append("&cn=" + NewsSDK.getCarrier());
        return sb.toString();
    }
}
