/*
 * Reads theme colors and drawables from an array resource given by the caller's resId. Every
 * method follows the same steps: obtain a TypedArray for resId, read one entry at a fixed
 * NewsSdkResources.StyleableRes index, recycle the array and return the value. Because recycle
 * hands the array back for reuse, the value is read first and the array is not touched afterwards.
 * A resId that cannot be loaded returns 0 from color methods and null from drawable methods. That
 * differs from the per-index fallback color, which is used when the array loads but lacks the
 * entry.
 */
package com.qihoo360.newssdk.view.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.qihoo360.newssdk.NewsSdkResources;

public final class ThemeResources {

    /**
     * The catch turns an unloadable resId into a 0 result, while a loaded array lacking this index
     * yields the fallback 0x2c2c2c.
     */
    public static int getCommonFontColor(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return 0;
        }
        int value = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_font_color, 0x2c2c2c);
        typedArray.recycle();
        return value;
    }

    /**
     * Its fallback 0x878787 is shared with getCommonFontColorSecondLevel, so the two colors match
     * whenever the theme array omits both entries.
     */
    public static int getCommonFontColorHasRead(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return 0;
        }
        int value = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_font_color_hasread, 0x878787);
        typedArray.recycle();
        return value;
    }

    /**
     * Same steps as the other color getters, reading the second-level font color index with
     * fallback 0x878787.
     */
    public static int getCommonFontColorSecondLevel(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return 0;
        }
        int value = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_font_color_second_level, 0x878787);
        typedArray.recycle();
        return value;
    }


    /**
     * Reads the bottom layout background index; the fallback is 0xf3f5f4 when the array lacks it,
     * and the result is 0 when resId cannot be loaded.
     */
    public static int getCommonBottomLayoutBg(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return 0;
        }
        int value = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_bottom_layout_bg, 0xf3f5f4);
        typedArray.recycle();
        return value;
    }

    /**
     * Apull title color index with fallback 0x4d4d4d; the array is recycled only after getColor
     * has returned.
     */
    public static int getApullAppTitleColor(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return 0;
        }
        int value = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_apull_app_title, 0x4d4d4d);
        typedArray.recycle();
        return value;
    }

    /**
     * Reads the index named NewsSDKTheme_newssdk_apull_app_secord_level as it stands, with
     * fallback 0x999999.
     */
    public static int getApullAppSecondLevelColor(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return 0;
        }
        int value = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_apull_app_secord_level, 0x999999);
        typedArray.recycle();
        return value;
    }

    /**
     * Apull ad color index with fallback 0xb2b2b2; failure to obtain the array returns 0.
     */
    public static int getApullAppAdColor(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return 0;
        }
        int value = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_apull_app_ad, 0xb2b2b2);
        typedArray.recycle();
        return value;
    }



    /**
     * Card divider color with fallback 0xececec, the same fallback getNewsCardTitleColor uses.
     */
    public static int getNewsCardDividerColor(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return 0;
        }
        int value = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_card_divider, 0xececec);
        typedArray.recycle();
        return value;
    }

    /**
     * Title color index with fallback 0xececec, so an array missing both the title and divider
     * entries gives them one color.
     */
    public static int getNewsCardTitleColor(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return 0;
        }
        int value = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_card_title, 0xececec);
        typedArray.recycle();
        return value;
    }


    /**
     * Care divider color index with fallback 0xdedede; 0 when the array cannot be obtained.
     */
    public static int getNewsCardCareDividerColor(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return 0;
        }
        int value = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_card_care_divider, 0xdedede);
        typedArray.recycle();
        return value;
    }

    /**
     * Drawable variant: returns null both when resId cannot be loaded and when nothing is defined
     * at the care background index, so callers must null-check.
     */
    public static Drawable getNewsCardCareBg(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return null;
        }
        Drawable value = typedArray.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_card_care_bg);
        typedArray.recycle();
        return value;
    }


    /**
     * Reads the NewsSDKTheme_newssdk_news_zhongmei_add_stroke index with fallback 0xd6d6d6.
     */
    public static int getZhongmeiAddStrokeColor(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return 0;
        }
        int value = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_news_zhongmei_add_stroke, 0xd6d6d6);
        typedArray.recycle();
        return value;
    }


    /**
     * Ignore background color index with fallback 0xffffff.
     */
    public static int getCommonIgnoreBgColor(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return 0;
        }
        int value = typedArray.getColor(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_ignore_bg, 0xffffff);
        typedArray.recycle();
        return value;
    }


    /**
     * Returns the drawable at the ignore-top index, or null when either the array or the entry is
     * missing.
     */
    public static Drawable getCommonIgnoreTop(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return null;
        }
        Drawable value = typedArray.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_ignore_top);
        typedArray.recycle();
        return value;
    }

    /**
     * Counterpart of getCommonIgnoreTop for the ignore-bottom index, with the same null results.
     */
    public static Drawable getCommonIgnoreBottom(Context context, int resId) {
        TypedArray typedArray;
        try {
            typedArray = context.getResources().obtainTypedArray(resId);
        } catch (Exception ignore) {
            typedArray = null;
        }

        if (typedArray == null) {
            return null;
        }
        Drawable value = typedArray.getDrawable(NewsSdkResources.StyleableRes.NewsSDKTheme_newssdk_common_ignore_bottom);
        typedArray.recycle();
        return value;
    }
}
