/*
 * Holds a page's scene settings as plain public fields and turns them into JSON and back. toJson
 * writes every field under a key equal to its field name. createFromJson reads those same keys
 * with opt calls, so a missing key gives 0, false or null, except enablePullToRefresh, which gives
 * true. Pages exchange the data as the string from toJsonString, and getNewSceneData copies an
 * instance by a JSON round trip.
 */
package com.qihoo360.newssdk.export.support;

import org.json.JSONObject;

import com.qihoo360.newssdk.util.JsonUtils;

/**
 * Scene data shared by a page and the pages it opens: scene ids, refer and root scene, stype and
 * the layout flags of the embedding view. Passed between pages as a JSON string.
 */
public class SceneCommData {
    public int scene;
    public int subscene;
    public int referScene;
    public int referSubscene;
    public int rootScene;
    public int rootSubscene;
    public String stype;
    /**
     * A fresh instance defaults to true, and createFromJson uses true for a missing key, so both
     * ways of building an instance agree.
     */
    public boolean enablePullToRefresh = true;
    public boolean enableInviewSearchbar;
    public int customViewWidth;
    public boolean forceIgnorePadding;
    public boolean showBottomDivider;
    public boolean supportReturnHome;
    public boolean isPortal;

    /**
     * A field added to the class must also be written here and read in createFromJson, or it is
     * lost on every copy and every page hand-off.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putInt(json, "scene", scene);
        JsonUtils.putInt(json, "subscene", subscene);
        JsonUtils.putInt(json, "referScene", referScene);
        JsonUtils.putInt(json, "referSubscene", referSubscene);
        JsonUtils.putInt(json, "rootScene", rootScene);
        JsonUtils.putInt(json, "rootSubscene", rootSubscene);
        JsonUtils.putString(json, "stype", stype);
        JsonUtils.putBoolean(json, "enablePullToRefresh", enablePullToRefresh);
        JsonUtils.putBoolean(json, "enableInviewSearchbar", enableInviewSearchbar);
        JsonUtils.putInt(json, "customViewWidth", customViewWidth);
        JsonUtils.putBoolean(json, "forceIgnorePadding", forceIgnorePadding);
        JsonUtils.putBoolean(json, "showBottomDivider", showBottomDivider);
        JsonUtils.putBoolean(json, "supportReturnHome", supportReturnHome);
        JsonUtils.putBoolean(json, "isPortal", isPortal);
        return json;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    public static SceneCommData createFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        SceneCommData data = new SceneCommData();
        data.scene = json.optInt("scene");
        data.subscene = json.optInt("subscene");
        data.referScene = json.optInt("referScene");
        data.referSubscene = json.optInt("referSubscene");
        data.rootScene = json.optInt("rootScene");
        data.rootSubscene = json.optInt("rootSubscene");
        // The null fallback keeps an absent stype as null rather than an empty string.
        data.stype = json.optString("stype", null);
        data.enablePullToRefresh = json.optBoolean("enablePullToRefresh", true);
        data.enableInviewSearchbar = json.optBoolean("enableInviewSearchbar");
        data.customViewWidth = json.optInt("customViewWidth");
        data.forceIgnorePadding = json.optBoolean("forceIgnorePadding");
        data.showBottomDivider = json.optBoolean("showBottomDivider");
        data.supportReturnHome = json.optBoolean("supportReturnHome");
        data.isPortal = json.optBoolean("isPortal");
        return data;
    }

    /**
     * Any parse failure, such as malformed text, answers null, so callers must handle a null
     * result.
     */
    public static SceneCommData createFromJsonString(String json) {
        try {
            return createFromJson(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /** A copy of the given data, or null when there is none. */
    public static SceneCommData getNewSceneData(SceneCommData data) {
        // The copy is built through toJson and createFromJson, so it carries only the fields those
        // two methods handle.
        return data == null ? null : createFromJson(data.toJson());
    }
}
