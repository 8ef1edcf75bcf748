/*
 * Holds ItemInfo, a plain holder of an index, size and label.
 */
package com.qihoo360.newssdk.api;

/**
 * 包含一些通用的数据holder
 */
public final class ResponseHolder {

    public static final class ItemInfo {
        public int index;

        public int size;

        public String label;
    }
}
