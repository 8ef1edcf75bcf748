package com.allerex.quicktouch.inland.util;

import com.allerex.quicktouch.inland.model.ThemeInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Download progress of the older theme shop, by list position (0 to 100), and the themes still
 * waiting to be downloaded.
 */
public final class DownloadProgress {
    public static HashMap<Integer, Integer> progressMap = new HashMap<Integer, Integer>();
    public static ArrayList<ThemeInfo> themes = new ArrayList<ThemeInfo>();
}
