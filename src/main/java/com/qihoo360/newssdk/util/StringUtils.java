package com.qihoo360.newssdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String splitting and the MD5 ids the SDK keys news pages by.
 */
public final class StringUtils {
    /** Splits on a literal separator; empty pieces are kept, a null or empty string gives []. */
    public static List<String> split(String s, String separator) {
        List<String> list = new ArrayList<String>();
        if (s == null || s.length() == 0) {
            return list;
        }
        int start = 0;
        int index;
        while ((index = s.indexOf(separator, start)) >= 0) {
            list.add(s.substring(start, index));
            start = index + separator.length();
        }
        list.add(s.substring(start));
        return list;
    }

    public static List<String> splitString(String s, String separator) {
        return split(s, separator);
    }

    public static String hash(String s) {
        return Md5Utils.md5(s == null ? "" : s);
    }

    public static String getUniqueId(String url) {
        return hash(url);
    }

    public static String toUniqueId(String url) {
        return hash(url);
    }
}
