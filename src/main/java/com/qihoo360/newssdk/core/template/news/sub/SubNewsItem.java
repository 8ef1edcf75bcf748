package com.qihoo360.newssdk.core.template.news.sub;

/**
 * One news line inside an aggregate card: its title and its read style (0 unread, 1 read).
 */
public class SubNewsItem {
    public String title;
    public int nativeTextStyle;
}
