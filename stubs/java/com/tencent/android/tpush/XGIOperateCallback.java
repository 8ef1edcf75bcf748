/*
 * Stand-in for the Tencent XG push SDK, which is not available here: there is no push server,
 * so registration always fails and no message is ever delivered.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
