/*
 * Static readers for the host's argument Bundle, one per key. Each reader handles a null Bundle by
 * answering the same default as a missing key. Int values default to 0, except the title position
 * (100) and the theme (-1). Boolean values default to false, except pull-to-refresh, which
 * defaults to true. String values default to null. conventJsonStringToListData turns the
 * template-list string into a list of element strings.
 */
package com.qihoo360.newssdk.export.support;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads the arguments a host passes in a Bundle to manualStart of the embeddable views and to the
 * SDK pages. Defaults match the ones of the XML attributes.
 */
public final class NewsExportArgsUtil {
    /**
     * These string values are the contract with the host, so renaming one breaks any host that
     * puts the old key.
     */
    public static final String KEY_SCENE = "extra_key_scene";
    public static final String KEY_SUBSCENE = "extra_key_subscene";
    public static final String KEY_REFER_SCENE = "extra_key_refer_scene";
    public static final String KEY_REFER_SUBSCENE = "extra_key_refer_subscene";
    public static final String KEY_CHANNEL = "extra_key_channel";
    public static final String KEY_SCENE_TITLE_POS = "extra_key_scene_title_pos";
    public static final String KEY_SCENE_THEME = "extra_key_scene_theme";
    public static final String KEY_CUSTOM_STYPE = "extra_key_custom_stype";
    public static final String KEY_CUSTOM_VIEW_WIDTH = "extra_key_custom_view_width";
    public static final String KEY_ENABLE_PULL_TO_REFRESH = "extra_key_enable_pull_to_refresh";
    public static final String KEY_ENABLE_INVIEW_SEARCHBAR = "extra_key_enable_inview_searchbar";
    public static final String KEY_ENABLE_NO_IMAGE_MODE = "extra_key_enable_no_image_mode";
    public static final String KEY_FORCE_HIDE_IGNORE_BUTTON = "extra_key_force_hide_ignore_button";
    public static final String KEY_FORCE_IGNORE_PADDING = "extra_key_force_ignore_padding";
    public static final String KEY_FORCE_JUMP_VIDEO_DETAIL = "extra_key_force_jump_video_detail";
    public static final String KEY_FORCE_SHOW_ON_TOP = "extra_key_force_show_on_top";
    public static final String KEY_FORCE_SHOW_FULLSCREEN = "extra_key_force_show_fullscreen";
    public static final String KEY_INITIAL_TEMPLATE_LIST = "extra_key_initial_template_list";
    public static final String KEY_INITIAL_TEMPLATE = "extra_key_initial_template";
    public static final String KEY_INITIAL_URL = "extra_key_initial_url";
    /**
     * ChannelPage puts SceneCommData.toJsonString under this same key string when it opens the
     * channel editor.
     */
    public static final String KEY_SCENE_COMM_DATA = "extra_key_scene_comm_data";

    public static int fetchScene(Bundle b) {
        return b == null ? 0 : b.getInt(KEY_SCENE, 0);
    }

    public static int fetchSubscene(Bundle b) {
        return b == null ? 0 : b.getInt(KEY_SUBSCENE, 0);
    }

    public static int fetchReferScene(Bundle b) {
        return b == null ? 0 : b.getInt(KEY_REFER_SCENE, 0);
    }

    public static int fetchReferSubscene(Bundle b) {
        return b == null ? 0 : b.getInt(KEY_REFER_SUBSCENE, 0);
    }

    public static String fetchChannel(Bundle b) {
        return b == null ? null : b.getString(KEY_CHANNEL);
    }

    /**
     * A missing key gives 100, the same value a null Bundle gives.
     */
    public static int fetchSceneTitlePos(Bundle b) {
        return b == null ? 100 : b.getInt(KEY_SCENE_TITLE_POS, 100);
    }

    /**
     * A missing key and a null Bundle both give -1.
     */
    public static int fetchSceneTheme(Bundle b) {
        return b == null ? -1 : b.getInt(KEY_SCENE_THEME, -1);
    }

    public static String fetchCustomStype(Bundle b) {
        return b == null ? null : b.getString(KEY_CUSTOM_STYPE);
    }

    public static int fetchCustomViewWidth(Bundle b) {
        return b == null ? 0 : b.getInt(KEY_CUSTOM_VIEW_WIDTH, 0);
    }

    public static boolean fetchEnablePullToRefresh(Bundle b) {
        // With a null Bundle the || short-circuits to true, so pull-to-refresh is on unless the
        // host sets it false explicitly; SceneCommData uses the same default.
        return b == null || b.getBoolean(KEY_ENABLE_PULL_TO_REFRESH, true);
    }

    public static boolean fetchEnableInviewSearchbar(Bundle b) {
        // The && form makes a null Bundle give false, the opposite polarity of
        // fetchEnablePullToRefresh.
        return b != null && b.getBoolean(KEY_ENABLE_INVIEW_SEARCHBAR, false);
    }

    public static boolean fetchEnableNoImageMode(Bundle b) {
        return b != null && b.getBoolean(KEY_ENABLE_NO_IMAGE_MODE, false);
    }

    public static boolean fetchForceHideIgnoreButton(Bundle b) {
        return b != null && b.getBoolean(KEY_FORCE_HIDE_IGNORE_BUTTON, false);
    }

    public static boolean fetchForceIgnorePadding(Bundle b) {
        return b != null && b.getBoolean(KEY_FORCE_IGNORE_PADDING, false);
    }

    public static boolean fetchForceJumpVideoDetail(Bundle b) {
        return b != null && b.getBoolean(KEY_FORCE_JUMP_VIDEO_DETAIL, false);
    }

    public static boolean fetchForceShowOnTop(Bundle b) {
        return b != null && b.getBoolean(KEY_FORCE_SHOW_ON_TOP, false);
    }

    public static boolean fetchForceShowFullscreen(Bundle b) {
        return b != null && b.getBoolean(KEY_FORCE_SHOW_FULLSCREEN, false);
    }

    /** A JSON array string of template JSON objects, shown on top of the list. */
    public static String fetchInitialTemplateList(Bundle b) {
        return b == null ? null : b.getString(KEY_INITIAL_TEMPLATE_LIST);
    }

    public static String fetchInitialTemplate(Bundle b) {
        return b == null ? null : b.getString(KEY_INITIAL_TEMPLATE);
    }

    public static String fetchInitialUrl(Bundle b) {
        return b == null ? null : b.getString(KEY_INITIAL_URL);
    }

    public static String fetchSceneCommData(Bundle b) {
        return b == null ? null : b.getString(KEY_SCENE_COMM_DATA);
    }

    /** Splits a JSON array string into the strings of its elements; null when it can't be read. */
    public static List<String> conventJsonStringToListData(String json) {
        // Both null and "" answer null, not an empty list, so callers must check for null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned into text with toString. For example, [{"a":1},2] gives
                // the strings {"a":1} and 2, so nested objects come back as JSON text.
                list.add(array.get(i).toString());
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
