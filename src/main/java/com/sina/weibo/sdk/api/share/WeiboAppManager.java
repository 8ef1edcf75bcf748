/*
 * Finds an installed package that answers for the Weibo SDK and checks its signing certificate
 * before using it. getWeiboInfo first asks a content provider. If that yields nothing, it lists
 * services for the sdkidentity action and reads a JSON asset from each candidate package. Both
 * paths call validateWeiboSign and return a WeiboInfo with the package name and supported API
 * level, or null.
 */
package com.sina.weibo.sdk.api.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.sdk.utils.MD5;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeiboAppManager {
  /**
   * This provider is queried first; its first row supplies the package name and the API level.
   */
  private static final Uri WEIBO_NAME_URI = Uri.parse("content://com.sina.weibo.sdkProvider/query/package");

  /**
   * Holds the result; supportApi is -1 when the source gave no usable number.
   */
  public static final class WeiboInfo {
    /** 支持的 API 版本号 */
    public int supportApi;

    /** 包名 */
    public String packageName;

    @Override
    public final String toString() {
      return "WeiboInfo: PackageName = " + packageName + ", supportApi = " + supportApi;
    }

  }

  public static WeiboInfo getWeiboInfo(Context context) {
    WeiboInfo weiboInfo = queryWeiboInfoByProvider(context);
    // The fallback path is taken only when the provider gives no verified result.
    if (weiboInfo == null) {
      Intent intent = new Intent("com.sina.weibo.action.sdkidentity");
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      PackageManager packageManager = context.getPackageManager();
      List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(intent, 0);
      if (resolveInfoList == null || resolveInfoList.isEmpty()) {
        return null;
      }

      // Candidates are tried in the order PackageManager returns them, and the first that passes
      // wins.
      for (ResolveInfo resolveInfo : resolveInfoList) {
        if ((resolveInfo.serviceInfo == null) || (resolveInfo.serviceInfo.applicationInfo == null)
            || (resolveInfo.serviceInfo.applicationInfo.packageName == null)
            || (resolveInfo.serviceInfo.applicationInfo.packageName.length() == 0))
          continue;

        weiboInfo = queryWeiboInfoByAsset(context, resolveInfo.serviceInfo.applicationInfo.packageName);
        if (weiboInfo != null) {
          return weiboInfo;
        }
      }
    }

    // This line is reached with the provider's result, or with null when no candidate passed.
    return weiboInfo;
  }

  private static WeiboInfo queryWeiboInfoByProvider(Context context) {
    ContentResolver resolver = context.getContentResolver();

    Cursor cursor = null;
    try {
      cursor = resolver.query(WEIBO_NAME_URI, null, null, null, null);
      if (cursor == null) {
        return null;
      }
      int supportApiIndex = cursor.getColumnIndex("support_api");
      int packageIndex = cursor.getColumnIndex("package");
      // Only the first row is read, so an empty cursor gives null.
      if (cursor.moveToFirst()) {
        String supportVal = cursor.getString(supportApiIndex);
        int supportApi = -1;
        try {
          // A non-numeric or null value leaves -1 but does not reject the package; for example,
          // "abc" gives supportApi -1.
          supportApi = Integer.parseInt(supportVal);
        }
        catch (NumberFormatException e) {
          e.printStackTrace();
        }
        String packageName = cursor.getString(packageIndex);
        if (!TextUtils.isEmpty(packageName)) {
          // The package named by the provider is used only after its signature check passes.
          if (validateWeiboSign(context, packageName)) {
            WeiboInfo weiboInfo = new WeiboInfo();
            weiboInfo.packageName = packageName;
            weiboInfo.supportApi = supportApi;
            return weiboInfo;
          }
        }

      }
    }
    catch (Exception e) {
      // Any failure gives null, and the cursor is closed in finally either way.
      e.printStackTrace();
      com.sina.weibo.sdk.utils.LogUtil.e(e.getMessage());
    }
    finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return null;
  }

  private static WeiboInfo queryWeiboInfoByAsset(Context context, String packageName) {
    if (context == null || packageName == null) {
      return null;
    }

    InputStream is = null;
    try {
      // CONTEXT_IGNORE_SECURITY loads the other package's context so that its assets can be
      // opened.
      Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
      byte[] buf = new byte[1024];
      StringBuilder sb = new StringBuilder();
      is = packageContext.getAssets().open("weibo_for_sdk.json");
      while (true) {
        // Reads in 1024-byte chunks until -1, decoding each chunk with the platform default
        // charset.
        int len = is.read(buf, 0, 1024);
        if (len == -1)
          break;
        sb.append(new String(buf, 0, len));
      }
      // An empty asset gives null before any signature check is made.
      if (TextUtils.isEmpty(sb.toString())) {
        return null;
      }

      if (validateWeiboSign(context, packageName)) {
        JSONObject json = new JSONObject(sb.toString());
        // A missing or unconvertible support_api falls back to -1.
        int supportApi = json.optInt("support_api", -1);
        WeiboInfo weiboInfo = new WeiboInfo();
        weiboInfo.packageName = packageName;
        weiboInfo.supportApi = supportApi;
        return weiboInfo;
      }

    }
    catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    catch (Exception e) {
      com.sina.weibo.sdk.utils.LogUtil.e(e.getMessage());
    }
    finally {
      // The asset stream is closed whatever happened, and a failure to close it is ignored.
      if (is != null) {
        try {
          is.close();
        }
        catch (IOException e) {
        }
      }
    }
    return null;
  }

  /**
   * True only if at least one of the package's signatures, passed through MD5.hexdigest, equals
   * the fixed string. An unknown package or a missing signature array gives false.
   */
  public static boolean validateWeiboSign(Context context, String packageName) {
    PackageInfo packageInfo = null;
    try {
      // GET_SIGNATURES is needed for the signatures field to be filled in.
      packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    }
    catch (PackageManager.NameNotFoundException e) {
      return false;
    }

    Signature[] signatures = packageInfo.signatures;

    if (signatures == null) {
      return false;
    }
    String currentSig = null;
    for (Signature sig : signatures) {
      // The bytes of each signature are hashed and compared, and the first match returns at once.
      currentSig = MD5.hexdigest(sig.toByteArray());
      if ("18da2bf10352443a00a5e046d9fca6bd".equals(currentSig)) {
        com.sina.weibo.sdk.utils.LogUtil.d("check pass");
        return true;
      }
    }
    return false;
  }
}
