/*
 * Gathers device facts at construction and turns some of them into the URL that StreamRequest
 * posts to obtain a new access token. The constructor reads the OS version, model, country, screen
 * size, telephony device id and secure Android id. getUrl sends the Android id, model, OS version,
 * device id and OS name after the signed prefix.
 */
package com.qihoo360.newssdk.auth.request;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.auth.NewsApi;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.util.DensityUtils;

import java.net.URLEncoder;

public final class DeviceInfoRequest extends RequestUrl {
    public String appVersion = "";
    public String country = "";
    public String deviceModel = "";
    public String language = "";
    public String mccMnc = "";
    public String openUdid = "";
    public String os = "Android";
    public String osVersion = "";
    public int sdkInt;
    public String resolution = "";

    public String timezone = "";
    public String udid = "";

    public DeviceInfoRequest() {
        // A single outer catch: a failure at any step leaves that field and every later one at its
        // default (an empty string, or 0 for sdkInt).
        try {
            this.osVersion = android.os.Build.VERSION.RELEASE;
            this.sdkInt = android.os.Build.VERSION.SDK_INT;
            this.deviceModel = android.os.Build.MODEL;
            this.country = NewsSDK.getContext().getResources().getConfiguration().locale.getCountry();
            this.resolution = DensityUtils.getScreenWidth(NewsSDK.getContext()) + "x" + DensityUtils.getScreenHeight(NewsSDK.getContext());
            TelephonyManager telephonyManager = (TelephonyManager) NewsSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw, for example a SecurityException without the phone-state
            // permission; this inner catch keeps udid empty but still lets openUdid be read.
            try {
                this.udid = telephonyManager.getDeviceId();
            } catch (Exception e) {
            }
            this.openUdid = Settings.Secure.getString(NewsSDK.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
    }

    @Override
    public final String getUrl() {
        // appVersion, language, mccMnc and timezone are never filled in, and sdkInt, country and
        // resolution are gathered but not placed in the URL.
        String url = "http://open.snssdk.com/auth/access/device/?" + NewsApi.buildSignature() + "&openudid=" + this.openUdid + "&device_model=" + URLEncoder.encode(this.deviceModel) + "&os_version=" + this.osVersion + "&udid=" + this.udid + "&os=" + this.os;
        if (NewsSDK.isDebug()) {
        }
        return url;
    }
}
