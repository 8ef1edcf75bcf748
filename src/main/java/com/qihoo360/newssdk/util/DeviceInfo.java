/*
 * Reads phone identifiers from TelephonyManager, the Android id from Settings.Secure, the Wi-Fi
 * MAC from WifiManager, and screen metrics from the display metrics. Every id getter catches
 * Throwable and maps null to "", so callers can test length() instead of checking for null or
 * catching errors. getDeviceId prefers the IMEI and falls back to the Android id.
 */
package com.qihoo360.newssdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers and screen size. Ids the app may not read (no permission) come back empty.
 */
public final class DeviceInfo {
    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        try {
            // Catching Throwable also covers a SecurityException when the phone permission is
            // missing, and a null TelephonyManager.
            String id = tm(context).getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getImei2(Context context) {
        try {
            // getDeviceId(int) reads the second SIM slot. On platforms without this overload the
            // NoSuchMethodError is an Error, which the Throwable catch turns into "".
            String id = tm(context).getDeviceId(1);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            String id = tm(context).getSubscriberId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The IMEI, or the Android id when the IMEI can't be read. */
    public static String getDeviceId(Context context) {
        String imei = getImei(context);
        // getImei never returns null, so an empty IMEI is the only case that falls through to the
        // Android id.
        if (imei.length() > 0) {
            return imei;
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context, not the passed context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Gives the same values as DensityUtils.getScreenWidth and getScreenHeight.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
