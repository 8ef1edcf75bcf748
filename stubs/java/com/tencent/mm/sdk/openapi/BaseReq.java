/*
 * Stand-in for the old WeChat open SDK, which is not available here: WeChat is reported as not
 * installed and no request is ever sent.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
