/*
 * Stand-in for the QQ Connect SDK, which is not available here: every share reports an error
 * through UiError.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
