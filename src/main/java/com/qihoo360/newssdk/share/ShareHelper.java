/*
 * Starts a share by first dropping calls that come within three seconds of the last accepted one,
 * then showing a toast and stopping when there is no network. After that, a new thread asks
 * UpdateChecker about the data's shareUrl. Only when it returns info does it build a Bundle from
 * that info's url and the data fields, then hand it to the SDK's share interface. The last-share
 * time is static, so every caller shares one throttle.
 */
package com.qihoo360.newssdk.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.api.UpdateChecker;
import com.qihoo360.newssdk.util.LogUtils;
import com.qihoo360.newssdk.util.NetworkUtils2;

public final class ShareHelper {

    /**
     * Read once when the class loads, so later changes to the debug setting are not seen here.
     */
    private static final Boolean DEBUG = NewsSDK.isDebug();

    /**
     * Starting at zero lets the first call always pass the three-second check.
     */
    private static long lastShareTime = 0;

    /**
     * Returns the text before the first pipe, so "a|b|c" gives "a". Null, empty or pipe-free input
     * comes back unchanged, and any failure also returns the input as it stood.
     */
    public static String trimAtPipe(String input) {
        try {
            if (!TextUtils.isEmpty(input)) {
                if (input.contains("|")) {
                    input = input.substring(0, input.indexOf("|"));
                }
            }
        } catch (Throwable ignored) {
        }
        return input;
    }

    public static void share(final Context context, final ShareData data, final String to) {
        // Log share data.
        if (DEBUG) {
            LogUtils.logDebug("share data : " + data.toJson());
        }
        // Click too fast?
        long now = System.currentTimeMillis();
        // Math.abs also blocks a call if the clock went back less than three seconds. With the
        // last share at 10000 ms and now at 11500 ms, the call is dropped without moving the
        // window.
        if (Math.abs(now - lastShareTime) < 3000L) {
            return;
        }
        // Set before the network check, so a share refused for lack of network still starts a new
        // three-second window.
        lastShareTime = now;
        // No network?
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            try {
                // Any failure to build or show the toast is swallowed, so the method just returns.
                Toast.makeText(context,
                        context.getResources().getString(NewsSdkResources.StringRes.newssdk_webview_share_network_error),
                        Toast.LENGTH_SHORT).show();
            } catch (Throwable ignored) {
            }
            return;
        }
        // The update check and the share call run off the caller's thread, on a new thread for
        // each accepted share.
        new Thread(new Runnable() {

            @Override
            public final void run() {
                try {
                    UpdateChecker.checkUpdate(context, data.shareUrl, new UpdateChecker.UpdateListener() {

                        @Override
                        public void onResult(UpdateChecker.UpdateInfo info) {
                            // A null result ends the share silently, with no toast or error.
                            if (info != null) {
                                try {
                                    // The shared URL comes from the check result, not from
                                    // data.url or data.shareUrl.
                                    String url = info.url;

                                    // Invoke shareInterface.
                                    Bundle shareBundle = new Bundle();
                                    shareBundle.putString("KEY_SHARE_TITLE", data.title);
                                    shareBundle.putString("KEY_SHARE_URL", url);
                                    shareBundle.putString("KEY_SHARE_DESCRIPTION",
                                            data.content);
                                    shareBundle.putString("KEY_SHARE_BIGIMAGEURL",
                                            data.firstImageUrl);
                                    shareBundle.putString("KEY_SHARE_FROM", data.from);
                                    shareBundle.putString("KEY_SHARE_TO", to);
                                    try {
                                        // Any failure in the share interface is printed and
                                        // swallowed, so the caller is never told whether the share
                                        // happened.
                                        NewsSDK.getShareInterface().doShare(context, shareBundle);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
