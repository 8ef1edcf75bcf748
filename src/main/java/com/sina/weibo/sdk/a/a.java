package com.sina.weibo.sdk.a;

public final class a extends c {
    private final String a;

    private final String b;

    /**
     * The arguments are stored crosswise: a takes appKey and b takes accessToken.
     */
    public a(String accessToken, String appKey, String redirectUri) {
        super(redirectUri);
        this.a = appKey;
        this.b = accessToken;
    }

}
