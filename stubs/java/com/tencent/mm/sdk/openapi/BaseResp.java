/*
 * Stand-in for the old WeChat open SDK, which is not available here: WeChat is reported as not
 * installed and no request is ever sent.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
}
