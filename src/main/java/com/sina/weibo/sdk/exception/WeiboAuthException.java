package com.sina.weibo.sdk.exception;

public final class WeiboAuthException extends WeiboException {
    private final String appKey;

    private final String accessToken;

    /**
     * The arguments are stored crosswise: the first field takes appKey and the second accessToken.
     */
    public WeiboAuthException(String accessToken, String appKey, String redirectUri) {
        super(redirectUri);
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

}
