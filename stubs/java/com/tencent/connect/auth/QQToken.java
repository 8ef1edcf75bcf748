/*
 * Stand-in for the QQ Connect SDK, which is not available here: every share reports an error
 * through UiError.
 */
package com.tencent.connect.auth;

public class QQToken {

    final String appId;

    QQToken(String appId) {
        this.appId = appId;
    }
}
