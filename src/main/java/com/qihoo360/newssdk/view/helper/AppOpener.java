package com.qihoo360.newssdk.view.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo360.newssdk.feed.item.FeedItem;

/**
 * Opens what an ad card points at: its extra info or jump data is an intent URI (intent:...) or a
 * plain link (a deep link such as app://... or a web address). Each call returns true only when an
 * activity was started; the cards fall back to the app's launch intent otherwise.
 */
public final class AppOpener {

    private AppOpener() {
    }

    public static boolean open(Context context, String extraInfo, FeedItem template) {
        return start(context, extraInfo);
    }

    public static boolean open(Context context, String extraInfo, FeedItem template, Object app) {
        return start(context, extraInfo);
    }

    public static boolean openApp(Context context, String extraInfo, FeedItem template) {
        return start(context, extraInfo);
    }

    public static boolean openApp(Context context, String extraInfo, FeedItem template, Object app) {
        return start(context, extraInfo);
    }

    public static boolean openDeepLink(Context context, String deepLink, FeedItem template, Object app) {
        return start(context, deepLink);
    }

    private static boolean start(Context context, String target) {
        if (context == null || TextUtils.isEmpty(target)) {
            return false;
        }
        try {
            Intent intent;
            if (target.startsWith("intent:") || target.contains("#Intent;")) {
                intent = Intent.parseUri(target, Intent.URI_INTENT_SCHEME);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
