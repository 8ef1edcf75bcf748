package com.sina.weibo.sdk.a;

public final class b extends c {
    private int a;

    private String b;

    /**
     * Keeps the error code and message alongside the redirect URI.
     */
    public b(String redirectUri, int errCode, String errMessage) {
        super(redirectUri);
        this.a = errCode;
        this.b = errMessage;
    }

}
