package com.calbevex.simpletools.common.util;

import android.content.Context;

import com.calbevex.simpletools.common.pref.PrefUtils;

public final class CommonInit {

    /**
     * Points the pref file at the app's files directory, where the Application sets it too.
     */
    public static void init(Context context) {
        if (PrefUtils.prefFilePath == null) {
            PrefUtils.prefFilePath = context.getFilesDir().getAbsolutePath();
        }
    }
}
