/*
 * Declares typed get and set calls for a key inside a store named by prefName, each with the
 * caller's Context. Every getter takes the value to answer when the key is absent, float has a
 * getter but no setter, and getKeys works on a whole store.
 */
package com.qihoo360.newssdk.export;

import android.content.Context;

/**
 * A preference store of the host that replaces the SDK's SharedPreferences.
 */
public interface PrefInterface {
    int getInt(Context context, String key, int defaultValue, String prefName);

    void setInt(Context context, String key, int value, String prefName);

    long getLong(Context context, String key, long defaultValue, String prefName);

    void setLong(Context context, String key, long value, String prefName);

    float getFloat(Context context, String key, float defaultValue, String prefName);

    String getString(Context context, String key, String defaultValue, String prefName);

    void setString(Context context, String key, String value, String prefName);

    boolean getBoolean(Context context, String key, boolean defaultValue, String prefName);

    void setBoolean(Context context, String key, boolean value, String prefName);

    String[] getKeys(Context context, String prefName);
}
