/*
 * Stand-in for the old WeChat open SDK, which is not available here: WeChat is reported as not
 * installed and no request is ever sent.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
