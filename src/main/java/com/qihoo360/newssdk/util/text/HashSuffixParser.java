/*
 * Reads the text after the last '#' of a string as a raw string, an int or a Boolean.
 */
package com.qihoo360.newssdk.util.text;

import android.text.TextUtils;

public final class HashSuffixParser {
    /**
     * Unlike the two parsers below, this method has no catch, so a null text throws here.
     */
    public static final String getSuffix(String text) {
        String suffix = null;
        int hashIndex = text.lastIndexOf("#");
        // hashIndex > 0 ignores a '#' at position 0, so "#5" has no suffix, while "a#b#7" gives
        // "7" and "a#" gives an empty string.
        if (hashIndex > 0)
            suffix = text.substring(hashIndex + 1);
        return suffix;
    }

    public static final int parseIntSuffix(String text) {
        int value = 0;
        try {
            int hashIndex = text.lastIndexOf("#");
            if (hashIndex > 0) {
                String suffix = text.substring(hashIndex + 1);
                if (!TextUtils.isEmpty(suffix)) {
                    // A non-numeric or out-of-range suffix such as "x#abc" is caught and yields 0,
                    // the same result as no suffix at all.
                    value = Integer.valueOf(suffix).intValue();
                }
            }
        } catch (Exception e) {
        }
        return value;
    }

    public static final Boolean parseBooleanSuffix(String text) {
        Boolean value = null;
        try {
            int hashIndex = text.lastIndexOf("#");
            if (hashIndex > 0) {
                String suffix = text.substring(hashIndex + 1);
                if (!TextUtils.isEmpty(suffix))
                    value = Boolean.valueOf(suffix);
            }
        } catch (Exception e) {
        }
        return value;
    }
}
