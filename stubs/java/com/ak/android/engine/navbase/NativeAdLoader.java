/*
 * Stand-in for the 360 native ad SDK, which is not available here: no ad is ever loaded (every
 * load reports failure), so no ad is shown, clicked or downloaded.
 */
package com.ak.android.engine.navbase;

import com.ak.android.engine.nav.NativeAdLoaderListener;

public class NativeAdLoader {

    private final NativeAdLoaderListener listener;

    public NativeAdLoader(NativeAdLoaderListener listener) {
        this.listener = listener;
    }

    /** Reports failure: there is no ad server. */
    public void loadAds() {
        if (listener != null) {
            listener.onAdLoadFailed(-1, "ads not available");
        }
    }
}
