/*
 * Static fields that any part of the process can read or replace: tab and theme lists, a few
 * flags, byte buffers and an integer map. Only valueMap is a concurrent collection; the two lists
 * are plain ArrayLists.
 */
package com.allerex.quicktouch.inland.cache;

import com.allerex.quicktouch.inland.bean.ThemeBean;
import com.calbevex.easytouch.ui350.ThemeShopActivity;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Global state for the app.
 */
public final class AppState {
	public static ConcurrentHashMap<Integer, Integer> valueMap = new ConcurrentHashMap<Integer, Integer>();
	public static ArrayList<ThemeShopActivity.TabInfo> tabs = new ArrayList<ThemeShopActivity.TabInfo>();
	public static boolean showTips = true;
	public static boolean loading = false;
	public static byte[] imageDataF = null;
	public static byte[] imageDataG = null;
	public static byte[] imageDataH = null;
	public static ArrayList<ThemeBean> apps = new ArrayList<ThemeBean>();
}
