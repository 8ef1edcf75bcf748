package com.qihoo360.newssdk.export;

import android.content.Context;
import android.os.Bundle;

/**
 * Sign-in done by the host app. getLoginInfo answers a Bundle with KEY_LOGININFO_* values, or null
 * when nobody is signed in.
 */
public interface LoginInterface {
    Bundle getLoginInfo(Context context, Bundle args);

    void doLogin(Context context, Bundle args);
}
