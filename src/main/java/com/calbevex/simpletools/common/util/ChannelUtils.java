/*
 * Reads the build channel from this app's manifest meta-data and returns fixed names when it is
 * absent.
 */
package com.calbevex.simpletools.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 获取不同渠道
 *
 */
public final class ChannelUtils {

    public static String getChannel(Context mContext) {
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getApplicationInfo().packageName,
                    PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // "other" is returned when meta-data exists but StringUtils.isEmpty holds for the
            // UMENG_CHANNEL value; "gm" is returned when there is no meta-data or the package
            // lookup fails.
            if (bundle != null) {
                String channel = bundle.getString("UMENG_CHANNEL");
                if (!StringUtils.isEmpty(channel)) {
                    return channel;
                } else {
                    return "other";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "gm";
    }
}
