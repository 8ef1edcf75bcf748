/*
 * Turns an HTML template into a Spanned in which each "%s" placeholder is replaced by a colored
 * value read from preferences. buildPatchedHtml splits the template on "%s", gets the "text_patch"
 * array from parsePatchArray, and pairs the i-th placeholder with the i-th entry. For each entry
 * it asks resolveValue for the value and wraps it in a font tag with the entry's color. An
 * exception while patching renders the template unchanged, placeholders included.
 */
package com.qihoo360.newssdk.view.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.export.PrefInterface;
import com.qihoo360.newssdk.storage.prefs.PrefStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TextPatcher {

    /**
     * Example: html "Read <b>%s</b> now" with text_patch
     * [{"type":"int","key":"k","xml":"p","color":"#f00"}] and 5 stored under k splits into ["Read
     * <b>", "</b> now"] and yields "Read <b><font color='#f00'>5</font></b> now".
     */
    public static Spanned buildPatchedHtml(Context context, String html, String patchJson) {
        Spanned textHtml;
        if (TextUtils.isEmpty(html)) {
            textHtml = Html.fromHtml("");
        } else if (TextUtils.isEmpty(patchJson)) {
            textHtml = Html.fromHtml(html);
        } else if (!html.contains("%s")) {
            textHtml = Html.fromHtml(html);
        } else {
            // split drops trailing empty strings, so "a%s" and "a" both give ["a"]. This flag is
            // the only record that the last segment is followed by a placeholder.
            boolean existTailString = html.endsWith("%s");
            String[] htmlArray = html.split("%s");
            // An empty split result happens only when html consists solely of placeholders, such
            // as "%s" or "%s%s"; then only the first entry is rendered. With no usable array,
            // execution falls through with zero segments and renders empty text.
            if (htmlArray != null && htmlArray.length == 0 && html.contains("%s")) {
                try {
                    JSONArray patchArray = parsePatchArray(patchJson);
                    if (patchArray != null && patchArray.length() > 0) {
                        JSONObject jsonObject = (JSONObject) patchArray.get(0);
                        String replace = resolveValue(context, jsonObject);
                        String color = jsonObject.optString("color");
                        String realReplace = "<font color='" + color + "'>" + replace + "</font>";
                        return Html.fromHtml(realReplace);
                    }
                } catch (Exception e) {
                    return Html.fromHtml(html);
                }
            }

            int htmlArrayLength = htmlArray.length;
            String resultHtml = "";
            if (htmlArrayLength > 0) {
                try {
                    JSONArray patchArray = parsePatchArray(patchJson);
                    for (int i = 0; i < htmlArrayLength; i++) {
                        // The final segment gets a value only when html ends in a placeholder. A
                        // leading "%s" appears as an empty first segment, so its value still comes
                        // first.
                        if (i == htmlArrayLength - 1 && !existTailString) {
                            resultHtml += htmlArray[i];
                        } else {
                            // get throws when there are fewer entries than placeholders, and a
                            // null array throws too; the catch then renders the raw html.
                            JSONObject object = (JSONObject) patchArray.get(i);
                            String replace = resolveValue(context, object);
                            String color = object.optString("color");
                            String realReplace = "<font color='" + color + "'>" + replace + "</font>";
                            resultHtml += htmlArray[i] + realReplace;
                        }
                    }
                } catch (Exception e) {
                    return Html.fromHtml(html);
                }
            }
            return Html.fromHtml(resultHtml);
        }
        return textHtml;
    }

    /**
     * Returns the "text_patch" array, or null when the input is empty, is not a JSON object, or
     * has no array under that key.
     */
    private static JSONArray parsePatchArray(String patchJson) {
        JSONArray jsonArray = null;
        if (!TextUtils.isEmpty(patchJson)) {
            try {
                JSONObject json = new JSONObject(patchJson);
                jsonArray = json.optJSONArray("text_patch");
            } catch (JSONException e) {
            }
        }
        return jsonArray;
    }

    /**
     * The entry's "xml" names the preference file. optString turns missing fields into "". A value
     * that is not stored falls back to "default", and a null entry gives "".
     */
    private static String resolveValue(Context context, JSONObject object) {
        String replace = "";
        if (object != null) {
            String xml = object.optString("xml");
            String type = object.optString("type");
            String key = object.optString("key");
            String defaultString = object.optString("default");
            if ("int".equals(type)) {
                // Integer.MIN_VALUE is the "not stored" sentinel, so a stored value equal to it
                // also shows the default.
                int intValue = PrefStore.getInt(context, key, Integer.MIN_VALUE, xml);
                replace = (intValue != Integer.MIN_VALUE) ? String.valueOf(intValue) : String
                        .valueOf(defaultString);
            } else if ("float".equals(type)) {
                // Float.MIN_VALUE is the smallest positive float, not the most negative, and here
                // marks "not stored".
                float floatValue = Float.MIN_VALUE;
                // Floats bypass PrefStore: with custom prefs enabled they come from the SDK's
                // PrefInterface, otherwise straight from the SharedPreferences file named by xml.
                if (NewsSDK.isSupportCustomPref() && NewsSDK.getPrefInterface() != null) {
                    PrefInterface prefs = NewsSDK.getPrefInterface();
                    if (prefs != null) {
                        floatValue = prefs.getFloat(context, key, Float.MIN_VALUE, xml);
                    }
                } else {
                    SharedPreferences sp = context.getSharedPreferences(xml, Context.MODE_PRIVATE);
                    if (sp != null) {
                        floatValue = sp.getFloat(key, Float.MIN_VALUE);
                    }
                }
                replace = (floatValue != Float.MIN_VALUE) ? String.valueOf(floatValue) : String
                        .valueOf(defaultString);
            } else if ("long".equals(type)) {
                long longValue = PrefStore.getLong(context, key, Long.MIN_VALUE, xml);
                replace = (longValue != Long.MIN_VALUE) ? String.valueOf(longValue) : String
                        .valueOf(defaultString);
            } else {
                // Any other or missing type is read as a string, and an empty stored string counts
                // as absent.
                String value = PrefStore.getString(context, key, "", xml);
                replace = !TextUtils.isEmpty(value) ? String.valueOf(value) : String
                        .valueOf(defaultString);
            }
        }
        return replace;
    }

}
