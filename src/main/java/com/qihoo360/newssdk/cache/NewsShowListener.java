/*
 * Callback given a news task id and its JSON string; it returns true when it displayed the news.
 */
package com.qihoo360.newssdk.cache;

public interface NewsShowListener {
    boolean showNews(long taskId, String data);
}
