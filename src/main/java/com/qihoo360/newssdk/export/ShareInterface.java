package com.qihoo360.newssdk.export;

import android.content.Context;
import android.os.Bundle;

/**
 * Sharing done by the host app; the SDK has no share channel of its own. Set with
 * NewsSDK.setShareInterface.
 */
public interface ShareInterface {
    void doShare(Context context, Bundle shareBundle);

    void doShareToTimeline(Context context, String url, String imageUrl, String title);

    void doShareToWechat(Context context, String url, String imageUrl, String title, String content);

    void doShareToQQ(Context context, String url, String imageUrl, String title, String content);

    void doShareToQZone(Context context, String url, String imageUrl, String title, String content);

    void doShareToWeibo(Context context, String imageUrl, String text);

    void doShareToWhatsapp(Context context, String imageUrl, String text);
}
