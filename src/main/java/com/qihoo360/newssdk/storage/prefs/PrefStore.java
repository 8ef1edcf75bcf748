/*
 * Provides typed read and write helpers over named preference files. Every method makes the same
 * choice on each call: when NewsSDK.isSupportCustomPref() is true and NewsSDK.getPrefInterface()
 * is non-null, the call goes to that host-supplied PrefInterface with the file name passed along.
 * Otherwise it opens the private SharedPreferences file of that name. Because the choice is made
 * per call, changing the setting later points reads at a different store than earlier writes used.
 * Getters fall back to the caller's default, and setters commit each value on its own.
 */
package com.qihoo360.newssdk.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.export.PrefInterface;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PrefStore {

    /**
     * ret starts at defaultValue, so the default is returned whenever neither branch assigns it,
     * including when the second getPrefInterface call gives null.
     */
    public static int getInt(Context context, String key, int defaultValue,
                             String preferenceName) {
        int ret = defaultValue;
        if (NewsSDK.isSupportCustomPref() && NewsSDK.getPrefInterface() != null) {
            PrefInterface customPrefsInterface = NewsSDK
                                                 .getPrefInterface();
            if (customPrefsInterface != null) {
                ret = customPrefsInterface.getInt(context, key, defaultValue,
                                                  preferenceName);
            }
        } else {
            SharedPreferences preferences = context.getSharedPreferences(
                                                preferenceName, Context.MODE_PRIVATE);
            if (preferences != null) {
                // SharedPreferences throws ClassCastException when the stored value has another
                // type, for example a string written by setString.
                ret = preferences.getInt(key, defaultValue);
            }
        }
        return ret;
    }

    public static void setLong(Context context, String key, long value,
                               String preferenceName) {
        // If getPrefInterface returns null on the second read, the value is neither sent to the
        // host store nor written to SharedPreferences.
        if (NewsSDK.isSupportCustomPref() && NewsSDK.getPrefInterface() != null) {
            PrefInterface customPrefsInterface = NewsSDK
                                                 .getPrefInterface();
            if (customPrefsInterface != null) {
                customPrefsInterface.setLong(context, key, value, preferenceName);
            }
        } else {
            // MODE_PRIVATE limits the file to this app's own uid.
            SharedPreferences preferences = context.getSharedPreferences(
                                                preferenceName, Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putLong(key, value);
                    // commit writes to disk synchronously on the calling thread, so these setters
                    // block until the write finishes. Its boolean result is ignored.
                    editor.commit();
                }
            }
        }
    }

    public static void setString(Context context, String key, String value,
                                 String preferenceName) {
        if (NewsSDK.isSupportCustomPref() && NewsSDK.getPrefInterface() != null) {
            PrefInterface customPrefsInterface = NewsSDK
                                                 .getPrefInterface();
            if (customPrefsInterface != null) {
                customPrefsInterface.setString(context, key, value, preferenceName);
            }
        } else {
            SharedPreferences preferences = context.getSharedPreferences(
                                                preferenceName, Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    // On this path a null value removes the key from the file, so a later
                    // getString returns the caller's default.
                    editor.putString(key, value);
                    editor.commit();
                }
            }
        }
    }

    public static void setBoolean(Context context, String key, boolean value,
                                  String preferenceName) {
        if (NewsSDK.isSupportCustomPref() && NewsSDK.getPrefInterface() != null) {
            PrefInterface customPrefsInterface = NewsSDK
                                                 .getPrefInterface();
            if (customPrefsInterface != null) {
                customPrefsInterface.setBoolean(context, key, value, preferenceName);
            }
        } else {
            SharedPreferences preferences = context.getSharedPreferences(
                                                preferenceName, Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putBoolean(key, value);
                    editor.commit();
                }
            }
        }
    }

    /**
     * On the custom path it returns the host store's array as given. On the SharedPreferences path
     * it copies getAll's key set into a new, unsorted array whose order follows that set. Keys of
     * every value type are included, so a caller that reads every key as a string assumes the file
     * holds only strings.
     */
    public static String[] getKeys(Context context, String preferenceName) {
        if (NewsSDK.isSupportCustomPref() && NewsSDK.getPrefInterface() != null) {
            PrefInterface customPrefsInterface = NewsSDK
                                                 .getPrefInterface();
            if (customPrefsInterface != null) {
                // The host's array is returned without the null or empty checks made on the other
                // path, so callers check null and length themselves.
                return customPrefsInterface.getKeys(context, preferenceName);
            }
        } else {
            SharedPreferences preferences = context.getSharedPreferences(
                                                preferenceName, Context.MODE_PRIVATE);
            if (preferences != null) {
                Map<String, ?> map = preferences.getAll();
                if (map != null) {
                    Set<String> keys = map.keySet();
                    if (keys != null) {
                        // The array is sized from the set before iterating, and the loop fills
                        // exactly keys.size() slots: three keys give indices 0 to 2.
                        String[] ret = new String[keys.size()];
                        Iterator<String> iterator = keys.iterator();
                        int i = 0;
                        while (iterator.hasNext()) {
                            ret[i] = iterator.next();
                            i++;
                        }
                        return ret;
                    }
                }
            }
        }
        // Reached when the second getPrefInterface call gives null, or on the SharedPreferences
        // path when getAll or its key set is null.
        return null;
    }

    public static long getLong(Context context, String key, long defaultValue,
                               String preferenceName) {
        // Same default-first pattern as getInt: defaultValue is returned when the key is missing
        // or the host interface is null on the second read.
        long ret = defaultValue;
        if (NewsSDK.isSupportCustomPref() && NewsSDK.getPrefInterface() != null) {
            PrefInterface customPrefsInterface = NewsSDK
                                                 .getPrefInterface();
            if (customPrefsInterface != null) {
                ret = customPrefsInterface.getLong(context, key, defaultValue,
                                                   preferenceName);
            }
        } else {
            SharedPreferences preferences = context.getSharedPreferences(
                                                preferenceName, Context.MODE_PRIVATE);
            if (preferences != null) {
                ret = preferences.getLong(key, defaultValue);
            }
        }
        return ret;
    }

    public static String getString(Context context, String key, String defaultValue,
                                   String preferenceName) {
        String ret = defaultValue;
        if (NewsSDK.isSupportCustomPref() && NewsSDK.getPrefInterface() != null) {
            PrefInterface customPrefsInterface = NewsSDK
                                                 .getPrefInterface();
            if (customPrefsInterface != null) {
                ret = customPrefsInterface.getString(context, key, defaultValue,
                                                     preferenceName);
            }
        } else {
            SharedPreferences preferences = context.getSharedPreferences(
                                                preferenceName, Context.MODE_PRIVATE);
            if (preferences != null) {
                // SharedPreferences throws ClassCastException if the key holds a non-string value,
                // and returns defaultValue, possibly null, when the key is absent.
                ret = preferences.getString(key, defaultValue);
            }
        }
        return ret;
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue, String preferenceName) {
        // SdkStatusPrefs passes false here, so an unset flag reads as false.
        boolean ret = defaultValue;
        if (NewsSDK.isSupportCustomPref() && NewsSDK.getPrefInterface() != null) {
            PrefInterface customPrefsInterface = NewsSDK
                                                 .getPrefInterface();
            if (customPrefsInterface != null) {
                ret = customPrefsInterface.getBoolean(context, key, defaultValue,
                                                      preferenceName);
            }
        } else {
            SharedPreferences preferences = context.getSharedPreferences(
                                                preferenceName, Context.MODE_PRIVATE);
            if (preferences != null) {
                ret = preferences.getBoolean(key, defaultValue);
            }
        }
        return ret;
    }
}
