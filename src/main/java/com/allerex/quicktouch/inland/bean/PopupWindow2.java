/*
 * Models a popup window built from a JSON config: a title from window.head, plus a paragraph, an
 * image and a list of buttons taken from window.body, plus an animation source from "object". The
 * JSON constructor only parses and tolerates missing parts. startInjectAlarm parses the same
 * layout more strictly, hands the raw JSON to ThemeManager, resolves gif and image URLs and
 * md5-based file names, and schedules a repeating broadcast. getFirstKey decides what each body
 * item is, and both paths log and swallow JSONException, keeping the fields set up to the failure.
 */
package com.allerex.quicktouch.inland.bean;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PopupWindow2 {
    public ArrayList<ButtonBean> buttons;
    public String text;
    public String title;

    GifSource animation;
    public ImageSource image;

    public PopupWindow2() {
        this.buttons = new ArrayList<>();
    }

    public PopupWindow2(Context context, String json) {
        // The list is created before parsing so it is never null, even when the JSON is absent or
        // invalid.
        this.buttons = new ArrayList<>();
        if (json != null && !json.trim().equals("") && !json.trim().equals("null")) {
            try {
                JSONObject root = new JSONObject(json);
                if (root.has("object") && root.getString("object") != null)
                    this.animation = new GifSource(root.getString("object"));

                if (root.has("window")) {
                    JSONObject window = root.getJSONObject("window");
                    if (window != null) {
                        if (window.has("head")) {
                            JSONObject head = window.getJSONObject("head");
                            if (head != null && head.has("title")) {
                                String headTitle = head.getString("title");
                                if (!headTitle.isEmpty())
                                    this.title = headTitle;
                            }
                        }

                        // getJSONArray throws when "body" is missing, which ends parsing with the
                        // title kept and no text, image or buttons.
                        JSONArray jsonArray = window.getJSONArray("body");
                        if (jsonArray != null) {
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                // Each body item is classified by its first key only; other keys
                                // in the same item are ignored, and an empty object is skipped.
                                String firstKey = getFirstKey(item);
                                if (firstKey == null) continue;
                                if (firstKey.equals("p")) {
                                    String paragraph = item.getJSONObject(firstKey).getString("text");
                                    // A later non-empty paragraph replaces an earlier one, so only
                                    // the last is kept; images behave the same way, while buttons
                                    // accumulate in order.
                                    if (!paragraph.isEmpty())
                                        this.text = paragraph;
                                } else if (firstKey.equals("img")) {
                                    if (item.getJSONObject(firstKey).toString() != null)
                                        this.image = new ImageSource(item.getJSONObject(firstKey).toString());
                                } else if (firstKey.equals("button") && item.getJSONObject(firstKey).toString() != null && item.getJSONObject(firstKey).toString() != null) {
                                    // A button whose own content fails to parse is logged inside
                                    // ButtonBean and still added with default fields.
                                    this.buttons.add(new ButtonBean(context, item.getJSONObject(firstKey).toString()));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.logException("StaggeredGridLayoutManager", e);
            }
        }
    }

    /**
     * Parses the popup config, stores it and schedules a repeating broadcast
     * carrying the gif and image download locations.
     */
    public final void startInjectAlarm(Context context, String json, String delaySeconds) {
        // Blank input and the literal "null" schedule nothing.
        if (json != null && !json.trim().equals("")) {
            boolean equals = json.trim().equals("null");
            if (!equals) {
                try {
                    JSONObject root = new JSONObject(json);
                    // Unlike the constructor, a missing "object", "window", "head", "title" or
                    // "body" throws here and skips the alarm entirely.
                    String objectJson = root.getString("object");
                    String imageJson = null;
                    if (objectJson != null) {
                        JSONObject window = root.getJSONObject("window");
                        if (window != null) {
                            JSONObject head = window.getJSONObject("head");
                            if (head != null) {
                                String headTitle = head.getString("title");
                                if (!headTitle.isEmpty())
                                    this.title = headTitle;
                            }
                            JSONArray jsonArray = window.getJSONArray("body");
                            if (jsonArray != null) {
                                int length = jsonArray.length();
                                // Same classification as the constructor, except the last image
                                // item is kept as raw JSON for the URL override below. Buttons are
                                // appended to the existing list, so calling this twice on one
                                // instance adds them twice.
                                for (int i = 0; i < length; i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    String firstKey = getFirstKey(item);
                                    if (firstKey == null) continue;
                                    if (firstKey.equals("p")) {
                                        String paragraph = item.getJSONObject(firstKey).getString("text");
                                        if (!paragraph.isEmpty())
                                            this.text = paragraph;
                                    } else if (firstKey.equals("img")) {
                                        if (item.getJSONObject(firstKey).toString() != null)
                                            imageJson = item.getJSONObject(firstKey).toString();
                                    } else if (firstKey.equals("button") && item.getJSONObject(firstKey).toString() != null && item.getJSONObject(firstKey).toString() != null) {
                                        this.buttons.add(new ButtonBean(context, item.getJSONObject(firstKey).toString()));
                                    }
                                }
                            }
                        }
                        ThemeManager.getInstance();
                        // The raw, unmodified config is stored with ThemeManager before the
                        // download details are worked out.
                        ThemeManager.setMascotJson(json);

                        GifSource gifSource = new GifSource(objectJson);
                        String imageUrl = gifSource.imageUrl;
                        String imageMd5 = gifSource.imageMd5;
                        // An img item with non-empty src and md5 overrides the image pair; a
                        // malformed one is only printed, and the pair from GifSource is kept.
                        if (!TextUtils.isEmpty(imageJson)) {
                            try {
                                JSONObject imageObject = new JSONObject(imageJson);
                                imageUrl = imageObject.getString("src");
                                imageMd5 = imageObject.getString("md5");
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            if (imageUrl != null && !imageUrl.isEmpty() && imageMd5 != null && !imageMd5.isEmpty()) {
                                gifSource.imageUrl = imageUrl;
                                gifSource.imageMd5 = imageMd5;
                            }
                        }
                        String startGifUrl = gifSource.startGifUrl;
                        // Downloaded files are named after their md5; for example, an md5 of abc
                        // gives abc.gif, and the image uses .png instead.
                        String startGifFile = gifSource.startGifMd5 + ".gif";
                        String endGifUrl = gifSource.endGifUrl;
                        String endGifFile = gifSource.endGifMd5 + ".gif";
                        String imgUrl = gifSource.imageUrl;
                        String imgFilename = gifSource.imageMd5 + ".png";
                        ThemeManager.getInstance();
                        ThemeManager.setIndex(0);
                        // The first trigger falls uniformly in [0, delaySeconds) seconds; for
                        // example, "60" gives 0 to 59999 ms. A non-numeric value throws
                        // NumberFormatException out of this method, since only JSONException is
                        // caught.
                        int threetime = GifSource.randomDelay(Integer.parseInt(delaySeconds), 0);
                        // The repeat interval is drawn once per call, between 120 and just under
                        // 420 seconds, and stays fixed for this alarm.
                        int secondtime = GifSource.randomDelay(300, 120);
                        StringBuilder sb = new StringBuilder();
                        sb.append("startInjectAlarm index = ");
                        ThemeManager.getInstance();
                        sb.append(ThemeManager.getIndex());
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(EasyTouchService.ACTION_DOWNLOAD_PUSH_FILE);
                        intent.putExtra("startGifUrl", startGifUrl);
                        intent.putExtra("startGifFile", startGifFile);
                        intent.putExtra("endGifUrl", endGifUrl);
                        intent.putExtra("endGifFile", endGifFile);
                        intent.putExtra("imgUrl", imgUrl);
                        intent.putExtra("imgFilename", imgFilename);
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                        // replaces its extras. Calling setRepeating with it replaces any earlier
                        // alarm, so repeated calls reschedule the alarm instead of stacking new
                        // ones.
                        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // Type 0 is AlarmManager.RTC_WAKEUP, matching the wall-clock start time
                        // from System.currentTimeMillis.
                        alarmManager.setRepeating(0, System.currentTimeMillis() + threetime, secondtime, broadcast);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.logException("StaggeredGridLayoutManager", e);
                }
            }
        }
    }

    /**
     * Returns the first key the iterator yields, or null for an object with no keys.
     */
    private static String getFirstKey(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();
        if (keys.hasNext())
            return keys.next();

        return null;
    }
}
