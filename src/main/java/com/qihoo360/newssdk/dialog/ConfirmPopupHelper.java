/*
 * Builds a ConfirmPopup from a JSON string, shows it centred over a given view, and reports the
 * user's choice for one news item as a broadcast.
 */
package com.qihoo360.newssdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.qihoo360.newssdk.NewsSDK;

import org.json.JSONObject;

public final class ConfirmPopupHelper {

    /**
     * Returns true only when the popup was built and shown. Malformed or null data, or any
     * exception while showing, gives false and nothing is shown. A missing "title" or "body" key
     * becomes an empty string through optString.
     */
    public static boolean showConfirmPopup(final Context context, View root, final long newsId, String data) {
        boolean result = false;
        try {
            JSONObject jo = new JSONObject(data);
            String title = jo.optString("title");
            String content = jo.optString("body");
            ConfirmPopup popup = new ConfirmPopup(context, title, content, new ConfirmPopup.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirm and cancel send different actions carrying the same KEY_NEWS_ID
                    // extra. The broadcast reaches only receivers holding the package-scoped
                    // permission, and it is skipped when NewsSDK has no context.
                    Intent intent = new Intent("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_OK");
                    Bundle bundle = new Bundle();
                    bundle.putLong("KEY_NEWS_ID", newsId);
                    intent.putExtras(bundle);
                    Context ctx = NewsSDK.getContext();
                    if (ctx != null) {
                        ctx.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
                    }
                }

                @Override
                public void onCancel() {
                    Intent intent = new Intent("ACTION_QIHOO_NEWSDK_SHOW_NEWS_IN_VIEW_CANCEL");
                    Bundle bundle = new Bundle();
                    bundle.putLong("KEY_NEWS_ID", newsId);
                    intent.putExtras(bundle);
                    Context ctx = NewsSDK.getContext();
                    if (ctx != null) {
                        ctx.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
                    }
                }
            });
            popup.showAtLocation(root, Gravity.CENTER, 0, 0);
            result = true;
        } catch (Exception e) {
            // ignore.
        }
        return result;
    }
}
