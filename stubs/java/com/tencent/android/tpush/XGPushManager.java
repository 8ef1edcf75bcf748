/*
 * Stand-in for the Tencent XG push SDK, which is not available here: there is no push server,
 * so registration always fails and no message is ever delivered.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

    public static final int ERROR_NOT_AVAILABLE = -1;

    /** Reports failure to the callback: there is no push server to register with. */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, ERROR_NOT_AVAILABLE, "push service not available");
        }
    }

    public static void onActivityStoped(Activity activity) {
    }
}
