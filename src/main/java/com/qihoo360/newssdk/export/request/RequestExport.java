/*
 * Entry points that wrap a scene and subscene into a SceneCommData and hand it to a loader:
 * requestApull and requestNews go to NewsLoader, and requestByPolicy goes to PolicyCache. Each
 * sets the refer scene and subscene to 0 and stype to an empty string, so callers cannot supply
 * them.
 */
package com.qihoo360.newssdk.export.request;

import android.content.Context;

import com.qihoo360.newssdk.api.NewsLoader;
import com.qihoo360.newssdk.data.PolicyCache;
import com.qihoo360.newssdk.export.support.SceneCommData;

import org.json.JSONObject;

public class RequestExport {
    public static void requestApull(Context context, int scene, int subscene, final int loadScene, final String preloadRefresh,
                             final JSONObject pageParam, final NewsLoader.Callback callback) {
        SceneCommData sceneCommData = new SceneCommData();
        sceneCommData.scene = scene;
        sceneCommData.subscene = subscene;
        sceneCommData.referScene = 0;
        sceneCommData.referSubscene = 0;
        sceneCommData.stype = "";

        // pageParam and preloadRefresh pass through unchanged; SplashControl calls this with null
        // for both and a loadScene of 0.
        NewsLoader.fetchNewsWithParams(context, sceneCommData, loadScene, preloadRefresh, pageParam, callback);
    }

    public static void requestByPolicy(Context context, int scene, int subscene, int loadScene, String preloadRefresh,
                             final PolicyCache.ResponseListener responseListener) {
        SceneCommData sceneCommData = new SceneCommData();
        sceneCommData.scene = scene;
        sceneCommData.subscene = subscene;
        sceneCommData.referScene = 0;
        sceneCommData.referSubscene = 0;
        sceneCommData.stype = "";
        // The two literal zeros after preloadRefresh are fixed here, and the result reaches the
        // caller only through responseListener.
        PolicyCache.requestByScene(context, sceneCommData, loadScene, preloadRefresh, 0, 0, responseListener);
    }
    public static void requestNews(Context context, int scene, int subscene, final int loadscene, final String preloadRefresh,
                                   int items, final NewsLoader.Callback callback) {
        SceneCommData sceneCommData = new SceneCommData();
        sceneCommData.scene = scene;
        sceneCommData.subscene = subscene;
        sceneCommData.referScene = 0;
        sceneCommData.referSubscene = 0;
        sceneCommData.stype = "";
        // items is forwarded as given, followed by two fixed zeros.
        NewsLoader.fetchNews(context, sceneCommData, loadscene, preloadRefresh, items, 0, 0, callback);
    }
}
