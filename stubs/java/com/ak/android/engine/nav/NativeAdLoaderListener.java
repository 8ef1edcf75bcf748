/*
 * Stand-in for the 360 native ad SDK, which is not available here: no ad is ever loaded (every
 * load reports failure), so no ad is shown, clicked or downloaded.
 */
package com.ak.android.engine.nav;

import java.util.ArrayList;

public interface NativeAdLoaderListener {

    void onAdLoadSuccess(ArrayList<NativeAd> adList);

    void onAdLoadFailed(int fail, String msg);
}
