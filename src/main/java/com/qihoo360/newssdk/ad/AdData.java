/*
 * Holds the creative part of an ad (a source and a native block with title, image, logo and
 * description) and converts it to and from JSON. toJson and fromJson mirror each other on the keys
 * "source", "native", "title", "img", "logo" and "desc", so an object written by one can be read
 * back by the other. Nested blocks are optional: a null sub-object is passed on as null when
 * writing, and a missing one stays null when reading.
 */
package com.qihoo360.newssdk.ad;

import com.qihoo360.newssdk.util.JsonUtils;

import org.json.JSONObject;

public final class AdData {
    public String source;
    public AdNative nativeAd;

    public static final class AdNative {
        public AdTitle title;
        public AdImage image;
        public String logo;
        public String desc;
    }

    public static final class AdTitle {
        public String text;
    }

    public static final class AdImage {
        public String url;
        public int width;
        public int height;
    }

    /**
     * Builds each nested JSON object only when its Java counterpart is non-null; otherwise null is
     * handed to JsonUtils.putObject for that key. Returns null for a null item.
     */
    public static JSONObject toJson( AdData item) {
        if (item == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        JsonUtils.putString(data, "source", item.source);
        JSONObject nativeJsObject = null;
        if (item.nativeAd != null) {
            nativeJsObject = new JSONObject();
            AdNative nativeAd = item.nativeAd;
            {
                JSONObject titleObject = null;
                if (nativeAd.title != null) {
                    titleObject = new JSONObject();
                    JsonUtils.putString(titleObject, "text", nativeAd.title.text);
                }
                JsonUtils.putObject(nativeJsObject, "title", titleObject);
            }
            {
                JSONObject imageObject = null;
                if (nativeAd.image != null) {
                    imageObject = new JSONObject();
                    JsonUtils.putString(imageObject, "url", nativeAd.image.url);
                    JsonUtils.putInt(imageObject, "width", nativeAd.image.width);
                    JsonUtils.putInt(imageObject, "height", nativeAd.image.height);
                }
                // The image is stored under "img", not "image", and fromJson reads the same key.
                JsonUtils.putObject(nativeJsObject, "img", imageObject);
            }
            JsonUtils.putString(nativeJsObject, "logo", nativeAd.logo);
            JsonUtils.putString(nativeJsObject, "desc", nativeAd.desc);
        }
        JsonUtils.putObject(data, "native", nativeJsObject);
        return data;
    }

    /**
     * Missing string keys come back as empty strings and a missing width or height as 0 through
     * optString and optInt, so a read-back object can differ from the written one where fields
     * were null. Returns null only for a null argument.
     */
    public static AdData fromJson( JSONObject jObject) {
        if (jObject == null) {
            return null;
        } else {
            AdData ret = new AdData();
            ret.source = jObject.optString("source");
            JSONObject jA = jObject.optJSONObject("native");
            if (jA != null) {
                AdNative nativeAd = new AdNative();
                {
                    AdTitle title = null;
                    JSONObject titleObject = jA.optJSONObject("title");
                    if (titleObject != null) {
                        title = new AdTitle();
                        title.text = titleObject.optString("text");
                    }
                    nativeAd.title = title;
                }
                {
                    AdImage image = null;
                    JSONObject imageObject = jA.optJSONObject("img");
                    if (imageObject != null) {
                        image = new AdImage();
                        image.url = imageObject.optString("url");
                        image.width = imageObject.optInt("width");
                        image.height = imageObject.optInt("height");
                    }
                    nativeAd.image = image;
                }
                nativeAd.logo = jA.optString("logo");
                nativeAd.desc = jA.optString("desc");
                ret.nativeAd = nativeAd;
            }
            return ret;
        }
    }
}
