/*
 * Turns login outcomes into broadcasts that other components can receive. Each static method
 * builds an Intent with its own action, copies the caller's Bundle into it and sends it through
 * the SDK's stored Context. Receivers must hold a permission named after the package.
 */
package com.qihoo360.newssdk.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.util.LogUtils;

public class LoginCallback {
  private static final boolean debug = NewsSDK.isDebug();

  public static void onFail(int errorCode, Bundle message) {
    if (debug) {
      LogUtils.logDebug("LoginCallback#onFail");
    }

    Intent intent = new Intent("ACTION_QIHOO_NEWSDK_LOGIN_FAIL");
    // Extras from message are copied first, so the error code put next replaces any KEY_ERROR_CODE
    // entry the Bundle already carried.
    intent.putExtras(message);
    intent.putExtra("KEY_ERROR_CODE", errorCode);

    // When the SDK holds no Context, the broadcast is dropped without notice.
    Context context = NewsSDK.getContext();
    if (context != null) {
      context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
    }
  }

  public static void onLogout(Bundle message) {
    if (debug) {
      LogUtils.logDebug("LoginCallback#onLogout");
    }

    Intent intent = new Intent("ACTION_QIHOO_NEWSDK_LOGIN_LOGOUT");
    intent.putExtras(message);

    Context context = NewsSDK.getContext();
    if (context != null) {
      context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
    }
  }

  public static void onSuccess(Bundle message) {
    if (debug) {
      LogUtils.logDebug("LoginCallback#onSuccess");
    }

    Intent intent = new Intent("ACTION_QIHOO_NEWSDK_LOGIN_SUCCESS");
    intent.putExtras(message);

    Context context = NewsSDK.getContext();
    if (context != null) {
      context.sendBroadcast(intent, NewsSDK.getPkgName() + ".permission.NEWS_SDK_BROADCAST");
    }
  }
}
