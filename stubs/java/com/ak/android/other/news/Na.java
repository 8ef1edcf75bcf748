/*
 * Stand-in for the 360 native ad SDK, which is not available here: no ad is ever loaded (every
 * load reports failure), so no ad is shown, clicked or downloaded.
 */
package com.ak.android.other.news;

import android.app.Activity;
import android.view.View;

import com.ak.android.engine.nav.NativeAd;

/** The loaded ad object, with its click and shown reports. */
public interface Na extends NativeAd {

    void onNaAdClick(Activity activity, View view, int type, ActCallBack callBack);

    void onNaAdShowed(View view, int type);
}
