/*
 * Loads scene configurations from the PlaceUrl endpoint and converts them between JSON and
 * SceneConfig objects. requestSceneConfigs fetches the response, parseResponse turns it into a
 * list through fromJson, and the callback gets that list with the fetch code. toJsonArray and
 * fromJsonArray write a list to a JSON array string and read it back; both go through toJson and
 * fromJson, which use the same keys.
 */
package com.qihoo360.newssdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.impl.PlaceUrl;
import com.qihoo360.newssdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场景配置加载器
 */
public final class SceneConfigLoader {

    /**
     * errno receives the fetcher's code value, not the errno field parsed from the body.
     */
    public interface SceneConfigCallback {
        void onSceneConfigsLoaded(List<SceneConfig> configs, int errno);
    }

    public static void requestSceneConfigs(Context context, final SceneConfigCallback callback) {
        PlaceUrl requestUrl = new PlaceUrl();
        new HttpGetFetcher(context, requestUrl, new HttpGetFetcher.FetchCallback(){

            @Override
            public void onFetched(Context context, long start, long end, RequestUrl requestUrl, String response, int code) {
                if (callback != null) {
                    // configs is never null here: parseResponse returns an empty or partial list
                    // on empty input, a nonzero errno or a parse failure.
                    callback.onSceneConfigsLoaded(SceneConfig.parseResponse(response), code);
                }
            }

        }).execute();
    }

    public static final class SceneConfig {

        public int scene;
        public int subscene;
        public String channel;
        public int action;
        public List<Integer> templates;
        /**
         * One entry per mvadinfos element, each holding an ad space id and its supported template
         * ids.
         */
        public List<NewsSDK.AdSpaceInfo> mvadinfos;

        public static String toJsonArray(List<SceneConfig> configs) {
            JSONArray jsonArray = new JSONArray();
            // A null or empty list gives the string "[]".
            if (configs != null && configs.size() > 0) {
                for (SceneConfig sceneConfig : configs) {
                    JSONObject jsonObject = sceneConfig.toJson();
                    jsonArray.put(jsonObject);
                }
            }
            return jsonArray.toString();
        }

        private static SceneConfig fromJson(JSONObject obj) {
            SceneConfig sceneConfig = new SceneConfig();
            // Missing keys fall back to 0 from optInt and to the empty string from optString.
            sceneConfig.scene = obj.optInt("scene");
            sceneConfig.subscene = obj.optInt("subscene");
            sceneConfig.channel = obj.optString("channel");
            sceneConfig.action = obj.optInt("action");

            // 多个模板
            sceneConfig.templates = new ArrayList<Integer>();
            JSONArray templatesArray = obj.optJSONArray("templates");
            if (templatesArray != null && templatesArray.length() > 0) {
                for (int i = 0; i < templatesArray.length(); i++) {
                    sceneConfig.templates.add(templatesArray.optInt(i));
                }
            }

            //mvadinfos
            sceneConfig.mvadinfos = new ArrayList<NewsSDK.AdSpaceInfo>();
            JSONArray mavAdInfoArray = obj.optJSONArray("mvadinfos");
            if (mavAdInfoArray != null && mavAdInfoArray.length() > 0) {
                for (int i = 0; i < mavAdInfoArray.length(); i++) {
                    // An element that is not an object still adds an AdSpaceInfo with a null id
                    // and null templates, so mvadinfos has as many entries as the JSON array.
                    int[] templates = null;
                    String adspaceid = null;
                    JSONObject mvadinfo = mavAdInfoArray.optJSONObject(i);
                    if (mvadinfo != null) {
                        JSONArray supportedTemplates = mvadinfo.optJSONArray("supported_templates");
                        adspaceid = mvadinfo.optString("adspaceid");

                        if (supportedTemplates != null && supportedTemplates.length() > 0) {
                            // For example, supported_templates [3, 7] gives templates {3, 7}; an
                            // empty or missing array leaves templates null.
                            templates = new int[supportedTemplates.length()];
                            for (int j = 0; j < supportedTemplates.length(); j++) {
                                templates[j] = supportedTemplates.optInt(j);
                            }

                        }
                    }
                    sceneConfig.mvadinfos.add(new NewsSDK.AdSpaceInfo(adspaceid, templates));
                }
            }

            return sceneConfig;
        }

        static List<SceneConfig> parseResponse(String responseBody) {
            if (TextUtils.isEmpty(responseBody)) {
                // Collections.emptyList is immutable, so callers must not add to this result.
                return Collections.emptyList();
            }

            List<SceneConfig> items = new ArrayList<SceneConfig>();

            try {
                JSONObject rootObj = new JSONObject(responseBody);
                if (rootObj.optInt("errno") == 0) {
                    JSONArray dataArray = rootObj.optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            // getJSONObject throws on an entry that is not an object; the catch
                            // then returns the configs parsed before it, so data [{...}, 5] gives
                            // one config.
                            JSONObject itemObj = dataArray.getJSONObject(i);
                            SceneConfig item = fromJson(itemObj);
                            items.add(item);
                        }
                    }
                }
            } catch (Exception e) {
            }

            return items;
        }

        private JSONObject toJson(){
            JSONObject json = new JSONObject();
            JsonUtils.putInt(json, "scene", scene);
            JsonUtils.putInt(json, "subscene", subscene);
            JsonUtils.putString(json, "channel", channel);
            // action is written with putLong, and fromJson reads it back with optInt.
            JsonUtils.putLong(json, "action", action);

            JSONArray templatesArray = new JSONArray();
            // Null or empty templates still write an empty array, which fromJson reads back as an
            // empty list.
            if (templates != null && templates.size() > 0) {
                for (Integer templateId : templates) {
                    templatesArray.put(templateId);
                }
            }
            JsonUtils.putArray(json, "templates", templatesArray);

            JSONArray mavAdInfoArray = new JSONArray();
            if (mvadinfos != null && mvadinfos.size() > 0) {
                for (NewsSDK.AdSpaceInfo adInfo : mvadinfos) {
                    mavAdInfoArray.put(adInfo.toJson());
                }
            }
            JsonUtils.putArray(json, "mvadinfos", mavAdInfoArray);
            return json;
        }

        /**
         * 数据解析
         */
        public static List<SceneConfig> fromJsonArray(String arrayString) {
            try {
                JSONArray contentArray = new JSONArray(arrayString);
                // An empty array falls through to return null, as a parse failure does, unlike the
                // empty list from parseResponse.
                if (contentArray.length() > 0) {
                    List<SceneConfig> items = new ArrayList<SceneConfig>();

                    for (int i = 0; i < contentArray.length(); i++) {
                        JSONObject itemObj = contentArray.optJSONObject(i);
                        // Entries that are not objects are skipped here, whereas parseResponse
                        // stops at them.
                        if (itemObj != null) {
                            SceneConfig item = fromJson(itemObj);
                            items.add(item);
                        }
                    }

                    return items;
                }
            } catch (Exception e) {
            }

            return null;
        }
    }
}
