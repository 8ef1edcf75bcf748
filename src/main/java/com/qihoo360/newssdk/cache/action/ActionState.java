/*
 * Persists per-item user actions and counters in a private SharedPreferences file, behind a static
 * in-memory map that is never cleared. Each value lives under a kind prefix plus the caller's key,
 * so several public aliases share one entry. Reads fill the map lazily from the preferences, and
 * writes update the map first and then save in the background. Longer text is kept as one file per
 * key under newssdk_action in the app's files directory.
 */
package com.qihoo360.newssdk.cache.action;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.newssdk.NewsSDK;

/**
 * What the user did to a news item or comment, kept across runs: like state (0 none, 1 liked,
 * 2 disliked), favourite state (0/1), the counts last shown (likes, dislikes, comments, replies),
 * how often an item was shown, plus small text files (cached comment lists).
 */
public final class ActionState {
    private static final String PREFS = "newssdk_action_state";
    private static final String LIKE = "like_";
    private static final String FAVOURITE = "fav_";
    private static final String LIKE_COUNT = "likes_";
    private static final String BURY_COUNT = "bury_";
    private static final String COMMENT_COUNT = "cmt_";
    private static final String REPLY_COUNT = "reply_";
    private static final String FREQUENCY = "freq_";
    private static final String ACTION = "act_";

    /**
     * Keyed by the full prefixed key, and accessed only inside synchronized blocks. It holds both
     * values read from the preferences and values just set.
     */
    private static final Map<String, Integer> cache = new HashMap<String, Integer>();

    private static SharedPreferences prefs() {
        Context context = NewsSDK.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * For kind like_ and id 42 the stored key is like_42, and a null id becomes like_null. The
     * preference read runs outside the lock, and the second check lets a value set meanwhile by
     * another thread win over the older stored one. Without a context the 0 is still cached, so
     * that key stays 0 until it is set.
     */
    private static int get(String kind, String key) {
        String k = kind + key;
        synchronized (cache) {
            Integer v = cache.get(k);
            if (v != null) {
                return v;
            }
        }
        SharedPreferences sp = prefs();
        int v = sp == null ? 0 : sp.getInt(k, 0);
        synchronized (cache) {
            Integer current = cache.get(k);
            if (current != null) {
                return current;
            }
            cache.put(k, v);
        }
        return v;
    }

    /**
     * The map is updated before the preferences, so a following get sees the value at once even
     * though apply writes in the background. Without a context the value lives only in memory.
     */
    private static void set(String kind, String key, int value) {
        String k = kind + key;
        synchronized (cache) {
            cache.put(k, value);
        }
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(k, value).apply();
        }
    }

    /**
     * These four pairs read and write the same like_ entry, so they are interchangeable.
     */
    public static int getLikeState(String id) { return get(LIKE, id); }
    public static void setLikeState(String id, int state) { set(LIKE, id, state); }
    public static int getHandState(String id) { return get(LIKE, id); }
    public static void setHandState(String id, int state) { set(LIKE, id, state); }
    public static int getVoteState(String id) { return get(LIKE, id); }
    public static void setVoteState(String id, int state) { set(LIKE, id, state); }
    public static int getZanCai(String id) { return get(LIKE, id); }
    public static void setZanCai(String id, int state) { set(LIKE, id, state); }

    /**
     * All three favourite pairs share the fav_ entry.
     */
    public static int getFavouriteState(String url) { return get(FAVOURITE, url); }
    public static void setFavouriteState(String url, int state) { set(FAVOURITE, url, state); }
    public static int getFavoriteState(String url) { return get(FAVOURITE, url); }
    public static void setFavoriteState(String url, int state) { set(FAVOURITE, url, state); }
    public static int getFavourite(String url) { return get(FAVOURITE, url); }
    public static void setFavourite(String url, int state) { set(FAVOURITE, url, state); }

    public static int getLikes(String id) { return get(LIKE_COUNT, id); }
    public static void setLikes(String id, int count) { set(LIKE_COUNT, id, count); }
    /**
     * setLikes and setLikeCount write the same likes_ entry, and both dislike setters write bury_,
     * which has no getter here.
     */
    public static void setLikeCount(String id, int count) { set(LIKE_COUNT, id, count); }
    public static void setBuryCount(String id, int count) { set(BURY_COUNT, id, count); }
    public static void setDislikeCount(String id, int count) { set(BURY_COUNT, id, count); }

    public static int getCommentCount(String url) { return get(COMMENT_COUNT, url); }
    public static void setCommentCount(String url, int count) { set(COMMENT_COUNT, url, count); }
    public static void saveCommentCount(String url, int count) { set(COMMENT_COUNT, url, count); }
    /**
     * The action-count pair shares the cmt_ entry with the comment count, not the act_ entry that
     * getAction reads.
     */
    public static int getActionCount(String url) { return get(COMMENT_COUNT, url); }
    public static void setActionCount(String url, int count) { set(COMMENT_COUNT, url, count); }

    public static int getReplyCount(String id) { return get(REPLY_COUNT, id); }
    public static void setReplyCount(String id, int count) { set(REPLY_COUNT, id, count); }

    public static int getFrequency(String id) { return get(FREQUENCY, id); }
    public static void setFrequency(String id, int count) { set(FREQUENCY, id, count); }

    /** The last action (like type) done on a page; 0 when none. */
    public static int getAction(String url) { return get(ACTION, url); }
    public static void recordAction(String url, int type) { set(ACTION, url, type); }

    /**
     * The key is used directly as a file name, so it must be valid as one; the result is null when
     * there is no context.
     */
    private static File file(String key) {
        Context context = NewsSDK.getContext();
        return context == null ? null : new File(new File(context.getFilesDir(), "newssdk_action"), key);
    }

    /** Text saved under the key, or null. */
    public static String readFile(String key) {
        File f = file(key);
        if (f == null || !f.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(f);
            try {
                // The buffer is sized from the file length, and the loop repeats because read may
                // return fewer bytes. If the file ends early, only the n bytes read are decoded,
                // and any error reads as null.
                byte[] data = new byte[(int) f.length()];
                int n = 0;
                while (n < data.length) {
                    int r = in.read(data, n, data.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
                return new String(data, 0, n, "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeFile(String key, String text) {
        File f = file(key);
        if (f == null) {
            return;
        }
        try {
            // The directory is created on the first write and the file is overwritten. Any failure
            // is swallowed, so the caller gets no signal.
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
        }
    }
}
