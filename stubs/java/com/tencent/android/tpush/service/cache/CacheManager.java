/*
 * Stand-in for the Tencent XG push SDK, which is not available here: there is no push server,
 * so registration always fails and no message is ever delivered.
 */
package com.tencent.android.tpush.service.cache;

import android.content.Context;

public class CacheManager {

    /** No registration is ever made, so there is no registration info. */
    public static String getRegisterInfo(Context context) {
        return null;
    }
}
