package com.qihoo360.newssdk.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.util.DeviceInfo;
import com.qihoo360.newssdk.util.LogUtils;
import com.qihoo360.newssdk.util.RsaEncryptor;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

/**
 * Gathers Wi-Fi and cell identifiers into one query string and returns it RSA-encrypted and
 * URL-encoded. It returns "" when encryption gives nothing or encoding fails.
 */
public final class NetworkInfoCollector {
    /**
     * Read once when the class loads, so later debug changes have no effect here.
     */
    private static final boolean debug = NewsSDK.isDebug();

    /**
     * Mobile country and network codes; both stay 0 until set.
     */
    private static final class OperatorInfo {
        int mcc;
        int mnc;
    }

    /**
     * Parameter order is wm, wf, wf_t, bt, bt_t, ie, t, vid. An empty value drops its own
     * timestamp too. t and vid are always appended with a leading "&", so the string starts with
     * "&" when all four values are empty.
     */
    public static String buildRequestParams() {
        String param = "";
        String enc = null;
        Context context = NewsSDK.getContext();
        StringBuilder combine = new StringBuilder();
        long time = System.currentTimeMillis();
        String wm = getConnectWifiInfo(context);
        appendParam(combine, "wm", wm, "");
        appendParam(combine, "wf", getScanWifiInfo(context),
                "wf_t=" + time);
        appendParam(combine, "bt", getCellTowerInfo(context),
                "bt_t=" + time);
        appendParam(combine, "ie", DeviceInfo.getDeviceId(context), "");
        combine.append("&" + "t=" + time);
        combine.append("&" + "vid=" + NewsSDK.getMid());
        if (debug) {
            LogUtils.logDebug("combineEnc : " + combine.toString());
        }
        enc = RsaEncryptor.encrypt(
                combine.toString(),
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpAaTgAwYoyCGIsDSG4pnq0qD"
                        + "9+s7+U/alIZXNaf4Msq8lfF0km9Ji5EUseGLENM9VC4Q2RcINZrsPLEKdhwD8U/j5Z"
                        + "J8CWfBm5lNvUzwGf45bOR9jjU7eTdRNGRozEJLhfNY28m49ctOOZpJysrnzQkq7Df"
                        + "CqjOl6SD6eduMDYwIDAQAB");
        if (!TextUtils.isEmpty(enc)) {
            try {
                // The ciphertext is encoded so it can travel as a single URL value.
                param = URLEncoder.encode(enc, "utf8");
            } catch (Exception e) {
                param = "";
            }
        }
        return param;
    }

    @SuppressLint("NewApi")
    private static String getCellTowerInfo(final Context context) {
        final StringBuilder builder = new StringBuilder();
        // On API 17 and above every visible cell is read. Older releases only get the serving cell
        // through getCellLocation.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                if (mTelephony == null) {
                    return null;
                }
                List<CellInfo> cellInfos = mTelephony.getAllCellInfo();
                if (cellInfos == null) {
                    return null;
                }
                // A "+" separates written entries. Cells skipped by continue add nothing.
                int detected = cellInfos.size();
                for (int i = 0; i < detected; i++) {
                    CellInfo cell = cellInfos.get(i);
                    if (cell instanceof CellInfoCdma) {
                        CellIdentityCdma cdma = ((CellInfoCdma) cell).getCellIdentity();
                        if ((cdma != null)
                                && (cdma.getBasestationId() != Integer.MAX_VALUE)) {
                            // A CDMA identity has no MCC or MNC, so both come from the operator
                            // string: the first three digits and the rest. For example, "31026"
                            // gives 310 and 26.
                            OperatorInfo opInfo = getOperator(context, mTelephony);
                            int mcc = opInfo.mcc;
                            int mnc = opInfo.mnc;
                            // A CDMA record is mcc,mnc,sid,nid,bid,dBm,lat,lon. Its signal is kept
                            // signed, unlike the other types.
                            builder.append(mcc + ",");
                            builder.append(mnc + ",");
                            builder.append(cdma.getSystemId() + ",");
                            builder.append(cdma.getNetworkId() + ",");
                            builder.append(cdma.getBasestationId() + ",");
                            builder.append(
                                    ((CellInfoCdma) cell).getCellSignalStrength().getDbm()
                                            + ",");
                            builder.append(cdma.getLatitude() + ",");
                            builder.append(cdma.getLongitude());
                        } else {
                            continue;
                        }
                    } else if (cell instanceof CellInfoGsm) {
                        CellIdentityGsm gsm = ((CellInfoGsm) cell).getCellIdentity();
                        if ((gsm != null) && (gsm.getCid() != Integer.MAX_VALUE)) {
                            builder.append(gsm.getMcc() + ",");
                            builder.append(gsm.getMnc() + ",");
                            builder.append(gsm.getLac() + ",");
                            builder.append(gsm.getCid() + ",");
                            // GSM, LTE and WCDMA records are mcc,mnc,area,cell id,|dBm|, so -85
                            // dBm is written as 85.
                            builder.append(Math.abs(
                                    ((CellInfoGsm) cell).getCellSignalStrength()
                                            .getDbm()));
                        } else {
                            continue;
                        }
                    } else if (cell instanceof CellInfoLte) {
                        CellIdentityLte lte = ((CellInfoLte) cell).getCellIdentity();
                        if ((lte != null) && (lte.getCi() != Integer.MAX_VALUE)) {
                            builder.append(lte.getMcc() + ",");
                            builder.append(lte.getMnc() + ",");
                            builder.append(lte.getTac() + ",");
                            builder.append(lte.getCi() + ",");
                            builder.append(Math.abs(
                                    ((CellInfoLte) cell).getCellSignalStrength()
                                            .getDbm()));
                        } else {
                            continue;
                        }
                    } else if (cell instanceof CellInfoWcdma) {
                        CellIdentityWcdma wcdma =
                                ((CellInfoWcdma) cell).getCellIdentity();
                        if ((wcdma != null) && (wcdma.getCid() != Integer.MAX_VALUE)) {
                            builder.append(wcdma.getMcc() + ",");
                            builder.append(wcdma.getMnc() + ",");
                            builder.append(wcdma.getLac() + ",");
                            builder.append(wcdma.getCid() + ",");
                            builder.append(Math.abs(
                                    ((CellInfoWcdma) cell).getCellSignalStrength()
                                            .getDbm()));
                        } else {
                            continue;
                        }
                    }
                    if ((builder.length() > 0)
                            && (builder.charAt(builder.length() - 1) != '+')) {
                        builder.append("+");
                    }
                }
                if ((builder.length() > 0) && (builder.charAt(builder.length() - 1) == '+')) {
                    builder.setLength(builder.length() - 1);
                }
                if (debug) {
                    LogUtils.logDebug("getCellTowerInfo : " + builder.toString());
                }
                return builder.toString();
            } catch (final Throwable e) {
                if (debug) {
                    e.printStackTrace();
                }
                return null;
            }
        } else {
            // Legacy records put a literal "0" where newer records hold signal strength.
            String mac = "0";
            try {
                TelephonyManager mTelephony =
                        (TelephonyManager) context.getSystemService(
                                Context.TELEPHONY_SERVICE);
                if (mTelephony == null) {
                    return null;
                }
                CellLocation cellLocation = mTelephony.getCellLocation();
                OperatorInfo info = getOperator(context, mTelephony);
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsm = (GsmCellLocation) cellLocation;
                    builder.append(info.mcc + ",");
                    builder.append(info.mnc + ",");
                    builder.append(gsm.getLac() + ",");
                    builder.append(gsm.getCid() + ",");
                    builder.append(mac);
                    return builder.toString();
                } else if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdma = (CdmaCellLocation) cellLocation;
                    builder.append(info.mcc + ",");
                    builder.append(info.mnc + ",");
                    builder.append(cdma.getSystemId() + ",");
                    builder.append(cdma.getNetworkId() + ",");
                    builder.append(cdma.getBaseStationId() + ",");
                    builder.append(mac + ",");
                    int latitude = cdma.getBaseStationLatitude();
                    int longitude = cdma.getBaseStationLongitude();
                    double latitudeDegrees;
                    double longitudeDegrees;
                    // A zero in either coordinate counts as unknown, and both are then sent as
                    // 0.0.
                    if ((latitude == 0) || (longitude == 0)) {
                        latitudeDegrees = 0.0;
                        longitudeDegrees = 0.0;
                    } else {
                        // Base station coordinates come in units of 0.25 seconds.
                        latitudeDegrees = latitude * 90.0 / 1296000.0;
                        // 1296000 quarter-seconds is 90 degrees, so 518400 gives 36.0.
                        longitudeDegrees = longitude * 90.0 / 1296000.0;
                    }
                    builder.append(latitudeDegrees + ",");
                    builder.append(longitudeDegrees);
                    return builder.toString();
                }
            } catch (Exception e) {
                return null;
            }
        }
        // Reached when the location is neither GSM nor CDMA, including when it is null.
        return null;
    }

    /**
     * Returns null if either argument is null. A missing or unparsable operator string leaves both
     * codes 0, which triggers the configuration fallback.
     */
    private static OperatorInfo getOperator(Context context,
            TelephonyManager mTelephony) {
        OperatorInfo info = null;
        if ((mTelephony != null) && (context != null)) {
            info = new OperatorInfo();
            if (debug) {
                new StringBuilder("origenal mcc : ").append(info.mcc);
            }
            if (debug) {
                new StringBuilder("origenal mnc : ").append(info.mnc);
            }
            int mcc = 0;
            int mnc = 0;
            try {
                String oper = mTelephony.getNetworkOperator();
                mTelephony.getCellLocation();
                mcc = Integer.parseInt(oper.substring(0, 3));
                mnc = Integer.parseInt(oper.substring(3));
            } catch (Exception e) {
            }
            // Fall back to the SIM configuration when the network operator is unknown.
            if ((mcc == 0) && (mnc == 0)) {
                mcc = context.getResources().getConfiguration().mcc;
                mnc = context.getResources().getConfiguration().mnc;
            }
            info.mcc = mcc;
            info.mnc = mnc;
        }
        return info;
    }

    /**
     * Turns an absolute RSSI into two characters: 0 or less gives "00", 7 gives "07", and 100 or
     * more gives "99". This keeps every Wi-Fi entry 14 characters long: 12 hex digits plus 2
     * signal digits.
     */
    private static String formatRssi(int rssi) {
        if (rssi <= 0) {
            return "00";
        }
        if (rssi < 10) {
            return "0" + rssi;
        }
        if (rssi >= 100) {
            return "99";
        }
        return String.valueOf(rssi);
    }

    /**
     * Appends "flag=value", preceded by "&" unless the builder is empty, then "&other". A null or
     * empty value adds nothing, not even other.
     */
    private static StringBuilder appendParam(final StringBuilder builder,
            final String flag, final String value, final String other) {
        if (!TextUtils.isEmpty(value)) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("&" + flag + "=" + value);
            } else {
                builder.append(flag + "=" + value);
            }
            if (!TextUtils.isEmpty(other)) {
                builder.append("&" + other);
            }
        }
        return builder;
    }

    /**
     * A network counts as valid only with a non-empty SSID and BSSID and at least one non-zero hex
     * octet. Octets that fail to parse are ignored.
     */
    private static boolean isValidWifi(final WifiInfo info) {
        if (info == null)
            return false;
        final String ssid = info.getSSID();
        final String bssid = info.getBSSID();
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(bssid))
            return false;
        String[] bssidSplits = bssid.split(":");
        if ((bssidSplits == null) || (bssidSplits.length <= 0))
            return false;
        // A BSSID made only of zero octets is not a real access point.
        int t = 0;
        for (String s : bssidSplits) {
            try {
                t |= Integer.valueOf(s, 16).intValue();
            } catch (final Throwable e) {
                if (debug)
                    e.printStackTrace();
            }
        }
        // This also rejects a BSSID whose octets all failed to parse.
        if (t <= 0)
            return false;
        return true;
    }

    private static String getScanWifiInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(
                    Context.WIFI_SERVICE);
            if (mWifiManager == null) {
                return null;
            }
            // With no scan results the method returns null, so wf is omitted along with wf_t.
            List<ScanResult> results = mWifiManager.getScanResults();
            if ((results == null) || (results.isEmpty())) {
                return null;
            } else {
                int count = results.size();
                for (int i = 0; i < count; i++) {
                    ScanResult result = results.get(i);
                    // Separators are stripped, so "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
                    String id =
                            result.BSSID.toLowerCase(Locale.US).replace(":", "")
                                    .replace("-", "").replace(".", "");
                    // The level is in dBm, so -67 becomes "67".
                    String rssi = formatRssi(Math.abs(result.level));
                    if (debug) {
                        LogUtils.logDebug("getScanWifiInfo id : " + id);
                    }
                    if (debug) {
                        new StringBuilder("level : ").append(Math.abs(result.level));
                    }
                    // Entries are joined with "+", with none before the first.
                    if (i == 0) {
                        builder.append(id + rssi);
                    } else {
                        builder.append("+" + id + rssi);
                    }
                }
                if (debug) {
                    LogUtils.logDebug("getScanWifiInfo : " + builder.toString());
                }
                return builder.toString();
            }
        } catch (final Throwable e) {
            if (debug) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns "" instead of null when there is no valid connection or on error. appendParam treats
     * both the same way.
     */
    private static String getConnectWifiInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(
                    Context.WIFI_SERVICE);
            if (mWifiManager == null) {
                return null;
            }
            WifiInfo info = mWifiManager.getConnectionInfo();
            if (isValidWifi(info)) {
                String mac = info.getBSSID().toLowerCase(Locale.US).replace(":", "")
                        .replace("-", "").replace(".", "");
                String rssi = formatRssi(Math.abs(info.getRssi()));
                if (debug) {
                    LogUtils.logDebug("getConnectWifiInfo mac : " + info.getMacAddress());
                }
                if (debug) {
                    new StringBuilder("rssi un make :").append(Math.abs(info.getRssi()));
                }
                builder.append(mac + rssi);
            }
        } catch (Exception e) {
        }
        if (debug) {
            LogUtils.logDebug("getConnectWifiInfo : " + builder.toString());
        }
        return builder.toString();
    }
}
