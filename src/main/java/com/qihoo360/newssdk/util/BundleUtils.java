/*
 * Copies the title and url of a news card or a like record into a new Bundle under the same two
 * keys, so a receiver reads both types the same way.
 */
package com.qihoo360.newssdk.util;

import android.os.Bundle;

import com.qihoo360.newssdk.comment.LikeData;
import com.qihoo360.newssdk.template.model.NewsCardItem;

final public class BundleUtils {

    public static Bundle newsToBundle(NewsCardItem news) {
        Bundle b = new Bundle();
        b.putString("KEY_TITLE", news.title);
        b.putString("KEY_URL", news.url);
        return b;
    }

    public static Bundle likeDataToBundle(LikeData data) {
        Bundle b = new Bundle();
        b.putString("KEY_TITLE", data.title);
        b.putString("KEY_URL", data.url);
        return b;
    }
}
