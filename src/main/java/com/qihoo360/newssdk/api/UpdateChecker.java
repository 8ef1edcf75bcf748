/*
 * Asks the server whether a newer version exists for an app id and reports the answer once through
 * UpdateListener. checkUpdate builds a ShortUrl from the id, fetches it and maps the JSON reply to
 * an UpdateInfo.
 */
package com.qihoo360.newssdk.api;

import android.content.Context;

import com.qihoo360.newssdk.net.task.HttpGetFetcher;
import com.qihoo360.newssdk.url.request.RequestUrl;
import com.qihoo360.newssdk.url.request.impl.ShortUrl;

import org.json.JSONObject;

public final class UpdateChecker {

    public interface UpdateListener {

        public void onResult(UpdateInfo info);

    }

    /**
     * url comes from the reply's "url" key and isNew from its "ifnew" key.
     */
    public static final class UpdateInfo {
        public String url;
        public boolean isNew;
    }

    public static void checkUpdate(final Context ctx, final String appId, final UpdateListener listener) {

        ShortUrl httpUrl = new ShortUrl(appId);
        HttpGetFetcher httpFetcher = new HttpGetFetcher(ctx, httpUrl, new HttpGetFetcher.FetchCallback() {

            @Override
            public void onFetched(Context context, long scene, long subscene, RequestUrl url, String data, int type) {
                try {
                    // A body that isn't JSON throws into the empty catch, so in that case the
                    // listener is never called.
                    JSONObject jsonObject = new JSONObject(data);
                    int errno = jsonObject.optInt("errno");
                    // Errno 0 with a data object yields an UpdateInfo; errno 0 without one, or any
                    // nonzero errno, calls the listener with null.
                    if (errno == 0) {
                        JSONObject rootObj = jsonObject.optJSONObject("data");
                        UpdateInfo info = null;
                        if (rootObj != null) {
                            info = new UpdateInfo();
                            info.url = rootObj.optString("url");
                            info.isNew = rootObj.optBoolean("ifnew");
                        }
                        if (listener != null) {
                            listener.onResult(info);
                        }
                    } else {
                        // 出错
                        if (listener != null) {
                            listener.onResult(null);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        httpFetcher.execute();
    }

}
