/*
 * Holds a page reference of code, name and index and converts it to and from a JSON string,
 * storing code under the key c.
 */
package com.qihoo360.newssdk.source.ref;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PageRef {

    public String code;
    public String name;
    public String index;

    public PageRef() {
    }

    public static PageRef parse(String msg) {

        PageRef back = null;
        // Null, empty or unparsable text returns null instead of throwing.
        if (!TextUtils.isEmpty(msg)) {

            JSONObject obj = null;
            try {
                obj = new JSONObject(msg);
            } catch (JSONException e) {
            }
            if (obj != null) {
                back = fromJson(obj);
            }
        }
        return back;
    }

    public static PageRef fromJson(JSONObject json) {

        PageRef v = null;
        if (json != null) {
            v = new PageRef();
            v.code = json.optString("c");
            v.name = json.optString("name");
            v.index = json.optString("index");
        }

        return v;
    }

    /**
     * org.json drops a key whose value is null, so unset fields are omitted; fromJson then reads
     * them back as empty strings.
     */
    public final String toJsonString() {

        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("index", index);
            json.put("c", code);
        } catch (JSONException e) {
        }
        return json.toString();
    }

}
