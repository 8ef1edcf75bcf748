/*
 * Maps the active network from ConnectivityManager to the byte codes sent with news requests. Each
 * public check fetches the active NetworkInfo again through getActiveInfo, which yields null on
 * failure, so every check answers false or NET_NONE when no network is present. getNetworkType
 * tests for a connection first, then for Wi-Fi, and only then classifies a mobile subtype.
 * getInsId parses the operator string into an int.
 */
package com.qihoo360.newssdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state as the news requests report it: net type 0 none or unknown, 1 2G, 2 3G, 3 4G,
 * 4 wifi.
 */
public final class NetworkUtils2 {
    /**
     * These byte values go into requests unchanged through getNetType and getReportUrl, so
     * changing any of them changes what the server receives.
     */
    public static final byte NET_NONE = 0;
    public static final byte NET_2G = 1;
    public static final byte NET_3G = 2;
    public static final byte NET_4G = 3;
    public static final byte NET_WIFI = 4;

    private static NetworkInfo getActiveInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo is null when there is no default network, and callers treat
            // that the same as a failed lookup.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // "Available" can hold while the network is still not connected, so isNetworkAvailable and
        // isNetworkConnected can disagree.
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 2G, 3G or 4G class of a mobile network; 0 when it is not a mobile one. */
    public static byte getNetworkClass(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Wi-Fi, ethernet and every other non-mobile type give NET_NONE here, which is why
        // getNetworkType has to test for Wi-Fi itself before calling this.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_NONE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_4G;
            // Subtypes not listed here, including any newer than LTE and NETWORK_TYPE_UNKNOWN,
            // also report NET_NONE.
            default:
                return NET_NONE;
        }
    }

    public static byte getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // An available but unconnected network reports NET_NONE.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        return getNetworkClass(context);
    }

    public static byte getNetType(Context context) {
        return getNetworkType(context);
    }

    /** Id of the network's operator (mcc+mnc), 0 when unknown. */
    public static int getInsId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getNetworkOperator();
            // The operator string is mcc followed by mnc, so "310260" becomes 310260. A leading
            // zero would be lost, and non-numeric text throws NumberFormatException, which the
            // catch turns into 0.
            return op == null || op.length() == 0 ? 0 : Integer.parseInt(op);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The network part of report urls: the net type of the device. */
    public static String getReportUrl(Context context) {
        // For example, a connected Wi-Fi network gives "4" and a connected LTE network gives "3".
        return String.valueOf(getNetworkType(context));
    }
}
