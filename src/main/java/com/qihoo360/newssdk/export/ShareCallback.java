/*
 * Reports share results as permission-guarded broadcasts through the SDK's Context. The failure
 * broadcast carries only the error code, and the success broadcast has no extras.
 */
package com.qihoo360.newssdk.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.util.LogUtils;

public class ShareCallback {
  private static final boolean debug = NewsSDK.isDebug();

  public static void onFail(int errorCode) {
    if (debug) {
      LogUtils.logFormat("ShareCallback#onFail(errorCode=%d)", errorCode);
    }

    Intent intent = new Intent("ACTION_QIHOO_NEWSDK_SHARE_FAIL");
    // A fresh Bundle is built because callers pass only the code, which the receiver finds under
    // KEY_ERROR_CODE.
    Bundle extras = new Bundle();
    extras.putInt("KEY_ERROR_CODE", errorCode);
    intent.putExtras(extras);

    Context context = NewsSDK.getContext();
    if (context != null) {
      context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
    }
  }

  public static void onSuccess() {
    if (debug) {
      LogUtils.logDebug("ShareCallback#onSuccess");
    }

    Intent intent = new Intent("ACTION_QIHOO_NEWSDK_SHARE_SUCCESS");

    // Nothing is sent if the SDK has no Context.
    Context context = NewsSDK.getContext();
    if (context != null) {
      context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
    }
  }
}
