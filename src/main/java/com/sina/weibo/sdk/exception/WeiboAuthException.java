package com.sina.weibo.sdk.exception;

public final class WeiboAuthException extends WeiboException {
    private final String a;

    private final String b;

    /**
     * The arguments are stored crosswise: a takes appKey and b takes accessToken.
     */
    public WeiboAuthException(String accessToken, String appKey, String redirectUri) {
        super(redirectUri);
        this.a = appKey;
        this.b = accessToken;
    }

}
