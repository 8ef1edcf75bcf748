/*
 * Gives named get and set methods for SDK-wide status values in the news_sdk_status preference
 * file. These cover the times of the last location, city list, channel, news policy and
 * scroll-report queries, the last fetched channel and policy strings, and flags for the channel
 * editor. Each method is a single PrefStore call with a fixed key, so values go to the host's
 * custom store or to SharedPreferences by PrefStore's rule.
 */
package com.qihoo360.newssdk.storage;

import android.content.Context;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.storage.prefs.PrefStore;

public final class SdkStatusPrefs {
    private static final boolean DEBUG = NewsSDK.isDebug();

    /**
     * Every key below shares this file name, so changing it makes all earlier saved status
     * unreadable through these methods.
     */
    private static final String SDK_STATUS_PREFS_KEY_NAME = "news_sdk_status";


    /**
     * The key strings, not the constant names, are what is persisted, so editing a string loses
     * the value saved under the old one.
     */
    private static final String SDK_STATUS_LAST_QUERYED_LOCATION_TIME = "sdk_status_last_queryed_location_time";
    private static final String SDK_STATUS_LAST_QUERYED_CITY_LIST_TIME = "sdk_status_last_queryed_city_list_time";
    private static final String SDK_STATUS_LAST_QUERYED_CHANNELS = "sdk_status_last_queryed_channels";
    /**
     * Unlike its neighbours this key has no sdk_status_ prefix, but it is still a distinct key in
     * the same file.
     */
    private static final String SDK_STATUS_LAST_QUERYED_CHANNELS_EXT = "last_queryed_channels_ext";
    private static final String SDK_STATUS_LAST_CHECK_CHANNEL_TIME = "sdk_status_last_check_channel_time";
    private static final String KEY_LAST_QUERYED_CHANNELS_UPDATE = "last_queryed_channels_update";
    private static final String SDK_STATUS_LAST_QUERY_NEWS_POLICY_TIME = "sdk_status_last_query_news_policy_time";
    private static final String SDK_STATUS_LAST_QUERYED_NEWS_POLICYS = "sdk_status_last_queryed_news_policys";
    private static final String SDK_STATUS_LAST_SCROLL_REPORT_TIME = "sdk_status_last_scroll_report_time";

    // news channel status
    private static final String SHOW_CHANNEL_EDIT_ADD_NEW_CHANNEL_GUIDE = "show_channel_edit_add_new_channel_guide";
    /**
     * Boolean flag keys, stored with setBoolean and read back with a default of false.
     */
    private static final String SHOW_CHANNEL_EDIT_ADD_RED_DOT = "show_channel_edit_add_red_dot";
    private static final String MEDIA_NO_REDDOT_SHOW_CLICKED = "medial_no_reddot_show_clicked";
    /**
     * This value is stored as a String, not a long, through setLastRequestMediaNoUpdateTime.
     */
    private static final String LAST_REQUEST_MEDIA_NO_UPDATE_TIME = "last_request_media_no_update_time";

    /**
     * Returns 0 when no policy query time has been saved yet.
     */
    public static long getLastQueryNewsPolicyTime(Context context) {
        return PrefStore.getLong(context, SDK_STATUS_LAST_QUERY_NEWS_POLICY_TIME, 0,
                                 SDK_STATUS_PREFS_KEY_NAME);
    }

    public static void setLastQueryNewsPolicyTime(Context context, long value) {
        PrefStore.setLong(context, SDK_STATUS_LAST_QUERY_NEWS_POLICY_TIME, value,
                          SDK_STATUS_PREFS_KEY_NAME);
    }

    /**
     * Paired with getLastQueriedNewsPolicies, which returns null rather than an empty string when
     * nothing was saved.
     */
    public static void setLastQueriedNewsPolicies(Context context, String value) {
        PrefStore.setString(context, SDK_STATUS_LAST_QUERYED_NEWS_POLICYS, value,
                            SDK_STATUS_PREFS_KEY_NAME);
    }

    /**
     * On the SharedPreferences path the write is committed before returning, so a following
     * getShowChannelEditAddRedDot reads the new value.
     */
    public static void setShowChannelEditAddRedDot(Context context, boolean value) {
        PrefStore.setBoolean(context, SHOW_CHANNEL_EDIT_ADD_RED_DOT, value,
                             SDK_STATUS_PREFS_KEY_NAME);
    }

    public static String getLastQueriedNewsPolicies(Context context) {
        return PrefStore.getString(context, SDK_STATUS_LAST_QUERYED_NEWS_POLICYS,
                                   null, SDK_STATUS_PREFS_KEY_NAME);
    }

    /**
     * Pairs with getLastCheckChannelTime, which defaults to 0.
     */
    public static void setLastCheckChannelTime(Context context, long value) {
        PrefStore.setLong(context, SDK_STATUS_LAST_CHECK_CHANNEL_TIME, value,
                          SDK_STATUS_PREFS_KEY_NAME);
    }

    /**
     * The channels string is stored as given, and getLastQueriedChannels returns null until it is
     * first set.
     */
    public static void setLastQueriedChannels(Context context, String value) {
        PrefStore.setString(context, SDK_STATUS_LAST_QUERYED_CHANNELS, value,
                            SDK_STATUS_PREFS_KEY_NAME);
    }

    public static void setShowChannelEditAddNewChannelGuide(Context context,
            boolean value) {
        PrefStore.setBoolean(context, SHOW_CHANNEL_EDIT_ADD_NEW_CHANNEL_GUIDE, value,
                             SDK_STATUS_PREFS_KEY_NAME);
    }

    public static long getLastCheckChannelTime(Context context) {
        return PrefStore.getLong(context, SDK_STATUS_LAST_CHECK_CHANNEL_TIME, 0,
                                 SDK_STATUS_PREFS_KEY_NAME);
    }

    /**
     * Location and city-list query times are kept under separate keys, and both read as 0 until
     * set.
     */
    public static void setLastQueriedLocationTime(Context context, long value) {
        PrefStore.setLong(context, SDK_STATUS_LAST_QUERYED_LOCATION_TIME, value,
                          SDK_STATUS_PREFS_KEY_NAME);
    }

    /**
     * The update string sits under its own key, apart from the channels string and the ext string.
     */
    public static void setLastQueriedChannelsUpdate(Context context, String value) {
        PrefStore.setString(context, KEY_LAST_QUERYED_CHANNELS_UPDATE, value,
                            SDK_STATUS_PREFS_KEY_NAME);
    }

    public static void setMedialNoRedDotShowClicked(Context context, boolean value) {
        PrefStore.setBoolean(context, MEDIA_NO_REDDOT_SHOW_CLICKED, value,
                             SDK_STATUS_PREFS_KEY_NAME);
    }

    public static String getLastQueriedChannels(Context context) {
        return PrefStore.getString(context, SDK_STATUS_LAST_QUERYED_CHANNELS,
                                   null, SDK_STATUS_PREFS_KEY_NAME);
    }

    public static void setLastQueriedCityListTime(Context context, long value) {
        PrefStore.setLong(context, SDK_STATUS_LAST_QUERYED_CITY_LIST_TIME, value,
                          SDK_STATUS_PREFS_KEY_NAME);
    }

    /**
     * getLastQueriedChannelsExt reads this back and gives null when it is unset.
     */
    public static void setLastQueriedChannelsExt(Context context, String value) {
        PrefStore.setString(context, SDK_STATUS_LAST_QUERYED_CHANNELS_EXT, value,
                            SDK_STATUS_PREFS_KEY_NAME);
    }

    public static String getLastQueriedChannelsUpdate(Context context) {
        return PrefStore.getString(context, KEY_LAST_QUERYED_CHANNELS_UPDATE,
                                   null, SDK_STATUS_PREFS_KEY_NAME);
    }

    /**
     * getLastScrollReportTime returns 0 when this has never been written.
     */
    public static void setLastScrollReportTime(Context context, long value) {
        PrefStore.setLong(context, SDK_STATUS_LAST_SCROLL_REPORT_TIME, value,
                          SDK_STATUS_PREFS_KEY_NAME);
    }

    public static void setLastRequestMediaNoUpdateTime(Context context, String value) {
        PrefStore.setString(context, LAST_REQUEST_MEDIA_NO_UPDATE_TIME, value,
                            SDK_STATUS_PREFS_KEY_NAME);
    }

    public static String getLastQueriedChannelsExt(Context context) {
        return PrefStore.getString(context, SDK_STATUS_LAST_QUERYED_CHANNELS_EXT,
                                   null, SDK_STATUS_PREFS_KEY_NAME);
    }

    /**
     * Both flag getters return false until the matching setter has stored a value.
     */
    public static boolean getShowChannelEditAddNewChannelGuide(Context context) {
        return PrefStore.getBoolean(context, SHOW_CHANNEL_EDIT_ADD_NEW_CHANNEL_GUIDE,
                                    false, SDK_STATUS_PREFS_KEY_NAME);
    }

    public static boolean getShowChannelEditAddRedDot(Context context) {
        return PrefStore.getBoolean(context, SHOW_CHANNEL_EDIT_ADD_RED_DOT,
                                    false, SDK_STATUS_PREFS_KEY_NAME);
    }

    public static long getLastQueriedLocationTime(Context context) {
        return PrefStore.getLong(context, SDK_STATUS_LAST_QUERYED_LOCATION_TIME,
                                 0, SDK_STATUS_PREFS_KEY_NAME);
    }

    public static long getLastQueriedCityListTime(Context context) {
        return PrefStore.getLong(context, SDK_STATUS_LAST_QUERYED_CITY_LIST_TIME,
                                 0, SDK_STATUS_PREFS_KEY_NAME);
    }

    public static long getLastScrollReportTime(Context context) {
        return PrefStore.getLong(context, SDK_STATUS_LAST_SCROLL_REPORT_TIME, 0,
                                 SDK_STATUS_PREFS_KEY_NAME);
    }
}
