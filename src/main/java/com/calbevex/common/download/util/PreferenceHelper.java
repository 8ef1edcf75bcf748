/*
 * Process-wide wrapper over the private "THEME_DOWNLOAD" SharedPreferences file. getInstance must
 * run first with a Context. It lazily fills the static prefs and a single shared editor, which
 * put, get and remove all use, and the first Context given decides which file is opened. put picks
 * a typed setter from the value's runtime type and commits synchronously. get picks the typed
 * getter from the default value's type.
 */
package com.calbevex.common.download.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper {
    private static SharedPreferences prefs;

    private static SharedPreferences.Editor editor;

    private static PreferenceHelper instance;

    private PreferenceHelper() {
    };

    /**
     * Each static is created only when still null, so later calls ignore their context and return
     * the same instance.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("THEME_DOWNLOAD",
                    Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        return instance;
    }

    /**
     * A null value, or one that is not a String, Boolean, Long, Float or Integer, writes nothing,
     * yet commit still runs. The instance is returned so calls can be chained.
     */
    public synchronized final PreferenceHelper put(String key, Object value) {

        if (value instanceof String) {
            editor.putString(key, value.toString());
        }
        if (value instanceof Boolean) {
            editor.putBoolean(key, Boolean.valueOf(value.toString()));
        }
        if (value instanceof Long) {
            editor.putLong(key, Long.valueOf(value.toString()));
        }
        if (value instanceof Float) {
            editor.putFloat(key, Float.valueOf(value.toString()));
        }
        if (value instanceof Integer) {
            editor.putInt(key, Integer.valueOf(value.toString()));
        }

        editor.commit();
        return instance;
    }

    /**
     * Returns null when dftValue is null or of another type, such as a Double, because no branch
     * matches.
     */
    public synchronized final Object get(String key, Object dftValue) {
        Object result = null;
        if (dftValue instanceof String) {
            result = prefs.getString(key, dftValue.toString());
        } else if (dftValue instanceof Boolean) {
            result = prefs.getBoolean(key, (Boolean) dftValue);
        } else if (dftValue instanceof Long) {
            result = prefs.getLong(key, Long.parseLong(dftValue.toString()));
        } else if (dftValue instanceof Float) {
            result = prefs.getFloat(key, (Float) dftValue);
        } else if (dftValue instanceof Integer) {
            result = prefs.getInt(key, Integer.parseInt(dftValue.toString()));
        }
        return result;
    }

    /**
     * Static and not synchronized, unlike put and get. Does nothing before getInstance has run or
     * when the key is absent.
     */
    public static void remove(String key) {
        if (prefs != null && editor != null && prefs.contains(key)) {
            editor.remove(key);
            editor.commit();
        }

    }
}
