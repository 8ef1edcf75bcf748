/*
 * Base for all the address builders; each subclass turns its stored inputs into one string.
 */
package com.qihoo360.newssdk.url;

public abstract class UrlBuilder {
    /**
     * 构建Url地址
     *
     * @return 地址串
     */
    public abstract String buildUrl();
}
