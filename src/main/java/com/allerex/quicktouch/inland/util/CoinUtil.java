package com.allerex.quicktouch.inland.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The coin balance last reported by the coin server, and the number of shares not yet reported.
 * Only server replies (ServerApi) write the balance; nothing here adds coins.
 */
public final class CoinUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("coin_wallet", 0);
    }

    public static boolean isInitialized(Context context) {
        return prefs(context).contains("coins");
    }

    public static int getCoins(Context context) {
        return prefs(context).getInt("coins", 0);
    }

    public static void setCoins(Context context, int coins) {
        prefs(context).edit().putInt("coins", coins).commit();
    }

    public static int getShareCount(Context context) {
        return prefs(context).getInt("share_count", 0);
    }

    public static void setShareCount(Context context, int count) {
        prefs(context).edit().putInt("share_count", count).commit();
    }
}
