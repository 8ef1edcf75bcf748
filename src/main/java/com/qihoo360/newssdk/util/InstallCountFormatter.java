/*
 * Turns an install count into a short localized string, choosing one of three string resources by
 * magnitude. Counts of 10000 and up are divided into units of 10^4 or 10^8 and written with one
 * decimal through a US-locale pattern, so the decimal point is always '.'.
 */
package com.qihoo360.newssdk.util;

import android.content.Context;

import com.qihoo360.newssdk.NewsSdkResources;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

final public class InstallCountFormatter {
    static public NumberFormat numberFormat = null;
    private final static DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));


    static {
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);
    }

    public static String formatInstallCount(Context ctx, long count) {
        try {
            // Below 10000 the raw count is passed to the first resource, for example 9876.
            if (count < 10000) {
                return ctx.getResources().getString(NewsSdkResources.StringRes.app_install_number_1, count);
            }
            String s;
            if (count < 100000000) {
                // For example, 15000 gives "1.5" and 20000 gives "2.0", trimmed to "2". The trim
                // drops a trailing ".0" so whole numbers show without a decimal.
                s = decimalFormat.format((float) count / (float) 10000);
                if (s.endsWith(".0"))
                    s = s.substring(0, s.length() - 2);
                return ctx.getResources().getString(NewsSdkResources.StringRes.app_install_number_2, s);
            } else {
                s = decimalFormat.format((float) count / (float) 100000000);
                if (s.endsWith(".0"))
                    s = s.substring(0, s.length() - 2);
                return ctx.getResources().getString(NewsSdkResources.StringRes.app_install_number_3, s);
            }
        } catch (Exception e) {
            // If a resource lookup or format call throws, the bare number is returned.
            return String.valueOf(count);
        }
    }
}
