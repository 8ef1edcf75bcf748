/*
 * Stand-in for the Tencent XG push SDK, which is not available here: there is no push server,
 * so registration always fails and no message is ever delivered.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void enableDebug(Context context, boolean debug) {
    }
}
