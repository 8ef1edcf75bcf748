package com.qihoo360.newssdk.util.text;

import android.text.TextUtils;

public final class HashSuffixParser {
    public static final String getSuffix(String paramString) {
        String str = null;
        int i = paramString.lastIndexOf("#");
        if (i > 0)
            str = paramString.substring(1 + paramString.lastIndexOf("#"));
        return str;
    }

    public static final int parseIntSuffix(String paramString) {
        int i = 0;
        try {
            int j = paramString.lastIndexOf("#");
            if (j > 0) {
                String str = paramString.substring(j + 1);
                if (!TextUtils.isEmpty(str)) {
                    i = Integer.valueOf(str).intValue();
                }
            }
        } catch (Exception localException) {
        }
        return i;
    }

    public static final Boolean parseBooleanSuffix(String paramString) {
        Object localObject = null;
        try {
            int i = paramString.lastIndexOf("#");
            if (i > 0) {
                String str = paramString.substring(i + 1);
                if (!TextUtils.isEmpty(str))
                    localObject = Boolean.valueOf(str);
            }
        } catch (Exception localException) {
        }
        return (Boolean) localObject;
    }
}
