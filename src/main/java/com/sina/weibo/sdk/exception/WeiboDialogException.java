package com.sina.weibo.sdk.exception;

public final class WeiboDialogException extends WeiboException {
    private int a;

    private String b;

    /**
     * Keeps the error code and message alongside the redirect URI.
     */
    public WeiboDialogException(String redirectUri, int errCode, String errMessage) {
        super(redirectUri);
        this.a = errCode;
        this.b = errMessage;
    }

}
