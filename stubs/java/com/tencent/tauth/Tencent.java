/*
 * Stand-in for the QQ Connect SDK, which is not available here: every share reports an error
 * through UiError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ sharing is not available", null));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
