/*
 * Turns a media-update response into a MSG_CHECK_MEDIA_UPDATE message on the view's loopHandler,
 * carrying the response label. It posts only for the first item (index 0) with a positive size,
 * and view must be set before onResponse runs.
 */
package com.qihoo360.newssdk.exportui;

import android.os.Message;

import com.qihoo360.newssdk.api.ResponseHolder;
import com.qihoo360.newssdk.url.request.RequestUrl;

class MediaUpdateResponseHandler {
    NewsEmbedPortalView view;

    public void onResponse(RequestUrl request, final ResponseHolder.ItemInfo data) {
        if (data != null) {
            if (data.index == 0) {
                if (data.size > 0) {
                    Message msg = view.loopHandler.obtainMessage();
                    msg.what = NewsEmbedPortalView.LoopHandler.MSG_CHECK_MEDIA_UPDATE;
                    msg.obj = data.label;
                    view.loopHandler.sendMessage(msg);
                }
            }
        }
    }
}
