/*
 * Stores values in the media_update_count preference file, either as plain strings or as a pair
 * joined with SEPARATOR, param first and count second. accumulateCount reads the pair stored under
 * a key, works out a new count from it and writes the new pair back through putCombined.
 */
package com.qihoo360.newssdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.storage.prefs.PrefStore;
import com.qihoo360.newssdk.util.StringUtils;

import java.util.List;

public final class MediaUpdateCounter {
    private static final boolean DEBUG = NewsSDK.isDebug();
    private static String SEPARATOR = "!@#$%^&*";

    /**
     * Returns an empty string, not null, when nothing has been stored, because getValue passes ""
     * as the default.
     */
    public static String getRequestHtml(Context context) {
        return getValue(context, "request_htm");
    }

    /**
     * Null or empty values are ignored, so an earlier stored value stays in place.
     */
    public static void setRequestHtml(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            saveValue(context, "request_htm", value);
        }
    }

    private static void saveValue(Context context, String key, String value) {
        if (DEBUG) {
            new StringBuilder("put key:").append(key).append(" value:").append(value);
        }
        PrefStore.setString(context, key, value, "media_update_count");
    }

    public static void putCombined(Context context, String key, String value,
                                   String time) {
        saveValue(context, key, value + SEPARATOR + time);
    }

    private static String getValue(Context context, String key) {
        String ret = PrefStore.getString(context, key, "", "media_update_count");
        if (DEBUG) {
            new StringBuilder("get key:").append(key).append(" value:").append(ret);
        }
        return ret;
    }

    /**
     * The result depends on the old pair. No stored value gives "-2", and a stored count of "-2"
     * stays "-2". Otherwise, when the stored first part is at most param, "-1" becomes "0" and any
     * other count is added to timeStamp as ints: old "100"+SEPARATOR+"3" with param "120" and
     * timeStamp "2" gives "5". If the stored part is larger, or the split does not give two parts,
     * timeStamp is kept. Non-numeric parts throw NumberFormatException.
     */
    public static String accumulateCount(Context context, String key, String param,
                                         String timeStamp) {
        String oldValue = getValue(context, key);
        String realCount = timeStamp;
        if (!TextUtils.isEmpty(oldValue)) {
            List<String> list = StringUtils.split(oldValue, SEPARATOR);
            if (list.size() == 2) {
                String count = list.get(1);
                if (!count.equals("-2")) {
                    if (Long.parseLong(list.get(0)) <= Long.parseLong(param)) {
                        if (!count.equals("-1")) {
                            realCount = Integer.parseInt(timeStamp)
                                        + Integer.parseInt(list.get(1))
                                        + "";
                        } else {
                            realCount = "0";
                        }
                    }
                } else {
                    realCount = "-2";
                }
            }
        } else {
            realCount = "-2";
        }
        putCombined(context, key, param, realCount);
        return realCount;
    }
}
