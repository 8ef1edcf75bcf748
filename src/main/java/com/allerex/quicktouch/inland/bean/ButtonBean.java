/*
 * Turns one popup button's JSON into a text label and a click action. The constructor reads "text"
 * and the "onclick" object, then picks an integer actionType along with the target fields that
 * action needs (url, packageName, activityName, webUrl, hid). The Context is used only to compare
 * a target package with the running app's own package. Parse errors are logged and swallowed, so a
 * partly built object keeps whatever fields were set before the failure.
 */
package com.allerex.quicktouch.inland.bean;

import android.content.Context;

import com.calbevex.simpletools.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ButtonBean {
    public int actionType;
    public String activityName;
    public String hid;
    public String packageName;
    public String text;
    public String url;
    public String webUrl;

    public ButtonBean(Context context, String json) {
        // Null, blank and the literal text "null" all count as no data, so every field keeps its
        // default and actionType stays 0.
        if (json != null && !json.trim().equals("") && !json.trim().equals("null")) {
            try {
                JSONObject root = new JSONObject(json);
                if (root.has("text")) {
                    String buttonText = root.getString("text");
                    if (buttonText != null)
                        this.text = new String(buttonText);
                }
                if (root.has("onclick")) {
                    JSONObject onclick = root.getJSONObject("onclick");
                    if (onclick != null) {
                        // Entered when there is no "close" key or there is an "open" key, so
                        // "open" wins over "close". An object with only "close" falls to the else
                        // branch and gets 0, and one with neither key gets -1.
                        if (!onclick.has("close") || onclick.has("open")) {
                            if (onclick.has("open")) {
                                JSONObject open = onclick.getJSONObject("open");
                                // Action 2 needs "url" with package, activity and hid each missing
                                // or empty. A package key that is present but empty skips this
                                // branch and the next one, and lands in action 1 with an empty
                                // packageName.
                                if ((!open.has("package") || open.getString("package").isEmpty()) &&
                                        (!open.has("activity") || open.getString("activity").isEmpty()) &&
                                        (!open.has("hid") || open.getString("hid").isEmpty()) &&
                                        open.has("url")) {
                                    this.url = open.getString("url");
                                    this.actionType = 2;
                                } else if (open.has("package") && context.getPackageName().equals(open.getString("package"))) {
                                    this.packageName = open.getString("package");
                                    if (!open.has("activity") || open.getString("activity").isEmpty()) {
                                        this.actionType = 5;
                                    } else {
                                        this.activityName = open.getString("activity");
                                        this.actionType = 4;
                                    }
                                } else if (open.has("package") && !context.getPackageName().equals(open.getString("package"))) {
                                    this.packageName = open.getString("package");
                                    // webUrl and hid are filled only when both keys exist;
                                    // otherwise action 1 carries just packageName.
                                    if (open.has("hid") && open.has("url")) {
                                        this.webUrl = open.getString("url");
                                        this.hid = open.getString("hid");
                                    }
                                    this.actionType = 1;
                                } else if (open.has("store")) {
                                    this.packageName = open.getString("store");
                                    this.actionType = 3;
                                }
                            } else {
                                this.actionType = -1;
                            }
                        } else {
                            this.actionType = 0;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.logException("StaggeredGridLayoutManager", e);
            }
        }
    }
}
