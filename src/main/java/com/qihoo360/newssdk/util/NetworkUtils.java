/*
 * Finds the device's local IPv4 address and forwards network availability and type queries to
 * NetworkUtils2. getLocalIp first scans the network interfaces, then falls back to the WiFi
 * connection info. On failure these lookups give null, with a stack dump only in debug builds.
 */
package com.qihoo360.newssdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkUtils {
    private static final boolean debug = NewsSDK.isDebug();
    private static final String TAG = NetworkUtils.class.getSimpleName();

    /**
     * 获取Wifi网络连接的IP
     */
    private static String getWifiIp() {
        String ip = null;
        try {
            WifiManager wifiManager = (WifiManager) NewsSDK.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
                    + ((ipAddress >> 24) & 0xFF);
        } catch (Throwable e) {
            if (debug) {
                LogUtils.logStackTrace(TAG);
            }
        }
        return ip;
    }

    /**
     * Prefers an interface address over the WiFi one; null or empty from the scan triggers the
     * fallback.
     */
    public static String getLocalIp() {
        String ip = getInetIp();
        if (TextUtils.isEmpty(ip)) {
            ip = getWifiIp();
        }
        return ip;
    }

    private static String getInetIp() {
        try {
            Enumeration<NetworkInterface> niEnum = NetworkInterface.getNetworkInterfaces();
            while (niEnum.hasMoreElements()) {
                NetworkInterface intf = niEnum.nextElement();
                Enumeration<InetAddress> iaEnum = intf.getInetAddresses();
                while (iaEnum.hasMoreElements()) {
                    InetAddress i = iaEnum.nextElement();
                    // Returns the first non-loopback IPv4 address in enumeration order; IPv6
                    // addresses are skipped.
                    if (!i.isLoopbackAddress() && InetAddressUtils.isIPv4Address(i.getHostAddress())) {
                        return i.getHostAddress().toString();
                    }
                }
            }
        } catch (Throwable e) {
            if (debug) {
                LogUtils.logStackTrace(TAG);
            }
        }
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.isNetworkAvailable(context);
    }

    /** The net type of NetworkUtils2 as the text report urls carry. */
    public static String getNetworkType(Context context) {
        return String.valueOf(NetworkUtils2.getNetworkType(context));
    }
}
