/*
 * Reads the extras of an SDK page's Intent back into models, mirroring the bundles built by the
 * launchers. Each method returns null when the intent or its extras are missing, or when the
 * needed value is empty. Scene common data comes from its own JSON extra when present; otherwise
 * it is derived from the template item.
 */
package com.qihoo360.newssdk.view.launch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.newssdk.export.support.NewsExportArgsUtil;
import com.qihoo360.newssdk.export.support.SceneCommData;
import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.feed.item.FeedItemParser;
import com.qihoo360.newssdk.template.model.NewsCardItem;

/**
 * Parse arguments from Intent of sdk activities.
 */
public final class IntentArgsParser {
    /**
     * Parse scene template from intent.
     */
    public static FeedItem parseSceneTemplate(Intent intent) {
        // The refer scene and subscene from the extras override the parsed item's values only for
        // news cards, and only when at least one of them is nonzero. A pair of zeros keeps
        // whatever the template JSON held.
        FeedItem feedItem = null;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String modelJson = NewsExportArgsUtil.fetchInitialTemplate(extras);
                if (!TextUtils.isEmpty(modelJson)) {
                    feedItem = FeedItemParser.parseItem(modelJson);
                    if (feedItem instanceof NewsCardItem) {
                        int referScene = NewsExportArgsUtil.fetchReferScene(extras);
                        int referSubscene = NewsExportArgsUtil.fetchReferSubscene(extras);
                        if (referScene != 0 || referSubscene != 0) {
                            feedItem.referScene = referScene;
                            feedItem.referSubscene = referSubscene;
                        }
                    }
                }
            }
        }
        return feedItem;
    }

    /**
     * Parse initial url from intent.
     */
    public static String parseInitialUrl(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The URL is returned exactly as stored under the initial-URL key.
                return NewsExportArgsUtil.fetchInitialUrl(extras);
            }
        }
        return null;
    }

    /**
     * Parse scene common data from intent.
     */
    public static SceneCommData parseSceneCommData(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Explicit scene data JSON wins. Otherwise the template is parsed again, and only
                // a NewsCardItem supplies scene data; other item types give null.
                String sceneCommDataJson = NewsExportArgsUtil.fetchSceneCommData(extras);
                if (!TextUtils.isEmpty(sceneCommDataJson)) {
                    return SceneCommData.createFromJsonString(sceneCommDataJson);
                }
                FeedItem item = parseSceneTemplate(intent);
                if (item instanceof NewsCardItem) {
                    return item.toSceneCommData();
                }
            }
        }
        return null;
    }

    /**
     * Returns the raw extras, or null when the intent is null or carries none.
     */
    public static Bundle extractBundle(Intent intent) {
        Bundle b = null;
        if (intent != null) {
            b = intent.getExtras();
        }

        return b;
    }
}
