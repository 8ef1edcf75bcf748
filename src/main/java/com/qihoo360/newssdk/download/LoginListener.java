/*
 * Callbacks for login success, failure with an error code, and logout.
 */
package com.qihoo360.newssdk.download;

import android.os.Bundle;

public interface LoginListener {
    void onFail(int errorCode, Bundle extras);

    void onLogout(Bundle extras);

    void onSuccess(Bundle extras);
}
