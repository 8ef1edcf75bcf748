package com.qihoo360.newssdk.export;

import android.content.Context;
import android.os.Bundle;

/**
 * Lets the host start the SDK's pages itself. Each call answers true when the host handled it;
 * false makes the SDK start the page on its own.
 */
public interface StartActivityInterface {
    boolean startActivity(Context context, String pkgName, String className, Bundle extras);

    boolean startWebViewActivity(Context context, String pkgName, String url, Bundle extras);

    boolean startPlugin(Context context, String url, Bundle extras);
}
