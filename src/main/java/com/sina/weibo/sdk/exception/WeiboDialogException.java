package com.sina.weibo.sdk.exception;

public final class WeiboDialogException extends WeiboException {
    private int errCode;

    private String errMessage;

    /**
     * Keeps the error code and error message alongside the exception's message.
     */
    public WeiboDialogException(String message, int errCode, String errMessage) {
        super(message);
        this.errCode = errCode;
        this.errMessage = errMessage;
    }

}
