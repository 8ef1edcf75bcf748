/*
 * Stand-in for the 360 native ad SDK, which is not available here: no ad is ever loaded (every
 * load reports failure), so no ad is shown, clicked or downloaded.
 */
package com.ak.android.shell;

import android.content.Context;

import com.ak.android.engine.download.ApkListener;
import com.ak.android.engine.nav.NativeAdLoaderListener;
import com.ak.android.engine.navbase.AdSpace;
import com.ak.android.engine.navbase.NativeAdLoader;

public class AKAD {

    public static void initSdk(Context context, boolean debug, boolean test) {
    }

    public static NativeAdLoader getNativeAdLoader(Context context, NativeAdLoaderListener listener, AdSpace... spaces) {
        return new NativeAdLoader(listener);
    }

    /** No ad app is ever downloaded, so the listener never hears anything. */
    public static void setApkListener(Context context, ApkListener listener) {
    }
}
