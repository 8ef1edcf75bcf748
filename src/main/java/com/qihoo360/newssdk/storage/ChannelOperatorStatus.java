/*
 * Keeps string entries in the channel_operator_status preference file and reaches it only through
 * PrefStore, so a host-supplied store is used when one is set. setUserChannelOperator writes one
 * value under a channel key, and getChannelOperators reads back every non-empty value.
 * applyLocalChannelTemplates copies entries whose keys start with "local" onto a given channel
 * key.
 */
package com.qihoo360.newssdk.storage;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.storage.prefs.PrefStore;

import java.util.ArrayList;
import java.util.List;

public final class ChannelOperatorStatus {
    private static final boolean DEBUG = NewsSDK.isDebug();

    private static final String CHANNEL_OPERATOR_MANAGER_PREFS = "channel_operator_status";

    /**
     * Each matching key is written to the same channel key, so after the loop that key holds the
     * value of the last "local" key in the order getKeys returns them. With no such keys, or a
     * null key array, nothing is written.
     */
    public static void applyLocalChannelTemplates(Context context, String channel) {
        String[] keys = PrefStore.getKeys(context, CHANNEL_OPERATOR_MANAGER_PREFS);
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                if (!TextUtils.isEmpty(keys[i])) {
                    if (keys[i].startsWith("local")) {
                        String key = keys[i];
                        String value = PrefStore.getString(context, key, null,
                                                           CHANNEL_OPERATOR_MANAGER_PREFS);
                        if (DEBUG) {
                            new StringBuilder()
                            .append("getLastSceneChannelTemplateList channel:")
                            .append(key)
                            .append(" value:")
                            .append(value);
                        }
                        setUserChannelOperator(context, channel, value);
                    }
                }
            }
        }
    }

    /**
     * Returns only values, not keys, and includes the "local" entries as well as the channel ones.
     * Null or empty values are skipped, and an empty list, never null, comes back when the file
     * has no keys or getKeys gives null.
     */
    public static List<String> getChannelOperators(Context context) {
        List<String> ret = new ArrayList<String>();
        String[] keys = PrefStore.getKeys(context, CHANNEL_OPERATOR_MANAGER_PREFS);
        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key)) {
                    String value = PrefStore.getString(context, key, null,
                                                       CHANNEL_OPERATOR_MANAGER_PREFS);
                    if (!TextUtils.isEmpty(value)) {
                        ret.add(value);
                    }
                }
            }
        }
        return ret;
    }

    public static void setUserChannelOperator(Context context, String channel,
            String channelInfo) {
        if (DEBUG) {
            new StringBuilder().append("setUserChannelOperator channel:")
            .append(channel)
            .append(" channelInfo:")
            .append(channelInfo);
        }
        PrefStore.setString(context, channel, channelInfo, CHANNEL_OPERATOR_MANAGER_PREFS);
    }
}
