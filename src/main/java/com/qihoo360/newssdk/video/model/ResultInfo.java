/*
 * Plain holder for a result code, a count and a message.
 */
package com.qihoo360.newssdk.video.model;

public final class ResultInfo {

    public ResultInfo() {
        // nothing
    }

    public int code;
    public int count;
    public String message;
}
